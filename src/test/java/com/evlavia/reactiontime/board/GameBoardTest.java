package com.evlavia.reactiontime.board;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.evlavia.reactiontime.Headless;
import com.evlavia.reactiontime.MainGame;
import com.evlavia.reactiontime.helper.Peek;
import com.evlavia.reactiontime.login.LoginScreen;
import com.evlavia.reactiontime.tutorial.TutorialScreen2;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The board's rules, on the GameBoard that the practice screen (TutorialScreen2) builds and wires
 * to its input, played with a finger through the screen's input processor.
 */
public class GameBoardTest {

    private static final String MAP = "maps/3_tutoring/test23.tmx";
    private static MainGame game;
    /**
     * Set again by every open, so each test works on the board it opened.
     */
    private static GameBoard board;

    @BeforeClass
    public static void startGame() {
        game = Headless.start();
        Headless.waitForScreen(LoginScreen.class);
    }

    /** Opens the practice board of a lesson as the game does and lets its first frames run. */
    private static void open(int lesson, int difficulty) {
        Headless.run(() -> {
            game.setTutorialStage(lesson);
            // Enough bombs and flashes for the tests below, which spend at most two.
            game.setBombCount(5);
            game.setFlashCount(5);
            game.setScreen(new TutorialScreen2(game, game.camera, 1, 1, difficulty));
            // The screen puts the board among the processors of an InputMultiplexer; the cast
            // fails with any other processor. If there are several boards, the last one found is
            // kept.
            for (InputProcessor processor : ((InputMultiplexer) Gdx.input.getInputProcessor()).getProcessors()) {
                if (processor instanceof GameBoard) {
                    board = (GameBoard) processor;
                }
            }
        });
        // The next call runs after the screen's first frame, which places the stones.
        Headless.run(() -> { });
        settle();
    }

    /** Runs the cells' tweens to their end (the headless clock gives the frames no time). */
    private static void settle() {
        Headless.run(() -> {
            // Twenty frames of 0.1 s give the tweens 2 s in all; a longer tween would still be
            // running afterwards.
            for (int i = 0; i < 20; i++) {
                board.act(0.1f);
            }
        });
    }

    private static void fill() {
        // 36 spans the whole 6x6 board; the refill test below relies on it filling only the
        // emptied cells.
        Headless.run(() -> board.spawnBaseCells(36));
        settle();
    }

    /** The cell in column col (0-5, left to right) and row row (0-5, bottom to top). */
    private static Cell at(int col, int row) {
        return Headless.call(() -> find(col, row));
    }

    private static Cell find(int col, int row) {
        // The lowest home on each axis marks column 0 and row 0; every actor on the board is taken
        // to be a Cell.
        float minX = Float.MAX_VALUE;
        float minY = Float.MAX_VALUE;
        for (Actor actor : board.getActors()) {
            minX = Math.min(minX, ((Cell) actor).homeX);
            minY = Math.min(minY, ((Cell) actor).homeY);
        }
        for (Actor actor : board.getActors()) {
            Cell cell = (Cell) actor;
            // Homes are compared exactly, so this relies on every cell's home lying a whole number
            // of 135-unit steps from the lowest-left one; col 2, row 1 is (minX + 270, minY +
            // 135).
            if (cell.homeX == minX + 135 * col && cell.homeY == minY + 135 * row) {
                return cell;
            }
        }
        throw new AssertionError("no cell at " + col + "," + row);
    }

    /** Gives a cell the kind spawnBaseCells gives a special cell. */
    private static void make(Cell cell, String type, String name, Touchable touchable) {
        Headless.run(() -> {
            cell.type = type;
            cell.value = "1";
            cell.setRegionName(name);
            cell.setTouchable(touchable);
        });
    }

    /** Touches the first cell, moves the finger over the others in turn and lifts it on the last. */
    private static void drag(Cell... path) {
        Headless.run(() -> {
            InputProcessor input = Gdx.input.getInputProcessor();
            int[] x = new int[path.length];
            int[] y = new int[path.length];
            for (int i = 0; i < path.length; i++) {
                // A touch goes to the centre of the cell (home plus half of 135), in window pixels
                // taken as half the world units, with y flipped against a 1920-high world; home
                // (135, 270) gives x 101 and y 791.
                x[i] = (int) ((path[i].homeX + 67.5f) / 2);
                y[i] = (int) ((1920 - path[i].homeY - 67.5f) / 2);
            }
            input.touchDown(x[0], y[0], 0, 0);
            for (int i = 1; i < path.length; i++) {
                input.touchDragged(x[i], y[i], 0);
            }
            // A single-cell path touches and lifts on the same cell, which acts as a tap.
            input.touchUp(x[path.length - 1], y[path.length - 1], 0, 0);
        });
        settle();
    }

