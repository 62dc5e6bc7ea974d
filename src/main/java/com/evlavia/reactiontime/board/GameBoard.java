/*
 * Runs one grid-matching board as a libGDX Stage in which every actor is cast to a Cell, and most
 * methods walk the stage's child list to spawn, clear or match cells. Timers in act drive the
 * board's content: they spawn base cells and stones from rows of levelConfig, count comboLevel
 * down during a round and keep items topped up through fillItems. Input runs in a fixed order:
 * touchDown picks the cell under the finger into dragCell and records dragOrigin, touchDragged
 * moves it and resolves what it passes over, and touchUp resolves the release through handleDrag
 * in drag mode or handleDrop otherwise. These steps share dragCell, dragOrigin, state, score,
 * itemCount and the armed flags. Cells are told apart by their type string and by names of the
 * form cell_<value>_<kind>.
 */
package com.evlavia.reactiontime.board;

import com.evlavia.reactiontime.EventTracker;
import com.evlavia.reactiontime.MainGame;
import com.evlavia.reactiontime.actors.HighlightElement;
import com.evlavia.reactiontime.board.effects.EffectPlayer;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.MoveToAction;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.TimeUtils;
import com.badlogic.gdx.utils.Timer;
import com.badlogic.gdx.utils.viewport.Viewport;
import java.util.Objects;

/**
 * Extends Stage so the cells get the stage's drawing, actions and input dispatch; the touch
 * methods below add board logic and then still call the base versions.
 */
public class GameBoard extends Stage {

    /**
     * Gates every vibrate call and every shaker start in this class; when false, clears still
     * score but give no haptic or camera feedback.
     */
    public boolean vibrationEnabled = true;

    /**
     * When true, touchDown picks no cell, touchDragged skips its matching and handleDrag's
     * normal-play branch does nothing; touchUp still calls handleDrag or handleDrop, which act on
     * whatever dragCell already holds.
     */
    public boolean inputLocked = false;

    /**
     * Count of slots not holding an active cell as of the last updateRemainingCells call; it
     * starts at 36, the slot count that method assumes.
     */
    public long remainingCells = 36;

    private Cell lastCell;
    /**
     * Row of levelConfig for the base-cell spawn count and interval in act; spawnBaseCells also
     * reads it to set multiplier (2 at level 1, 4 at level 3) and to allow upgrades only from
     * level 1 up. It must be a valid row before act runs.
     */
    public int level;

    /**
     * True from startRound until act sees comboLevel at or below zero. While true, the spawn timer
     * lowers comboLevel instead of spawning base cells, and spawn animations take comboLevel * 0.2
     * s per step instead of 0.1 s.
     */
    public boolean active = false;

    /**
     * Countdown for the current round: act lowers it by one on each spawn, decay and stone tick
     * while active, and stones spawn mid-round only when it is exactly 4.
     */
    public int comboLevel = 0;
    /**
     * Set by armCombo; while set, dragging over base cells clears matching ones as the finger
     * passes. flashCross and the combo handling in handleDrag clear it, and touchDragged clears it
     * once comboCount reaches 99.
     */
    public boolean comboArmed = false;
    /**
     * Cells cleared by passing over them since armCombo; handleDrag only hides the dragged cell at
     * release when this is not zero.
     */
    public int comboCount = 0;
    /**
     * Set by armBomb; the next touchDown on a cell detonates a 3 by 3 area there through
     * explodeArea, and a touchDown on empty space only clears the flag.
     */
    public boolean bombArmed = false;

    public MainGame game;
    /**
     * Texture given to each cell that fillItems or addItems turns into an item.
     */
    private TextureRegion itemRegion;

    /**
     * Set on every touchUp and spent in touchDragged when a charged or base cell is dropped into a
     * black hole and the matching stat is above zero, so at most one stat is charged per release.
     */
    private boolean skillArmed = false;

    /**
     * Item pairs collected on this board; fillItems allows two item cells off the board per
     * collected pair when reconciling itemCount.
     */
    private int bonusCount = 0;
    /**
     * Item total last asked of fillItems; act passes it back to fillItems every frame, so items
     * are refilled toward it continually.
     */
    private int itemTarget = 0;
    /**
     * Running count of item cells, raised by fillItems and addItems and lowered when an item is
     * exploded, flashed or dropped into a black hole; fillItems lowers it to match the board when
     * it drifts above.
     */
    int itemCount = 0;

    /**
     * Row of levelConfig for stone timing, fixed by the constructor as levels - 1 and unaffected
     * by level.
     */
    private int levelIndex = 0;

    /**
     * Drag phase: touchDown sets 1 when it picks a cell, clears set 3, and sending a cell back
     * sets 0.
     */
    public int state = 0;
    /**
     * Theme variant of the cell most recently spawned; only a themeMode other than 0 re-rolls it
     * (1 to 4), otherwise cells keep copying its current value, initially 0.
     */
    int variant = 0;
    /**
     * Selects how base cells look and match: 0 uses cellTextures and matches by value, 1 matches
     * by variant, any other value matches by value; every mode except 0 draws faces from
     * game.getThemeTextures.
     */
    int themeMode = 0;
    int extraCounter = 0;
    /**
     * Per-level integer rows; columns 1 and 2 are read at row level, columns 4 (stone interval, 0
     * turns stones off) and 5 (stone count) at row levelIndex.
     */
    private int[][] levelConfig;
    /**
     * Board score; clears add to it, and a base cell dropped onto a special cell in handleDrag
     * takes one away.
     */
    public int score;

    /**
     * Last cell seen under the pointer during a drag, or the cell a drop landed on in handleDrop;
     * a null hit leaves it unchanged.
     */
    private Cell selectedCell;

    /**
     * Camera shake updated every act frame with the stage camera; started with 30 and 700 whenever
     * a bomb, flash or explosion fires with vibration on.
     */
    private EffectPlayer shaker;

    private Texture[] stoneTextures;
    /**
     * Base faces indexed by value 1 to 4; flash upgrades reuse index 1 or 2 as their face.
     */
    private Texture[] cellTextures;

    /**
     * Upgrade overlays indexed [kind][value] with kind 1 to 3, and [4][1] for the black hole.
     */
    private Texture[][] flashTextures;


    /**
     * Stage position of dragCell when touchDown picked it; returns, clears and hides move the cell
     * back here, so it must be set before a drop is resolved.
     */
    private Vector2 dragOrigin;
    /**
     * The spawn timer starts at construction, while lastDecayTime and lastStoneTime start at 0, so
     * their checks pass on the first act frame.
     */
    private long lastSpawnTime = TimeUtils.millis();
    private long lastDecayTime;
    private long lastStoneTime;

    /**
     * Cells turned to stones by the last spawnStones call, kept so the next call can release them;
     * a slot stays null when there were too few free cells.
     */
    Cell[] stoneCells = null;

    /**
     * 1 while playing and 0 after setPlaying(false); fillItems sets 2 once the item count is no
     * higher than the board accounts for.
     */
    int phase = 1;

    public Cell getLastCell() {
        return lastCell;
    }

    public Cell getSelectedCell() {
        return selectedCell;
    }

    public void setSelectedCell(Cell selectedCell) {
        this.selectedCell = selectedCell;
    }

    /**
     * Assumes 36 actors: starts at 36 and subtracts one per active cell, so 36 cells with 10
     * active give 26.
     */
    public void updateRemainingCells(){
        Array<Actor> children = getActors();
        int counter = 36;
        for (int i=0;i< children.size;i++){
            Cell cell = (Cell) children.get(i);
            if(cell.active){
                counter--;
            }
        }
        remainingCells = counter;
    }

    /**
     * Calls setHome on each cell with that cell's own homeX and homeY; the drag and clear paths
     * call this after moving or removing cells.
     */
    public void refreshCellPositions(){
        Array<Actor> children = getActors();
        for (int i=0;i< children.size;i++){
            Cell cell = (Cell) children.get(i);
            cell.setHome(cell.homeX, cell.homeY);
        }
    }

