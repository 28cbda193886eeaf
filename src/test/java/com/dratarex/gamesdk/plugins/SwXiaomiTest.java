/*
 * Tests SwXiaomi by driving its hooks against the carrier and Xiaomi SDK classes, whose static
 * answer fields each test sets to choose an outcome. Listener callbacks append to one list, so
 * every assertion compares the ordered reports the game would receive. The plug-in's own choices,
 * such as the carrier it picks and the product it bills, are read back from its "YlwqPlugin" log
 * lines. A typical test calls startWith to set the SIM and Wi-Fi, pays, idles the main looper,
 * then checks the reports and logs.
 */
package com.dratarex.gamesdk.plugins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.util.Log;

import cn.cmgame.billing.api.GameInterface;
import cn.egame.terminal.paysdk.EgamePay;

import com.dratarex.gamesdk.YLPayParams;
import com.dratarex.gamesdk.YlwqGameData;
import com.dratarex.gamesdk.YlwqListener;
import com.dratarex.gamesdk.constant.SdkConstant;
import com.unicom.dcLoader.Utils;
import com.xiaomi.gamecenter.sdk.MiCommplatform;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * The Robolectric runner supplies a real Activity, system services with controllable shadows, and
 * a main looper that only runs when idled.
 */
@RunWith(RobolectricTestRunner.class)
public class SwXiaomiTest {

    /**
     * Only the five-digit prefix picks the carrier: 46000 gives 移动, 46001 gives 联通 and 46003 gives
     * 电信, as imsiPrefixesPickTheirCarrier checks.
     */
    private static final String MOBILE = "460001234567890";
    private static final String UNICOM = "460011234567890";
    private static final String TELECOM = "460031234567890";

    /**
     * Filled by the listener and emptied by startWith and pay, so each assertion sees only the
     * reports since the last clear.
     */
    private final List<String> results = new ArrayList<>();
    private Activity activity;
    private SwXiaomi plugin;

    @Before
    public void setUp() {
        // The answer fields are static and outlive a test, so each test starts from the failing or
        // unpaid answers and a successful Xiaomi login.
        GameInterface.resultCode = 2;
        EgamePay.answer = -1;
        Utils.payResult = 2;
        MiCommplatform.loginCode = 0;
        MiCommplatform.payCode = -18003;
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // A fresh plug-in for each test, so no carrier choice from an earlier test carries over.
        plugin = newPlugin();
    }

    private SwXiaomi newPlugin() {
        SwXiaomi swXiaomi = new SwXiaomi();
        swXiaomi.setListener(new YlwqListener() {
            public void onSplashFinish() { results.add("splash"); }
            public void onInitSucceed() { results.add("init"); }
            public void onPaySucceed() { results.add("paid"); }
            public void onPayFailed(String msg) { results.add("failed:" + msg); }
            public void onExit() { results.add("exit"); }
        });
        return swXiaomi;
    }

