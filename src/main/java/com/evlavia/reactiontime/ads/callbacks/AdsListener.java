package com.evlavia.reactiontime.ads.callbacks;

/**
 * The non-skippable video callbacks that AdsScreen answers.
 */
public interface AdsListener {

    void onVideoFailedToLoad();

    void onVideoShown();

    void onVideoFinished();

    void onVideoClosed();
}
