// Stand-in for the view animation library: h(view) starts an animation builder for the view.
package c.b.a.a;

import android.view.View;

public class d_2 {
    public static a_2 h(View view) {
        return new a_2(view);
    }
}
