/*
 * Opens the shop screens from the main menu and checks their navigation, the Billing-gated
 * purchases and asset use. Each test starts a game, returns to the menu, and @After resets the
 * static Billing paid flag. Purchase tests tap once unpaid and expect no change, then set paid,
 * tap again and clear it. Private fields are read through field(). Asset reference counts show how
 * many screens a tap built.
 */
package com.evlavia.reactiontime.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import billing.Billing;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.maps.MapProperties;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.evlavia.reactiontime.Headless;
import com.evlavia.reactiontime.MainGame;
import com.evlavia.reactiontime.menu.MainMenuScreen;
import com.evlavia.reactiontime.screen.skill.SkillScreen;
import com.evlavia.reactiontime.shop2.CoinShopScreen;
import com.evlavia.reactiontime.shop3.ShopScreen;
import java.lang.reflect.Field;
import java.util.concurrent.Callable;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class ShopTest {

    private static final String MENU = "maps/4_main/menu_map.tmx";
    private static final String HUB = "maps/7_0_shops/map.tmx";
    private static final String BACK = "maps/helper/back_btn.tmx";

    private MainGame game;

    @Before
    public void openMenu() {
        game = Headless.start();
        // returnToMenu runs on the game loop, and the test waits until the menu is shown so the
        // later taps reach it.
        Headless.run(game::returnToMenu);
        Headless.waitForScreen(MainMenuScreen.class);
    }

    @After
    public void unpaid() {
        Billing.setPaid(false);
    }

    /** The hub opens coins, skills and boosts; the back button and back key return to it, then to the menu. */
    @Test
    public void hubOpensCoinsSkillsAndBoostsAndBackReturns() {
        // The menu instance is kept so the final back key can be shown to return to this same one.
        MainMenuScreen menu = (MainMenuScreen) Headless.screen();
        Headless.tap(MENU, "btn", "shop");
        ShopScreen hub = Headless.waitForScreen(ShopScreen.class);

        Headless.tap(HUB, "btn", "coins");
        CoinShopScreen coins = Headless.waitForScreen(CoinShopScreen.class);
        Headless.tap(BACK, "btn", "back");
        assertSame(hub, Headless.waitForScreen(ShopScreen.class));
        // The coin shop left has freed its stages.
        assertEquals(0, (int) Headless.call(() -> ((Stage) field(coins, "frontStage")).getActors().size));

        // From here the hardware back key, not a back button, must return to the hub.
        Headless.tap(HUB, "btn", "skill");
        Headless.waitForScreen(SkillScreen.class);
        Headless.back();
        assertSame(hub, Headless.waitForScreen(ShopScreen.class));

        Headless.tap(HUB, "btn", "energy_shop");
        Headless.waitForScreen(ShopOffersScreen.class);
        Headless.back();
        assertSame(hub, Headless.waitForScreen(ShopScreen.class));

        Headless.back();
        assertSame(menu, Headless.waitForScreen(MainMenuScreen.class));
    }

    /** A finger dragged across a shop button and lifted opens that shop once. */
    @Test
    public void dragAcrossAButtonOpensItsShopOnce() {
        Headless.tap(MENU, "btn", "shop");
        Headless.waitForScreen(ShopScreen.class);
        String coinsMap = "maps/7_3_coins_shop/map.tmx";
        // Counts references to the coin shop map before the drag, or 0 if it is not loaded. The
        // count after the drag must be exactly one more, proving a single coin shop was built.
        int loads = Headless.call(() -> game.assets.isLoaded(coinsMap) ? game.assets.getReferenceCount(coinsMap) : 0);
        MapProperties coins = Headless.call(() -> game.getMap(HUB).getLayers().get("btn").getObjects().get("coins").getProperties());
        // The map's centre is halved into window pixels. For example, x 300 and width 200 give
        // centre 400, so window x 200.
        int x = (int) (coins.get("x", Float.class) + coins.get("width", Float.class) / 2) / 2;
        // Map y grows upward from the bottom of a 1920-unit map, while the window's y grows
        // downward. For example, y 1500 and height 100 give 1920 - 1500 - 50 = 370, so row 185.
        int y = (int) (1920 - coins.get("y", Float.class) - coins.get("height", Float.class) / 2) / 2;
        Headless.run(() -> {
            InputProcessor input = Gdx.input.getInputProcessor();
            // The finger goes down 40 pixels left of the centre and lifts 40 pixels right, so both
            // ends lie on the button as long as it is wider than that.
            input.touchDown(x - 40, y, 0, 0);
            input.touchDragged(x + 40, y, 0);
            input.touchUp(x + 40, y, 0, 0);
        });
        Headless.waitForScreen(CoinShopScreen.class);
        assertEquals(loads + 1, (int) Headless.call(() -> game.assets.getReferenceCount(coinsMap)));
    }

    /** The energy shop's top panel follows a window resize. */
    @Test
    public void energyShopHudFollowsAResize() {
        Headless.tap(MENU, "btn", "market");
        EnergyShopScreen shop = Headless.waitForScreen(EnergyShopScreen.class);
        // A 1080 by 1920 resize must reach the HUD stage's viewport, shown by its screen width.
        Headless.run(() -> shop.resize(1080, 1920));
        assertEquals(1080, (int) Headless.call(() -> ((Stage) field(shop, "hudStage")).getViewport().getScreenWidth()));
    }

    /** Each coin pack asks billing: unpaid adds nothing, paid adds that pack's amount. */
    @Test
    public void coinPacksAddTheirAmountOnlyWhenPaid() {
        Headless.tap(MENU, "btn", "shop_bg");
        Headless.waitForScreen(CoinShopScreen.class);
        // Indexed by pack - 1: buy_1 adds 1000 and buy_4 adds 250.
        int[] amounts = {1000, 750, 500, 250};
        for (int pack = 1; pack <= 4; pack++) {
            int before = Headless.call(() -> game.getStat("coins"));
            Headless.tap("maps/7_3_coins_shop/map.tmx", "btn_list", "buy_" + pack);
            assertEquals(before, (int) Headless.call(() -> game.getStat("coins")));
            // Paid is set for exactly one tap and cleared at once, so the next pack's unpaid tap
            // is tested unpaid.
            Billing.setPaid(true);
            Headless.tap("maps/7_3_coins_shop/map.tmx", "btn_list", "buy_" + pack);
            Billing.setPaid(false);
            assertEquals(before + amounts[pack - 1], (int) Headless.call(() -> game.getStat("coins")));
        }
    }

    /** A boost button sets its own flag only when paid; once owned, its closing panel covers the offer. */
    @Test
    public void boostsSetTheirFlagOnlyWhenPaid() throws Exception {
        Headless.tap(MENU, "btn", "shop");
        Headless.waitForScreen(ShopScreen.class);
        Headless.tap(HUB, "btn", "energy_shop");
        ShopOffersScreen offers = Headless.waitForScreen(ShopOffersScreen.class);
        Group buttons = (Group) field(offers, "buttonGroup");
        String[] clicks = {"click_unlim", "click_double_coin", "click_double_en"};
        String[] panels = {"close_panel_unlim_liv", "close_panel_double_coin", "close_panel_double_liv"};
        // Each flag getter is a Callable so Headless.call can run it on the game loop.
        Callable<?>[] owned = {game::isUnlimitedEnergy, game::isDoubleCoins, game::isDoubleLive};
        for (int i = 0; i < 3; i++) {
            Headless.tap("maps/7_5_energy_shop/map2.tmx", "btn", clicks[i]);
            assertFalse(i + "", (Boolean) Headless.call(owned[i]));
            Billing.setPaid(true);
            Headless.tap("maps/7_5_energy_shop/map2.tmx", "btn", clicks[i]);
            Billing.setPaid(false);
            assertTrue(clicks[i], (Boolean) Headless.call(owned[i]));
            String panel = panels[i];
            // The closing panel may show later than the flag changes, so the test waits for it
            // rather than asserting at once.
            Headless.waitFor(() -> buttons.findActor(panel).isVisible());
        }
        // Extra lives fill the energy to the cap, which double lives has raised to 10.
        Headless.run(() -> game.setEnergy(1));
        Headless.tap("maps/7_5_energy_shop/map2.tmx", "btn", "click_extra_btn");
        assertEquals(1, (int) Headless.call(game::getEnergy));
        // Paid stays set from here to the end of the test, and the @After hook clears it.
        Billing.setPaid(true);
        Headless.tap("maps/7_5_energy_shop/map2.tmx", "btn", "click_extra_btn");
        assertEquals(10, (int) Headless.call(game::getEnergy));
    }

    /**
     * Reads a private field of the object's own class; a wrong name throws NoSuchFieldException,
     * which fails the test.
     */
    private static Object field(Object owner, String name) throws Exception {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }
}
