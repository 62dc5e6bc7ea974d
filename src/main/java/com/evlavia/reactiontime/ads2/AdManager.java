/*
 * Static entry point over one shared AdService. Each method fetches that instance through
 * getService and passes its arguments through unchanged. Callers therefore need no setup call, and
 * all of them share the same service and listener.
 */
package com.evlavia.reactiontime.ads2;

import com.evlavia.reactiontime.ads.listeners.VideoListener;

public class AdManager {
    private static AdService service;

    private static AdService getService() {
        // AdServiceFactory creates the service on the first call of any forwarding method, and it
        // is reused after that.
        if (service == null) service = AdServiceFactory.create();
        return service;
    }

    public static void showAd(String appKey, int adType) {
        getService().showAd(appKey,adType);
    }

    public static void setListener(VideoListener listener)
    {
        getService().setListener(listener);
    }

    public static boolean isReady(int adType) {
        return getService().isReady(adType);
    }

    public static boolean canShow(int adType){
        return getService().canShow(adType);
    }

    public static void hide(int adType)
    {
        getService().hide(adType);
    }

    /**
     * Returns a fixed string without going through getService, so this call never creates the
     * service.
     */
    public static String getVersion() {
        return "2.1.7";
    }
}
