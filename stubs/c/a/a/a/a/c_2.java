// Stand-in for the in-app billing service's processor: there is no store here, so a purchase
// answers unpaid (b() with NOT_PAID) unless a test's own call turns on `paying`.
package c.a.a.a.a;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class c_2 {
    /** The error code of an unpaid purchase. */
    public static final int NOT_PAID = 1001;

    /** Off unless a test sets it: then a subscription is recorded as paid. */
    public static boolean paying;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final c_3 listener;
    private final List<String> products = new ArrayList<>();
    private final List<String> subscriptions = new ArrayList<>();

    public c_2(Context context, String licenseKey, String merchantId, c_3 listener) {
        this.listener = listener;
        handler.post(listener::a);
        handler.post(listener::c);
    }

    /** Whether the billing service is available. */
    public static boolean s(Context context) {
        return true;
    }

    /** Subscribes to sku; false when it is not paid. */
    public boolean B(Activity activity, String sku) {
        if (!paying) {
            handler.post(() -> listener.b(NOT_PAID, null));
            return false;
        }
        subscriptions.add(sku);
        g_2 details = new g_2(sku, new Date());
        handler.post(() -> listener.d(sku, details));
        return true;
    }

    /** Owned products. */
    public List<String> x() {
        return products;
    }

    /** Owned subscriptions. */
    public List<String> y() {
        return subscriptions;
    }

    /** Consumes an owned product. */
    public boolean n(String sku) {
        return products.remove(sku);
    }

    public interface c_3 {
        void a();

        void b(int errorCode, Throwable error);

        void c();

        void d(String productId, g_2 details);
    }
}