    /**
     * Activates up to amount cells that are inactive and not a stone or black hole, each as a base
     * element of random value 1 to 4. One roll per call, 1 to 1000, decides an upgrade: only 401
     * to 599 qualifies, and since the roll is then zeroed, at most the first cell placed is
     * upgraded.
     */
    public void spawnBaseCells(int amount){
        Array<Actor> children = getActors();
        // getActors is the stage's own child list, so the shuffle randomises which cells are
        // picked and also reorders drawing and hit testing.
        children.shuffle();
        // Levels other than 1 and 3 keep whatever multiplier was set before.
        if(level == 1){
            multiplier = 2;
        }
        if(level == 3){
            multiplier = 4;
        }
        int chance = (int)(Math.random() * 1000.0) + 1;
        int cells = 0;
        for (int i=0;i< children.size;i++){
            if(cells < amount){
                Cell cell = (Cell)children.get(i);
                if(!cell.active && (cell.type == null || (!cell.type.equals("stone_element") && !cell.type.equals("black_hole_element")))){
                    cells++;
                    // value picks the face from cellTextures or the theme set, and the name
                    // cell_<value>_0 is what name-based matching compares.
                    int value = (int)(Math.random() * 4.0) + 1;
                    // In a round with comboLevel 3 each scale step takes 0.6 s, so the cell waits
                    // 0.6 s before showing and then pulses for 1.2 s; outside a round each step is
                    // 0.1 s.
                    float duration = active ? comboLevel * 0.2f : 0.1f;
                    cell.setHome(cell.homeX, cell.homeY);
                    cell.special = false;
                    cell.active = true;
                    cell.name = "cell_" + value + "_0";
                    cell.value = String.valueOf(value);
                    cell.type = "base_element";
                    cell.overlay = null;
                    cell.setRegionName("cell_" + value + "_0");
                    if(themeMode == 0) {
                        cell.region = new TextureRegion(cellTextures[value]);
                    } else {
                        variant = (int)(Math.random() * 4.0) + 1;
                        cell.region = new TextureRegion(game.getThemeTextures(variant)[value]);
                    }
                    cell.variant = variant;
                    // Show and touch are applied only after the first step's wait at scale 1.
                    cell.addAction(Actions.sequence(Actions.scaleTo(1f, 1f, duration), Actions.show(), Actions.touchable(Touchable.enabled),
                            Actions.scaleTo(1.25f, 1.25f, duration, Interpolation.smooth),
                            Actions.scaleTo(1f, 1f, duration, Interpolation.smooth2)));

                    if(level >= 1) {
                        if (chance > 400 && chance < 600) {
                            // multi is 1..multiplier; flashTextures must have rows up to index
                            // multiplier and at least 5 entries in each used row, since value
                            // reaches 4.
                            int multi = (int) (Math.random() * multiplier) + 1;
                            // A black hole is touch-disabled at once and again after its 0.1 s
                            // pulse, and its type keeps it out of later spawns, clears, flashes
                            // and explosions.
                            if(multi == 4){
                                cell.special = true;
                                cell.overlay = flashTextures[multi][1];
                                cell.type = "black_hole_element";
                                cell.name = "cell_1_0";
                                cell.setRegionName("cell_0_0");
                                cell.flag = 1;
                                cell.setTouchable(Touchable.disabled);
                                cell.addAction(Actions.sequence(Actions.scaleTo(1f, 1f, 0.1f), Actions.show(), Actions.touchable(Touchable.disabled),
                                        Actions.scaleTo(1.25f, 1.25f, 0.1f, Interpolation.smooth),
                                        Actions.scaleTo(1f, 1f, 0.1f, Interpolation.smooth2)));
                            } else if(multi == 3){
                                // Flash upgrades keep the random value, which handleDrop compares,
                                // but use a fixed face: index 2 for horizontal, index 1 for
                                // vertical.
                                cell.overlay = flashTextures[multi][value];
                                cell.region = new TextureRegion(cellTextures[2]);
                                cell.setRegionName("cell_1_" + multi);
                                cell.type = "horizontal_flash_element";
                            } else if(multi == 2) {
                                cell.overlay = flashTextures[multi][value];
                                cell.region = new TextureRegion(cellTextures[1]);
                                cell.setRegionName("cell_1_" + multi);
                                cell.type = "vertical_flash_element";
                            } else if(multi == 1) {
                                // A bomb keeps its value's own face and gets the kind 1 overlay.
                                cell.overlay = flashTextures[multi][value];
                                cell.setRegionName("cell_" + value + "_" + multi);
                                cell.type = "bomb_element";
                            }
                            // Zeroing the roll stops any later cell in this call from being
                            // upgraded.
                            chance = 0;
                        }
                    }
                }
            }
        }
    }

    /**
     * Deactivates up to amount active cells that have a type and are not stones, black holes or
     * items, emptying their region, overlay and type.
     */
    public void clearBaseCells(int amount){
        Array<Actor> children = getActors();
        children.shuffle();
        int cells = 0;
        for (int i=0;i< children.size;i++){
            if(cells < amount) {
                Cell cell = (Cell) children.get(i);
                if (cell != null && cell.type != null && !cell.type.equals("stone_element") && !cell.type.equals("black_hole_element")
                        && !cell.type.equals("item_element")) {
                    if (cell.active) {
                        cells++;
                        cell.reset();
                        cell.setLit(false);
                        cell.region = null;
                        cell.overlay = null;
                        cell.type = "";
                        cell.active = false;
                        // Positions are refreshed after each cleared cell, so clearing n cells
                        // walks the whole child list n more times.
                        refreshCellPositions();
                    }
                }
            }
        }
    }

    /**
     * Stones from the previous wave are turned into plain touchable cells, free for new elements
     * once hidden; slots that a wave short of free cells left empty are skipped.
     */
    private void releaseStones(){
        int counter = 0;
        if(stoneCells != null){
            for (int i=0;i<stoneCells.length;i++){
                // counter advances with i, so each slot is read once and nulled.
                Cell cell = stoneCells[counter];
                stoneCells[counter] = null;
                counter++;
                if (cell == null) {
                    continue;
                }
                // Flag and region name change at once, but active and type are only cleared by the
                // final run step, so for the 0.4 s of the animation the cell still counts as an
                // active stone.
                cell.flag = 1;
                cell.setRegionName("cell_1_0");
                cell.addAction(Actions.sequence(Actions.scaleTo(1.25f, 1.25f, 0.2f, Interpolation.smooth),
                        Actions.scaleTo(0.75f, 0.75f, 0.2f, Interpolation.smooth2), Actions.hide(), Actions.touchable(Touchable.enabled),
                        Actions.run(new Runnable() {
                            @Override
                            public void run() {
                                cell.active = false;
                                cell.type = "";
                            }
                        })));
            }
        }
        // With the array dropped, a second call before the next spawnStones releases nothing.
        stoneCells = null;
    }