    /** Puts the SIM and Wi-Fi on the device, runs init and forgets its report. */
    private void startWith(String imsi, boolean wifi) {
        shadowOf(activity.getSystemService(TelephonyManager.class)).setSubscriberId(imsi);
        shadowOf(activity.getSystemService(ConnectivityManager.class)).setNetworkInfo(
                ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                        wifi ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                        ConnectivityManager.TYPE_WIFI, 0, true,
                        wifi ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED));
        // Init reports "init" and makes the carrier's own calls; clearing here leaves only pay
        // reports for the assertions.
        plugin.init(activity);
        results.clear();
    }

    private static YLPayParams params(String goodsId) {
        YLPayParams payInfo = new YLPayParams();
        payInfo.setOrderId("order-1");
        payInfo.setGoodsId(goodsId);
        return payInfo;
    }

    /** Pays as the game does, lets the main looper run, and returns the reports and clears them. */
    private List<String> pay(String goodsId) {
        plugin.pay(activity, params(goodsId));
        // Without idling, work the plug-in posts to the main looper (such as Unicom's result)
        // would never report.
        shadowOf(Looper.getMainLooper()).idle();
        // Copied before clearing, because clearing the shared list would otherwise empty the
        // returned one.
        List<String> reported = new ArrayList<>(results);
        results.clear();
        return reported;
    }

    /** The rest of the plug-in's newest log line that starts with prefix. */
    private static String lastLog(String prefix) {
        // The loop keeps overwriting, so the newest matching line wins; the result is null when no
        // line matches.
        String found = null;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("YlwqPlugin")) {
            if (item.msg.startsWith(prefix)) {
                found = item.msg.substring(prefix.length());
            }
        }
        return found;
    }

    @Test
    public void onCreateInitialisesSdksWithManifestAppIdAndKey() {
        plugin.onApplicationCreate(activity.getApplication());
        plugin.onCreate(activity);

        // Checks the first Xiaomi Init log, whose app id and key come from the test manifest's
        // meta-data.
        assertEquals("Init appId=your-mi-app-id appKey=your-mi-app-key",
                ShadowLog.getLogsForTag("MiCommplatform").get(0).msg);
    }

    @Test
    public void splashReportsFinished() {
        plugin.splash(activity);

        assertEquals(Arrays.asList("splash"), results);
    }

    @Test
    public void initPicksCarrierReportsSucceededAndStartsUnicom() {
        shadowOf(activity.getSystemService(TelephonyManager.class)).setSubscriberId(UNICOM);

        plugin.init(activity);

        assertEquals(Arrays.asList("init"), results);
        // The carrier label is logged after the "SanWang isSMS：" prefix; "init done" is the
        // message Unicom's initSDK answers with.
        assertEquals("联通", lastLog("SanWang isSMS："));
        assertEquals("init done", lastLog("联通初始化："));
    }

    @Test
    public void imsiPrefixesPickTheirCarrier() {
        // Both a null IMSI and a non-460 IMSI count as no card (无卡); each listed prefix, such as
        // 46002 or 46011, must map to its carrier.
        String[][] cases = {
                {null, "无卡"}, {"310260123456789", "无卡"},
                {"460001", "移动"}, {"460021", "移动"}, {"460041", "移动"}, {"460071", "移动"},
                {"460011", "联通"}, {"460061", "联通"}, {"460091", "联通"},
                {"460031", "电信"}, {"460051", "电信"}, {"460111", "电信"},
        };
        for (String[] c : cases) {
            // Rebuilt for each case so that only the current IMSI decides the carrier.
            plugin = newPlugin();
            startWith(c[0], false);
            assertEquals(c[0], c[1], lastLog("SanWang isSMS："));
        }
    }

    @Test
    public void payWithoutSimLogsInAndPaysMappedProduct() {
        startWith(null, false);

        // With no SIM the Xiaomi path runs, and pay code -18003 reports 充值失败.
        assertEquals(Arrays.asList("failed:充值失败"), pay("007"));
        assertEquals(SdkConstant.migoodsId7, lastLog("小米计费点："));
    }

    @Test
    public void xiaomiLoginAndPayCodes() {
        startWith(null, false);
        // Both codes are read on every pay, so one plug-in is reused across rows. Login -18006 and
        // pay -18006 report nothing, and any other non-zero login code asks the player to log in
        // first.
        Object[][] cases = { // login code, pay code, what the game is told
                {-18006, 0, Arrays.asList()},
                {-102, 0, Arrays.asList("failed:请先登录")},
                {-12, 0, Arrays.asList("failed:请先登录")},
                {-1, 0, Arrays.asList("failed:请先登录")},
                {0, 0, Arrays.asList("paid")},
                {0, -18006, Arrays.asList()},
                {0, -18004, Arrays.asList("failed:充值取消")},
                {0, -18003, Arrays.asList("failed:充值失败")},
                {0, -1, Arrays.asList("failed:充值失败")},
        };
        for (Object[] c : cases) {
            MiCommplatform.loginCode = (Integer) c[0];
            MiCommplatform.payCode = (Integer) c[1];
            assertEquals("login " + c[0] + " pay " + c[1], c[2], pay("001"));
        }
    }

    @Test
    public void xiaomiTableMapsEachGoodsIdToItsNumber() throws Exception {
        for (int i = 1; i <= 15; i++) {
            // String.format with %03d turns 7 into "007", and getField fetches migoodsId7 by name.
            assertEquals(SdkConstant.class.getField("migoodsId" + i).get(null),
                    plugin.getMiGoodsId(params(String.format("%03d", i))));
        }
    }

    @Test
    public void payMobileBillsGoodsIdAndFailsWithIt() {
        startWith(MOBILE, false);

        // A failed China Mobile bill reports the goods id itself as the message; code 1 reports
        // paid and 3 reports 取消支付.
        assertEquals(Arrays.asList("failed:007"), pay("007"));
        GameInterface.resultCode = 1;
        assertEquals(Arrays.asList("paid"), pay("007"));
        GameInterface.resultCode = 3;
        assertEquals(Arrays.asList("failed:取消支付"), pay("007"));
    }

    @Test
    public void payUnicomRunsOnMainLooperWithShuffledCode() {
        startWith(UNICOM, false);

        plugin.pay(activity, params("001"));
        // Nothing is reported before idling, which shows the Unicom result goes through the main
        // looper.
        assertEquals(Arrays.asList(), results);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("failed:pay result 2"), results);
        // Goods "001" bills ugoodsId3, the first value of the shuffle.
        assertEquals(SdkConstant.ugoodsId3, lastLog("联通计费点："));
        results.clear();

        Utils.payResult = 1;
        assertEquals(Arrays.asList("paid"), pay("001"));
        Utils.payResult = 3;
        assertEquals(Arrays.asList("failed:pay result 3"), pay("001"));
        Utils.payResult = 4;
        // Unicom result 4 matches none of paid, failed or cancelled, so the game hears nothing.
        assertEquals(Arrays.asList(), pay("001"));
    }

    @Test
    public void payTelecomAsksForShuffledCode() {
        startWith(TELECOM, false);

        // The Telecom failure message appends the error code, so answer -1 gives 支付失败:-1.
        assertEquals(Arrays.asList("failed:支付失败:-1"), pay("001"));
        assertEquals(SdkConstant.tgoodsId3, lastLog("电信计费点："));
        EgamePay.answer = 0;
        assertEquals(Arrays.asList("paid"), pay("001"));
        EgamePay.answer = 1;
        assertEquals(Arrays.asList("failed:取消支付"), pay("001"));
    }

    @Test
    public void unicomAndTelecomTablesShareOneShuffle() throws Exception {
        // shuffle[i] is the carrier entry for goods id i + 1, for example goods "004" bills entry
        // 15.
        int[] shuffle = {3, 5, 14, 15, 2, 6, 1, 11, 8, 10, 12, 4, 13, 7, 9};
        String[][] carriers = {{UNICOM, "ugoodsId", "联通计费点："}, {TELECOM, "tgoodsId", "电信计费点："}};
        for (String[] carrier : carriers) {
            // The same plug-in is initialised a second time for Telecom, so the switch to a new
            // carrier must take effect on re-init.
            startWith(carrier[0], false);
            for (int i = 0; i < shuffle.length; i++) {
                pay(String.format("%03d", i + 1));
                assertEquals(SdkConstant.class.getField(carrier[1] + shuffle[i]).get(null),
                        lastLog(carrier[2]));
            }
        }
    }

    @Test
    public void carrierFailureWithWifiFallsBackToXiaomi() {
        // Xiaomi is set to succeed, so a "paid" report can only come from the Xiaomi fallback
        // after the carrier's default failure.
        MiCommplatform.payCode = 0;
        for (String imsi : new String[] {MOBILE, UNICOM, TELECOM}) {
            plugin = newPlugin();
            startWith(imsi, true);
            assertEquals(imsi, Arrays.asList("paid"), pay("007"));
            assertEquals(SdkConstant.migoodsId7, lastLog("小米计费点："));
            // Clearing stops lastLog from matching the previous carrier's Xiaomi line if this
            // round logged none.
            ShadowLog.clear();
        }
    }

    @Test
    public void exitReportsOnlyConfirmedExit() {
        plugin.exit(activity);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Cancelling the dialog reports nothing to the game.
        assertEquals(Arrays.asList(), results);

        plugin.exit(activity);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Only the confirm button produces exactly one "exit".
        assertEquals(Arrays.asList("exit"), results);
    }

    @Test
    public void hooksThisChannelLacksOnlyLog() {
        plugin.submitData(activity, new YlwqGameData());
        plugin.goToBBS(activity);
        plugin.releaseResource(activity);

        assertEquals(Arrays.asList(), results);
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("YlwqPlugin");
        // Exactly three lines means each of the three hooks logs one warning and nothing else
        // writes under the plug-in's tag.
        assertEquals(3, logs.size());
        for (ShadowLog.LogItem item : logs) {
            assertTrue(item.type == Log.WARN && item.msg.equals("渠道无此接口"));
        }
    }
}
