// Stand-in for the China Mobile game billing SDK, which no registry serves: it takes the calls and
// answers unpaid. Billing itself is not rebuilt here.
package cn.cmgame.billing.api;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;

public class GameInterface {

    public interface IPayCallback {
        void onResult(int resultCode, String billingIndex, Object obj);
    }

    public interface GameExitCallback {
        void onConfirmExit();

        void onCancelExit();
    }

    /** The code that doBilling answers: 1 paid, 2 failed, 3 cancelled. Only a test sets another. */
    public static int resultCode = 2;

    public static void initializeApp(Activity activity, String gameName, String provider) {
    }

    public static void doBilling(Context context, int billingType, String billingIndex,
            String cpParam, IPayCallback callback) {
        callback.onResult(resultCode, billingIndex, null);
    }

    public static void exit(Activity activity, final GameExitCallback callback) {
        new AlertDialog.Builder(activity)
                .setMessage("退出游戏？")
                .setPositiveButton("确定", (dialog, which) -> callback.onConfirmExit())
                .setNegativeButton("取消", (dialog, which) -> callback.onCancelExit())
                .show();
    }
}
