package com.evlavia.reactiontime.solarmap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.maps.MapProperties;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.viewport.Viewport;
import com.evlavia.reactiontime.Headless;
import com.evlavia.reactiontime.MainGame;
import com.evlavia.reactiontime.h.station.StationScreen;
import com.evlavia.reactiontime.login.LoginScreen;
import com.evlavia.reactiontime.menu.MainMenuScreen;
import com.evlavia.reactiontime.tutorial.TutorialScreen2;
import com.evlavia.reactiontime.ui.levelselect.LevelSelectScreen;
import java.lang.reflect.Field;
import java.util.concurrent.Callable;
import org.junit.BeforeClass;
import org.junit.Test;

public class SolarMapTest {

    private static final String MAP = "maps/8_0_solar_map/map.tmx";
    private static MainGame game;

    /**
     * One game for the whole class; each test sets done_levels itself.
     */
    @BeforeClass
    public static void start() {
        game = Headless.start();
        Headless.waitForScreen(LoginScreen.class);
    }

    /** The menu's play opens the map; a drag scrolls to level 6, whose screen's centre button starts its board. */
    @Test
    public void playOpensTheMapWhichScrollsToALevelThatStartsItsBoard() {
        Headless.run(() -> {
            // Six levels done makes level 6 reachable.
            game.setStat("done_levels", 6);
            game.setScreen(new MainMenuScreen(game, game.camera));
        });
        Headless.tap("maps/4_main/menu_map.tmx", "btn", "play");
        tapOnMap(Headless.waitForScreen(SolarMapScreen.class), "map_btn", "level_btn_6");
        Headless.waitForScreen(LevelSelectScreen.class);
        Headless.tap("maps/8_1_level_select/map2.tmx", "checkable", "checkable_center_btn");
        TutorialScreen2 board = Headless.waitForScreen(TutorialScreen2.class);
        // The board was started for level 6.
        assertEquals(6, field(board, "level"));
    }

    /** Paid stations and their price labels are hidden, the next price is shown, open planets lose their lock. */
    @Test
    public void mapShowsStationsPricesAndOpenPlanets() {
        SolarMapScreen map = open(2);
        Headless.waitFor(() -> true);
        Group planets = (Group) field(map, "planetGroup");
        Group stations = ((Stage) field(map, "unlockLayer")).getRoot();
        Group prices = (Group) field(map, "mapText");
        String shown = Headless.call(() -> planets.findActor("close_2_2").isVisible() + " "
                + planets.findActor("close_3_3").isVisible() + " "
                + stations.findActor("unlock_1").isVisible() + " " + stations.findActor("unlock_2").isVisible() + " "
                + prices.findActor("unlock_text_1").isVisible() + " " + prices.findActor("unlock_text_2").isVisible() + " "
                + ((Label) prices.findActor("unlock_text_2")).getText());
        // With two stations paid: planet 2's lock hidden, planet 3's shown, station 1 and its
        // price hidden, station 2 and its price shown, priced planetCost(2) in RC.
        assertEquals("false true false true false true " + StationScreen.planetCost(2) + " RC", shown);
    }

    /** The next station's button opens the station. */
    @Test
    public void tappedStationOpensTheStation() {
        tapOnMap(open(1), "btn_unlock", "unlock_1");
        Headless.waitForScreen(StationScreen.class);
    }

    /** Level 10 opens the finish screen, whose button opens the solar map again. */
    @Test
    public void levelTenOpensTheFinishWhoseButtonOpensTheMap() {
        tapOnMap(open(9), "map_btn", "level_btn_10");
        // Fully qualified: the finish screen shares the simple name SolarMapScreen with the map in
        // this package.
        Headless.waitForScreen(com.evlavia.reactiontime.screen.solar.SolarMapScreen.class);
        Headless.tap("maps/8_9_solar_map_finish/map.tmx", "btn", "solar_system");
        Headless.waitForScreen(SolarMapScreen.class);
    }

