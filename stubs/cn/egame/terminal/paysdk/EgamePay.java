// Stand-in for the China Telecom payment SDK, which no registry serves: it takes the calls and
// answers unpaid. Billing itself is not rebuilt here.
package cn.egame.terminal.paysdk;

import android.app.Activity;
import android.content.Context;

import java.util.Map;

public class EgamePay {

    /**
     * What pay answers: 0 paySuccess, 1 payCancel, any other value payFailed with that value as the
     * error code. Only a test sets another.
     */
    public static int answer = -1;

    public static void init(Context context) {
    }

    public static void pay(Activity activity, Map<String, String> params, EgamePayListener listener) {
        if (answer == 0) {
            listener.paySuccess(params);
        } else if (answer == 1) {
            listener.payCancel(params);
        } else {
            listener.payFailed(params, answer);
        }
    }
}