    private static boolean cleared(Cell cell) {
        // A cell halfway through a tween may count as neither cleared nor standing.
        return Headless.call(() -> !cell.active && !cell.isVisible());
    }

    private static boolean standing(Cell cell) {
        return Headless.call(() -> cell.active && cell.isVisible());
    }

    /** The cells holding a plain star, in board order (the game shuffles that order). */
    private static Cell[] stars() {
        return Headless.call(() -> {
            com.badlogic.gdx.utils.Array<Cell> cells = new com.badlogic.gdx.utils.Array<>(Cell.class);
            for (Actor actor : board.getActors()) {
                if ("base_element".equals(((Cell) actor).type)) {
                    cells.add((Cell) actor);
                }
            }
            return cells.toArray();
        });
    }

    /**
     * A star dropped on a star of its own colour clears both and scores one on the board and in
     * the high and game scores; on another colour it goes back home and scores nothing; the
     * board's spawn then refills exactly the two emptied cells.
     */
    @Test
    public void matchingPairClearsScoresAndIsRefilled() {
        open(3, 1);
        fill();
        Cell[] stars = stars();
        Cell a = null;
        Cell b = null;
        Cell other = null;
        // The last same-named pair found is kept; without one, a stays null and the lookup below
        // fails.
        for (Cell first : stars) {
            for (Cell second : stars) {
                if (first != second && first.getName().equals(second.getName())) {
                    a = first;
                    b = second;
                }
            }
        }
        // Any star of another colour will do for the miss.
        for (Cell cell : stars) {
            if (!cell.getName().equals(a.getName())) {
                other = cell;
            }
        }
        int high = game.getStat("high_score");
        int total = game.getStat("game_score");
        int score = board.score;

        drag(a, other);
        // The board's state is 0 after a drop that does not match and 3 after a match.
        assertEquals(0, board.state);
        assertEquals(score, board.score);
        assertTrue(standing(a) && standing(other));
        assertEquals(a.homeX, a.getX(), 0.01f);
        assertEquals(a.homeY, a.getY(), 0.01f);

        drag(a, b);
        assertEquals(3, board.state);
        assertEquals(score + 1, board.score);
        assertEquals(high + 1, game.getStat("high_score"));
        assertEquals(total + 1, game.getStat("game_score"));
        assertTrue(cleared(a) && cleared(b));

        // A second full spawn must fill only the two emptied cells, and leave the board all
        // standing.
        Headless.run(() -> board.spawnBaseCells(36));
        settle();
        assertTrue(standing(a) && standing(b));
        for (Actor actor : board.getActors()) {
            assertTrue(standing((Cell) actor));
        }
    }

    /**
     * Two bombs of a colour matched clear every star of that colour, scoring each, and are
     * refilled; with the bomb button pressed, a touch clears the 3x3 block around the touched
     * star (stones and black holes in it stay), scores each cleared star and spends one bomb; the
     * next touch only picks up a star.
     */
    @Test
    public void bombsClearTheirColourOrTheBlockAroundTheTouch() {
        open(3, 1);
        fill();
        make(at(0, 5), "bomb_element", "cell_1_1", Touchable.enabled);
        make(at(5, 0), "bomb_element", "cell_1_1", Touchable.enabled);
        Cell[] ones = Headless.call(() -> {
            com.badlogic.gdx.utils.Array<Cell> cells = new com.badlogic.gdx.utils.Array<>(Cell.class);
            for (Actor actor : board.getActors()) {
                if (actor.getName().equals("cell_1_0")) {
                    cells.add((Cell) actor);
                }
            }
            return cells.toArray();
        });
        int before = board.score;
        drag(at(0, 5), at(5, 0));
        // Only the stars score, not the two bombs; the bombs were renamed before the list was
        // taken, so they are not counted in it.
        assertEquals(before + ones.length, board.score);
        assertTrue(cleared(at(0, 5)) && cleared(at(5, 0)));
        for (Cell cell : ones) {
            assertTrue(cleared(cell));
        }
        fill();
        for (Cell cell : ones) {
            assertTrue(standing(cell));
        }

        // Both lie inside the block that the bomb below strikes and must survive it.
        make(at(3, 3), "stone_element", "cell_14_disabled", Touchable.disabled);
        make(at(1, 1), "black_hole_element", "cell_0_0", Touchable.disabled);
        int score = board.score;
        int bombs = game.getBombCount();

        Headless.tap(MAP, "buttons", "boom");
        assertTrue(board.bombArmed);
        drag(at(2, 2));
        for (int col = 0; col < 6; col++) {
            for (int row = 0; row < 6; row++) {
                // The 3x3 block around (2,2) is columns and rows 1-3: nine cells less the stone
                // and the black hole leave the seven that score below.
                boolean inBlock = col >= 1 && col <= 3 && row >= 1 && row <= 3;
                boolean survivor = at(col, row) == at(3, 3) || at(col, row) == at(1, 1);
                assertEquals(col + "," + row, inBlock && !survivor, cleared(at(col, row)));
            }
        }
        assertEquals(score + 7, board.score);
        assertEquals(bombs - 1, game.getBombCount());
        assertFalse(board.bombArmed);

        // Once disarmed, a touch only picks up the star: (4,4), which an armed bomb at (5,5) would
        // clear, still stands.
        drag(at(5, 5));
        assertTrue(standing(at(4, 4)) && standing(at(5, 5)));
        assertEquals(bombs - 1, game.getBombCount());
    }

