/*
 * Creates a LeaderboardClient only when the app runs on Android or iOS. On any other platform
 * client stays null, so code using it after initForPlatform has to check for null.
 */
package com.evlavia.reactiontime.online;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;

public class MobileServices {

    /**
     * Null until initForPlatform runs, and afterwards too on platforms other than Android and iOS.
     */
    public LeaderboardClient client = null;

    public void initForPlatform(){
        if (Gdx.app.getType() == Application.ApplicationType.Android) {
            client = new LeaderboardClient();
        }
        if (Gdx.app.getType()  == Application.ApplicationType.iOS) {
            client = new LeaderboardClient();
        }
    }
}
