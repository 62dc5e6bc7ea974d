package com.evlavia.reactiontime.ads2;

/**
 * Makes the ad service behind AdManager. No Appodeal SDK is bundled, so it is always the stub.
 */
public class AdServiceFactory {

    /**
     * Each call makes a new stub, so two callers never share one.
     */
    public static AdService create() {
        return new AppodealStub();
    }
}