    /**
     * Two vertical flashes matched clear the target's column, two horizontal flashes its row; a
     * stone in the line stays, the other lines stay, and each struck cell scores one.
     */
    @Test
    public void flashPairsClearTheirColumnOrRow() {
        open(3, 1);
        fill();
        make(at(0, 5), "vertical_flash_element", "cell_1_2", Touchable.enabled);
        make(at(4, 1), "vertical_flash_element", "cell_1_2", Touchable.enabled);
        make(at(4, 4), "stone_element", "cell_15_disabled", Touchable.disabled);
        int score = board.score;

        drag(at(0, 5), at(4, 1));
        for (int col = 0; col < 6; col++) {
            for (int row = 0; row < 6; row++) {
                // Column 4 loses rows 0-3 and 5 (the stone at row 4 stays) and the source flash at
                // (0,5) clears too: six cells, but only the four stars score, not the two flashes.
                boolean struck = col == 4 && row != 4 || col == 0 && row == 5;
                assertEquals(col + "," + row, struck, cleared(at(col, row)));
            }
        }
        assertEquals(score + 4, board.score);

        make(at(0, 4), "horizontal_flash_element", "cell_1_3", Touchable.enabled);
        make(at(2, 3), "horizontal_flash_element", "cell_1_3", Touchable.enabled);
        drag(at(0, 4), at(2, 3));
        for (int col = 0; col < 6; col++) {
            assertTrue(cleared(at(col, 3)));
            // (4,2) went with the first column strike and nothing refilled it since.
            assertTrue(col == 4 || standing(at(col, 2)));
        }
        assertTrue(cleared(at(0, 4)) && standing(at(1, 4)));
        // Row 3 holds six cells: (4,3) already went with the column and (2,3) is the target flash,
        // so the stars at columns 0, 1, 3 and 5 add four more.
        assertEquals(score + 4 + 4, board.score);
    }

    /**
     * Stones appear on a harder board, cannot be picked up and spend a star dragged onto them;
     * a black hole swallows a star dragged onto it, unless a coin is at hand, which it takes
     * instead.
     */
    @Test
    public void stonesAndBlackHolesSpendTheDraggedStar() {
        open(3, 2);
        fill();
        Cell[] stars = stars();
        // On this board 33 of the 36 cells hold plain stars.
        assertEquals(33, stars.length);
        Cell stone = Headless.call(() -> {
            for (Actor actor : board.getActors()) {
                if ("stone_element".equals(((Cell) actor).type)) {
                    return (Cell) actor;
                }
            }
            return null;
        });
        Headless.run(() -> Gdx.input.getInputProcessor().touchDown((int) ((stone.homeX + 67.5f) / 2),
                (int) ((1920 - stone.homeY - 67.5f) / 2), 0, 0));
        assertNull(board.dragCell);
        // Lifts the finger so the next drag starts from no touch.
        Headless.run(() -> Gdx.input.getInputProcessor().touchUp(0, 0, 0, 0));

        Cell star = stars[0];
        int score = board.score;
        drag(star, stone);
        assertTrue(cleared(star));
        assertTrue(standing(stone));
        assertEquals(score, board.score);

        Cell hole = stars[1];
        Cell other = stars[2];
        make(hole, "black_hole_element", "cell_0_0", Touchable.disabled);
        // One coin: the first drop onto the hole spends it and the second finds none.
        Headless.run(() -> game.setStat("game_coins", 1));
        drag(other, hole);
        assertEquals(0, game.getStat("game_coins"));
        assertTrue(standing(other));
        drag(other, hole);
        assertTrue(cleared(other));
        assertTrue(standing(hole));
    }

