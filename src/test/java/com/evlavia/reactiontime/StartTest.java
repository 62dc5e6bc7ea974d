package com.evlavia.reactiontime;

import com.evlavia.reactiontime.login.LoginScreen;
import com.evlavia.reactiontime.tutorial.GameplayScreen;
import org.junit.Test;

public class StartTest {

    /**
     * A first run shows the loading screen, which loads every asset and opens the login screen;
     * playing as a guest starts the first game.
     */
    @Test
    public void firstRunReachesTheLoginScreenAndPlaysAsGuest() {
        Headless.start();
        Headless.waitForScreen(LoginScreen.class);
        // The button's middle is read from the login map, so the tap follows the button if the map
        // moves it.
        Headless.tap("maps/1_1_social_login/map.tmx", "btn", "guest_login");
        Headless.waitForScreen(GameplayScreen.class);
    }
}
