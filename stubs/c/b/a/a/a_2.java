// Stand-in for the view animation library's builder: real property animations on the view, with
// the start listener run when the animation starts and the end listener when it ends.
package c.b.a.a;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.view.View;

public class a_2 {
    private final View view;
    private PropertyValuesHolder[] values = {};
    private long duration = 1000;
    private b_2 startListener;
    private c_2 endListener;

    a_2(View view) {
        this.view = view;
    }

    private a_2 animate(float[] scales, float... alphas) {
        values = new PropertyValuesHolder[]{
                PropertyValuesHolder.ofFloat(View.SCALE_X, scales),
                PropertyValuesHolder.ofFloat(View.SCALE_Y, scales),
                PropertyValuesHolder.ofFloat(View.ALPHA, alphas)};
        return this;
    }

    /** Bounce in. */
    public a_2 b() {
        return animate(new float[]{0.3f, 1.05f, 0.9f, 1}, 0, 1);
    }

    /** Fade in. */
    public a_2 e() {
        return animate(new float[]{1, 1}, 0, 1);
    }

    /** Pulse. */
    public a_2 j() {
        return animate(new float[]{1, 1.1f, 1}, 1, 1);
    }

    /** Tap feedback. */
    public a_2 r() {
        return animate(new float[]{1, 0.9f, 1}, 1, 1);
    }

    public a_2 d(long duration) {
        this.duration = duration;
        return this;
    }

    public a_2 k(b_2 startListener) {
        this.startListener = startListener;
        return this;
    }

    public a_2 l(c_2 endListener) {
        this.endListener = endListener;
        return this;
    }

    public void q() {
        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(view, values);
        animator.setDuration(duration);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (startListener != null) startListener.d0();
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (endListener != null) endListener.x0();
            }
        });
        animator.start();
    }
}