    /** Lets the given timer of the board run out and runs one frame of the board. */
    private static void expire(String... timers) {
        Headless.run(() -> {
            for (String timer : timers) {
                // A start time of 0 puts the last tick long past, so the timer's interval has
                // passed on the next frame.
                Peek.set(board, timer, 0L);
            }
            board.act(0f);
        });
    }

    /**
     * A round ends once its comboLevel is used up, also when two of the board's timers count it
     * down in the same frame.
     */
    @Test
    public void roundEndsWhenTwoTimersCountItDownInOneFrame() {
        open(3, 1);
        Headless.run(() -> board.startRound(1));
        // Both timers expire in one act call.
        expire("lastSpawnTime", "lastDecayTime");
        assertFalse(board.active);
    }

    /**
     * Each time the stone interval passes, a new wave of stones is placed and the last wave's
     * stones become free cells; a wave that finds the board full places none, and the next one
     * still comes.
     */
    @Test
    public void stonesComeInWaves() {
        open(3, 2);
        // A copy, since the board puts the next wave's cells into this array.
        Cell[] first = board.stoneCells.clone();
        expire("lastStoneTime");
        settle();
        for (int i = 0; i < first.length; i++) {
            assertTrue(cleared(first[i]));
            assertTrue(standing(board.stoneCells[i]));
        }

        // With the board full, the next wave has nowhere to go and leaves its slots empty.
        fill();
        expire("lastStoneTime");
        assertNull(board.stoneCells[0]);
        settle();
        // The wave after the empty one must still place a full set of stones.
        expire("lastStoneTime");
        settle();
        for (Cell cell : board.stoneCells) {
            assertNotNull(cell);
            assertTrue(standing(cell));
            assertEquals("stone_element", cell.type);
        }
    }

    /**
     * With the lightning button pressed, a star dragged around clears every star of its colour it
     * passes, scoring one and spending one flash each; lifting the finger ends the combo.
     */
    @Test
    public void flashComboClearsEveryMatchingStarPassed() {
        open(2, 1);
        fill();
        String name = at(0, 0).getName();
        // Any name other than (0,0)'s will do for the mismatching stars.
        String otherName = name.equals("cell_1_0") ? "cell_2_0" : "cell_1_0";
        for (int col = 1; col < 6; col++) {
            Cell cell = at(col, 0);
            // Row 0 alternates colours: columns 1, 3 and 5 share (0,0)'s colour and 2 and 4 do
            // not, so passing columns 1-4 matches twice.
            String cellName = col % 2 == 1 ? name : otherName;
            Headless.run(() -> cell.setRegionName(cellName));
        }
        int score = board.score;
        int high = game.getStat("high_score");
        int flashes = game.getFlashCount();

        Headless.tap(MAP, "buttons", "flash");
        assertTrue(board.comboArmed);
        drag(at(0, 0), at(1, 0), at(2, 0), at(3, 0), at(4, 0));
        for (int col = 1; col < 5; col++) {
            assertEquals(col % 2 == 1, cleared(at(col, 0)));
        }
        // Two matches: two points, two flashes spent; column 5 is never passed.
        assertEquals(score + 2, board.score);
        assertEquals(high + 2, game.getStat("high_score"));
        assertEquals(flashes - 2, game.getFlashCount());
        assertFalse(board.comboArmed);
    }

    /**
     * In the item search (lesson 5) only the item pair matches: a star pair goes back home, and
     * the item pair dropped together is found.
     */
    @Test
    public void itemSearchMatchesOnlyTheItemPair() {
        open(5, 1);
        fill();
        make(at(0, 0), "item_element", "cell_1_9", Touchable.enabled);
        make(at(5, 5), "item_element", "cell_1_9", Touchable.enabled);
        // A matching star pair, which counts for nothing in lesson 5.
        make(at(0, 5), "base_element", "cell_1_0", Touchable.enabled);
        make(at(5, 0), "base_element", "cell_1_0", Touchable.enabled);

        drag(at(0, 5), at(5, 0));
        assertTrue(standing(at(0, 5)) && standing(at(5, 0)));
        assertFalse(Headless.call(game::isItemFound));

        drag(at(0, 0), at(5, 5));
        assertTrue(Headless.call(game::isItemFound));
        // find, not at: this already runs inside Headless.call.
        assertFalse(Headless.call(() -> find(0, 0).isVisible() || find(5, 5).isVisible()));
    }
}
