package com.evlavia.reactiontime.ads2;

import com.evlavia.reactiontime.ads.listeners.VideoListener;

/**
 * Every static call on AdManager is forwarded to one implementation of this interface.
 */
public interface AdService {

    void setListener(VideoListener listener);
    void showAd(String ad_id, int iOrientation);
    boolean isReady(int iOrientation);
    boolean canShow(int iOrientation);
    void hide(int iOrientation);
}
