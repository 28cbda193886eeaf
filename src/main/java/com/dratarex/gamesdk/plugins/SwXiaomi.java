/*
 * Carries a game's payment requests to one of four payment back ends, chosen by the operator
 * prefix of the device's SIM. init sets the shared carrier field and pay reads it, so init has to
 * run before pay, or every payment stays on the Mi SDK path. The three carrier routes translate
 * the game's goods id, start the operator's billing SDK and report through onPluginPaySucceed or
 * onPluginPayFailed. When a carrier charge fails while Wi-Fi is connected, the same request is
 * retried through a Mi login followed by a Mi payment. onCreate starts every SDK up front, because
 * the carrier is not known until init runs later.
 */
package com.dratarex.gamesdk.plugins;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;
import android.telephony.TelephonyManager;
import android.util.Log;

import cn.cmgame.billing.api.GameInterface;
import cn.egame.terminal.paysdk.EgamePay;
import cn.egame.terminal.paysdk.EgamePayListener;

import com.unicom.dcLoader.Utils;
import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.OnLoginProcessListener;
import com.xiaomi.gamecenter.sdk.OnPayProcessListener;
import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;
import com.xiaomi.gamecenter.sdk.entry.MiAppInfo;
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfo;
import com.dratarex.gamesdk.YLPayParams;
import com.dratarex.gamesdk.YlwqGameData;
import com.dratarex.gamesdk.YlwqPlugin;
import com.dratarex.gamesdk.YlwqUtil;
import com.dratarex.gamesdk.constant.SdkConstant;

import java.util.HashMap;
import java.util.Map;

import org.ci.lqap;

public class SwXiaomi extends YlwqPlugin {

    /**
     * Bound to the main looper, so work posted from payUnicom runs on the UI thread whichever
     * thread called pay. It is static, so all plugin instances share it.
     */
    private static Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * Only ever holds one of the four labels assigned in this class: "无卡" by default, or the label
     * init picks. pay compares against these exact strings, so any new label needs a matching
     * branch there.
     */
    private String carrier = "无卡";
    private boolean isLogin = true;
    /**
     * Set by payUnicom just before it posts its Runnable. The Runnable reads the field when it
     * runs, not when it is posted.
     */
    private String unicomGoodsId = null;
    /**
     * Set by payTelecom and copied into the EgamePay parameter map straight away.
     */
    private String telecomGoodsId = null;

    /**
     * Set and returned by getMiGoodsId. miPay calls that method twice for one payment, and each
     * call stores the same value.
     */
    private String miGoodsId = null;


    @Override
    protected void onApplicationCreate(Application app) {
        super.onApplicationCreate(app);
    }

    @Override
    protected void splash(Activity activity) {
        // No splash screen is shown. Finish is reported at once so the game can continue.
        onSplashFinish();
    }

    /**
     * 根据IMSI前缀判断运营商，决定支付方式
     */
    @Override
    protected void init(Activity activity) {
        TelephonyManager telManager = (TelephonyManager) activity
                .getSystemService(Context.TELEPHONY_SERVICE);
        String imsi = telManager.getSubscriberId();

        // An IMSI starts with MCC and MNC, so five characters are enough. A null or unmatched IMSI
        // leaves carrier at "无卡", which routes every payment to the Mi SDK.
        if (imsi != null) {
            // Example: an IMSI of "460011234567890" fails the first group of prefixes, matches
            // "46001" in the second, and sets carrier to "联通".
            if (imsi.startsWith("46000") || imsi.startsWith("46002")
                    || imsi.startsWith("46004") || imsi.startsWith("46007")) {
                carrier = "移动";
            } else if (imsi.startsWith("46001") || imsi.startsWith("46006")
                    || imsi.startsWith("46009")) {
                carrier = "联通";
            } else if (imsi.startsWith("46003") || imsi.startsWith("46005")
                    || imsi.startsWith("46011")) {
                carrier = "电信";
            }
        }
        debugLog("SanWang isSMS：" + carrier);
        // Success is reported before the Unicom SDK starts. That SDK's init result is only logged,
        // so an init failure there does not fail plugin init.
        onPluginInitSucceed();
        // The Unicom SDK is started whichever carrier was detected.
        Utils.getInstances().initSDK(activity, new Utils.UnipayPayResultListener() {

            @Override
            public void PayResult(String paycode, int resultCode, int flag, String message) {
                debugLog("联通初始化：" + message);
            }
        });

    }

