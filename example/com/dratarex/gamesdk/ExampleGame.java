/*
 * Runs one pass of the SwXiaomi plug-in the way a game would, with Robolectric standing in as the
 * Android host. It first puts a SIM subscriber id and a Wi-Fi state on the device, read from
 * system properties. It then calls the hooks in lifecycle order (onApplicationCreate, onCreate,
 * splash, init, pay, exit) and prints each listener callback as it arrives. Pay can report through
 * the main looper and exit through a dialog, so the looper is idled and the dialog's confirm
 * button is clicked.
 */
package com.dratarex.gamesdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.dratarex.gamesdk.plugins.SwXiaomi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * Does the game's and the device's part for one run of the plug-in, with Robolectric as the Android
 * host. The SIM's IMSI, the goods id and the Wi-Fi state come from the properties imsi, goods and
 * wifi: mvn -q test -Dtest=ExampleGame -Dimsi=460011234567890 -Dgoods=001 -Dwifi=false
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleGame {

    @Test
    public void play() {
        // Sends Log output, including the plug-in's debugLog lines, to the console so it
        // interleaves with the printed callbacks.
        ShadowLog.stream = System.out;
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // With no imsi property this sets null, which the plug-in treats as having no SIM and so
        // takes the Xiaomi path.
        shadowOf(activity.getSystemService(TelephonyManager.class))
                .setSubscriberId(System.getProperty("imsi"));
        // Boolean.getBoolean is true only when the property equals "true" (case ignored), so an
        // absent wifi property means Wi-Fi off.
        boolean wifi = Boolean.getBoolean("wifi");
        // Both the detailed and the coarse state must agree; the plug-in consults Wi-Fi when
        // carrier billing fails.
        shadowOf(activity.getSystemService(ConnectivityManager.class)).setNetworkInfo(
                ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                        wifi ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                        ConnectivityManager.TYPE_WIFI, 0, true,
                        wifi ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED));

        YlwqPlugin plugin = new SwXiaomi();
        plugin.setListener(new YlwqListener() {
            public void onSplashFinish() { System.out.println("game: splash finished"); }
            public void onInitSucceed() { System.out.println("game: init succeeded"); }
            public void onPaySucceed() { System.out.println("game: paid"); }
            public void onPayFailed(String msg) { System.out.println("game: pay failed: " + msg); }
            public void onExit() { System.out.println("game: exit"); }
        });
        // The hooks run in this order because init and pay rely on the setup done in
        // onApplicationCreate and onCreate.
        plugin.onApplicationCreate(activity.getApplication());
        plugin.onCreate(activity);
        plugin.splash(activity);
        plugin.init(activity);

        YLPayParams payInfo = new YLPayParams();
        payInfo.setOrderId("order-1");
        // Falls back to goods "001" when the goods property is absent.
        payInfo.setGoodsId(System.getProperty("goods", "001"));
        plugin.pay(activity, payInfo);
        // Runs any pay result the plug-in posted to the main looper, so its callback prints before
        // exit.
        shadowOf(Looper.getMainLooper()).idle();

        plugin.exit(activity);
        // Confirming the exit dialog is what makes the plug-in report onExit.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
