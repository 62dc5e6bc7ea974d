package com.evlavia.reactiontime.ads2;

import com.evlavia.reactiontime.ads.listeners.VideoListener;

public class AdManager {
    private static AdService service;

    /**
     * Created on the first call and reused afterwards, so setListener and later showAd calls reach
     * the same service instance.
     */
    private static AdService getService() {
        if (service == null) service = AdServiceFactory.create();
        return service;
    }

    public static void showAd(String ad_id, int iOrientation) {
        getService().showAd(ad_id,iOrientation);
    }

    public static void setListener(VideoListener listener)
    {
        getService().setListener(listener);
    }

    public static boolean isReady(int iOrientation) {
        return getService().isReady(iOrientation);
    }

    public static boolean canShow(int iOrientation){
        return getService().canShow(iOrientation);
    }

    public static void hide(int iOrientation)
    {
        getService().hide(iOrientation);
    }

    public static String getVersion() {
        return "2.1.7";
    }
}
