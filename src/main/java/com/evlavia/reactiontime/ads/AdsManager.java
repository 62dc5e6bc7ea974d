package com.evlavia.reactiontime.ads;

import com.evlavia.reactiontime.ads.callbacks.AdsListener;
import com.evlavia.reactiontime.ads.listeners.VideoListener;
import com.evlavia.reactiontime.ads2.AdManager;

/**
 * The ad calls AdsScreen makes, passed on to the ads2 facade (AdManager) and the service behind
 * it (AppodealStub, which never has an ad ready).
 */
public class AdsManager {

    private static String appKey = "";

    public static void init(String key, int adType) {
        // adType is not used; the key is kept for every later consume call.
        appKey = key;
    }

    /** The facade loads its ads itself; nothing to ask for here. */
    public static void load(int adType) {
    }

    public static boolean isReady(int adType) {
        return AdManager.isReady(adType);
    }

    /** Shows the ad that is ready. */
    public static void consume(int adType) {
        // Uses the key from the latest init call.
        AdManager.showAd(appKey, adType);
    }

    public static void setListener(final AdsListener listener) {
        // Only the start and the end of a video reach the listener, and pause and resume are
        // dropped. A null listener fails only when the facade first reports one of those two.
        AdManager.setListener(new VideoListener() {
            @Override
            public void onStart() {
                listener.onVideoShown();
            }

            @Override
            public void onPause() {
            }

            @Override
            public void onResume() {
            }

            @Override
            public void onComplete() {
                listener.onVideoFinished();
            }
        });
    }
}
