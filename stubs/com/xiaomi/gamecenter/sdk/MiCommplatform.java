// Stand-in for the Xiaomi game SDK, which no registry serves: it takes the calls, signs in and
// answers unpaid. Sign-in and billing themselves are not rebuilt here.
package com.xiaomi.gamecenter.sdk;

import android.app.Activity;
import android.content.Context;
import android.os.RemoteException;
import android.util.Log;

import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;
import com.xiaomi.gamecenter.sdk.entry.MiAppInfo;
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfo;

public class MiCommplatform {

    /** The code that miLogin answers: 0 signed in. Only a test sets another. */
    public static int loginCode = 0;
    /** The code that miUniPay answers: -18003 failed. Only a test sets another. */
    public static int payCode = -18003;

    private static final MiCommplatform INSTANCE = new MiCommplatform();

    public static MiCommplatform getInstance() {
        return INSTANCE;
    }

    public static void Init(Context context, MiAppInfo appInfo) {
        Log.i("MiCommplatform", "Init appId=" + appInfo.getAppId() + " appKey=" + appInfo.getAppKey());
    }

    public void miLogin(Activity activity, OnLoginProcessListener listener) {
        listener.finishLoginProcess(loginCode, loginCode == 0 ? new MiAccountInfo() : null);
    }

    public void miUniPay(Activity activity, MiBuyInfo buyInfo, OnPayProcessListener listener)
            throws RemoteException {
        listener.finishPayProcess(payCode);
    }
}
