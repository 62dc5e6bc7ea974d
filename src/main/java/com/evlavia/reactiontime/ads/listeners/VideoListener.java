/*
 * Four no-argument callbacks for a video starting, pausing, resuming and completing.
 */
package com.evlavia.reactiontime.ads.listeners;

public interface VideoListener {

    void onStart();

    void onPause();

    void onResume();

    void onComplete();

}
