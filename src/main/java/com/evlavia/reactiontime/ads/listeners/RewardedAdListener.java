/*
 * Five callbacks for a rewarded ad's lifecycle; only onFinished carries a value, which says
 * whether it completed.
 */
package com.evlavia.reactiontime.ads.listeners;

public interface RewardedAdListener {

    void onShown();

    void onFinished(boolean completed);

    void onDismissed();

    void onExpired();

    void onRewarded();

}