    /**
     * Releases the previous wave first, then turns up to amount free cells, in shuffled order,
     * into stones with texture 14 or 15; with fewer free cells than amount the remaining slots
     * stay null.
     */
    private void spawnStones(int amount){
        Array<Actor> children = getActors();
        children.shuffle();
        releaseStones();
        stoneCells = new Cell[amount];
        int cells = 0;
        for (int i=0;i< children.size;i++){
            if(cells < amount) {
                Cell cell = (Cell) children.get(i);
                if(cell.isFree()){
                    stoneCells[cells] = cell;
                    // Touch is disabled at once and again after the spawn wait, so touchDown's
                    // touchable hit test cannot pick a stone up.
                    cell.setTouchable(Touchable.disabled);
                    cells++;
                    // The stone texture index is 14 or 15, so stoneTextures needs at least 16
                    // entries.
                    int value = (int)(Math.random() * 2.0) + 14;
                    cell.special = false;
                    cell.region = new TextureRegion(stoneTextures[value]);
                    cell.name = "cell_" + value + "_disabled";
                    cell.flag = 0;
                    cell.active = true;
                    cell.type = "stone_element";
                    cell.setRegionName("cell_" + value + "_disabled");
                    cell.overlay = null;
                    float duration = active ? comboLevel * 0.2f : 0.1f;
                    cell.addAction(Actions.sequence(Actions.scaleTo(1f, 1f, duration), Actions.show(), Actions.touchable(Touchable.disabled),
                            Actions.scaleTo(1.25f, 1.25f, duration, Interpolation.smooth),
                            Actions.scaleTo(1f, 1f, duration, Interpolation.smooth2)));
                }
            }
        }
    }

    /**
     * Keeps the texture tables and level rows by reference; levels is one-based for levelIndex, so
     * levels 3 selects row 2 for stone timing. level is not set here and stays 0 until assigned.
     */
    public GameBoard(Viewport viewport,
                     Texture[] cellTextures,
                     Texture[][] flashTextures,
                     Texture[] stoneTextures,
                     int[][] levelConfig,
                     TextureRegion itemRegion,
                     int levels, final MainGame game) {
        super(viewport);
        this.stoneTextures = stoneTextures;
        this.cellTextures = cellTextures;
        this.flashTextures = flashTextures;
        shaker = new EffectPlayer();
        this.levelConfig = levelConfig;
        score = 0;
        this.itemRegion = itemRegion;
        levelIndex = levels-1;
        this.game = game;
    }

    /**
     * While active, the timers in act count comboLevel down instead of spawning base cells, and
     * the round ends when it reaches zero or below.
     */
    public void startRound(int comboLevel) {
        active = true;
        this.comboLevel = comboLevel;
    }

    /**
     * Arms pass-over clearing in touchDragged and restarts its count.
     */
    public void armCombo() {
        comboArmed = true;
        comboCount = 0;
    }

    /**
     * Hits up to 8 cells stepping +135 from the target and 8 more stepping -135; the target is
     * disabled by the first sweep, so it is struck once. 135 is the grid pitch used throughout
     * this class.
     */
    private void flashCross(Actor center, boolean vertical) {

        // Centre of the target in stage coordinates: position plus origin.
        int centerX = (int)center.getX() + (int)center.getOriginX();
        int centerY = (int)center.getY() + (int)center.getOriginY();
        int cellAdjustX = centerX;
        int cellAdjustY = centerY;
        // The first sweep starts on the centre itself, so a vertical flash centred at y 500 tests
        // y 500, 635 and on to 1445, and the second sweep tests 500, 365 and on down to -445.
        for(int i=0;i<8;i++) {

            // super.hit is Stage.hit, so the y negation in this class's hit override does not
            // apply, and touch-disabled cells, including ones just cleared, are not found.
            Cell target = (Cell) super.hit(cellAdjustX, cellAdjustY, true);
            // Both sweeps score each cell they clear.
            if (target != null && !target.type.equals("black_hole_element")) {
                target.play("flash");
                target.setTouchable(Touchable.disabled);
                target.addAction(Actions.sequence(Actions.scaleTo(1.25f, 1.25f, 0.2f, Interpolation.smooth),
                        Actions.scaleTo(0.75f, 0.75f, 0.2f, Interpolation.smooth2), Actions.hide(), Actions.touchable(Touchable.enabled)));
                target.active = false;
                score++;
                if (target.type.equals("item_element")) {
                    itemCount--;
                }
            }

            if (vertical) {
                cellAdjustY += 135;
            } else {
                cellAdjustX += 135;
            }
        }
        for (int i=0;i<8;i++){
            Cell target = (Cell) super.hit(centerX, centerY, true);
            if(target != null) {
                if (!target.type.equals("black_hole_element")) {
                    target.play("flash");
                    target.setTouchable(Touchable.disabled);
                    target.addAction(Actions.sequence(Actions.scaleTo(1.25f, 1.25f, 0.2f, Interpolation.smooth),
                            Actions.scaleTo(0.75f, 0.75f, 0.2f, Interpolation.smooth2), Actions.hide(), Actions.touchable(Touchable.enabled)));
                    target.active = false;
                    score++;
                }
                if(target.type.equals("item_element")) {
                    itemCount--;
                }
            }
            if(vertical){
                centerY -= 135;
            } else {
                centerX -= 135;
            }
        }
        // Two short vibrations bracket the shake.
        if(vibrationEnabled) {
            Gdx.input.vibrate(30);
            shaker.start(30f, 700);
            Gdx.input.vibrate(30);
        }
        EventTracker.onHit();
        // Any flash, including one from a flash pair, disarms a pending combo.
        comboArmed = false;
    }

    public void armBomb(){
        bombArmed = true;
    }

    /**
     * Clears the 3 by 3 block around the touched cell, scoring one per cleared cell, then disarms
     * the bomb.
     */
    private void explodeArea(Actor dragCell){
        // The start is one cell to the left of and below the touched cell (offset by its own width
        // and height), giving a 3 by 3 area stepped by 135.
        int targetX = (int)dragCell.getX() - (int)dragCell.getWidth() + (int)dragCell.getOriginX();
        int targetY = (int)dragCell.getY() - (int)dragCell.getHeight() + (int)dragCell.getOriginY();
        // For a 135-wide cell at x 270 with origin x 67 the columns tested are 202, 337 and 472;
        // rows step upward the same way from y minus height plus origin.
        for (int i=0;i<3;i++){
            int posX = targetX;
            for (int j=0;j<3;j++){
                Cell target = (Cell) super.hit(posX, targetY, true);
                if(target != null){
                    // Stones and black holes survive and score nothing; posX still advances so the
                    // block keeps its shape.
                    if(target.type.equals("stone_element") || target.type.equals("black_hole_element")){
                        posX += 135;
                        continue;
                    }
                    // Items are cleared like any other cell but also lower itemCount.
                    if(target.type.equals("item_element")){
                        itemCount--;
                        target.play("boom");
                        target.setTouchable(Touchable.disabled);
                        target.addAction(Actions.sequence(Actions.scaleTo(1.25f, 1.25f, 0.2f, Interpolation.smooth),
                                Actions.scaleTo(0.75f, 0.75f, 0.2f, Interpolation.smooth2), Actions.hide(), Actions.touchable(Touchable.enabled)));
                        target.active = false;
                        refreshCellPositions();
                        score++;
                        posX += 135;
                        continue;
                    }
                    target.play("boom");
                    target.setTouchable(Touchable.disabled);
                    target.addAction(Actions.sequence(Actions.scaleTo(1.25f, 1.25f, 0.2f, Interpolation.smooth),
                            Actions.scaleTo(0.75f, 0.75f, 0.2f, Interpolation.smooth2), Actions.hide(), Actions.touchable(Touchable.enabled)));
                    target.active = false;
                    refreshCellPositions();
                    score++;
                }
                posX += 135;
            }
            targetY += 135;
        }
        EventTracker.onExplosion();
        if(vibrationEnabled) {
            game.setInputBlocked(true);
            Gdx.input.vibrate(30);
            Timer.schedule(new Timer.Task() {
                @Override
                public void run() {}
            }, 700.0F);
            // The shake only starts when the game is not paused.
            if(!game.isPaused()){
                shaker.start(30f, 700);
            }
            Gdx.input.vibrate(30);
            game.setInputBlocked(false);
        }
        bombArmed = false;
        // Every detonation costs one bomb charge, even if nothing in the area was hit.
        game.setBombCount(game.getBombCount()-1);
    }

    /**
     * true sets phase 1, false sets 0, overriding a 2 set by fillItems.
     */
    public void setPlaying(boolean playing) {
        if(playing) {
            phase = 1;
        } else {
            phase = 0;
        }
    }

