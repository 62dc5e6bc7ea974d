/*
 * Four no-argument callbacks for an interstitial being loaded, failing to load, closing or being
 * clicked.
 */
package com.evlavia.reactiontime.ads.listeners;

public interface InterstitialListener {

    void onLoaded();

    void onFailed();

    void onClosed();

    void onClicked();

}
