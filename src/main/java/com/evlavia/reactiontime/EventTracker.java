/*
 * Static event hooks, each of which writes one line to the libGDX application log: the event's
 * name, followed by the given number for the level, purchase and error calls. They keep no state,
 * so they may be called in any order, but each reads Gdx.app, which the libGDX backend sets when
 * it starts the application.
 */
package com.evlavia.reactiontime;

import com.badlogic.gdx.Gdx;

/**
 * The game's analytics events. No analytics service is named anywhere in the game, so each call
 * only logs its event.
 */
public class EventTracker {

    /**
     * One tag for every entry, so these events can be filtered from other log output.
     */
    private static final String TAG = "EventTracker";

    public static void init() {
        Gdx.app.log(TAG, "init");
    }

    public static void onHit() {
        Gdx.app.log(TAG, "onHit");
    }

    public static void onExplosion() {
        Gdx.app.log(TAG, "onExplosion");
    }

    public static void onCombo() {
        Gdx.app.log(TAG, "onCombo");
    }

    public static void onBaseCleared() {
        Gdx.app.log(TAG, "onBaseCleared");
    }

    public static void onStoneHit() {
        Gdx.app.log(TAG, "onStoneHit");
    }

    public static void onTap() {
        Gdx.app.log(TAG, "onTap");
    }

    public static void onItemCollected() {
        Gdx.app.log(TAG, "onItemCollected");
    }

    public static void logAwesome() {
        Gdx.app.log(TAG, "logAwesome");
    }

    public static void logGreat() {
        Gdx.app.log(TAG, "logGreat");
    }

    public static void logPerfect() {
        Gdx.app.log(TAG, "logPerfect");
    }

    public static void logIncredible() {
        Gdx.app.log(TAG, "logIncredible");
    }

    public static void logAmazingJob() {
        Gdx.app.log(TAG, "logAmazingJob");
    }

    public static void logNiceWork() {
        Gdx.app.log(TAG, "logNiceWork");
    }

    public static void trackFreezeUsed() {
        Gdx.app.log(TAG, "trackFreezeUsed");
    }

    public static void startPickUp() {
        Gdx.app.log(TAG, "startPickUp");
    }

    public static void endPickUp() {
        Gdx.app.log(TAG, "endPickUp");
    }

    /**
     * Nothing is queued in this class, so this only logs its name.
     */
    public static void flush() {
        Gdx.app.log(TAG, "flush");
    }

    /**
     * String concatenation prints a null level as "null" instead of throwing.
     */
    public static void trackLevel(Integer level) {
        Gdx.app.log(TAG, "trackLevel " + level);
    }

    public static void trackPurchase(Integer level) {
        Gdx.app.log(TAG, "trackPurchase " + level);
    }

    public static void trackError(int error) {
        Gdx.app.log(TAG, "trackError " + error);
    }
}
