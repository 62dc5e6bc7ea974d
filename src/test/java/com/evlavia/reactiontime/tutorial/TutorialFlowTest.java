package com.evlavia.reactiontime.tutorial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.evlavia.reactiontime.Headless;
import com.evlavia.reactiontime.MainGame;
import com.evlavia.reactiontime.board.Cell;
import com.evlavia.reactiontime.board.GameBoard;
import com.evlavia.reactiontime.helper.Peek;
import com.evlavia.reactiontime.login.LoginScreen;
import com.evlavia.reactiontime.menu.MainMenuScreen;
import com.evlavia.reactiontime.screen.gift.GiftScreen;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * The tutorial as a player meets it: every lesson's demo, "TRY!" card, practice board (played
 * with the lesson's own skill) and praise card, in the order star, lightning, bomb, freeze, item,
 * then the energy message and the level end.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class TutorialFlowTest {

    /**
     * The four screens every lesson shows, in order; %d takes the tutorial stage the game reports
     * while each screen shows.
     */
    private static final String[] LESSONS = {"TutorialScreen:%d", "GameplayScreen:%d", "TutorialScreen2:%d", "NextLevelScreen:%d"};

    /** A first login walks all five lessons and ends on the gift, whose back key leads to the menu. */
    @Test
    public void a_firstLoginPlaysEveryLessonAndEndsOnTheGift() {
        start();
        Headless.tap("maps/1_1_social_login/map.tmx", "btn", "guest_login");
        List<String> walked = walk(GiftScreen.class);
        assertEquals(expected(1, "GiftScreen"), walked);
        Headless.tap("maps/11_gift/map.tmx", "btn", "back");
        Headless.waitForScreen(MainMenuScreen.class);
    }

    /** Settings' "tutoring" replays the whole tutorial; a returning player ends on the main menu. */
    @Test
    public void b_settingsTutoringReplaysItToTheMainMenu() {
        MainGame game = start();
        // Marks the player as returning and past the tutorial so the menu opens on its own.
        Headless.run(() -> {
            game.setFirstGamePlayed(true);
            game.setTutorialCompleted(true);
            game.setTutorialStage(5);
            game.setScreen(new MainMenuScreen(game, game.camera, null));
        });
        Headless.waitForScreen(MainMenuScreen.class);
        Headless.tap("maps/4_main/menu_map.tmx", "btn", "settings");
        Headless.waitForScreen(com.evlavia.reactiontime.settings.SettingsScreen.class);
        Headless.tap("maps/5_0_settings/map.tmx", "btn", "tutoring");
        List<String> walked = walk(MainMenuScreen.class);
        assertEquals(expected(0, "MainMenuScreen"), walked);
    }

    /**
     * The demo's last move switches screens within a frame; the rest of that frame leaves the
     * disposed batch alone.
     */
    @Test
    public void c_demoLeavesItsDisposedBatchAlone() {
        MainGame game = start();
        AtomicBoolean usedDisposed = new AtomicBoolean();
        Headless.run(() -> {
            game.setTutorialStage(1);
            TutorialScreen demo = new TutorialScreen(game, game.camera);
            game.setScreen(demo);
            // The batch is swapped after setScreen, so the screen disposes this one when the demo
            // switches away.
            Peek.set(demo, "batch", new SpriteBatch() {
                private boolean disposed;

                @Override
                public void begin() {
                    // Latches: once a begin comes after dispose, the flag stays true.
                    usedDisposed.compareAndSet(false, disposed);
                    super.begin();
                }

                @Override
                public void dispose() {
                    disposed = true;
                    super.dispose();
                }
            });
        });
        Headless.waitForScreen(GameplayScreen.class);
        assertFalse(usedDisposed.get());
    }

    /** The item search's countdown takes off the time of each frame. */
    @Test
    public void d_itemCountdownFollowsTheClock() {
        TutorialScreen2 screen = practice(5);
        float spent = Headless.call(() -> {
            float before = screen.timeRemaining;
            screen.render(0.5f);
            return before - screen.timeRemaining;
        });
        assertEquals(0.5f, spent, 0.001f);
    }

    /** A found item ends the item search on the level end. */
    @Test
    public void e_foundItemEndsOnTheLevelEnd() {
        practice(5);
        // Waits for either screen, so landing on the wrong one fails the assertSame below instead
        // of timing out.
        Headless.run(() -> Headless.game.setItemFound(true));
        Headless.waitFor(() -> Headless.screen() instanceof LevelEndScreen
                || Headless.screen() instanceof NextLevelScreen);
        assertSame(LevelEndScreen.class, Headless.call(Headless::screen).getClass());
    }

    /** A pair cleared in the lightning lesson, with no lightning running, ends the lesson as done. */
    @Test
    public void f_lightningLessonEndsOnAClearedPair() {
        TutorialScreen2 screen = practice(2);
        // The board field is named by a string, so renaming it in TutorialScreen2 must be mirrored
        // here, as with "batch" and the button fields.
        Headless.run(() -> ((GameBoard) Peek.field(screen, "board")).state = 3);
        Headless.waitForScreen(NextLevelScreen.class);
        assertTrue(Peek.<Boolean>field(Headless.game, "flashTutorialDone"));
    }

    /** Opens the practice board of a lesson, with skills enough that none runs out. */
    private static TutorialScreen2 practice(int lesson) {
        MainGame game = start();
        return Headless.call(() -> {
            game.setTutorialStage(lesson);
            // Five of each, so the lesson's skill cannot run out while it is practised.
            game.setBombCount(5);
            game.setFlashCount(5);
            TutorialScreen2 screen = new TutorialScreen2(game, game.camera, 1, 1, 1);
            game.setScreen(screen);
            return screen;
        });
    }

    /** The screens a walk shows, with the lesson each is shown in, from the given first step. */
    private static List<String> expected(int from, String end) {
        List<String> screens = new ArrayList<>();
        for (int stage = 1; stage <= 5; stage++) {
            for (String screen : LESSONS) {
                screens.add(String.format(screen, stage));
            }
        }
        // 5 stages times 4 screens gives 20 entries. Index 19 is NextLevelScreen:5, which becomes
        // the level end. This must come before the insert below, which moves it to index 20.
        screens.set(19, "LevelEndScreen:5");
        // Index 16 is TutorialScreen:5, so the energy message comes just before the last lesson's
        // demo.
        screens.add(16, "EnergyMessageScreen:5");
        screens.add(end + ":5");
        // With from = 1, TutorialScreen:1 is dropped. Either way the list ends with the given end
        // screen, 21 entries in all.
        return screens.subList(from, screens.size());
    }

    /**
     * Only the first call boots the game. Later tests reuse it and the state earlier tests left,
     * which is why the methods run in name order.
     */
    private static MainGame start() {
        if (Headless.game == null) {
            Headless.start();
            Headless.waitForScreen(LoginScreen.class);
        }
        return Headless.game;
    }

    /** Acts as a player on each screen until one of the given class shows; returns the screens seen. */
    private static List<String> walk(Class<? extends Screen> end) {
        List<String> walked = new ArrayList<>();
        Screen last = null;
        // The whole walk gets 90 s. On timeout the error lists the screens seen and the bomb and
        // star counts.
        long deadline = System.currentTimeMillis() + 90000;
        while (System.currentTimeMillis() < deadline) {
            Screen screen = Headless.call(Headless::screen);
            // Compares by identity: a screen is listed once while it stays up, and a new screen of
            // the same class is listed again.
            if (screen != last) {
                last = screen;
                walked.add(screen.getClass().getSimpleName() + ":" + Headless.call(Headless.game::getTutorialStage));
                // Checked after adding, so the end screen is the last entry.
                if (end.isInstance(screen)) {
                    return walked;
                }
            }
            // Acts on every poll, so taps repeat every 300 ms until the screen changes.
            act(screen);
            sleep(300);
        }
        throw new AssertionError("stuck on " + last + " after " + walked + " with "
                + Headless.call(() -> Headless.game.getBombCount() + " bombs, " + stars().size() + " stars"));
    }

    /**
     * Screens not named here, such as the demo, get no input; the walk waits until they switch on
     * their own.
     */
    private static void act(Screen screen) {
        if (screen instanceof GameplayScreen) {
            Headless.tap("maps/3_tutoring/try_map.tmx", "clickable", "continue");
        } else if (screen instanceof NextLevelScreen) {
            Headless.tap("maps/3_tutoring/firstMessage.tmx", "clickable", "continue");
        } else if (screen instanceof EnergyMessageScreen) {
            Headless.tap("maps/3_tutoring/energy_message_map.tmx", "checkable", "continue");
        } else if (screen instanceof LevelEndScreen) {
            Headless.tap("maps/3_tutoring/final_map.tmx", "checkable", "continue");
        } else if (screen instanceof TutorialScreen2) {
            practise((TutorialScreen2) screen);
        }
    }

    /** Plays the lesson's practice board with the skill it teaches. */
    private static void practise(TutorialScreen2 screen) {
        switch (Headless.call(Headless.game::getTutorialStage)) {
            case 1: // drop a star on a star of its colour
                drag(1);
                break;
            case 2: // the lightning, dragged through stars of one colour
                press(screen, "flashButton");
                drag(20);
                break;
            case 3: // a bomb on a star
                press(screen, "boomButton");
                Headless.run(() -> {
                    // Skips the tap when the board shows no star to bomb.
                    if (!stars().isEmpty()) {
                        touch(centre(stars().get(0)));
                    }
                });
                break;
            case 4:
                press(screen, "slowButton");
                break;
            default: // the item search's 4:00 countdown runs out
                // Leaves at most one second on the clock, keeping a lower value if there is one,
                // so the search ends within a few frames.
                Headless.run(() -> screen.timeRemaining = Math.min(screen.timeRemaining, 1));
        }
    }

    /** Taps one of the board's skill buttons where it shows: the bombs shake the camera. */
    private static void press(TutorialScreen2 screen, String button) {
        Headless.run(() -> touch(centre(Peek.field(screen, button))));
    }

    private static void touch(Vector2 point) {
        // Pointer 0 and button 0, a plain tap at one spot.
        Gdx.input.getInputProcessor().touchDown((int) point.x, (int) point.y, 0, 0);
        Gdx.input.getInputProcessor().touchUp((int) point.x, (int) point.y, 0, 0);
    }

    /** Picks a star and drags it over up to {@code over} others of its colour, ending on the last. */
    private static void drag(int over) {
        List<Vector2> path = Headless.call(() -> {
            List<Vector2> points = new ArrayList<>();
            for (Actor from : stars()) {
                for (Actor to : stars()) {
                    // Equal names stand for one colour. The first match adds both stars; each
                    // later match adds one while the path holds at most over points. For over = 1
                    // that is 2 points; for over = 20, at most 21.
                    if (to != from && to.getName().equals(from.getName()) && points.size() <= over) {
                        if (points.isEmpty()) {
                            points.add(centre(from));
                        }
                        points.add(centre(to));
                    }
                }
                // Only the first star with a match is used.
                if (!points.isEmpty()) {
                    return points;
                }
            }
            return points;
        });
        if (path.isEmpty()) {
            return;
        }
        Headless.run(() -> {
            InputProcessor input = Gdx.input.getInputProcessor();
            // Goes down on the first point and drags through every point, the first included,
            // before lifting on the last.
            input.touchDown((int) path.get(0).x, (int) path.get(0).y, 0, 0);
            for (Vector2 point : path) {
                input.touchDragged((int) point.x, (int) point.y, 0);
            }
            Vector2 end = path.get(path.size() - 1);
            input.touchUp((int) end.x, (int) end.y, 0, 0);
        });
    }

    /** The board's visible stars that a finger can take. */
    private static List<Actor> stars() {
        List<Actor> stars = new ArrayList<>();
        // Other screens give an empty list, so the failure message can call this on any screen.
        if (!(Headless.screen() instanceof TutorialScreen2)) {
            return stars;
        }
        // Relies on the board being the third processor of the multiplexer; a different order
        // breaks this cast.
        GameBoard board = (GameBoard) ((InputMultiplexer) Gdx.input.getInputProcessor()).getProcessors().get(2);
        for (Actor actor : board.getActors()) {
            if (actor instanceof Cell && actor.isVisible() && actor.getTouchable() == Touchable.enabled
                    && actor.getName() != null && "base_element".equals(((Cell) actor).type)) {
                stars.add(actor);
            }
        }
        return stars;
    }

    /** Where the actor's middle shows in the window. */
    private static Vector2 centre(Actor actor) {
        // Window coordinates, with y down, are what the input processors take in touchDown and
        // touchUp.
        return actor.localToScreenCoordinates(new Vector2(actor.getWidth() / 2, actor.getHeight() / 2));
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            // An interruption fails the test instead of being swallowed.
            throw new AssertionError(e);
        }
    }
}
