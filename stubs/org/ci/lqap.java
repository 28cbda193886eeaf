// Stand-in for an outside library whose work its callers don't show: it only takes the calls.
package org.ci;

import android.content.Context;

public class lqap {

    public static void dm(Context context) {
    }

    public static void cc() {
    }

    public static void dd(int resultCode, String billingIndex) {
    }
}
