package com.evlavia.reactiontime.h;

import static com.evlavia.reactiontime.Headless.game;
import static org.junit.Assert.assertEquals;

import com.evlavia.reactiontime.Headless;
import com.evlavia.reactiontime.h.station.StationScreen;
import com.evlavia.reactiontime.helper.Peek;
import com.evlavia.reactiontime.login.LoginScreen;
import com.evlavia.reactiontime.menu.MainMenuScreen;
import com.evlavia.reactiontime.solarmap.SolarMapScreen;
import com.evlavia.reactiontime.ui.levelselect.LevelSelectScreen;
import org.junit.BeforeClass;
import org.junit.Test;

public class StationTest {

    private static final String MAP = "maps/8_10_station/map.tmx";

    @BeforeClass
    public static void startGame() {
        Headless.start();
        Headless.waitForScreen(LoginScreen.class);
    }

    /** Opens the station after {@code paid} paid stations (so station {@code paid} asks its tax) with the given coins. */
    private static void station(int paid, int coins) {
        Headless.run(() -> {
            // done_levels counts the stations already paid and picks the station whose tax is
            // asked.
            game.setStat("done_levels", paid);
            game.setStat("coins", coins);
            game.setScreen(new StationScreen(game, game.camera, null));
        });
        Headless.waitForScreen(StationScreen.class);
    }

    private static int stat(String key) {
        return Headless.call(() -> game.getStat(key));
    }

    /** One coin short: nothing is taken and the station sends the player back to the solar map. */
    @Test
    public void taxOneCoinShortIsRefused() {
        // The tax at station 2 is 400, so 399 is one coin short.
        station(2, 399);
        Headless.tap(MAP, "btn", "pay_btn");
        assertEquals(399, stat("coins"));
        assertEquals(2, stat("done_levels"));
        // A second tap after a refusal leaves the station.
        Headless.tap(MAP, "btn", "pay_btn");
        Headless.waitForScreen(SolarMapScreen.class);
    }

    /** Exactly enough: the tax (400 at station 2) is taken, the station is paid and leads to level 3. */
    @Test
    public void taxPaidWithExactlyEnoughLeadsToTheNextLevel() {
        station(2, 400);
        Headless.tap(MAP, "btn", "pay_btn");
        assertEquals(0, stat("coins"));
        assertEquals(3, stat("done_levels"));
        Headless.tap(MAP, "btn", "pay_btn");
        // world 3: the level after the two paid stations and this one.
        assertEquals(3, (int) Peek.field(Headless.waitForScreen(LevelSelectScreen.class), "world"));
    }

    /** The last station (level 9, 4000 coins) leads to the finish screen. */
    @Test
    public void taxAtLevel9LeadsToTheFinishScreen() {
        // Station 9's tax is 4000; paying it brings done_levels to 10.
        station(9, 4000);
        Headless.tap(MAP, "btn", "pay_btn");
        assertEquals(0, stat("coins"));
        assertEquals(10, stat("done_levels"));
        Headless.tap(MAP, "btn", "pay_btn");
        // A different SolarMapScreen class from the one imported above; the last station leads to
        // this one.
        Headless.waitForScreen(com.evlavia.reactiontime.screen.solar.SolarMapScreen.class);
    }

    /** The back button leads to the solar map, the back key to the screen the station came from. */
    @Test
    public void backButtonAndBackKey() {
        station(1, 0);
        Headless.tap(MAP, "btn", "back");
        Headless.waitForScreen(SolarMapScreen.class);
        station(1, 0);
        Headless.back();
        Headless.waitForScreen(MainMenuScreen.class);
    }
}
