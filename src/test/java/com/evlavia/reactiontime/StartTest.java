package com.evlavia.reactiontime;

import static org.junit.Assert.assertNotNull;

import com.evlavia.reactiontime.login.LoginScreen;
import org.junit.Test;

public class StartTest {

    /** A first run shows the loading screen, which loads every asset and opens the login screen. */
    @Test
    public void firstRunReachesTheLoginScreen() {
        Headless.start();
        assertNotNull(Headless.waitForScreen(LoginScreen.class));
    }
}
