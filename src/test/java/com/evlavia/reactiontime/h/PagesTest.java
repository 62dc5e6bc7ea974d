/*
 * Drives the headless game from the main menu to the profile, skill and credits pages, checking
 * that each shows the stats stored beforehand and that the back button or back key lands on the
 * expected screen. Each test writes stats through Headless.run, opens a fresh menu, taps a named
 * button of a tmx map, waits for the target screen and then reads its private label groups through
 * Peek.
 */
package com.evlavia.reactiontime.h;

import static com.evlavia.reactiontime.Headless.game;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.graphics.PerspectiveCamera;
import com.badlogic.gdx.math.Vector3;
import com.evlavia.reactiontime.Headless;
import com.evlavia.reactiontime.about.AboutScreen;
import com.evlavia.reactiontime.h.profile.ProfileScreen;
import com.evlavia.reactiontime.helper.Peek;
import com.evlavia.reactiontime.login.LoginScreen;
import com.evlavia.reactiontime.menu.MainMenuScreen;
import com.evlavia.reactiontime.screen.skill.SkillScreen;
import com.evlavia.reactiontime.settings.SettingsScreen;
import com.evlavia.reactiontime.ui.LabelGroup;
import org.junit.BeforeClass;
import org.junit.Test;

public class PagesTest {

    private static final String MENU = "maps/4_main/menu_map.tmx";

    /**
     * Waiting for the login screen makes sure start-up has finished before a test replaces the
     * screen.
     */
    @BeforeClass
    public static void startGame() {
        Headless.start();
        Headless.waitForScreen(LoginScreen.class);
    }

    /**
     * Sets a new menu on each call, so a test does not depend on the screen the previous test left
     * behind.
     */
    private static void menu() {
        Headless.run(() -> game.setScreen(new MainMenuScreen(game, game.camera)));
        Headless.waitForScreen(MainMenuScreen.class);
    }

    /**
     * The label is read inside Headless.call, as the game state is touched elsewhere in this
     * class.
     */
    private static String text(LabelGroup labels, String name) {
        return Headless.call(() -> Peek.text(labels, name));
    }

    /** The profile shows the player's name and stats and turns the ship; the back key returns to the menu. */
    @Test
    public void profileShowsTheStatsAndTurnsTheShip() {
        // Stats are written before the menu opens, so the profile built after the tap shows these
        // values.
        Headless.run(() -> {
            game.saveString("player_name", "Ann");
            game.setStat("done_levels", 3);
            game.setStat("all_points", 1200);
            game.setStat("all_items", 7);
        });
        menu();
        Headless.tap(MENU, "btn", "personal");
        ProfileScreen profile = Headless.waitForScreen(ProfileScreen.class);
        LabelGroup labels = Peek.field(profile, "profileLabels");
        assertEquals("Ann", text(labels, "player_name"));
        assertEquals("3", text(labels, "levels"));
        assertEquals("1200", text(labels, "all_points"));
        assertEquals("7", text(labels, "items"));

        PerspectiveCamera camera = Peek.field(profile, "modelCamera");
        // cpy() takes a snapshot; comparing the live vector with itself could never show a change.
        Vector3 before = Headless.call(() -> camera.position.cpy());
        // Two empty runs let frames pass, during which the profile is expected to move its model
        // camera.
        Headless.run(() -> { });
        Headless.run(() -> { });
        assertNotEquals(before, Headless.call(() -> camera.position.cpy()));

        // Simulates the device back key rather than an on-screen button.
        Headless.back();
        Headless.waitForScreen(MainMenuScreen.class);
    }

    /** The skill page shows the three skill counts; its back button returns to the menu. */
    @Test
    public void skillScreenShowsTheThreeSkillCounts() {
        Headless.run(() -> {
            game.setStat("skill_bombs", 2);
            game.setStat("skill_flashs", 3);
            game.setStat("skill_ices", 4);
        });
        menu();
        Headless.tap(MENU, "btn", "skill");
        LabelGroup labels = Peek.field(Headless.waitForScreen(SkillScreen.class), "infoLabels");
        assertEquals("Bombs: 2", text(labels, "skill_bombs"));
        assertEquals("Flashes: 3", text(labels, "skill_flashs"));
        assertEquals("Ices: 4", text(labels, "skill_ices"));
        // This back button belongs to a shared helper map, not to the skill page's own map.
        Headless.tap("maps/helper/back_btn.tmx", "btn", "back");
        Headless.waitForScreen(MainMenuScreen.class);
    }

    /** Settings' "devteam" opens the credits; the back key returns to the settings. */
    @Test
    public void aboutShowsTheCredits() {
        menu();
        Headless.tap(MENU, "btn", "settings");
        Headless.waitForScreen(SettingsScreen.class);
        Headless.tap("maps/5_0_settings/map.tmx", "btn", "devteam");
        AboutScreen about = Headless.waitForScreen(AboutScreen.class);
        // The credits labels are taken as the first actor of the infoGroup stage, so this depends
        // on the order in which actors are added.
        LabelGroup labels = (LabelGroup) Headless.call(() ->
                Peek.<com.badlogic.gdx.scenes.scene2d.Stage>field(about, "infoGroup").getActors().first());
        // Only the start of the credits text is checked.
        assertTrue(text(labels, "developers").startsWith("All Rights Reserved"));
        Headless.back();
        Headless.waitForScreen(SettingsScreen.class);
    }
}
