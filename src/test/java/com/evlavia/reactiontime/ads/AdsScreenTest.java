/*
 * Checks, in the headless game, that an ads screen with a watched video and an elapsed time past
 * the time-out ends on the gift screen.
 */
package com.evlavia.reactiontime.ads;

import static com.evlavia.reactiontime.Headless.game;
import static org.junit.Assert.assertTrue;

import com.evlavia.reactiontime.Headless;
import com.evlavia.reactiontime.helper.Peek;
import com.evlavia.reactiontime.login.LoginScreen;
import com.evlavia.reactiontime.menu.MainMenuScreen;
import com.evlavia.reactiontime.screen.gift.GiftScreen;
import org.junit.BeforeClass;
import org.junit.Test;

public class AdsScreenTest {

    @BeforeClass
    public static void startGame() {
        Headless.start();
        Headless.waitForScreen(LoginScreen.class);
    }

    /** A video closed after the 10 s load time-out opens the gift once; the time-out does not send the player back too. */
    @Test
    public void videoClosedAfterTheTimeOutOpensTheGift() {
        AdsScreen ads = Headless.call(() -> {
            game.setVideoRequested(true);
            AdsScreen screen = new AdsScreen(game, game.camera, new MainMenuScreen(game, game.camera));
            game.setScreen(screen);
            return screen;
        });
        Headless.run(() -> {
            // Setting private fields directly puts the screen past the time-out with the video
            // already watched.
            Peek.set(ads, "videoWatched", true);
            Peek.set(ads, "elapsedTime", 10.1f);
        });
        // An empty call waits until a frame has rendered with these values.
        Headless.run(() -> { });
        assertTrue(Headless.screen() instanceof GiftScreen);
    }
}
