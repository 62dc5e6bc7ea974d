/*
 * Opens the main menu on a started headless game and checks what it shows and where its buttons
 * lead. showMenu sets a fresh MainMenuScreen and waits for it each time, because every button tap
 * leaves the menu. One test sets the progress stat and reads the planet label and strip from
 * private fields. The other taps each named button in turn and waits for the expected screen
 * class.
 */
package com.evlavia.reactiontime.menu;

import static org.junit.Assert.assertEquals;

import com.badlogic.gdx.Screen;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.evlavia.reactiontime.Headless;
import com.evlavia.reactiontime.MainGame;
import com.evlavia.reactiontime.h.profile.ProfileScreen;
import com.evlavia.reactiontime.helper.Peek;
import com.evlavia.reactiontime.screen.rating.RatingScreen;
import com.evlavia.reactiontime.screen.skill.SkillScreen;
import com.evlavia.reactiontime.settings.SettingsScreen;
import com.evlavia.reactiontime.shop.EnergyShopScreen;
import com.evlavia.reactiontime.shop2.CoinShopScreen;
import com.evlavia.reactiontime.shop3.ShopScreen;
import com.evlavia.reactiontime.solarmap.SolarMapScreen;
import java.util.LinkedHashMap;
import java.util.Map;
import org.junit.Test;

public class MainMenuScreenTest {

    static final String MAP = "maps/4_main/menu_map.tmx";

    static MainMenuScreen showMenu(MainGame game) {
        Headless.run(() -> game.setScreen(new MainMenuScreen(game, game.camera)));
        MainMenuScreen menu = Headless.waitForScreen(MainMenuScreen.class);
        // An empty run makes one more round trip through the game loop before the menu is handed
        // back.
        Headless.run(() -> { });
        return menu;
    }

    /** The started game, once its loading screen has built the shared panels. */
    static MainGame started() {
        MainGame game = Headless.start();
        return game;
    }

    /** The menu names the planet reached and shows that planet alone in the strip. */
    @Test
    public void showsTheCurrentPlanet() {
        MainGame game = started();
        // With 3 done levels the expected result below is the label "EARTH" and "earth_pl" as the
        // only visible planet.
        Headless.run(() -> game.setStat("done_levels", 3));
        MainMenuScreen menu = showMenu(game);
        String shown = Headless.call(() -> {
            String planets = "";
            for (Actor planet : Peek.<Stage>field(menu, "planetAnimator").getRoot().findActor("earth_pl")
                    .getParent().getChildren()) {
                planets += planet.isVisible() ? " " + planet.getName() : "";
            }
            // The label text comes first, then each visible planet name with a leading space; that
            // gives "EARTH earth_pl" for one planet.
            return Peek.text(Peek.field(menu, "textLabel"), "lastplanet") + planets;
        });
        assertEquals("EARTH earth_pl", shown);
        // Puts progress back to 0 so later tests on the same started game begin from no levels
        // done.
        Headless.run(() -> game.setStat("done_levels", 0));
    }

    /** Each menu button opens its screen. */
    @Test
    public void opensEachOfItsScreens() {
        MainGame game = started();
        // A LinkedHashMap keeps insertion order, so the buttons are tapped in the order listed;
        // the keys are the map object names, "playScrore" included.
        Map<String, Class<? extends Screen>> screens = new LinkedHashMap<>();
        screens.put("play", SolarMapScreen.class);
        screens.put("settings", SettingsScreen.class);
        screens.put("market", EnergyShopScreen.class);
        screens.put("personal", ProfileScreen.class);
        screens.put("playScrore", RatingScreen.class);
        screens.put("skill", SkillScreen.class);
        screens.put("shop", ShopScreen.class);
        screens.put("shop_bg", CoinShopScreen.class);
        for (Map.Entry<String, Class<? extends Screen>> entry : screens.entrySet()) {
            showMenu(game);
            Headless.tap(MAP, "btn", entry.getKey());
            Headless.waitForScreen(entry.getValue());
            // A round trip through the loop after the screen has switched, before the next menu
            // replaces it.
            Headless.run(() -> { });
        }
    }
}