    /**
     * Tops the board up to amount item cells and remembers amount as itemTarget, which act passes
     * back every frame. When itemCount is below amount, unoccupied cells become items until
     * counter or itemCount reaches amount, so amount 3 with itemCount 1 adds two cells.
     */
    public void fillItems(int amount){
        itemTarget = amount;
        Array<Actor> children = getActors();
        children.shuffle();

        int itemCells = 0;
        if(itemCount < amount){
            int counter = 0;
            for (int i=0;i< children.size;i++){
                if(counter < amount && itemCount != amount){
                    Cell cell = (Cell)children.get(i);
                    if(!cell.isOccupied()){
                        cell.special = false;
                        cell.region = null;
                        cell.itemTexture = itemRegion;
                        cell.setRegionName("cell_9_9");
                        cell.type = "item_element";
                        cell.active = true;
                        float duration = active ? comboLevel * 0.2f : 0.1f;
                        cell.addAction(Actions.sequence(Actions.scaleTo(1f, 1f, duration), Actions.show(), Actions.touchable(Touchable.enabled),
                                Actions.scaleTo(1.25f, 1.25f, duration, Interpolation.smooth),
                                Actions.scaleTo(1f, 1f, duration, Interpolation.smooth2)));
                        itemCount++;
                        counter++;
                    }
                }
            }
        } else {
            // Otherwise itemCount is checked against the board: cells named cell_9_9 plus two per
            // collected pair. With 2 such cells, bonusCount 1 and itemCount 5, expected is 4 and
            // itemCount drops to 4; when it is not above expected, phase becomes 2, which also
            // happens at start with itemTarget, itemCount and bonusCount all 0 and no such cells.
            for (int i=0;i< children.size;i++){
                Cell child = (Cell)children.get(i);
                if(child != null && child.getName() != null && child.getName().equals("cell_9_9")){
                    itemCells++;
                }
            }
            int expected = itemCells + (bonusCount * 2);
            if(expected < itemCount){
                itemCount = expected;
            } else {
                phase = 2;
            }
        }
    }

    /**
     * Adds up to amount item cells on top of those already placed. The loop stops early only if
     * itemCount hits amount exactly, so with amount 2, itemCount 1 adds one, itemCount 2 adds none
     * and itemCount 3 adds two.
     */
    public void addItems(int amount){
        Array<Actor> children = getActors();
        children.shuffle();
        int counter = 0;
        for (int i=0;i< children.size;i++){
            if(counter < amount && itemCount != amount){
                Cell cell = (Cell)children.get(i);
                if(!cell.isOccupied()){
                    counter++;
                    cell.special = false;
                    cell.region = null;
                    cell.itemTexture = itemRegion;
                    cell.setRegionName("cell_9_9");
                    cell.type = "item_element";
                    cell.active = true;
                    float duration = active ? comboLevel * 0.2f : 0.1f;
                    cell.addAction(Actions.sequence(Actions.scaleTo(1f, 1f, duration), Actions.show(), Actions.touchable(Touchable.enabled),
                            Actions.scaleTo(1.25f, 1.25f, duration, Interpolation.smooth),
                            Actions.scaleTo(1f, 1f, duration, Interpolation.smooth2)));
                    itemCount++;
                }
            }
        }
    }

    private Array<HighlightElement> items;
    private int requiredPairs = 0;

    /** The items the player is asked to find (the level's selected item slots). */
    public void setItems(Array<HighlightElement> items) {
        this.items = items;
    }

    /** The board cells that currently carry an item. */
    public Array<Cell> getItemCells() {
        Array<Cell> cells = new Array<Cell>();
        // Selection is by type alone, and the clearing paths here set active false without
        // changing type, so cleared item cells are still returned until they are reused.
        for (Actor actor : getActors()) {
            Cell cell = (Cell) actor;
            if ("item_element".equals(cell.type)) {
                cells.add(cell);
            }
        }
        return cells;
    }

    public void setRequiredPairs(int requiredPairs) {
        this.requiredPairs = requiredPairs;
    }

    public int getBonusCount() {
        return bonusCount;
    }

    public void setBoardOrigin(Vector2 boardOrigin) {
        this.boardOrigin = boardOrigin;
    }

    /**
     * Target for collected items in handleDrop and handleDrag.
     */
    private Vector2 boardOrigin = new Vector2();

    /**
     * Upper bound for the upgrade kind in spawnBaseCells; at its initial 0 every upgrade roll
     * gives multi 1, a bomb.
     */
    int multiplier = 0;

    /**
     * Raises both stats by one; callers raise score themselves.
     */
    private void addScore() {
        game.setStat("high_score", game.getStat("high_score") + 1);
        game.setStat("game_score", game.getStat("game_score") + 1);
    }

    /**
     * Sends dragCell back to dragOrigin over 0.075 s, snaps its scale to 1, makes it touchable and
     * resets state to 0; does nothing without a dragCell, and sets no position on the move when
     * dragOrigin is null.
     */
    private void returnDraggedCell(){
        if(dragCell != null){
            MoveToAction path = new MoveToAction();
            if (dragOrigin != null) {
                path.setPosition(dragOrigin.x, dragOrigin.y);
            }
            path.setDuration(0.075f);
            path.setInterpolation(Interpolation.linear);
            dragCell.addAction(Actions.sequence(path, Actions.scaleTo(1f, 1f)));
            dragCell.setTouchable(Touchable.enabled);
            state = 0;
            // This also calls setHome on the dragged cell, with its stored home rather than
            // dragOrigin.
            refreshCellPositions();
        }
    }

    /**
     * Cell picked by touchDown and held until the next touchDown or a path that nulls it: a bomb
     * touch, a base cell dragged over a stone, or a drop into a black hole.
     */
    public Cell dragCell;

    /**
     * Finishes a matched pair. Without throwing the target shrinks, hides and is deactivated; with
     * throwing, used for black holes, the target is left alone. The dragged cell is deactivated
     * and hidden either way and state becomes 3; dragCell and dragOrigin must be set.
     */
    private void clearPair(final Cell target, boolean throwing) {
        if (!throwing) {
            target.setTouchable(Touchable.disabled);
            target.addAction(Actions.sequence(Actions.scaleTo(1.05f, 1.05f, 0.02f, Interpolation.smooth),
                    Actions.scaleTo(0.55f, 0.75f, 0.02f, Interpolation.smooth2), Actions.hide(), Actions.touchable(Touchable.enabled)));
            target.setLit(false);
            target.active = false;
        }

        // No duration is set, so the move back completes on its first step and the shrink plays at
        // the start position.
        MoveToAction path = new MoveToAction();
        path.setPosition(dragOrigin.x, dragOrigin.y);
        dragCell.addAction(Actions.sequence(path, Actions.scaleTo(1.05f, 1.05f, 0.02f, Interpolation.smooth),
                Actions.scaleTo(0.55f, 0.55f, 0.02f, Interpolation.smooth2), Actions.hide()));
        dragCell.setLit(false);
        dragCell.active = false;
        state = 3;
    }

