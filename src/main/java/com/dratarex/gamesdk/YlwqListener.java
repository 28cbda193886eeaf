package com.dratarex.gamesdk;

/**
 * The game's side of a channel plug-in: each callback reports one result of the plug-in's hooks.
 */
public interface YlwqListener {

    void onSplashFinish();

    void onInitSucceed();

    void onPaySucceed();

    void onPayFailed(String msg);

    void onExit();
}
