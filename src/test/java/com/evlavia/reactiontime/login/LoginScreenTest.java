package com.evlavia.reactiontime.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.ApplicationLogger;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.evlavia.reactiontime.Headless;
import com.evlavia.reactiontime.MainGame;
import com.evlavia.reactiontime.helper.Peek;
import com.evlavia.reactiontime.menu.MainMenuScreen;
import com.evlavia.reactiontime.screen.LoadingScreen;
import com.evlavia.reactiontime.tutorial.GameplayScreen;
import com.evlavia.reactiontime.tutorial.TutorialScreen;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;

public class LoginScreenTest {

    private static final String MAP = "maps/1_1_social_login/map.tmx";

    /** The started game, once its loading screen has built the shared panels. */
    static MainGame started() {
        MainGame game = Headless.start();
        return game;
    }

    /** Shows a fresh login screen, as the loading screen opens it. */
    private static LoginScreen showLogin(MainGame game) {
        Headless.run(() -> game.setScreen(new LoginScreen(game, game.camera, null)));
        return Headless.waitForScreen(LoginScreen.class);
    }

    /** Taps fb_login and waits until the signed-in login screen has routed on. */
    private static void signIn(MainGame game, String user) {
        // The property is read as "id:name"; "4242:Ann" yields id 4242 and player name Ann, as the
        // asserts below check.
        System.setProperty("facebook.user", user);
        LoginScreen login = showLogin(game);
        Headless.tap(MAP, "btn", "fb_login");
        // Waits for any other screen rather than a named one, since where a signed-in login routes
        // depends on progress.
        Headless.waitFor(() -> game.getScreen() != login);
    }

    /** The first Facebook sign-in gives the 20 coins offered and keeps the name and id; a second gives none. */
    @Test
    public void facebookSignInGivesTwentyCoinsOnlyTheFirstTime() {
        MainGame game = started();
        Headless.run(() -> {
            // Starts from a never-connected player with no coins, so the first sign-in bonus
            // applies and the 20 is exact.
            game.setFacebookId("empty");
            game.setFacebookConnected(false);
            game.setStat("coins", 0);
        });
        signIn(game, "4242:Ann");
        assertTrue(Headless.call(game::isFacebookConnected));
        assertEquals(20, (int) Headless.call(() -> game.getStat("coins")));
        assertEquals("4242", Headless.call(game::getFacebookId));
        assertEquals("Ann", Headless.call(game::getPlayerName));

        // A second login screen must hide its bonus offer, the first child of textGroup, now that
        // the bonus has been paid.
        LoginScreen again = showLogin(game);
        assertFalse("the bonus is still offered", Headless.call(
                () -> Peek.<Stage>field(again, "textGroup").getRoot().getChildren().first().isVisible()));
        Headless.tap(MAP, "btn", "fb_login");
        Headless.waitFor(() -> game.getScreen() != again);
        // Still 20: the second sign-in adds nothing.
        assertEquals(20, (int) Headless.call(() -> game.getStat("coins")));
        // Cleared so later tests start with no Facebook identity.
        System.clearProperty("facebook.user");
    }

    /** Without a Facebook identity the sign-in is refused: reported, no coins, the screen stays. */
    @Test
    public void refusedSignInIsReportedAndStaysOnTheLoginScreen() {
        MainGame game = started();
        // With no "facebook.user" property the sign-in has no identity and is refused.
        System.clearProperty("facebook.user");
        LoginScreen login = showLogin(game);
        int coins = Headless.call(() -> game.getStat("coins"));
        List<String> errors = new ArrayList<>();
        // The logger is swapped on the game thread so the refusal's error message is captured; the
        // old logger is returned to put back afterwards.
        ApplicationLogger logger = Headless.call(() -> {
            ApplicationLogger old = Gdx.app.getApplicationLogger();
            Gdx.app.setApplicationLogger(new com.badlogic.gdx.backends.headless.HeadlessApplicationLogger() {
                @Override
                public void error(String tag, String message) {
                    errors.add(message);
                }
            });
            return old;
        });
        Headless.tap(MAP, "btn", "fb_login");
        // An empty run lets one more pass of the game thread go by, so the tap's work has logged
        // before the logger is restored.
        Headless.run(() -> { });
        Headless.run(() -> Gdx.app.setApplicationLogger(logger));
        assertSame(login, Headless.screen());
        assertEquals(coins, (int) Headless.call(() -> game.getStat("coins")));
        assertTrue(errors.toString(), errors.stream().anyMatch(m -> m.contains("refused")));
    }

    /** Guest play goes on to the tutorial once the first game is played, then to the menu. */
    @Test
    public void guestLoginRoutesByProgress() {
        MainGame game = started();
        Headless.run(() -> {
            // First game played with the tutorial unfinished routes a guest to the tutorial.
            game.setFirstGamePlayed(true);
            game.setTutorialCompleted(false);
        });
        showLogin(game);
        Headless.tap(MAP, "btn", "guest_login");
        Headless.waitForScreen(TutorialScreen.class);

        Headless.run(() -> game.setTutorialCompleted(true));
        showLogin(game);
        Headless.tap(MAP, "btn", "guest_login");
        Headless.waitForScreen(MainMenuScreen.class);
        // Restores both flags so tests that run later route as before.
        Headless.run(() -> {
            game.setFirstGamePlayed(false);
            game.setTutorialCompleted(false);
        });
    }

    /** A returning player who has signed in goes from the loading screen straight to the game. */
    @Test
    public void returningLoggedInPlayerSkipsTheLogin() {
        MainGame game = started();
        Headless.run(() -> {
            // A connected flag alone makes a fresh loading screen skip the login.
            game.setFacebookConnected(true);
            game.setScreen(new LoadingScreen(game, game.camera));
        });
        Headless.waitForScreen(GameplayScreen.class);
        // Reset so other tests see the player as not connected.
        Headless.run(() -> game.setFacebookConnected(false));
    }
}