    @Override
    protected void pay(final Activity activity, final YLPayParams payInfo) {
        debugLog("小米登录isLogin：" + isLogin);
        // carrier can only hold these four labels, so exactly one branch runs for each request.
        if (carrier.equals("无卡")) {
            payXiaomi(activity, payInfo);
        } else if (carrier.equals("移动")) {
            payMobile(activity, payInfo);
        } else if (carrier.equals("联通")) {
            payUnicom(activity, payInfo);
        } else if (carrier.equals("电信")) {
            payTelecom(activity, payInfo);
        }
    }

    private void payXiaomi(final Activity activity, final YLPayParams payInfo) {
        // A login is requested on every Mi payment, and the purchase starts only after a success
        // code. Code -18006 produces no plugin callback at all. Code -102, -12 and any other code
        // report "请先登录" as the failure.
        MiCommplatform.getInstance().miLogin(activity, new OnLoginProcessListener() {
            @Override
            public void finishLoginProcess(int code, MiAccountInfo accountInfo) {
                switch (code) {
                    case -18006:
                        break;
                    case -102:
                        debugLog("小米 登陆失败");
                        onPluginPayFailed("请先登录");
                        break;
                    case -12:
                        onPluginPayFailed("请先登录");
                        break;
                    case 0:
                        debugLog("小米登录成功");
                        // The Activity and payInfo captured by pay are passed on, so the Mi order
                        // uses the game's own order id.
                        miPay(activity, payInfo);
                        break;
                    default:
                        onPluginPayFailed("请先登录");
                        break;
                }
            }
        });
    }

