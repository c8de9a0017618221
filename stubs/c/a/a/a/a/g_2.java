// Stand-in for the in-app billing service's transaction details.
package c.a.a.a.a;

import java.util.Date;

public class g_2 {
    public final String productId;
    public final Date purchaseTime;

    public g_2(String productId, Date purchaseTime) {
        this.productId = productId;
        this.purchaseTime = purchaseTime;
    }

    @Override
    public String toString() {
        return "productId=" + productId + ", purchaseTime=" + purchaseTime;
    }
}
