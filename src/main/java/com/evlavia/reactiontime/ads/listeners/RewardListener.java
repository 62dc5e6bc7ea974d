/*
 * Two callbacks that each receive one int, one for a reward and one for an error.
 */
package com.evlavia.reactiontime.ads.listeners;

public interface RewardListener {

    void onReward(int i);

    void onError(int i);

}
