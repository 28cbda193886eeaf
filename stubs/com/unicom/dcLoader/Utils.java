// Stand-in for the China Unicom payment SDK, which no registry serves: it takes the calls and
// answers unpaid. Billing itself is not rebuilt here.
package com.unicom.dcLoader;

import android.content.Context;

public class Utils {

    public interface UnipayPayResultListener {
        void PayResult(String paycode, int resultCode, int flag, String message);
    }

    /** The code that pay answers: 1 paid, 2 failed, 3 cancelled. Only a test sets another. */
    public static int payResult = 2;

    private static final Utils INSTANCE = new Utils();

    public static Utils getInstances() {
        return INSTANCE;
    }

    public void initSDK(Context context, UnipayPayResultListener listener) {
        listener.PayResult(null, 0, 0, "init done");
    }

    public void pay(Context context, String paycode, UnipayPayResultListener listener) {
        listener.PayResult(paycode, payResult, 0, "pay result " + payResult);
    }
}
