/*
 * Checks the settings page reached from the main menu. Each test starts a game, returns to the
 * menu and taps settings, so both begin on a SettingsScreen. The toggle test reads the stored
 * values three ways: through the game, through the Preferences file on disk and through the page
 * reopened. The button test swaps Gdx.net for a Mockito mock to catch URI opens and flips the
 * Billing paid flag around restore taps. The @After hook sets Billing back to unpaid.
 */
package com.evlavia.reactiontime.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.verify;

import billing.Billing;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Net;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.backends.headless.HeadlessPreferences;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.evlavia.reactiontime.Headless;
import com.evlavia.reactiontime.MainGame;
import com.evlavia.reactiontime.about.AboutScreen;
import com.evlavia.reactiontime.actors.ToggleElement;
import com.evlavia.reactiontime.menu.MainMenuScreen;
import com.evlavia.reactiontime.shop.EnergyShopScreen;
import com.evlavia.reactiontime.tutorial.TutorialScreen;
import java.lang.reflect.Field;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class SettingsTest {

    private static final String MENU = "maps/4_main/menu_map.tmx";
    private static final String SETTINGS = "maps/5_0_settings/map.tmx";

    private MainGame game;

    @Before
    public void openSettings() {
        game = Headless.start();
        // returnToMenu runs on the game loop and the test waits for the menu before tapping,
        // because the tap needs the menu's input processor.
        Headless.run(game::returnToMenu);
        Headless.waitForScreen(MainMenuScreen.class);
        Headless.tap(MENU, "btn", "settings");
        Headless.waitForScreen(SettingsScreen.class);
    }

    @After
    public void unpaid() {
        // Billing's paid flag is static, so it is reset here even when a test fails while it is
        // set.
        Billing.setPaid(false);
    }

    /**
     * Music, sound and vibration open showing what is stored (on at first), a tap turns one off,
     * the Preferences on disk keep it for the next run, and the page shows it when opened again.
     */
    @Test
    public void togglesStoreTheirStateAndOpenShowingIt() throws Exception {
        for (String name : new String[] {"music", "sound", "vibro"}) {
            // On a first run every toggle is on; shows() also checks that the drawn frame agrees
            // with that state.
            assertTrue(name, shows(name));
        }
        Headless.tap(SETTINGS, "btn", "music");
        Headless.tap(SETTINGS, "btn", "vibro");
        assertFalse(Headless.call(() -> game.getSetting("music")));
        assertFalse(Headless.call(() -> game.getSetting("vibro")));
        // A separate HeadlessPreferences on the same name and directory reads what the game has
        // written to disk. Each read passes true as the default, so a missing key would count as
        // on.
        Preferences onDisk = new HeadlessPreferences("reactiontime", ".prefs/");
        assertFalse(onDisk.getBoolean("music", true));
        // Sound was not tapped, so it stays on.
        assertTrue(onDisk.getBoolean("sound", true));
        assertFalse(onDisk.getBoolean("vibro", true));

        // Going back and reopening builds the page again, so the states below come from storage,
        // not from the old toggles.
        Headless.back();
        Headless.waitForScreen(MainMenuScreen.class);
        Headless.tap(MENU, "btn", "settings");
        Headless.waitForScreen(SettingsScreen.class);
        assertFalse(shows("music"));
        assertTrue(shows("sound"));
        assertFalse(shows("vibro"));
        // Tapping music and vibration again turns them back on, leaving the stored settings as
        // they were at the start for later runs.
        Headless.tap(SETTINGS, "btn", "music");
        Headless.tap(SETTINGS, "btn", "vibro");
        assertTrue(Headless.call(() -> game.getSetting("music") && game.getSetting("vibro")));
    }

    /** Help and privacy open their pages; about returns to settings; restore asks billing; tutorial and market open. */
    @Test
    public void buttonsOpenTheirPages() {
        SettingsScreen settings = (SettingsScreen) Headless.screen();
        Net net = mock(Net.class);
        Net real = Gdx.net;
        // Gdx.net is a static field; the finally block puts the real one back even if a tap
        // throws.
        Gdx.net = net;
        try {
            Headless.tap(SETTINGS, "btn", "help");
            Headless.tap(SETTINGS, "btn", "about");
        } finally {
            Gdx.net = real;
        }
        verify(net).openURI("https://app.example/help.html");
        // The about button is the one that opens the privacy page.
        verify(net).openURI("https://app.example/privacy-policy");

        Headless.tap(SETTINGS, "btn", "devteam");
        Headless.waitForScreen(AboutScreen.class);
        Headless.tap("maps/helper/back_btn.tmx", "btn", "back");
        // assertSame shows that back from the about page returns to the very settings instance
        // opened before.
        assertSame(settings, Headless.waitForScreen(SettingsScreen.class));

        Headless.tap(SETTINGS, "btn", "purchase_restore");
        // Unpaid, restore grants nothing, so double coins stays off.
        assertFalse(Headless.call(game::isDoubleCoins));
        Billing.setPaid(true);
        Headless.tap(SETTINGS, "btn", "purchase_restore");
        assertTrue(Headless.call(() -> game.isUnlimitedEnergy() && game.isDoubleCoins() && game.isDoubleLive()));
        Billing.setPaid(false);

        Headless.tap(SETTINGS, "btn", "market");
        Headless.waitForScreen(EnergyShopScreen.class);
        Headless.tap("maps/7_5_energy_shop/map.tmx", "checkable", "checkable_top_btn");
        Headless.waitForScreen(MainMenuScreen.class);

        Headless.tap(MENU, "btn", "settings");
        Headless.waitForScreen(SettingsScreen.class);
        // Setting stage 3 first shows that tutoring resets the tutorial stage to 1 rather than
        // keeping it.
        Headless.run(() -> game.setTutorialStage(3));
        Headless.tap(SETTINGS, "btn", "tutoring");
        Headless.waitForScreen(TutorialScreen.class);
        assertEquals(1, (int) Headless.call(game::getTutorialStage));
    }

    /** Whether the settings page shows the toggle on: its state and its "on" frame at the sheet's origin. */
    private boolean shows(String name) throws Exception {
        // menuButton is private, so it is read by reflection; the lookup uses SettingsScreen.class
        // because the shown screen's own class is expected to be that one.
        Field field = SettingsScreen.class.getDeclaredField("menuButton");
        field.setAccessible(true);
        return Headless.call(() -> {
            ToggleElement toggle = ((Group) field.get(Headless.screen())).findActor(name);
            // A toggle counts as showing on only if its region starts at x 0 exactly when it is
            // active, so state and image must agree.
            assertEquals(toggle.getActive(), toggle.element.getTextureRegion().getRegionX() == 0);
            return toggle.getActive();
        });
    }
}
