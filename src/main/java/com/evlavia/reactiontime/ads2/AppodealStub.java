/*
 * AdService whose every method only writes the same debug line through Gdx.app. Both queries
 * answer false, and no other work is done.
 */
package com.evlavia.reactiontime.ads2;

import com.evlavia.reactiontime.ads.listeners.VideoListener;
import com.badlogic.gdx.Gdx;

public class AppodealStub implements AdService {

    private void log(){
        // Logged at debug level, so the line appears only when the application's log level allows
        // debug output.
        Gdx.app.debug("GdxAppodeal", "GdxAppodeal not loaded or disabled!");
    }

    @Override
    public void showAd(String appKey,int adType) {
        log();
    }

    @Override
    public void setListener(VideoListener listener) {
        // The listener is not stored, so none of its callbacks are ever invoked by this class.
        log();
    }

    @Override
    public boolean isReady(int adType) {
        log();
        return false;
    }

    @Override
    public boolean canShow(int adType) {
        log();
        return false;
    }

    @Override
    public void hide(int adType) {
        log();
    }
}