    private void miPay(Activity activity, YLPayParams payInfo) {
        debugLog("小米计费点：" + getMiGoodsId(payInfo));
        // Builds a single-item purchase. The game's order id becomes the CP order id and the
        // product code comes from getMiGoodsId, for example "003" becomes SdkConstant.migoodsId3.
        MiBuyInfo miBuyInfo = new MiBuyInfo();
        miBuyInfo.setCpOrderId(payInfo.getOrderId());
        miBuyInfo.setProductCode(getMiGoodsId(payInfo));
        miBuyInfo.setCount(1);
        try {
            MiCommplatform.getInstance().miUniPay(activity, miBuyInfo, new OnPayProcessListener(){

                @Override
                public void finishPayProcess(int code) {
                    // Code 0 is success. Per the messages, -18004 is reported as "充值取消" and -18003
                    // as "充值失败". -18006 is ignored without any callback, and every other code is
                    // reported as "充值失败".
                    switch (code) {
                        case -18006:
                            break;
                        case -18004:
                            onPluginPayFailed("充值取消");
                            break;
                        case -18003:
                            onPluginPayFailed("充值失败");
                            break;
                        case 0:
                            onPluginPaySucceed();
                            break;
                        default:
                            onPluginPayFailed("充值失败");
                            break;
                    }
                }
            });
        } catch (RemoteException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Maps the game's ids "001" to "015" one-to-one onto migoodsId1 to migoodsId15 by number. The
     * Unicom and Telecom maps use a different order.
     */
    String getMiGoodsId(YLPayParams payInfo) {


        if (payInfo.getGoodsId().equals("001")) {
            miGoodsId = SdkConstant.migoodsId1;
        } else if (payInfo.getGoodsId().equals("002")) {
            miGoodsId = SdkConstant.migoodsId2;
        } else if (payInfo.getGoodsId().equals("003")) {
            miGoodsId = SdkConstant.migoodsId3;
        } else if (payInfo.getGoodsId().equals("004")) {
            miGoodsId = SdkConstant.migoodsId4;
        } else if (payInfo.getGoodsId().equals("005")) {
            miGoodsId = SdkConstant.migoodsId5;
        } else if (payInfo.getGoodsId().equals("006")) {
            miGoodsId = SdkConstant.migoodsId6;
        } else if (payInfo.getGoodsId().equals("007")) {
            miGoodsId = SdkConstant.migoodsId7;
        } else if (payInfo.getGoodsId().equals("008")) {
            miGoodsId = SdkConstant.migoodsId8;
        } else if (payInfo.getGoodsId().equals("009")) {
            miGoodsId = SdkConstant.migoodsId9;
        } else if (payInfo.getGoodsId().equals("010")) {
            miGoodsId = SdkConstant.migoodsId10;
        } else if (payInfo.getGoodsId().equals("011")) {
            miGoodsId = SdkConstant.migoodsId11;
        } else if (payInfo.getGoodsId().equals("012")) {
            miGoodsId = SdkConstant.migoodsId12;
        } else if (payInfo.getGoodsId().equals("013")) {
            miGoodsId = SdkConstant.migoodsId13;
        } else if (payInfo.getGoodsId().equals("014")) {
            miGoodsId = SdkConstant.migoodsId14;
        } else if (payInfo.getGoodsId().equals("015")) {
            miGoodsId = SdkConstant.migoodsId15;
        }
        return miGoodsId;
    }

    private void payMobile(final Activity activity, final YLPayParams payInfo) {
        // Result codes: 1 reports success, 2 is the failure case, and 3 reports "取消支付". The
        // failure case passes billingIndex to onPluginPayFailed as the message.
        GameInterface.IPayCallback billingCallback = new GameInterface.IPayCallback() {
            @Override
            public void onResult(int resultCode, String billingIndex, Object obj) {
                lqap.dd(resultCode, billingIndex);

                switch (resultCode) {
                    case 1:// 购买道具成功
                        onPluginPaySucceed();
                        break;
                    case 2:// 购买道具失败
                        // On Wi-Fi a failed carrier charge is retried through the Mi login and
                        // payment with the same payInfo. getMiGoodsId then maps the same game
                        // goods id, for example "005" to migoodsId5.
                        if(isWifiConnected(activity)){
                            payXiaomi(activity, payInfo);
                        } else {
                            onPluginPayFailed(billingIndex);
                        }
                        break;
                    case 3:// 取消购买道具
                        onPluginPayFailed("取消支付");
                        break;
                }
            }
        };
        lqap.cc();
        // The game's goods id is passed straight through as the billing index, with no
        // translation, unlike the Unicom and Telecom routes.
        GameInterface.doBilling(activity, 2, payInfo.getGoodsId(), null, billingCallback);
    }

    private void payUnicom(final Activity activity, final YLPayParams payInfo) {
        // Not a numeric mapping: "001" becomes ugoodsId3, "005" becomes ugoodsId2 and "007"
        // becomes ugoodsId1. payTelecom uses the same order with its tgoodsId constants, so a
        // change here usually needs the matching change there.
        if (payInfo.getGoodsId().equals("001")) {
            unicomGoodsId = SdkConstant.ugoodsId3;
        } else if (payInfo.getGoodsId().equals("002")) {
            unicomGoodsId = SdkConstant.ugoodsId5;
        } else if (payInfo.getGoodsId().equals("003")) {
            unicomGoodsId = SdkConstant.ugoodsId14;
        } else if (payInfo.getGoodsId().equals("004")) {
            unicomGoodsId = SdkConstant.ugoodsId15;
        } else if (payInfo.getGoodsId().equals("005")) {
            unicomGoodsId = SdkConstant.ugoodsId2;
        } else if (payInfo.getGoodsId().equals("006")) {
            unicomGoodsId = SdkConstant.ugoodsId6;
        } else if (payInfo.getGoodsId().equals("007")) {
            unicomGoodsId = SdkConstant.ugoodsId1;
        } else if (payInfo.getGoodsId().equals("008")) {
            unicomGoodsId = SdkConstant.ugoodsId11;
        } else if (payInfo.getGoodsId().equals("009")) {
            unicomGoodsId = SdkConstant.ugoodsId8;
        } else if (payInfo.getGoodsId().equals("010")) {
            unicomGoodsId = SdkConstant.ugoodsId10;
        } else if (payInfo.getGoodsId().equals("011")) {
            unicomGoodsId = SdkConstant.ugoodsId12;
        } else if (payInfo.getGoodsId().equals("012")) {
            unicomGoodsId = SdkConstant.ugoodsId4;
        } else if (payInfo.getGoodsId().equals("013")) {
            unicomGoodsId = SdkConstant.ugoodsId13;
        } else if (payInfo.getGoodsId().equals("014")) {
            unicomGoodsId = SdkConstant.ugoodsId7;
        } else if (payInfo.getGoodsId().equals("015")) {
            unicomGoodsId = SdkConstant.ugoodsId9;
        }
        debugLog("联通计费点：" + unicomGoodsId);
        // The Unicom pay call is posted to the main thread instead of being called directly.
        mHandler.post(new Runnable() {

            public void run() {
                lqap.cc();
                Utils.getInstances().pay(activity, unicomGoodsId, new Utils.UnipayPayResultListener() {

                    @Override
                    public void PayResult(String paycode, int resultCode, int flag, String message) {
                        // 1 reports success. 2 falls back to the Mi SDK when Wi-Fi is connected
                        // and otherwise reports the SDK message. 3 reports the SDK message as a
                        // failure. Any other code is ignored and no plugin callback is made.
                        switch (resultCode) {
                            // 商品购买成功
                            case 1:
                                onPluginPaySucceed();
                                break;
                            // 商品购买失败
                            case 2:
                                if(isWifiConnected(activity)) {
                                    payXiaomi(activity, payInfo);
                                } else {
                                    onPluginPayFailed(message);
                                }
                                break;
                            case 3:
                                onPluginPayFailed(message);
                                break;
                            default:
                                break;
                        }

                    }
                });
            }
        });

    }

    private void payTelecom(final Activity activity, final YLPayParams payInfo) {
        // Same goods order as payUnicom: for example "002" becomes tgoodsId5 and "015" becomes
        // tgoodsId9.
        if (payInfo.getGoodsId().equals("001")) {
            telecomGoodsId = SdkConstant.tgoodsId3;
        } else if (payInfo.getGoodsId().equals("002")) {
            telecomGoodsId = SdkConstant.tgoodsId5;
        } else if (payInfo.getGoodsId().equals("003")) {
            telecomGoodsId = SdkConstant.tgoodsId14;
        } else if (payInfo.getGoodsId().equals("004")) {
            telecomGoodsId = SdkConstant.tgoodsId15;
        } else if (payInfo.getGoodsId().equals("005")) {
            telecomGoodsId = SdkConstant.tgoodsId2;
        } else if (payInfo.getGoodsId().equals("006")) {
            telecomGoodsId = SdkConstant.tgoodsId6;
        } else if (payInfo.getGoodsId().equals("007")) {
            telecomGoodsId = SdkConstant.tgoodsId1;
        } else if (payInfo.getGoodsId().equals("008")) {
            telecomGoodsId = SdkConstant.tgoodsId11;
        } else if (payInfo.getGoodsId().equals("009")) {
            telecomGoodsId = SdkConstant.tgoodsId8;
        } else if (payInfo.getGoodsId().equals("010")) {
            telecomGoodsId = SdkConstant.tgoodsId10;
        } else if (payInfo.getGoodsId().equals("011")) {
            telecomGoodsId = SdkConstant.tgoodsId12;
        } else if (payInfo.getGoodsId().equals("012")) {
            telecomGoodsId = SdkConstant.tgoodsId4;
        } else if (payInfo.getGoodsId().equals("013")) {
            telecomGoodsId = SdkConstant.tgoodsId13;
        } else if (payInfo.getGoodsId().equals("014")) {
            telecomGoodsId = SdkConstant.tgoodsId7;
        } else if (payInfo.getGoodsId().equals("015")) {
            telecomGoodsId = SdkConstant.tgoodsId9;
        }
        debugLog("电信计费点：" + telecomGoodsId);
        Map<String, String> params = new HashMap<String, String>();
        // EgamePay receives the mapped code under "toolsAlias", with "priority" set to "sms".
        params.put("toolsAlias", telecomGoodsId);
        params.put("priority", "sms");
        EgamePayListener payListener = new EgamePayListener() {
            @Override
            public void paySuccess(Map<String, String> params) {
                onPluginPaySucceed();
            }

            @Override
            public void payFailed(Map<String, String> params, int errorInt) {
                // Without Wi-Fi the failure message carries the SDK error code, for example
                // "支付失败:" followed by errorInt.
                if(isWifiConnected(activity)){
                    payXiaomi(activity, payInfo);
                } else {
                    onPluginPayFailed("支付失败:" + errorInt);
                }
            }

            @Override
            public void payCancel(Map<String, String> params) {
                // A cancel never falls back to the Mi SDK. Only payFailed can do that.
                onPluginPayFailed("取消支付");
            }
        };
        lqap.cc();
        EgamePay.pay(activity, params, payListener);
    }

    /**
     * 提交角色信息
     */
    @Override
    protected void submitData(Activity activity, YlwqGameData data) {
        // The channel has no role-data interface, so the submitted data is only logged with a
        // warning and is not sent anywhere.
        Log.w("YlwqPlugin", "渠道无此接口");
    }

    @Override
    protected void exit(final Activity activity) {
        // Exit always goes through GameInterface, whichever carrier was detected. Only a confirmed
        // exit reaches onChannelExit, and a cancel leaves the game running with no callback.
        GameInterface.exit(activity, new GameInterface.GameExitCallback() {
            @Override
            public void onConfirmExit() { // 用户确认退出
                onChannelExit();
            }

            @Override
            public void onCancelExit() { // 用户取消退出

            }

        });
    }

    /**
     * 查看BBS接口
     */
    @Override
    protected void goToBBS(Activity activity) {
        // The channel has no forum page, so only a warning is logged.
        Log.w("YlwqPlugin", "渠道无此接口");
    }

    /**
     * 释放SDK资源
     */
    @Override
    protected void releaseResource(Activity activity) {
        // No SDK resources are freed here, and the lifecycle hooks below pass nothing on to any
        // SDK.
        Log.w("YlwqPlugin", "渠道无此接口");
    }


    @Override
    protected void onCreate(Activity activity) {
        super.onCreate(activity);
        // 初始化sdk
        EgamePay.init(activity);
        lqap.dm(activity);
        lqap.dm(activity);

        GameInterface.initializeApp(activity, null, null);
        MiAppInfo appInfo = new MiAppInfo();
        // The Mi app id and key are read from the manifest meta-data keys "miAppId" and "miAppKey"
        // through YlwqUtil.
        appInfo.setAppId(YlwqUtil.getStringMetaData(activity, "miAppId"));
        appInfo.setAppKey(YlwqUtil.getStringMetaData(activity, "miAppKey"));
        MiCommplatform.Init(activity, appInfo);
    }

    /**
     * These lifecycle hooks are left empty, so none of the SDKs receives resume, pause, stop or
     * destroy events from this plugin.
     */
    @Override
    protected void onResume(Activity activity) {

    }

    @Override
    protected void onPause(Activity activity) {

    }

    @Override
    protected void onStop(Activity activity) {

    }

    @Override
    protected void onDestroy(Activity activity) {

    }

    /**
     * Returns true only when the Wi-Fi network info reports a connection. Each of the three
     * carrier routes uses it to decide whether a failed charge falls back to the Mi SDK.
     */
    public static boolean isWifiConnected(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifiNetworkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        return wifiNetworkInfo.isConnected();
    }

}