    /**
     * Station n opens level n + 1: a level behind an unpaid station opens nothing, the next one
     * opens its station, a level past a paid station opens its level screen, and level 10 opens
     * the finish only once station 9 is paid.
     */
    @Test
    public void paidStationsOpenTheirLevels() {
        // Zero stations paid: level 1 opens station 1, level 2 opens nothing.
        assertSame(StationScreen.class, tapLevel(0, 1));
        assertSame(SolarMapScreen.class, tapLevel(0, 2));
        assertSame(LevelSelectScreen.class, tapLevel(1, 1));
        assertSame(StationScreen.class, tapLevel(1, 2));
        assertSame(SolarMapScreen.class, tapLevel(1, 3));
        // Eight paid is not enough for level 10; nine paid opens level 9's screen.
        assertSame(SolarMapScreen.class, tapLevel(8, 10));
        assertSame(LevelSelectScreen.class, tapLevel(9, 9));
    }

    /** A level that opens its level screen, and station 9's button, each build one screen and no passing station. */
    @Test
    public void aTapBuildsOneScreen() {
        String station = "maps/8_10_station/map.tmx";
        // References to the station map; 0 when not loaded.
        Callable<Integer> loads = () -> game.assets.isLoaded(station) ? game.assets.getReferenceCount(station) : 0;
        int before = Headless.call(loads);
        assertSame(LevelSelectScreen.class, tapLevel(1, 1));
        // Opening a level screen built no station on the way.
        assertEquals(before, (int) Headless.call(loads));
        tapOnMap(open(9), "btn_unlock", "unlock_9");
        Headless.waitForScreen(StationScreen.class);
        // Station 9's button built exactly one station.
        assertEquals(before + 1, (int) Headless.call(loads));
    }

    private static Class<?> tapLevel(int paidStations, int level) {
        tapOnMap(open(paidStations), "map_btn", "level_btn_" + level);
        // The screen is read straight after the tap; still the map means the tap opened nothing.
        return Headless.call(() -> game.getScreen().getClass());
    }

    /** Opens the map as the menu's play does, with the given number of stations paid. */
    private static SolarMapScreen open(int paidStations) {
        Headless.run(() -> {
            game.setStat("done_levels", paidStations);
            MainMenuScreen menu = new MainMenuScreen(game, game.camera);
            game.setScreen(new SolarMapScreen(game, game.camera, menu, game.getCurrentPlanet()));
        });
        return Headless.waitForScreen(SolarMapScreen.class);
    }

    /** Scrolls (dragging) the object of the map to the middle of the window, as far as the map goes, and taps it. */
    private static void tapOnMap(SolarMapScreen map, String layer, String name) {
        MapProperties object = Headless.call(() -> game.getMap(MAP).getLayers().get(layer).getObjects().get(name).getProperties());
        float x = object.get("x", Float.class) + object.get("width", Float.class) / 2;
        float y = object.get("y", Float.class) + object.get("height", Float.class) / 2;
        // Drags until the object is within 30 units of the camera, at most 20 times, since the map
        // stops scrolling at its ends.
        for (float rest = y - cameraY(map), i = 0; Math.abs(rest) > 30 && i < 20; rest = y - cameraY(map), i++) {
            // At most 700 per drag, keeping both finger rows in the window.
            float step = Math.max(-700, Math.min(700, rest));
            // Starts at row 130 to move down or 830 to move up, so a full step ends at 830 or 130.
            drag(step > 0 ? 130 : 830, (int) ((step > 0 ? 130 : 830) + step));
        }
        // Within 900 of the camera centre it fits the 1920-tall window.
        assertTrue(name + " is in the window", Math.abs(y - cameraY(map)) < 900);
        // Offset from the camera centre plus half of 1920 is the object's row in the window.
        Headless.tap(x, y - cameraY(map) + 960);
    }

    /** Drags a finger vertically between two window rows, holding it still before lifting it. */
    private static void drag(int fromY, int toY) {
        Headless.run(() -> {
            InputProcessor input = Gdx.input.getInputProcessor();
            input.touchDown(270, fromY, 0, 0);
            input.touchDragged(270, toY, 0);
            input.touchUp(270, toY, 0, 0);
        });
    }

    private static float cameraY(SolarMapScreen map) {
        Viewport viewport = (Viewport) field(map, "mainViewport");
        return Headless.call(() -> viewport.getCamera().position.y);
    }

    private static Object field(Object owner, String name) {
        try {
            Field field = owner.getClass().getDeclaredField(name);
            field.setAccessible(true);
            return field.get(owner);
        } catch (ReflectiveOperationException e) {
            // Reflection failures become assertion errors, so the test fails with the cause
            // attached.
            throw new AssertionError(e);
        }
    }
}
