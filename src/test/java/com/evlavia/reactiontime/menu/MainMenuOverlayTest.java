/*
 * Checks the main menu's share and quit overlays, reading private fields by reflection to see what
 * shows. overlay() turns that state into one string, so each assertion compares the whole screen
 * at once. The test walks share, then quit-cancel, then quit-ok in order, and each step starts
 * from the plain menu left by the previous one.
 */
package com.evlavia.reactiontime.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.evlavia.reactiontime.Headless;
import com.evlavia.reactiontime.MainGame;
import com.evlavia.reactiontime.helper.Peek;
import org.junit.Test;

public class MainMenuOverlayTest {

    /** Whether the backdrop, the share group and the quit group show, and the menu takes taps. */
    private static String overlay(MainMenuScreen menu) {
        // The string lists each visible overlay name followed by a space, then "menu" only when
        // mainButton takes touches; with share open it reads "modalBackground shareButton " with
        // no "menu".
        return Headless.call(() -> {
            String state = "";
            for (String name : new String[] {"modalBackground", "shareButton", "quitButton"}) {
                state += Peek.<Actor>field(menu, name).isVisible() ? name + " " : "";
            }
            return state + (Peek.<Actor>field(menu, "mainButton").isTouchable() ? "menu" : "");
        });
    }

    /** Share and quit toggle their overlays over a locked menu, cancel closes, ok quits the game. */
    @Test
    public void shareAndQuitOverlaysToggleAndOkQuits() throws Exception {
        MainGame game = Headless.start();
        Headless.run(() -> game.setScreen(new MainMenuScreen(game, game.camera)));
        MainMenuScreen menu = Headless.waitForScreen(MainMenuScreen.class);
        String map = "maps/4_main/menu_map.tmx";
        assertEquals("menu", overlay(menu));

        Headless.tap(map, "btn", "share");
        assertEquals("modalBackground shareButton ", overlay(menu));
        // With the share overlay up, the menu is not touchable, so this tap on settings must leave
        // the same menu screen showing.
        Headless.tap(map, "btn", "settings");
        assertEquals(menu, Headless.screen());
        Headless.tap(map, "share", "share");
        assertEquals("menu", overlay(menu));

        Headless.tap(map, "btn", "quit");
        assertEquals("modalBackground quitButton ", overlay(menu));
        Headless.tap(map, "quit", "cancel");
        assertEquals("menu", overlay(menu));

        // Headless.call runs its callable on the game's loop thread, so this captures that thread
        // for the join below.
        Thread loop = Headless.call(Thread::currentThread);
        Headless.tap(map, "btn", "quit");
        Headless.tap(map, "quit", "ok");
        // Waits up to ten seconds for the loop thread to end; it is still alive only if ok failed
        // to quit the game.
        loop.join(10000);
        assertFalse("ok did not quit", loop.isAlive());
    }
}
