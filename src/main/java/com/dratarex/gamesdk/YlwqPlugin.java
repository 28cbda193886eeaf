package com.dratarex.gamesdk;

import android.app.Activity;
import android.app.Application;
import android.util.Log;

/**
 * The base of every channel plug-in. The game hands in its listener and calls the hooks; the
 * plug-in reports each result through the callbacks below, which pass it on to the game.
 */
public abstract class YlwqPlugin {

    private YlwqListener listener;

    public void setListener(YlwqListener listener) {
        this.listener = listener;
    }

    protected void onApplicationCreate(Application app) {
    }

    protected void onCreate(Activity activity) {
    }

    protected abstract void splash(Activity activity);

    protected abstract void init(Activity activity);

    protected abstract void pay(Activity activity, YLPayParams payInfo);

    protected abstract void submitData(Activity activity, YlwqGameData data);

    protected abstract void exit(Activity activity);

    protected abstract void goToBBS(Activity activity);

    protected abstract void releaseResource(Activity activity);

    protected abstract void onResume(Activity activity);

    protected abstract void onPause(Activity activity);

    protected abstract void onStop(Activity activity);

    protected abstract void onDestroy(Activity activity);

    protected void onSplashFinish() {
        listener.onSplashFinish();
    }

    protected void onPluginInitSucceed() {
        listener.onInitSucceed();
    }

    protected void onPluginPaySucceed() {
        listener.onPaySucceed();
    }

    protected void onPluginPayFailed(String msg) {
        listener.onPayFailed(msg);
    }

    protected void onChannelExit() {
        listener.onExit();
    }

    protected void debugLog(String msg) {
        Log.d("YlwqPlugin", msg);
    }
}
