package com.evlavia.reactiontime.helper;

import static com.evlavia.reactiontime.Headless.game;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.evlavia.reactiontime.Headless;
import com.evlavia.reactiontime.h.profile.ProfileScreen;
import com.evlavia.reactiontime.login.LoginScreen;
import com.evlavia.reactiontime.menu.MainMenuScreen;
import com.evlavia.reactiontime.screen.gift.GiftScreen;
import com.evlavia.reactiontime.screen.rating.RatingScreen;
import com.evlavia.reactiontime.shop2.CoinShopScreen;
import com.evlavia.reactiontime.ads.AdsScreen;
import com.evlavia.reactiontime.ui.LabelGroup;
import leaderboard.LeaderboardServer;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class PanelsTest {

    private static final String MENU = "maps/4_main/menu_map.tmx";
    private static final String GIFT = "maps/helper/gift_video.tmx";
    private static LeaderboardServer server;

    @BeforeClass
    public static void startGame() throws Exception {
        // Port 0 lets the system pick a free port; the address is set before the game starts, so
        // it is in place when the game reads it.
        server = LeaderboardServer.start(0);
        System.setProperty(LeaderboardServer.PROPERTY, server.getBaseUrl());
        Headless.start();
        Headless.waitForScreen(LoginScreen.class);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    private static MainMenuScreen menu() {
        Headless.run(() -> game.setScreen(new MainMenuScreen(game, game.camera)));
        return Headless.waitForScreen(MainMenuScreen.class);
    }

    /** Sets the energy and its clock (started the given seconds ago), runs the panel a frame, reads the timer. */
    private static String energyAfter(EnergyPanel panel, int energy, long secondsAgo) {
        return Headless.call(() -> {
            game.setEnergy(energy);
            // secondsAgo is a long, so the product is worked out in long.
            game.setEnergyStartTime(System.currentTimeMillis() - secondsAgo * 1000);
            panel.update(0);
            return Peek.text(Peek.<LabelGroup>field(panel, "timerLabel"), "energy_timer");
        });
    }

    /** One unit per 1200 s up to the cap (5, or 10 with double lives); a full gauge stops the clock. */
    @Test
    public void energyPanelRestoresOneUnitPer1200sUpToTheCap() {
        EnergyPanel panel = Peek.field(menu(), "energyPanel");

        // 1199 s of the 1200 have passed, leaving one second and no new unit.
        assertEquals("0:01", energyAfter(panel, 3, 1199));
        assertEquals(3, (int) Headless.call(game::getEnergy));

        long start = Headless.call(() -> System.currentTimeMillis() - 1200 * 1000);
        Headless.run(() -> {
            game.setEnergy(3);
            game.setEnergyStartTime(start);
            panel.update(0);
        });
        assertEquals(4, (int) Headless.call(game::getEnergy));
        // The clock moves on by exactly one unit, with the milliseconds dropped: a start of
        // 1,000,000,500 ms becomes (1,000,000 + 1200) * 1000 = 1,001,200,000.
        assertEquals((start / 1000 + 1200) * 1000, (long) Headless.call(game::getEnergyStartTime));

        // 7200 s is six units; from 4 the gauge stops at the cap of 5, and a full gauge zeroes the
        // clock.
        assertEquals("FULL", energyAfter(panel, 4, 7200));
        assertEquals(5, (int) Headless.call(game::getEnergy));
        assertEquals(0L, (long) Headless.call(game::getEnergyStartTime));

        Headless.run(() -> Gdx.app.getPreferences("reactiontime").putBoolean("double_lives", true).flush());
        // With double lives, 5 is below the cap of 10; 720 s into the unit, 1200 - 720 = 480 s,
        // shown as 8:00.
        assertEquals("8:00", energyAfter(panel, 5, 720));
        assertEquals(5, (int) Headless.call(game::getEnergy));
        // 9 plus six units stops at 10.
        assertEquals("FULL", energyAfter(panel, 9, 7200));
        assertEquals(10, (int) Headless.call(game::getEnergy));
        // Turns double lives off again, since the preferences outlast this test.
        Headless.run(() -> Gdx.app.getPreferences("reactiontime").putBoolean("double_lives", false).flush());
    }

    /** Sets a modifier, runs the panel a frame, and names the shown parts among the single bar, its timer and the double-lives background. */
    private static String shownAfter(EnergyPanel panel, String modifier, boolean on) {
        return Headless.call(() -> {
            // flush writes the preference, so the panel reads the new value on its next update.
            Gdx.app.getPreferences("reactiontime").putBoolean(modifier, on).flush();
            game.setEnergy(3);
            game.setEnergyStartTime(System.currentTimeMillis());
            panel.update(0);
            String shown = "";
            for (String name : new String[] {"energyFull", "doubleLive"}) {
                shown += Peek.<Actor>field(panel, name).isVisible() ? name + " " : "";
            }
            return shown + (Peek.<LabelGroup>field(panel, "timerLabel").findActor("energy_timer").isVisible() ? "timer" : "");
        });
    }

    /** When double lives or unlimited energy ends, the single bar and its timer show again and the double-lives background goes. */
    @Test
    public void energyPanelShowsTheSingleBarAgainWhenAModifierEnds() {
        EnergyPanel panel = Peek.field(menu(), "energyPanel");
        assertEquals("energyFull timer", shownAfter(panel, "double_lives", false));
        assertEquals("doubleLive timer", shownAfter(panel, "double_lives", true));
        assertEquals("energyFull timer", shownAfter(panel, "double_lives", false));
        // Unlimited energy hides the bar, the background and the timer.
        assertEquals("", shownAfter(panel, "unlimited_energy", true));
        assertEquals("energyFull timer", shownAfter(panel, "unlimited_energy", false));
    }

    /** The gift opens only when more than 86400 s have passed; the video goes to the ad stand-in, then the gift. */
    @Test
    public void giftPanelOpensTheGiftOnceADayAndTheVideoGoesToTheAdStandIn() {
        MainMenuScreen menu = menu();
        Headless.tap(MENU, "btn", "personal");
        ProfileScreen profile = Headless.waitForScreen(ProfileScreen.class);

        // Exactly 86400 s ago is not enough: the gift needs more than a day.
        long dayAgo = Headless.call(() -> System.currentTimeMillis() - 86400 * 1000);
        Headless.run(() -> game.setLastGiftTime(dayAgo));
        Headless.tap(GIFT, "btn", "gift");
        Headless.run(() -> { });
        // The gift stays shut: the screen and the gift time are unchanged.
        assertTrue(Headless.screen() == profile);
        assertEquals(dayAgo, (long) Headless.call(game::getLastGiftTime));

        // One second more than a day opens the gift and moves its clock on.
        Headless.run(() -> game.setLastGiftTime(dayAgo - 1000));
        Headless.tap(GIFT, "btn", "gift");
        Headless.waitForScreen(GiftScreen.class);
        assertTrue(Headless.call(game::getLastGiftTime) > dayAgo);

        Headless.run(() -> game.setScreen(profile));
        Headless.waitForScreen(ProfileScreen.class);
        Headless.tap(GIFT, "btn", "watch_video");
        AdsScreen ads = Headless.waitForScreen(AdsScreen.class);
        // The stand-in never has a video ready: after the 10 s load time-out the gift opens and the request is spent.
        Headless.run(() -> Peek.set(ads, "elapsedTime", 9.9f));
        Headless.run(() -> { });
        assertTrue(Headless.screen() == ads);
        // 9.9 s kept the ad page open; 10.1 s is past the time-out.
        Headless.run(() -> Peek.set(ads, "elapsedTime", 10.1f));
        Headless.waitForScreen(GiftScreen.class);
        // The watched-video request is now spent.
        assertTrue(Headless.call(game::shouldSkipAds));
    }

    /** Without a video request the ad page goes straight back and leaves that screen's input (back key) in place. */
    @Test
    public void adPageWithoutARequestReturnsAtOnce() {
        menu();
        Headless.tap(MENU, "btn", "personal");
        ProfileScreen profile = Headless.waitForScreen(ProfileScreen.class);
        // Without a request the ad page hands back to the profile at once, and the profile's back
        // key still works.
        Headless.run(() -> game.setScreen(new AdsScreen(game, game.camera, profile)));
        assertTrue(Headless.screen() == profile);
        Headless.back();
        Headless.waitForScreen(MainMenuScreen.class);
    }

    /** The menu's rating panel shows the high score and coins and opens the rating (leaderboard) and the coin shop. */
    @Test
    public void ratingPanelShowsScoreAndCoinsAndOpensTheRatingAndTheCoinShop() {
        Headless.run(() -> {
            game.setStat("high_score", 321);
            game.setStat("coins", 45);
        });
        // A path: the menu's ratingPanel, then that panel's scoreLabel.
        LabelGroup labels = Peek.field(menu(), "ratingPanel", "scoreLabel");
        assertEquals("321", Headless.call(() -> Peek.text(labels, "score")));
        assertEquals("45", Headless.call(() -> Peek.text(labels, "coins")));

        Headless.tap(MENU, "btn", "rating");
        RatingScreen rating = Headless.waitForScreen(RatingScreen.class);
        LabelGroup board = Peek.field(rating, "infoLabels");
        // Polled, because the list is filled from the LeaderboardServer started above, not at
        // once.
        Headless.waitFor(() -> Peek.text(board, "scores").startsWith("1. Nova  1250\n2. Orbit  980"));
        Headless.back();
        Headless.waitForScreen(MainMenuScreen.class);

        Headless.tap(MENU, "btn", "coins");
        Headless.waitForScreen(CoinShopScreen.class);
    }
}
