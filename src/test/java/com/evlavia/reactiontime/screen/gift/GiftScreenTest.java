package com.evlavia.reactiontime.screen.gift;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.headless.mock.graphics.MockGraphics;
import com.evlavia.reactiontime.Headless;
import com.evlavia.reactiontime.MainGame;
import com.evlavia.reactiontime.login.LoginScreen;
import com.evlavia.reactiontime.menu.MainMenuScreen;
import org.junit.BeforeClass;
import org.junit.Test;

public class GiftScreenTest {

    private static final String MAP = "maps/11_gift/map.tmx";
    private static MainGame game;

    @BeforeClass
    public static void start() {
        game = Headless.start();
        Headless.waitForScreen(LoginScreen.class);
        // tick reposts itself, so the clock runs for the whole class once started here.
        Headless.run(GiftScreenTest::tick);
    }

    /** Lets the game's clock run: the harness's window never advances its frame time by itself. */
    private static void tick() {
        ((MockGraphics) Gdx.graphics).updateTime();
        // Posting from inside a posted runnable runs it again on the next pass, keeping frame time
        // moving every frame.
        Gdx.app.postRunnable(GiftScreenTest::tick);
    }

    /** As the gift panel opens it: pick_up works only once the gift shows, gives one skill (no coins without the full version) and opens the menu. */
    @Test
    public void pickUpGivesOneSkillAndOpensTheMenu() throws InterruptedException {
        // The menu is the screen the gift returns to once picked up.
        Headless.run(() -> game.setScreen(new GiftScreen(game, game.camera, new MainMenuScreen(game, game.camera))));
        int skills = Headless.call(this::skills);
        // Tapped before the gift shows, pick_up does nothing and the gift screen stays.
        Headless.tap(MAP, "btn", "pick_up");
        assertSame(GiftScreen.class, Headless.screen().getClass());
        // Real time that tick feeds to the game clock, long enough for the gift to show.
        Thread.sleep(2800);
        Headless.tap(MAP, "btn", "pick_up");
        Headless.waitForScreen(MainMenuScreen.class);
        assertEquals(skills + 1, (int) Headless.call(this::skills));
        assertEquals(0, (int) Headless.call(() -> game.getStat("coins")));
    }

    /** Opened after a level's end, with no screen to return to, the back key leads to the menu. */
    @Test
    public void backWithoutAReturnScreenOpensTheMenu() {
        // A null return screen is how a level's end opens the gift.
        Headless.run(() -> game.setScreen(new GiftScreen(game, game.camera, null)));
        Headless.back();
        Headless.waitForScreen(MainMenuScreen.class);
    }

    private int skills() {
        // Total of all three skills, since a pick-up may add to any one of them.
        return game.getStat("skill_bombs") + game.getStat("skill_flashs") + game.getStat("skill_ices");
    }
}
