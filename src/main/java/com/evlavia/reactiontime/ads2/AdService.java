/*
 * The operations AdManager forwards to: setting a VideoListener, showing and hiding an ad, and
 * asking whether one is ready or can be shown, each keyed by an int ad type.
 */
package com.evlavia.reactiontime.ads2;

import com.evlavia.reactiontime.ads.listeners.VideoListener;

public interface AdService {

    void setListener(VideoListener listener);
    void showAd(String appKey, int adType);
    boolean isReady(int adType);
    boolean canShow(int adType);
    void hide(int adType);
}
