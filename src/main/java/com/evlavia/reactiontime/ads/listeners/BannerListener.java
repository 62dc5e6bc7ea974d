/*
 * Three no-argument callbacks, one each for a banner opening, closing and being tapped.
 */
package com.evlavia.reactiontime.ads.listeners;

public interface BannerListener {

    void onOpen();

    void onClose();

    void onTap();

}