    /**
     * Resolves a release in drag mode and always returns false. Cells are compared by name, split
     * into value and kind; swap mode, normal play, and paused or animating play each take their
     * own branch.
     */
    private boolean handleDrag(Cell target, Vector2 inputPos) {
        // Swap mode never clears a pair; it either uses up the dragged cell and lowers the game
        // count, or sends it back.
        if (game.isSwapMode()) {
            if (dragCell == null || target == null) {
                // do nothing, no valid target selected
            } else {
                // A base cell dropped on a special cell, or any cell dropped on cell_1_4, is consumed
                if (((dragCell.getName().equals("cell_2_0") || dragCell.getName().equals("cell_4_0") ||
                        dragCell.getName().equals("cell_3_0") || dragCell.getName().equals("cell_1_0")) &&
                        (target.getName().equals("cell_1_1") || target.getName().equals("cell_1_2") ||
                                target.getName().equals("cell_1_3"))) || target.getName().equals("cell_1_4")) {
                    game.setConsumed(true);
                    dragCell.addAction(Actions.sequence(Actions.hide()));
                    game.setCount(game.getCount() - 1);
                } else if ((dragCell.getName().equals("cell_1_1") || dragCell.getName().equals("cell_1_2") ||
                        dragCell.getName().equals("cell_1_4")) &&
                        (target.getName().equals("cell_1_1") || target.getName().equals("cell_1_2") ||
                                target.getName().equals("cell_1_3"))) {
                    MoveToAction path = new MoveToAction();
                    path.setPosition(dragOrigin.x, dragOrigin.y);
                    path.setDuration(0.075f);
                    path.setInterpolation(Interpolation.linear);
                    dragCell.addAction(Actions.sequence(path));
                    state = 0;
                    dragCell.setTouchable(Touchable.enabled);
                } else {
                    if ((dragCell.getName().equals("cell_2_0") || dragCell.getName().equals("cell_4_0") ||
                            dragCell.getName().equals("cell_3_0") || dragCell.getName().equals("cell_1_0")) &&
                            (target.getName().equals("cell_2_0") || target.getName().equals("cell_4_0") ||
                                    target.getName().equals("cell_3_0") || target.getName().equals("cell_1_0"))) {
                        MoveToAction path = new MoveToAction();
                        path.setPosition(dragOrigin.x, dragOrigin.y);
                        path.setDuration(0.075f);
                        path.setInterpolation(Interpolation.linear);
                        dragCell.addAction(Actions.sequence(path));
                        state = 0;
                        dragCell.setTouchable(Touchable.enabled);
                    } else {
                        MoveToAction path = new MoveToAction();
                        path.setPosition(dragOrigin.x, dragOrigin.y);
                        path.setDuration(0.075f);
                        path.setInterpolation(Interpolation.linear);
                        dragCell.addAction(Actions.sequence(path));
                        state = 0;
                        dragCell.setTouchable(Touchable.enabled);
                    }
                }
            }
            // A release over empty space in swap mode sends the cell back.
            if (target == null && dragCell != null) {
                MoveToAction path = new MoveToAction();
                path.setPosition(dragOrigin.x, dragOrigin.y);
                path.setDuration(0.075f);
                path.setInterpolation(Interpolation.linear);
                dragCell.addAction(Actions.sequence(path));
                state = 0;
                dragCell.setTouchable(Touchable.enabled);
                return false;
            }
        } else if(!game.isPaused() && !game.isAnimating()){
            if(!inputLocked) {
                // A pending combo ends at release; if it cleared anything, the dragged cell is
                // hidden and moved back.
                if (comboArmed && dragCell != null) {
                    comboArmed = false;
                    if(comboCount != 0){
                        dragCell.addAction(Actions.sequence(Actions.scaleTo(1.25f, 1.25f, 0.05f, Interpolation.smooth),
                                Actions.scaleTo(0.75f, 0.75f, 0.05f, Interpolation.smooth2), Actions.hide(),
                                Actions.moveTo(dragOrigin.x, dragOrigin.y)));
                    }
                }
                // cell_3_10 splits into cell, 3 and 10, so index 1 is the value and index 2 the
                // kind.
                String[] dragCellType = null;
                if (dragCell != null) dragCellType = dragCell.getName().split("_");
                String[] targetCellType = null;
                if (target != null) targetCellType = target.getName().split("_");

                boolean dragBlack = dragCellType != null && dragCellType[2].equals("11");
                boolean tarBlack = targetCellType != null && targetCellType[2].equals("11");

                // A pair matches when the names are equal or either side has kind 11.
                if (target != null && target.getName() != null && dragCell != null && (target.getName().equals(dragCell.getName()) || dragBlack || tarBlack)) {
                    // Item search mode only accepts item onto item: it reports the find and hides
                    // both cells without scoring; any other match goes back, and the method
                    // returns here.
                    if (game.isItemSearch()) {
                        if (dragCell.type.equals("item_element") && target.type.equals("item_element")) {
                            EventTracker.onCombo();
                            game.setItemFound(true);
                            MoveToAction path = new MoveToAction();
                            path.setPosition(dragOrigin.x, dragOrigin.y);
                            path.setDuration(0.075f);
                            path.setInterpolation(Interpolation.linear);
                            dragCell.addAction(Actions.sequence(path));
                            state = 0;
                            dragCell.setTouchable(Touchable.enabled);
                            target.setTouchable(Touchable.disabled);
                            target.addAction(Actions.sequence(Actions.scaleTo(1.05f, 1.05f, 0.05f, Interpolation.smooth),
                                    Actions.scaleTo(0.55f, 0.75f, 0.05f, Interpolation.smooth2), Actions.hide(), Actions.touchable(Touchable.enabled)));
                            target.setLit(false);
                            dragCell.setTouchable(Touchable.disabled);
                            dragCell.addAction(Actions.sequence(Actions.scaleTo(1.05f, 1.05f, 0.05f, Interpolation.smooth),
                                    Actions.scaleTo(0.55f, 0.75f, 0.05f, Interpolation.smooth2), Actions.hide(), Actions.touchable(Touchable.enabled)));
                            dragCell.setLit(false);
                        } else {
                            returnDraggedCell();
                        }
                        return false;
                    }
                    if (dragBlack || tarBlack) {
                        dragCell.play("dispose");
                        target.play("dispose");
                    }
                    target.setTouchable(Touchable.disabled);
                    target.addAction(Actions.sequence(Actions.scaleTo(1.25f, 1.25f, 0.05f, Interpolation.smooth),
                            Actions.scaleTo(0.75f, 0.75f, 0.05f, Interpolation.smooth2), Actions.hide(), Actions.touchable(Touchable.enabled)));
                    target.active = false;
                    dragCell.active = false;

                    state = 3;
                    // Kind 9 counts as a collected item: score and both stats rise, bonusCount
                    // counts the pair and the dragged cell flies off.
                    if (dragCellType[2].equals("9")) {
                        if(game.isBonusActive()) {
                            game.setBonus(game.getBonus()+1);
                        }
                        MoveToAction path = new MoveToAction();
                        if(game.isItemSearch()){
                            path.setPosition(745, 1036);
                        } else {
                            // Collected items fly to 47 units past the board origin (0, 0 until
                            // setBoardOrigin is called).
                            path.setPosition(boardOrigin.x + 47, boardOrigin.y + 47);
                        }
                        EventTracker.onCombo();
                        path.setDuration(0.4f);
                        path.setInterpolation(Interpolation.exp5In);
                        dragCell.addAction(Actions.sequence(Actions.scaleTo(1.5f, 1.5f, 0.2f, Interpolation.smooth),
                                path, Actions.scaleTo(1f, 1f, 0.2f, Interpolation.smooth),
                                Actions.hide(), Actions.moveTo(dragOrigin.x, dragOrigin.y)));
                        score++;
                        game.setStat("high_score", game.getStat("high_score") + 1);
                        game.setStat("game_score", game.getStat("game_score") + 1);
                        if (vibrationEnabled) {
                            Gdx.input.vibrate(10);
                        }
                        EventTracker.onBaseCleared();
                        bonusCount++;
                    } else if (!dragCellType[2].equals("0")) {
                        dragCell.addAction(Actions.sequence(Actions.scaleTo(1.25f, 1.25f, 0.05f, Interpolation.smooth),
                                Actions.scaleTo(0.75f, 0.75f, 0.05f, Interpolation.smooth2), Actions.hide(), Actions.moveTo(dragOrigin.x, dragOrigin.y)));
                        if (dragCellType[2].equals("1")) {
                            int cells = 0;
                            for (Actor actor : getActors()) {
                                if (actor.getName() != null && (actor.getName().equals("cell_" + dragCellType[1] + "_" + 0) || actor.getName().equals("cell_" + dragCellType[1] + "_" + 10))) {
                                    cells++;
                                    Cell cell = (Cell) actor;
                                    cell.play("boom");
                                    cell.active = false;
                                    cell.setTouchable(Touchable.disabled);
                                    actor.addAction(Actions.sequence(Actions.scaleTo(1.25f, 1.25f, 0.05f, Interpolation.linear),
                                            Actions.scaleTo(0.75f, 0.75f, 0.05f, Interpolation.linear), Actions.hide()));
                                }
                            }
                            score += cells;
                            EventTracker.onExplosion();
                            if(vibrationEnabled) {
                                Gdx.input.vibrate(30);
                                shaker.start(30f, 700);
                                Gdx.input.vibrate(30);
                            }
                        }
                        if (dragCellType[2].equals("3")) {
                            flashCross(target, false);
                        }
                        if (dragCellType[2].equals("2")) {
                            flashCross(target, true);
                        }
                    } else {
                        dragCell.addAction(Actions.sequence(Actions.scaleTo(1.25f, 1.25f, 0.05f, Interpolation.smooth),
                                Actions.scaleTo(0.75f, 0.75f, 0.05f, Interpolation.smooth2), Actions.hide(), Actions.moveTo(dragOrigin.x, dragOrigin.y)));
                        score++;
                        game.setStat("high_score", game.getStat("high_score") + 1);
                        game.setStat("game_score", game.getStat("game_score") + 1);
                        state = 3;
                        if (vibrationEnabled) {
                            Gdx.input.vibrate(10);
                        }
                        EventTracker.onBaseCleared();
                    }
                } else if (dragCell != null && target != null) {
                    if (((dragCell.getName().equals("cell_2_0") || dragCell.getName().equals("cell_4_0") ||
                            dragCell.getName().equals("cell_3_0") || dragCell.getName().equals("cell_1_0")) &&
                            (target.getName().equals("cell_1_1") || target.getName().equals("cell_1_2") ||
                                    target.getName().equals("cell_1_3"))) || target.getName().equals("cell_1_4")) {
                        dragCell.addAction(Actions.sequence(Actions.hide()));
                        game.setRevealed(true);
                        score--;
                        if(game.isDoubleScore()) {
                            game.setStat("high_score", game.getStat("high_score") - 2);
                        } else {
                            game.setStat("high_score", game.getStat("high_score") - 1);
                        }
                    } else {
                        MoveToAction path = new MoveToAction();
                        path.setPosition(dragOrigin.x, dragOrigin.y);
                        path.setDuration(0.075f);
                        path.setInterpolation(Interpolation.linear);
                        dragCell.addAction(Actions.sequence(path, Actions.scaleTo(1f, 1f)));
                        state = 0;
                        dragCell.setTouchable(Touchable.enabled);
                    }
                } else if (dragCell != null) {
                    MoveToAction path = new MoveToAction();
                    path.setPosition(dragOrigin.x, dragOrigin.y);
                    path.setDuration(0.075f);
                    path.setInterpolation(Interpolation.linear);
                    dragCell.addAction(Actions.sequence(path, Actions.scaleTo(1f, 1f)));
                    state = 0;
                    dragCell.setTouchable(Touchable.enabled);
                }
            }
        } else {
            // Paused or animating: a paused release does nothing; otherwise a base cell dropped on
            // a base cell moves back but is left touch-disabled.
            if (dragCell != null && target != null){
                if (game.isPaused()) {
                    return false;
                } else {
                    if ((dragCell.getName().equals("cell_2_0") || dragCell.getName().equals("cell_4_0") ||
                            dragCell.getName().equals("cell_3_0") || dragCell.getName().equals("cell_1_0")) &&
                            (target.getName().equals("cell_2_0") || target.getName().equals("cell_4_0") ||
                                    target.getName().equals("cell_3_0") || target.getName().equals("cell_1_0"))) {
                        MoveToAction path = new MoveToAction();
                        path.setPosition(dragOrigin.x, dragOrigin.y);
                        path.setDuration(0.075f);
                        path.setInterpolation(Interpolation.linear);
                        dragCell.addAction(Actions.sequence(path));
                        state = 0;
                        dragCell.setTouchable(Touchable.disabled);
                        return false;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Resolves a release outside drag mode by the target's type: items pair with any item, other
     * types need the same type and an equal value, or equal variant in themeMode 1; any other
     * pairing goes back. Always returns false.
     */
    private boolean handleDrop(Cell target, Vector2 inputPos) {
        if(target != null) {
            setSelectedCell(target);
        }
        // Local snapshots of the fields; the checks below read these.
        Cell dragCell = this.dragCell;

        String[] targetCellType = null;

        if (target != null && target.getName() != null) {
            targetCellType = target.getName().split("_");
        }
        boolean bombArmed = this.bombArmed;
        boolean comboArmed = this.comboArmed;
        // Released over nothing: the cell goes back.
        if (dragCell != null && targetCellType == null){
            returnDraggedCell();
        } else if (dragCell != null && targetCellType != null) {
            // The dragged cell is left where it was released and still touch-disabled; the next
            // touchDown puts it back at dragOrigin and re-enables it.
            if (target.type.equals("stone_element")) {
                // Nothing happens when dropping onto a stone

            } else if (target.type.equals("item_element")) {
                // Item onto item: the target vanishes, the dragged item flies to the board origin
                // and bonusCount counts the pair; itemCount is not lowered here, fillItems
                // reconciles it using bonusCount.
                if (!dragCell.type.equals("item_element")) {
                    returnDraggedCell();
                } else {
                    EventTracker.onCombo();
                    target.setTouchable(Touchable.disabled);
                    target.addAction(Actions.sequence(Actions.scaleTo(1.25f, 1.25f, 0.05f, Interpolation.smooth),
                            Actions.scaleTo(0.75f, 0.75f, 0.05f, Interpolation.smooth2), Actions.hide(), Actions.touchable(Touchable.enabled)));

                    state = 3;
                    MoveToAction path = new MoveToAction();
                    path.setPosition(boardOrigin.x + 47, boardOrigin.y + 47);
                    path.setDuration(0.4f);
                    path.setInterpolation(Interpolation.exp5In);
                    dragCell.active = false;
                    dragCell.addAction(Actions.sequence(Actions.scaleTo(1.5f, 1.5f, 0.2f, Interpolation.smooth),
                            path, Actions.scaleTo(1f, 1f, 0.2f, Interpolation.smooth),
                            Actions.hide(), Actions.moveTo(dragOrigin.x, dragOrigin.y)));
                    if (vibrationEnabled) {
                        Gdx.input.vibrate(10);
                    }
                    bonusCount++;
                }

            } else if (target.type.equals("bomb_element")) {
                if (dragCell.type.equals("bomb_element")) {
                    // Matching bombs clear every cell named cell_<value>_0 or cell_<value>_10, so
                    // value 3 clears cell_3_0 and cell_3_10, leaving black holes in place; score
                    // rises by the matches counted.
                    if (Objects.equals(dragCell.value, target.value)) {
                        int cells = 0;
                        for (Actor actor : getActors()) {
                            if (actor.getName() != null && (actor.getName().equals("cell_" + dragCell.value + "_" + 0) || actor.getName().equals("cell_" + dragCell.value + "_" + 10))) {
                                cells++;
                                Cell cell = (Cell) actor;
                                if (cell.type.equals("black_hole_element")) {
                                    continue;
                                }
                                cell.play("boom");
                                cell.active = false;
                                cell.setTouchable(Touchable.disabled);
                                actor.addAction(Actions.sequence(Actions.scaleTo(1.25f, 1.25f, 0.05f, Interpolation.linear),
                                        Actions.scaleTo(0.75f, 0.75f, 0.05f, Interpolation.linear), Actions.hide()));
                            }
                        }
                        score += cells;
                        EventTracker.onExplosion();
                        if(vibrationEnabled) {
                            Gdx.input.vibrate(30);
                            shaker.start(30f, 700);
                            Gdx.input.vibrate(30);
                        }
                        clearPair(target, false);
                    } else {
                        returnDraggedCell();
                    }
                } else {
                    returnDraggedCell();
                }
            } else if (target.type.equals("vertical_flash_element")) {
                // Flash pairs of equal value flash a column through the target before the pair is
                // cleared; the horizontal branch below flashes a row.
                if (dragCell.type.equals("vertical_flash_element")) {
                    if (dragCell.type.equals("vertical_flash_element")) {
                        if (Objects.equals(dragCell.value, target.value)) {
                            flashCross(target, true);
                            clearPair(target, false);
                        } else {
                            returnDraggedCell();
                        }
                    } else {
                        returnDraggedCell();
                    }
                } else {
                    returnDraggedCell();
                }
            } else if (target.type.equals("horizontal_flash_element")) {
                if (dragCell.type.equals("horizontal_flash_element")) {
                    if (dragCell.type.equals("horizontal_flash_element")) {
                        if (Objects.equals(dragCell.value, target.value)) {
                            flashCross(target, false);
                            clearPair(target, false);
                        } else {
                            returnDraggedCell();
                        }
                    } else {
                        returnDraggedCell();
                    }
                } else {
                    returnDraggedCell();
                }
            } else if (target.type.equals("base_element")) {
                if (dragCell.type.equals("base_element")) {
                    // themeMode 0 and any mode other than 1 match by value; mode 1 matches by
                    // variant.
                    if (themeMode == 0) {
                        if (Objects.equals(dragCell.value, target.value)) {
                            score++;
                            addScore();
                            state = 3;
                            if (vibrationEnabled) {
                                Gdx.input.vibrate(10);
                            }
                            EventTracker.onBaseCleared();
                            clearPair(target, false);
                        } else {
                            returnDraggedCell();
                        }
                    } else if (themeMode == 1) {
                        if (dragCell.variant == target.variant) {
                            score++;
                            addScore();
                            state = 3;
                            if (vibrationEnabled) {
                                Gdx.input.vibrate(10);
                            }
                            EventTracker.onBaseCleared();
                            clearPair(target, false);
                        } else {
                            returnDraggedCell();
                        }
                    } else {
                        if (Objects.equals(dragCell.value, target.value)) {
                            score++;
                            addScore();
                            state = 3;
                            if (vibrationEnabled) {
                                Gdx.input.vibrate(10);
                            }
                            EventTracker.onBaseCleared();
                            clearPair(target, false);
                        } else {
                            returnDraggedCell();
                        }
                    }
                } else {
                    returnDraggedCell();
                }
            } else {
                returnDraggedCell();
            }
        } else {
            // No dragged cell, so returnDraggedCell has nothing to move.
            if(!bombArmed){
                returnDraggedCell();
            }
        }
        return false;
    }

    /**
     * Picks up the touched cell, or detonates there when a bomb is armed.
     */
    @Override
    public boolean touchDown(int screenX, int screenY, int pointer, int button) {
        // In drag mode while paused, touches are dropped unless a bomb is armed, and any held cell
        // is forgotten without being moved back.
        if(game.isDragMode() && game.isPaused() && !bombArmed){
            dragCell = null;
            return false;
        }
        // A cell left over from the last gesture, such as one dropped on a stone, is put back at
        // its start and made touchable before a new one is picked.
        if (dragCell != null && dragOrigin != null) {
            dragCell.setHome(dragOrigin.x, dragOrigin.y);
            dragCell.setTouchable(Touchable.enabled);
        }

        if(!inputLocked) {
            Vector2 inputPos = screenToStageCoordinates(new Vector2(screenX, screenY));
            dragCell = (Cell) super.hit(inputPos.x, inputPos.y, true);

            if (dragCell != null) {
                state = 1;
                // With a bomb armed, the touch detonates at the touched cell instead of starting a
                // drag, so no cell is held and dragOrigin is not updated.
                if (bombArmed) {
                    explodeArea(dragCell);
                    dragCell = null;
                } else {
                    dragOrigin = new Vector2(dragCell.getX(), dragCell.getY());
                    dragCell.setTouchable(Touchable.disabled);
                    // No duration, so the pick-up scale applies at once; touch stays disabled so
                    // touchUp's touchable hit test finds the cell underneath rather than the held
                    // one.
                    dragCell.addAction(Actions.scaleTo(1.25f, 1.25f));
                }
            } else if (bombArmed) {
                bombArmed = false;
            }
        }
        // The base Stage then dispatches the event through its own call to hit, which this class
        // overrides.
        return super.touchDown(screenX, screenY, pointer, button);
    }

    @Override
    public boolean touchDragged(int screenX, int screenY, int pointer) {
        // At 99 pass-over clears the combo disarms itself.
        if(comboCount == 99){
            comboArmed = false;
            comboCount = 0;
        }
        if(!inputLocked) {
            Vector2 inputPos = screenToStageCoordinates(new Vector2(screenX, screenY));

            Cell dragCell = this.dragCell;
            // touchable false lets touch-disabled stones and black holes be found too.
            Cell target = (Cell) super.hit(inputPos.x, inputPos.y, false);

            // Remember the cell currently under the pointer
            if (target != null) {
                setSelectedCell(target);
            }

            if (dragCell != null && target != null) {
                // The dragged cell follows the pointer offset by its own origin, so the grab point
                // stays under the finger; its hit bounds move with it.
                this.dragCell.setHome(inputPos.x - dragCell.getOriginX(), inputPos.y - dragCell.getOriginY());
                this.dragCell.setBoundsPosition(inputPos.x - dragCell.getOriginX(), inputPos.y - dragCell.getOriginY());

                // A base cell dragged over a stone is destroyed: hidden, deactivated, returned
                // home and released, without scoring.
                if (target.type.equals("stone_element")) {
                    if (dragCell.type.equals("base_element")) {

                        target.play("dispose");
                        this.dragCell.addAction(Actions.sequence(Actions.hide()));
                        this.dragCell.active = false;
                        this.dragCell.setHome(dragOrigin.x, dragOrigin.y);
                        this.dragCell = null;
                        EventTracker.onStoneHit();
                        if (vibrationEnabled) {
                            Gdx.input.vibrate(20);
                        }
                    }
                } else if (target.type.equals("black_hole_element")) {
                    // Black holes take any other cell and keep it: clearPair runs with throwing
                    // set, so the hole stays.
                    if (dragCell.type.equals("black_hole_element")) {
                        returnDraggedCell();
                    } else if (dragCell.type.equals("item_element")) {
                        // An item dropped in counts as collected: the game's item count and
                        // itemCount both drop by one.
                        EventTracker.onTap();
                        EventTracker.onItemCollected();
                        game.setMarked(true);
                        game.setItems(game.getItems() - 1);
                        itemCount--;
                        clearPair(target, true);
                    } else if (dragCell.type.equals("bomb_element") || dragCell.type.equals("vertical_flash_element") || dragCell.type.equals("horizontal_flash_element")) {
                        EventTracker.onTap();
                        // The drop spends one skill stat when skillArmed and the stat is above
                        // zero; the clear happens either way.
                        if(dragCell.type.equals("bomb_element")){
                            if(skillArmed && game.getStat("skill_bombs") > 0){
                                skillArmed = false;
                                game.setStat("skill_bombs", game.getStat("skill_bombs")-1);
                            }
                            clearPair(target, true);
                        } else if(dragCell.type.equals("vertical_flash_element") || dragCell.type.equals("horizontal_flash_element")){
                            if(skillArmed && game.getStat("skill_flashs") > 0){
                                skillArmed = false;
                                game.setStat("skill_flashs", game.getStat("skill_flashs")-1);
                            }
                            clearPair(target, true);
                        } else {
                            returnDraggedCell();
                        }
                    } else if (dragCell.type.equals("base_element")) {
                        // A base cell is sent back first; with skillArmed and a coin available it
                        // costs one coin and stays, otherwise it is cleared into the hole. Both
                        // end the call before the shared tail below.
                        EventTracker.onTap();
                        returnDraggedCell();
                        if(skillArmed && game.getStat("game_coins") > 0){
                            skillArmed = false;
                            game.setStat("game_coins", game.getStat("game_coins")-1);
                            return false;
                        }
                        clearPair(target, true);
                        return false;
                    } else {
                        returnDraggedCell();
                    }
                    // Shared tail for the other black-hole branches: the hole plays dispose and
                    // the held cell is hidden, sent home and released.
                    target.play("dispose");
                    this.dragCell.addAction(Actions.sequence(Actions.hide()));
                    this.dragCell.setHome(dragOrigin.x, dragOrigin.y);
                    this.dragCell = null;
                } else if (target.type.equals("base_element")) {
                    // With a combo armed, passing over base cells clears them one by one as the
                    // finger moves.
                    if (comboArmed) {
                        if(game.isDragMode()){
                            // touchable true skips the held cell and cells still in their clear
                            // animation, which are touch-disabled.
                            Cell hit = (Cell) super.hit(inputPos.x, inputPos.y, true);
                            // Drag mode matches by name and lowers the game's flash count, not
                            // below 0.
                            if ((hit != null && hit.getName() != null && this.dragCell != null && hit.getName().equals(this.dragCell.getName()))) {
                                hit.play("flash");
                                hit.setTouchable(Touchable.disabled);
                                hit.addAction(Actions.sequence(Actions.scaleTo(1.25f, 1.25f, 0.2f, Interpolation.smooth),
                                        Actions.scaleTo(0.75f, 0.75f, 0.2f, Interpolation.smooth2), Actions.hide(), Actions.touchable(Touchable.enabled)));
                                hit.active = false;
                                score++;
                                game.setStat("high_score", game.getStat("high_score") + 1);
                                game.setStat("game_score", game.getStat("game_score") + 1);
                                comboCount++;
                                EventTracker.onHit();
                                game.setFlashCount(Math.max(game.getFlashCount()-1, 0));
                                if(vibrationEnabled) {
                                    Gdx.input.vibrate(10);
                                }
                            }
                        } else {
                            // Otherwise matching follows themeMode as in handleDrop.
                            Cell hit = (Cell) super.hit(inputPos.x, inputPos.y, true);
                            if (this.dragCell != null && hit != null) {
                                Cell current = this.dragCell;
                                if (current.type.equals("base_element")) {
                                    if (themeMode == 0) {
                                        if (Objects.equals(current.value, hit.value)) {
                                            hit.active = false;
                                            score++;
                                            addScore();
                                            state = 3;
                                            if (vibrationEnabled) {
                                                Gdx.input.vibrate(10);
                                            }
                                            comboCount++;
                                            EventTracker.onHit();
                                            hit.play("flash");
                                            hit.setTouchable(Touchable.disabled);
                                            hit.addAction(Actions.sequence(Actions.scaleTo(1.25f, 1.25f, 0.2f, Interpolation.smooth),
                                                    Actions.scaleTo(0.75f, 0.75f, 0.2f, Interpolation.smooth2), Actions.hide(), Actions.touchable(Touchable.enabled)));
                                        }
                                    } else if (themeMode == 1) {
                                        if (current.variant == hit.variant) {
                                            hit.active = false;
                                            score++;
                                            addScore();
                                            state = 3;
                                            if (vibrationEnabled) {
                                                Gdx.input.vibrate(10);
                                            }
                                            comboCount++;
                                            EventTracker.onHit();
                                            hit.play("flash");
                                            hit.setTouchable(Touchable.disabled);
                                            hit.addAction(Actions.sequence(Actions.scaleTo(1.25f, 1.25f, 0.2f, Interpolation.smooth),
                                                    Actions.scaleTo(0.75f, 0.75f, 0.2f, Interpolation.smooth2), Actions.hide(), Actions.touchable(Touchable.enabled)));
                                        }
                                    } else {
                                        if (Objects.equals(current.value, hit.value)) {
                                            hit.active = false;
                                            score++;
                                            addScore();
                                            state = 3;
                                            if (vibrationEnabled) {
                                                Gdx.input.vibrate(10);
                                            }
                                            comboCount++;
                                            EventTracker.onHit();
                                            hit.play("flash");
                                            hit.setTouchable(Touchable.disabled);
                                            hit.addAction(Actions.sequence(Actions.scaleTo(1.25f, 1.25f, 0.2f, Interpolation.smooth),
                                                    Actions.scaleTo(0.75f, 0.75f, 0.2f, Interpolation.smooth2), Actions.hide(), Actions.touchable(Touchable.enabled)));
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        return super.touchDragged(screenX, screenY, pointer);
    }

    @Override
    public boolean touchUp(int screenX, int screenY, int pointer, int button) {
        // Re-armed on every release, so the next black-hole drop of a charged or base cell can
        // charge a stat once.
        skillArmed = true;
        Vector2 inputPos = screenToStageCoordinates(new Vector2(screenX, screenY));
        // touchable true skips the held cell, which touchDown disabled, so this is the cell under
        // it.
        Cell target = (Cell) super.hit(inputPos.x, inputPos.y, true);

        if (game.isDragMode()) {
            handleDrag(target, inputPos);
        } else {
            handleDrop(target, inputPos);
        }
        return super.touchUp(screenX, screenY, pointer, button);
    }

    @Override
    public Actor hit(float x, float y, boolean touchable) {
        y *= -1;
        return super.hit(x, y, touchable);
    }

    @Override
    public void act(float delta) {
        // Actions and the camera shake advance before the three timers run and items are topped
        // up.
        super.act(delta);
        this.shaker.update(delta, (OrthographicCamera)getCamera());
        float elapsed = TimeUtils.timeSinceMillis(lastSpawnTime);
        // Row layout used here: index 1 is the spawn count and index 2 the spawn interval,
        // compared against the elapsed time; level must be a valid row or this throws.
        if(elapsed > levelConfig[level][2]){
            lastSpawnTime = TimeUtils.millis();
            if(!active) {
                spawnBaseCells(levelConfig[level][1]);
            }
            // In a round the tick lowers comboLevel instead of spawning.
            if (active) {
                comboLevel--;
            }
        }
        elapsed = TimeUtils.timeSinceMillis(lastDecayTime);
        // The threshold is re-rolled each frame at 4 to 10 times the spawn interval; with a 2000
        // ms interval it can first fire once 8000 ms have passed and is sure to by 20000 ms.
        int decayFactor = MathUtils.random(4, 10);
        if(elapsed > levelConfig[level][2]*decayFactor){
            lastDecayTime = TimeUtils.millis();
            if (active) {
                comboLevel--;
            }
        }
        elapsed = TimeUtils.timeSinceMillis(lastStoneTime);
        // Stone timing uses levelIndex, not level. Stones spawn outside a round, or inside one
        // only when comboLevel is exactly 4.
        if(levelConfig[levelIndex][4] > 0 && elapsed > levelConfig[levelIndex][4]){
            lastStoneTime = TimeUtils.millis();
            if(!active || (active && comboLevel == 4)) {
                spawnStones(levelConfig[levelIndex][5]);
            }
            if (active) {
                comboLevel--;
            }
        }
        // comboLevel can be decremented up to three times in one frame, so it can skip past zero;
        // the round ends once it is used up either way.
        if(comboLevel <= 0){
            active = false;
        }
        // Runs every frame, so itemCount is reconciled and items refilled continually.
        fillItems(itemTarget);
    }
}
