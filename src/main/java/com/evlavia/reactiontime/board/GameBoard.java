package com.evlavia.reactiontime.board;

import com.evlavia.reactiontime.EventTracker;
import com.evlavia.reactiontime.MainGame;
import com.evlavia.reactiontime.board.effects.EffectPlayer;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.g.a.a.a_2;
import com.badlogic.gdx.g.a.a.f;
import com.badlogic.gdx.g.a.b_2;
import com.badlogic.gdx.g.a.g;
import com.badlogic.gdx.g.a.h;
import com.badlogic.gdx.graphics.g2d.o;
import com.badlogic.gdx.graphics.j;
import com.badlogic.gdx.math.n;
import com.badlogic.gdx.utils.ar;
import com.badlogic.gdx.utils.as;
import com.badlogic.gdx.utils.c.e;
import java.util.Objects;

public class GameBoard extends g {

    public boolean vibrationEnabled = true;

    public boolean inputLocked = false;

    public long remainingCells = 36;

    private Cell lastCell;
    public int level;

    public boolean active = false;

    public int comboLevel = 0;
    public boolean comboArmed = false;
    public int comboCount = 0;
    public boolean bombArmed = false;

    public MainGame data;
    private o itemRegion;

    private boolean skillArmed = false;

    private int bonusCount = 0;
    private int itemTarget = 0;
    int itemCount = 0;

    private int levelIndex = 0;

    int state = 0;
    int variant = 0;
    int themeMode = 0;
    int extraCounter = 0;
    private int[][] levelConfig;
    public int score;

    private Cell selectedCell;

    private EffectPlayer shaker;

    private com.badlogic.gdx.graphics.n[] stoneRegions;
    private com.badlogic.gdx.graphics.n[] cellRegions;

    private com.badlogic.gdx.graphics.n[][] flashRegions;

    private int lastLevel = -1;

    private n dragOrigin;
    private long lastSpawnTime = ar.b();
    private long lastDecayTime;
    private long lastStoneTime;

    Cell[] stoneCells = null;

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
     * The board holds 36 cells; this counts the ones not active. An empty child list gives 36.
     */
    public void updateRemainingCells(){
        com.badlogic.gdx.utils.a_2 children = i();
        int counter = 36;
        for (int i=0;i< children.b;i++){
            Cell cell = (Cell) children.a(i);
            if(cell.active){
                counter--;
            }
        }
        remainingCells = counter;
    }

    public void refreshCellPositions(){
        com.badlogic.gdx.utils.a_2 children = i();
        for (int i=0;i< children.b;i++){
            Cell cell = (Cell) children.a(i);
            cell.setHome(cell.homeX, cell.homeY);
        }
    }

    /**
     * Fills up to amount cells that are not active and are neither stones nor black holes, in
     * child order. At most one cell per call can become special, because chance is zeroed after
     * the first.
     */
    public void spawnBaseCells(int amount){
        com.badlogic.gdx.utils.a_2 children = i();
        children.h();
        // multiplier is the upper bound of the special roll: 2 on level 1 allows only bombs and
        // vertical flashes, 4 on level 3 allows all four kinds; other levels keep the previous
        // value, which starts at 0 and then always gives 1 (a bomb).
        if(level == 1){
            multiplier = 2;
        }
        if(level == 3){
            multiplier = 4;
        }
        // chance is 1 to 1000; the special roll happens only for 401 to 599, about a fifth of
        // calls.
        int chance = (int)(Math.random() * 1000.0) + 1;
        int cells = 0;
        for (int i=0;i< children.b;i++){
            if(cells < amount){
                Cell cell = (Cell)children.a(i);
                if(!cell.active && (cell.type == null || (!cell.type.equals("stone_element") && !cell.type.equals("black_hole_element")))){
                    cells++;
                    int value = (int)(Math.random() * 4.0) + 1;
                    // The pop animation lasts comboLevel * 0.2 s during a round, so at comboLevel
                    // 3 it is 0.6 s and at 0 it is instant.
                    float duration = active ? comboLevel * 0.2f : 0.1f;
                    cell.setHome(cell.homeX, cell.homeY);
                    cell.special = false;
                    cell.active = true;
                    cell.name = "cell_" + value + "_0";
                    cell.value = String.valueOf(value);
                    cell.type = "base_element";
                    cell.flashRegion = null;
                    cell.setRegionName("cell_" + value + "_0");
                    if(themeMode == 0) {
                        // themeMode 0 uses the board's own region for the value; other modes pick
                        // a random variant texture set, and in themeMode 1 matching is done by
                        // variant, not value.
                        cell.region = cellRegions[value];
                    } else {
                        variant = (int)(Math.random() * 4.0) + 1;
                        cell.region = data.getThemeTextures(variant)[value];
                    }
                    cell.variant = variant;
                    cell.a(a_2.a(a_2.b(1f, 1f, duration), a_2.a(), a_2.a(h.enabled),
                            a_2.c(1.25f, 1.25f, duration, com.badlogic.gdx.math.e.b),
                            a_2.c(1f, 1f, duration, com.badlogic.gdx.math.e.c)));

                    if(level >= 1) {
                        if (chance > 400 && chance < 600) {
                            // multi is 1..multiplier; flashRegions must have rows up to index
                            // multiplier and at least 5 entries in each used row, since value
                            // reaches 4.
                            int multi = (int) (Math.random() * multiplier) + 1;
                            if(multi == 4){
                                cell.special = true;
                                cell.flashRegion = flashRegions[multi][1];
                                cell.type = "black_hole_element";
                                cell.name = "cell_1_0";
                                cell.setRegionName("cell_0_0");
                                cell.flag = 1;
                                cell.a(h.disabled);
                                cell.a(a_2.a(a_2.b(1f, 1f, 0.1f), a_2.a(), a_2.a(h.disabled),
                                        a_2.c(1.25f, 1.25f, 0.1f, com.badlogic.gdx.math.e.b),
                                        a_2.c(1f, 1f, 0.1f, com.badlogic.gdx.math.e.c)));
                            } else if(multi == 3){
                                cell.flashRegion = flashRegions[multi][value];
                                cell.region = cellRegions[2];
                                cell.setRegionName("cell_1_" + multi);
                                cell.type = "horizontal_flash_element";
                            } else if(multi == 2) {
                                cell.flashRegion = flashRegions[multi][value];
                                cell.region = cellRegions[1];
                                cell.setRegionName("cell_1_" + multi);
                                cell.type = "vertical_flash_element";
                            } else if(multi == 1) {
                                cell.flashRegion = flashRegions[multi][value];
                                cell.setRegionName("cell_" + value + "_" + multi);
                                cell.type = "bomb_element";
                            }
                            chance = 0;
                        }
                    }
                }
            }
        }
    }

    /**
     * Clears up to amount active cells, skipping stones, black holes, items and cells with no
     * type; positions are refreshed after each one cleared.
     */
    public void clearBaseCells(int amount){
        com.badlogic.gdx.utils.a_2 children = i();
        children.h();
        int cells = 0;
        for (int i=0;i< children.b;i++){
            if(cells < amount) {
                Cell cell = (Cell) children.a(i);
                if (cell != null && cell.type != null && !cell.type.equals("stone_element") && !cell.type.equals("black_hole_element")
                        && !cell.type.equals("item_element")) {
                    if (cell.active) {
                        cells++;
                        cell.reset();
                        cell.setLit(false);
                        cell.region = null;
                        cell.flashRegion = null;
                        cell.type = "";
                        cell.active = false;
                        refreshCellPositions();
                    }
                }
            }
        }
    }

    /**
     * Stones from the previous wave are turned into plain touchable cells; all slots are assumed
     * filled, since a null slot here would throw.
     */
    private void releaseStones(){
        int counter = 0;
        if(stoneCells != null){
            for (int i=0;i<stoneCells.length;i++){
                Cell cell = stoneCells[counter];
                stoneCells[counter] = null;
                counter++;
                cell.flag = 1;
                cell.setRegionName("cell_1_0");
                cell.a(a_2.a(a_2.c(1.25f, 1.25f, 0.2f, com.badlogic.gdx.math.e.b),
                        a_2.c(0.75f, 0.75f, 0.2f, com.badlogic.gdx.math.e.c), a_2.b(), a_2.a(h.enabled)));
            }
        }
        stoneCells = null;
    }

    /**
     * Earlier stones are released first so the array always holds only the current wave. If fewer
     * free cells exist than amount, the rest of the array stays null.
     */
    private void spawnStones(int amount){
        com.badlogic.gdx.utils.a_2 children = i();
        children.h();
        releaseStones();
        stoneCells = new Cell[amount];
        int cells = 0;
        for (int i=0;i< children.b;i++){
            if(cells < amount) {
                Cell cell = (Cell) children.a(i);
                if(cell.isFree()){
                    stoneCells[cells] = cell;
                    cell.a(h.disabled);
                    cells++;
                    // The stone texture index is 14 or 15, so stoneRegions needs at least 16
                    // entries.
                    int value = (int)(Math.random() * 2.0) + 14;
                    cell.special = false;
                    cell.region = stoneRegions[value];
                    cell.name = "cell_" + value + "_disabled";
                    cell.flag = 0;
                    cell.active = true;
                    cell.type = "stone_element";
                    cell.setRegionName("cell_" + value + "_disabled");
                    cell.flashRegion = null;
                    float duration = active ? comboLevel * 0.2f : 0.1f;
                    cell.a(a_2.a(a_2.b(1f, 1f, duration), a_2.a(), a_2.a(h.disabled),
                            a_2.c(1.25f, 1.25f, duration, com.badlogic.gdx.math.e.b),
                            a_2.c(1f, 1f, duration, com.badlogic.gdx.math.e.c)));
                }
            }
        }
    }

    public GameBoard(e viewport,
                     com.badlogic.gdx.graphics.n[] regions,
                     com.badlogic.gdx.graphics.n[][] flashRegions,
                     com.badlogic.gdx.graphics.n[] stoneRegions,
                     int[][] levelConfig,
                     o itemRegion,
                     int levels, final MainGame data) {
        super(viewport);
        this.stoneRegions = stoneRegions;
        this.cellRegions = regions;
        this.flashRegions = flashRegions;
        shaker = new EffectPlayer();
        this.levelConfig = levelConfig;
        score = 0;
        this.itemRegion = itemRegion;
        // levels counts rows, so levelIndex points at the last row of levelConfig; stone settings
        // always come from that row.
        levelIndex = levels-1;
        this.data = data;
    }

    public void startRound(int comboLevel) {
        active = true;
        this.comboLevel = comboLevel;
    }

    public void armCombo() {
        comboArmed = true;
        comboCount = 0;
    }

    /**
     * Hits up to 8 cells stepping +135 from the target and 8 more stepping -135, so the target
     * itself is struck twice. 135 is the grid pitch used throughout this class.
     */
    private void flashCross(b_2 dragCell, boolean vertical) {

        int dragCellX = (int)dragCell.o() + (int)dragCell.u();
        int dragCellY = (int)dragCell.p() + (int)dragCell.v();
        int cellAdjustX = dragCellX;
        int cellAdjustY = dragCellY;
        for(int i=0;i<8;i++) {

            Cell target = (Cell) super.a(cellAdjustX, cellAdjustY, true);
            // The first sweep never scores; score is counted only in the second sweep, so a line
            // can score up to 8, the target included.
            if (target != null && !target.type.equals("black_hole_element")) {
                target.a("flash");
                target.a(h.disabled);
                target.a(a_2.a(a_2.c(1.25f, 1.25f, 0.2f, com.badlogic.gdx.math.e.b),
                        a_2.c(0.75f, 0.75f, 0.2f, com.badlogic.gdx.math.e.c), a_2.b(), a_2.a(h.enabled)));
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
            Cell target = (Cell) super.a(dragCellX, dragCellY, true);
            if(target != null) {
                if (!target.type.equals("black_hole_element")) {
                    target.a("flash");
                    target.a(h.disabled);
                    target.a(a_2.a(a_2.c(1.25f, 1.25f, 0.2f, com.badlogic.gdx.math.e.b),
                            a_2.c(0.75f, 0.75f, 0.2f, com.badlogic.gdx.math.e.c), a_2.b(), a_2.a(h.enabled)));
                    score++;
                }
                // Unlike the first sweep, an item is counted off even when it is a black hole
                // check's exception path, so an item on both sweeps drops itemCount twice.
                if(target.type.equals("item_element")) {
                    itemCount--;
                }
            }
            if(vertical){
                dragCellY -= 135;
            } else {
                dragCellX -= 135;
            }
        }
        if(vibrationEnabled) {
            Gdx.input.b(30);
            shaker.play(30f, 700);
            Gdx.input.b(30);
        }
        EventTracker.onHit();
        comboArmed = false;
    }

    public void armBomb(){
        bombArmed = true;
    }

    private void explodeArea(b_2 dragCell){
        // The start is one cell to the left of and below the touched cell (offset by its own size
        // q/r), giving a 3 by 3 area stepped by 135.
        int targetX = (int)dragCell.o() - (int)dragCell.q() + (int)dragCell.u();
        int targetY = (int)dragCell.p() - (int)dragCell.r() + (int)dragCell.v();
        for (int i=0;i<3;i++){
            int posX = targetX;
            for (int j=0;j<3;j++){
                Cell target = (Cell) super.a(posX, targetY, true);
                if(target != null){
                    // Stones and black holes survive the blast and score nothing.
                    if(target.type.equals("stone_element") || target.type.equals("black_hole_element")){
                        posX += 135;
                        continue;
                    }
                    if(target.type.equals("item_element")){
                        itemCount--;
                        target.a("boom");
                        target.a(h.disabled);
                        target.a(a_2.a(a_2.c(1.25f, 1.25f, 0.2f, com.badlogic.gdx.math.e.b),
                                a_2.c(0.75f, 0.75f, 0.2f, com.badlogic.gdx.math.e.c), a_2.b(), a_2.a(h.enabled)));
                        target.active = false;
                        refreshCellPositions();
                        score++;
                        posX += 135;
                        continue;
                    }
                    target.a("boom");
                    target.a(h.disabled);
                    target.a(a_2.a(a_2.c(1.25f, 1.25f, 0.2f, com.badlogic.gdx.math.e.b),
                            a_2.c(0.75f, 0.75f, 0.2f, com.badlogic.gdx.math.e.c), a_2.b(), a_2.a(h.enabled)));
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
            data.setInputBlocked(true);
            Gdx.input.b(30);
            // The scheduled task is empty, so it does not delay anything; input is blocked and
            // unblocked in the same call.
            new as().a(new as.a_2() {
                @Override
                public void run() {}
            }, 700.0F);
            if(!data.isPaused()){
                shaker.play(30f, 700);
            }
            Gdx.input.b(30);
            data.setInputBlocked(false);
        }
        bombArmed = false;
        // Every detonation costs one move, even if nothing in the area was hit.
        data.setMoves(data.getMoves()-1);
    }

    public void setPlaying(boolean playing) {
        if(playing) {
            phase = 1;
        } else {
            phase = 0;
        }
    }

    /**
     * Below the target, places items on unoccupied cells until itemCount reaches amount. At or
     * above it, itemCount is pulled down to the visible items plus twice bonusCount; when it is
     * already at or below that, phase becomes 2.
     */
    public void fillItems(int amount){
        itemTarget = amount;
        com.badlogic.gdx.utils.a_2 children = i();
        children.h();

        int itemCells = 0;
        if(itemCount < amount){
            int counter = 0;
            for (int i=0;i< children.b;i++){
                if(counter < amount && itemCount != amount){
                    Cell cell = (Cell)children.a(i);
                    if(!cell.isOccupied()){
                        cell.special = false;
                        cell.region = null;
                        cell.itemTexture = itemRegion;
                        cell.setRegionName("cell_9_9");
                        cell.type = "item_element";
                        cell.active = true;
                        float duration = active ? comboLevel * 0.2f : 0.1f;
                        cell.a(a_2.a(a_2.b(1f, 1f, duration), a_2.a(), a_2.a(h.enabled),
                                a_2.c(1.25f, 1.25f, duration, com.badlogic.gdx.math.e.b),
                                a_2.c(1f, 1f, duration, com.badlogic.gdx.math.e.c)));
                        itemCount++;
                        counter++;
                    }
                }
            }
        } else {
            for (int i=0;i< children.b;i++){
                Cell child = (Cell)children.a(i);
                if(child != null && child.A() != null && child.A().equals("cell_9_9")){
                    itemCells++;
                }
            }
            // Each collected pair counts twice because it removed two item cells.
            int expected = itemCells + (bonusCount * 2);
            if(expected < itemCount){
                itemCount = expected;
            } else {
                phase = 2;
            }
        }
    }

    /**
     * Adds up to amount items regardless of any target; itemCount != amount only stops once the
     * total happens to equal amount.
     */
    public void addItems(int amount){
        com.badlogic.gdx.utils.a_2 children = i();
        children.h();
        int counter = 0;
        for (int i=0;i< children.b;i++){
            if(counter < amount && itemCount != amount){
                Cell cell = (Cell)children.a(i);
                if(!cell.isOccupied()){
                    counter++;
                    cell.special = false;
                    cell.region = null;
                    cell.itemTexture = itemRegion;
                    cell.setRegionName("cell_9_9");
                    cell.type = "item_element";
                    cell.active = true;
                    float duration = active ? comboLevel * 0.2f : 0.1f;
                    cell.a(a_2.a(a_2.b(1f, 1f, duration), a_2.a(), a_2.a(h.enabled),
                            a_2.c(1.25f, 1.25f, duration, com.badlogic.gdx.math.e.b),
                            a_2.c(1f, 1f, duration, com.badlogic.gdx.math.e.c)));
                    itemCount++;
                }
            }
        }
    }

    public int getBonusCount() {
        return bonusCount;
    }

    public void setBoardOrigin(n boardOrigin) {
        this.boardOrigin = boardOrigin;
    }

    private n boardOrigin = null;

    int multiplier = 0;

    private void addScore() {
        data.setStat("high_score", data.getStat("high_score") + 1);
        data.setStat("game_score", data.getStat("game_score") + 1);
    }

    /**
     * Moves the dragged cell back to where the drag began in 0.075 s, restores its size and lets
     * it be touched again; without a stored origin the path has no target point.
     */
    private void returnDraggedCell(){
        if(dragCell != null){
            f path = new f();
            if (dragOrigin != null) {
                path.a(dragOrigin.d, dragOrigin.e);
            }
            path.e(0.075f);
            path.a(com.badlogic.gdx.math.e.a);
            dragCell.a(a_2.a(path, a_2.b(1f, 1f)));
            dragCell.a(h.enabled);
            state = 0;
            refreshCellPositions();
        }
    }

    public Cell dragCell;

    /**
     * When throwing, the target is left as it is and only the dragged cell is spent; dragOrigin
     * must be set or this throws.
     */
    private void clearPair(final Cell target, boolean throwing) {
        if (!throwing) {
            target.a(h.disabled);
            target.a(a_2.a(a_2.c(1.05f, 1.05f, 0.02f, com.badlogic.gdx.math.e.b),
                    a_2.c(0.55f, 0.75f, 0.02f, com.badlogic.gdx.math.e.c), a_2.b(), a_2.a(h.enabled)));
            target.setLit(false);
            target.active = false;
        }

        f path = new f();
        path.a(dragOrigin.d, dragOrigin.e);
        dragCell.a(a_2.a(path, a_2.c(1.05f, 1.05f, 0.02f, com.badlogic.gdx.math.e.b),
                a_2.c(0.55f, 0.55f, 0.02f, com.badlogic.gdx.math.e.c), a_2.b()));
        dragCell.setLit(false);
        dragCell.active = false;
        // State 3 marks a pair being resolved, against 0 idle and 1 dragging.
        state = 3;
    }

    private boolean handleDrag(Cell target, n inputPos) {
        if (data.isSwapMode()) {
            if (dragCell == null || target == null) {
                // do nothing, no valid target selected
            } else {
                // A base cell dropped on a special cell, or any cell dropped on cell_1_4, is consumed
                if (((dragCell.A().equals("cell_2_0") || dragCell.A().equals("cell_4_0") ||
                        dragCell.A().equals("cell_3_0") || dragCell.A().equals("cell_1_0")) &&
                        (target.A().equals("cell_1_1") || target.A().equals("cell_1_2") ||
                                target.A().equals("cell_1_3"))) || target.A().equals("cell_1_4")) {
                    data.setConsumed(true);
                    dragCell.a(a_2.a(a_2.b()));
                    data.setCount(data.getCount() - 1);
                } else if ((dragCell.A().equals("cell_1_1") || dragCell.A().equals("cell_1_2") ||
                        dragCell.A().equals("cell_1_4")) &&
                        (target.A().equals("cell_1_1") || target.A().equals("cell_1_2") ||
                                target.A().equals("cell_1_3"))) {
                    f path = new f();
                    path.a(dragOrigin.d, dragOrigin.e);
                    path.e(0.075f);
                    path.a(com.badlogic.gdx.math.e.a);
                    dragCell.a(a_2.a(path));
                    state = 0;
                    dragCell.a(h.enabled);
                } else {
                    if ((dragCell.A().equals("cell_2_0") || dragCell.A().equals("cell_4_0") ||
                            dragCell.A().equals("cell_3_0") || dragCell.A().equals("cell_1_0")) &&
                            (target.A().equals("cell_2_0") || target.A().equals("cell_4_0") ||
                                    target.A().equals("cell_3_0") || target.A().equals("cell_1_0"))) {
                        f path = new f();
                        path.a(dragOrigin.d, dragOrigin.e);
                        path.e(0.075f);
                        path.a(com.badlogic.gdx.math.e.a);
                        dragCell.a(a_2.a(path));
                        state = 0;
                        dragCell.a(h.enabled);
                    } else {
                        f path = new f();
                        path.a(dragOrigin.d, dragOrigin.e);
                        path.e(0.075f);
                        path.a(com.badlogic.gdx.math.e.a);
                        dragCell.a(a_2.a(path));
                        state = 0;
                        dragCell.a(h.enabled);
                    }
                }
            }
            if (target == null && dragCell != null) {
                f path = new f();
                path.a(dragOrigin.d, dragOrigin.e);
                path.e(0.075f);
                path.a(com.badlogic.gdx.math.e.a);
                dragCell.a(a_2.a(path));
                state = 0;
                dragCell.a(h.enabled);
                return false;
            }
        } else if(!data.isPaused() && !data.isAnimating()){
            if(!inputLocked) {
                if (comboArmed && dragCell != null) {
                    comboArmed = false;
                    if(comboCount != 0){
                        dragCell.a(a_2.a(a_2.c(1.25f, 1.25f, 0.05f, com.badlogic.gdx.math.e.b),
                                a_2.c(0.75f, 0.75f, 0.05f, com.badlogic.gdx.math.e.c), a_2.b(),
                                a_2.a(dragOrigin.d, dragOrigin.e)));
                    }
                }
                String[] dragCellType = null;
                // Region names follow cell_value_kind; index 2 is the kind, where 11 marks a black
                // hole match that clears with any cell, 9 an item, 0 a base cell and 1, 2, 3 bomb,
                // vertical and horizontal flash.
                if (dragCell != null) dragCellType = dragCell.A().split("_");
                String[] targetCellType = null;
                if (target != null) targetCellType = target.A().split("_");

                boolean dragBlack = dragCellType != null && dragCellType[2].equals("11");
                boolean tarBlack = targetCellType != null && targetCellType[2].equals("11");

                // Names must match exactly, except a black hole on either side matches anything.
                if (target != null && target.A() != null && dragCell != null && (target.A().equals(dragCell.A()) || dragBlack || tarBlack)) {
                    if (data.isWideScreen()) {
                        if (dragCell.type.equals("item_element") && target.type.equals("item_element")) {
                            EventTracker.onCombo();
                            data.setItemUsed(true);
                            f path = new f();
                            path.a(dragOrigin.d, dragOrigin.e);
                            path.e(0.075f);
                            path.a(com.badlogic.gdx.math.e.a);
                            dragCell.a(a_2.a(path));
                            state = 0;
                            dragCell.a(h.enabled);
                            target.a(h.disabled);
                            target.a(a_2.a(a_2.c(1.05f, 1.05f, 0.05f, com.badlogic.gdx.math.e.b),
                                    a_2.c(0.55f, 0.75f, 0.05f, com.badlogic.gdx.math.e.c), a_2.b(), a_2.a(h.enabled)));
                            target.setLit(false);
                            dragCell.a(h.disabled);
                            dragCell.a(a_2.a(a_2.c(1.05f, 1.05f, 0.05f, com.badlogic.gdx.math.e.b),
                                    a_2.c(0.55f, 0.75f, 0.05f, com.badlogic.gdx.math.e.c), a_2.b(), a_2.a(h.enabled)));
                            dragCell.setLit(false);
                        } else {
                            returnDraggedCell();
                        }
                        return false;
                    }
                    if (dragBlack || tarBlack) {
                        dragCell.a("dispose");
                        target.a("dispose");
                    }
                    target.a(h.disabled);
                    target.a(a_2.a(a_2.c(1.25f, 1.25f, 0.05f, com.badlogic.gdx.math.e.b),
                            a_2.c(0.75f, 0.75f, 0.05f, com.badlogic.gdx.math.e.c), a_2.b(), a_2.a(h.enabled)));

                    state = 3;
                    // dragCellType is non-null here because dragCell was checked above.
                    if (dragCellType[2].equals("9")) {
                        if(data.hasBonus()) {
                            data.setBonus(data.getBonus()+1);
                        }
                        f path = new f();
                        if(data.isWideScreen()){
                            path.a(745, 1036);
                        } else {
                            // Collected items fly to 47 units past the board origin, which must be
                            // set before any item is collected outside wide screen mode.
                            path.a(boardOrigin.d + 47, boardOrigin.e + 47);
                        }
                        EventTracker.onCombo();
                        path.e(0.4f);
                        path.a(com.badlogic.gdx.math.e.C);
                        dragCell.a(a_2.a(a_2.c(1.5f, 1.5f, 0.2f, com.badlogic.gdx.math.e.b),
                                path, a_2.c(1f, 1f, 0.2f, com.badlogic.gdx.math.e.b),
                                a_2.b(), a_2.a(dragOrigin.d, dragOrigin.e)));
                        score++;
                        data.setStat("high_score", data.getStat("high_score") + 1);
                        data.setStat("game_score", data.getStat("game_score") + 1);
                        if (vibrationEnabled) {
                            Gdx.input.b(10);
                        }
                        EventTracker.onBaseCleared();
                        bonusCount++;
                    } else if (!dragCellType[2].equals("0")) {
                        dragCell.a(a_2.a(a_2.c(1.25f, 1.25f, 0.05f, com.badlogic.gdx.math.e.b),
                                a_2.c(0.75f, 0.75f, 0.05f, com.badlogic.gdx.math.e.c), a_2.b(), a_2.a(dragOrigin.d, dragOrigin.e)));
                        if (dragCellType[2].equals("1")) {
                            int cells = 0;
                            for (b_2 actor : i()) {
                                if (actor.A() != null && (actor.A().equals("cell_" + dragCellType[1] + "_" + 0) || actor.A().equals("cell_" + dragCellType[1] + "_" + 10))) {
                                    cells++;
                                    Cell cell = (Cell) actor;
                                    cell.a("boom");
                                    cell.a(h.disabled);
                                    actor.a(a_2.a(a_2.c(1.25f, 1.25f, 0.05f, com.badlogic.gdx.math.e.a),
                                            a_2.c(0.75f, 0.75f, 0.05f, com.badlogic.gdx.math.e.a), a_2.b()));
                                }
                            }
                            score += cells;
                            EventTracker.onExplosion();
                            if(vibrationEnabled) {
                                Gdx.input.b(30);
                                shaker.play(30f, 700);
                                Gdx.input.b(30);
                            }
                        }
                        if (dragCellType[2].equals("3")) {
                            flashCross((b_2) target, false);
                        }
                        if (dragCellType[2].equals("2")) {
                            flashCross((b_2) target, true);
                        }
                    } else {
                        dragCell.a(a_2.a(a_2.c(1.25f, 1.25f, 0.05f, com.badlogic.gdx.math.e.b),
                                a_2.c(0.75f, 0.75f, 0.05f, com.badlogic.gdx.math.e.c), a_2.b(), a_2.a(dragOrigin.d, dragOrigin.e)));
                        score++;
                        data.setStat("high_score", data.getStat("high_score") + 1);
                        data.setStat("game_score", data.getStat("game_score") + 1);
                        state = 3;
                        if (vibrationEnabled) {
                            Gdx.input.b(10);
                        }
                        EventTracker.onBaseCleared();
                    }
                } else if (dragCell != null && target != null) {
                    // A base cell dropped on a special cell, or anything dropped on cell_1_4, is
                    // consumed with a score penalty, doubled on the high score under double
                    // scoring.
                    if (((dragCell.A().equals("cell_2_0") || dragCell.A().equals("cell_4_0") ||
                            dragCell.A().equals("cell_3_0") || dragCell.A().equals("cell_1_0")) &&
                            (target.A().equals("cell_1_1") || target.A().equals("cell_1_2") ||
                                    target.A().equals("cell_1_3"))) || target.A().equals("cell_1_4")) {
                        dragCell.a(a_2.a(a_2.b()));
                        data.setRevealed(true);
                        score--;
                        if(data.isDoubleScore()) {
                            data.setStat("high_score", data.getStat("high_score") - 2);
                        } else {
                            data.setStat("high_score", data.getStat("high_score") - 1);
                        }
                    } else {
                        f path = new f();
                        path.a(dragOrigin.d, dragOrigin.e);
                        path.e(0.075f);
                        path.a(com.badlogic.gdx.math.e.a);
                        dragCell.a(a_2.a(path, a_2.b(1f, 1f)));
                        state = 0;
                        dragCell.a(h.enabled);
                    }
                } else if (dragCell != null) {
                    f path = new f();
                    path.a(dragOrigin.d, dragOrigin.e);
                    path.e(0.075f);
                    path.a(com.badlogic.gdx.math.e.a);
                    dragCell.a(a_2.a(path, a_2.b(1f, 1f)));
                    state = 0;
                    dragCell.a(h.enabled);
                }
            }
        } else {
            if (dragCell != null && target != null){
                if (data.isPaused()) {
                    return false;
                } else {
                    if ((dragCell.A().equals("cell_2_0") || dragCell.A().equals("cell_4_0") ||
                            dragCell.A().equals("cell_3_0") || dragCell.A().equals("cell_1_0")) &&
                            (target.A().equals("cell_2_0") || target.A().equals("cell_4_0") ||
                                    target.A().equals("cell_3_0") || target.A().equals("cell_1_0"))) {
                        f path = new f();
                        path.a(dragOrigin.d, dragOrigin.e);
                        path.e(0.075f);
                        path.a(com.badlogic.gdx.math.e.a);
                        dragCell.a(a_2.a(path));
                        state = 0;
                        dragCell.a(h.disabled);
                        return false;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Matching here goes by type string and value; a null target or a target with no region name
     * sends the drag back.
     */
    private boolean handleDrop(Cell target, n inputPos) {
        if(target != null) {
            setSelectedCell(target);
        }
        Cell dragCell = this.dragCell;

        String[] targetCellType = null;

        if (target != null && target.A() != null) {
            targetCellType = target.A().split("_");
        }
        // Copies are taken so the checks below see the flags as they were at release time.
        boolean bombArmed = this.bombArmed;
        boolean comboArmed = this.comboArmed;
        if (dragCell != null && targetCellType == null){
            returnDraggedCell();
        } else if (dragCell != null && targetCellType != null) {
            if (target.type.equals("stone_element")) {
                // Nothing happens when dropping onto a stone

            } else if (target.type.equals("item_element")) {
                if (!dragCell.type.equals("item_element")) {
                    returnDraggedCell();
                } else {
                    EventTracker.onCombo();
                    target.a(h.disabled);
                    target.a(a_2.a(a_2.c(1.25f, 1.25f, 0.05f, com.badlogic.gdx.math.e.b),
                            a_2.c(0.75f, 0.75f, 0.05f, com.badlogic.gdx.math.e.c), a_2.b(), a_2.a(h.enabled)));

                    state = 3;
                    f path = new f();
                    path.a(boardOrigin.d + 47, boardOrigin.e + 47);
                    EventTracker.onCombo();
                    path.e(0.4f);
                    path.a(com.badlogic.gdx.math.e.C);
                    dragCell.active = false;
                    dragCell.a(a_2.a(a_2.c(1.5f, 1.5f, 0.2f, com.badlogic.gdx.math.e.b),
                            path, a_2.c(1f, 1f, 0.2f, com.badlogic.gdx.math.e.b),
                            a_2.b(), a_2.a(dragOrigin.d, dragOrigin.e)));
                    if (vibrationEnabled) {
                        Gdx.input.b(10);
                    }
                    bonusCount++;
                }

            } else if (target.type.equals("bomb_element")) {
                if (dragCell.type.equals("bomb_element")) {
                    // The bomb clears every cell carrying the same value, in both its normal and
                    // kind 10 names; black holes among them still count toward score but stay.
                    if (Objects.equals(dragCell.value, target.value)) {
                        int cells = 0;
                        for (b_2 actor : i()) {
                            if (actor.A() != null && (actor.A().equals("cell_" + dragCell.value + "_" + 0) || actor.A().equals("cell_" + dragCell.value + "_" + 10))) {
                                cells++;
                                Cell cell = (Cell) actor;
                                if (cell.type.equals("black_hole_element")) {
                                    continue;
                                }
                                cell.a("boom");
                                cell.active = false;
                                cell.a(h.disabled);
                                actor.a(a_2.a(a_2.c(1.25f, 1.25f, 0.05f, com.badlogic.gdx.math.e.a),
                                        a_2.c(0.75f, 0.75f, 0.05f, com.badlogic.gdx.math.e.a), a_2.b()));
                            }
                        }
                        score += cells;
                        EventTracker.onExplosion();
                        if(vibrationEnabled) {
                            Gdx.input.b(30);
                            shaker.play(30f, 700);
                            Gdx.input.b(30);
                        }
                        clearPair(target, false);
                    } else {
                        returnDraggedCell();
                    }
                } else {
                    returnDraggedCell();
                }
            } else if (target.type.equals("vertical_flash_element")) {
                if (dragCell.type.equals("vertical_flash_element")) {
                    // This repeats the outer test and is always true here.
                    if (dragCell.type.equals("vertical_flash_element")) {
                        if (Objects.equals(dragCell.value, target.value)) {
                            flashCross((b_2) target, true);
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
                            flashCross((b_2) target, false);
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
                    // themeMode 1 matches by texture variant; the other modes match by value.
                    if (themeMode == 0) {
                        if (Objects.equals(dragCell.value, target.value)) {
                            score++;
                            addScore();
                            state = 3;
                            if (vibrationEnabled) {
                                Gdx.input.b(10);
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
                                Gdx.input.b(10);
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
                                Gdx.input.b(10);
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
            // An empty release only returns the cell when no bomb is armed, since an armed bomb
            // was already handled on touch down.
            if(!bombArmed){
                returnDraggedCell();
            }
        }
        return false;
    }

    @Override
    public boolean a(int screenX, int screenY, int pointer, int button) {
        // When paused in drag mode, touches are ignored unless a bomb is armed, so the bomb can
        // still be placed.
        if(data.isDragMode() && data.isPaused() && !bombArmed){
            dragCell = null;
            return false;
        }
        // A cell left mid-drag from an earlier touch is put back home and made touchable before a
        // new one is picked.
        if (dragCell != null && dragOrigin != null) {
            dragCell.setHome(dragOrigin.d, dragOrigin.e);
            dragCell.a(h.enabled);
        }

        if(!inputLocked) {
            n inputPos = b(new n(screenX, screenY));
            dragCell = (Cell) super.a(inputPos.d, inputPos.e, true);

            if (dragCell != null) {
                state = 1;
                // With a bomb armed, the touch detonates at the touched cell instead of starting a
                // drag, and dragOrigin is not updated.
                if (bombArmed) {
                    explodeArea(dragCell);
                } else {
                    dragOrigin = new n(dragCell.o(), dragCell.p());
                    dragCell.a(h.disabled);
                    dragCell.a(a_2.b(1.25f, 1.25f));
                }
            } else if (bombArmed) {
                bombArmed = false;
            }
        }
        return super.a(screenX, screenY, pointer, button);
    }

    @Override
    public boolean a(int screenX, int screenY, int pointer) {
        // 99 acts as a cap: once that many combo hits are counted, combo is switched off and the
        // counter restarts.
        if(comboCount == 99){
            comboArmed = false;
            comboCount = 0;
        }
        if(!inputLocked) {
            n inputPos = b(new n(screenX, screenY));

            Cell dragCell = this.dragCell;
            Cell target = (Cell) super.a(inputPos.d, inputPos.e, false);

            // Remember the cell currently under the pointer
            if (target != null) {
                setSelectedCell(target);
            }

            if (dragCell != null && target != null) {
                // The dragged cell follows the pointer offset by its own u/v, so the grab point
                // stays under the finger; its home also moves so later refreshCellPositions calls
                // keep it there.
                this.dragCell.setHome(inputPos.d - dragCell.u(), inputPos.e - dragCell.v());
                this.dragCell.a(inputPos.d - dragCell.u(), inputPos.e - dragCell.v());

                if (target.type.equals("stone_element")) {
                    if (dragCell.type.equals("base_element")) {

                        // A base cell dragged over a stone is spent together with the stone, and
                        // dragCell is nulled, so the release that follows finds no drag.
                        target.a("dispose");
                        this.dragCell.a(a_2.a(a_2.b()));
                        this.dragCell.active = false;
                        this.dragCell.setHome(dragOrigin.d, dragOrigin.e);
                        this.dragCell = null;
                        EventTracker.onStoneHit();
                        if (vibrationEnabled) {
                            Gdx.input.b(20);
                        }
                    }
                } else if (target.type.equals("black_hole_element")) {
                    if (dragCell.type.equals("black_hole_element")) {
                        returnDraggedCell();
                    } else if (dragCell.type.equals("item_element")) {
                        EventTracker.onTap();
                        EventTracker.onItemCollected();
                        data.setMarked(true);
                        data.setItems(data.getItems() - 1);
                        itemCount--;
                        clearPair(target, true);
                    } else if (dragCell.type.equals("bomb_element") || dragCell.type.equals("vertical_flash_element") || dragCell.type.equals("horizontal_flash_element")) {
                        EventTracker.onTap();
                        if(dragCell.type.equals("bomb_element")){
                            if(skillArmed && data.getStat("skill_2") > 0){
                                skillArmed = false;
                                data.setStat("skill_2", data.getStat("skill_2")-1);
                            }
                            clearPair(target, true);
                        } else if(dragCell.type.equals("vertical_flash_element") || dragCell.type.equals("horizontal_flash_element")){
                            if(skillArmed && data.getStat("skill_1") > 0){
                                skillArmed = false;
                                data.setStat("skill_1", data.getStat("skill_1")-1);
                            }
                            clearPair(target, true);
                        } else {
                            returnDraggedCell();
                        }
                    } else if (dragCell.type.equals("base_element")) {
                        EventTracker.onTap();
                        returnDraggedCell();
                        // With the skill armed and coins available, one coin is spent and the pair
                        // is not cleared; either way the method returns here, so the shared
                        // dispose below never runs for base cells.
                        if(skillArmed && data.getStat("game_coins") > 0){
                            skillArmed = false;
                            int coins = data.getStat("game_coins");
                            data.setStat("game_coins", coins-1);
                            return false;
                        }
                        clearPair(target, true);
                        return false;
                    } else {
                        returnDraggedCell();
                    }
                    // Reached by every branch except the base cell one, including the ones that
                    // already sent the cell back; the black hole is disposed regardless.
                    target.a("dispose");
                    this.dragCell.a(a_2.a(a_2.b()));
                    this.dragCell.setHome(dragOrigin.d, dragOrigin.e);
                    this.dragCell = null;
                } else if (target.type.equals("base_element")) {
                    if (comboArmed) {
                        // Both combo paths clear each matching cell the pointer passes over while
                        // dragging; drag mode compares region names and also uses a shot, the
                        // other compares by value or variant depending on themeMode.
                        if(data.isDragMode()){
                            Cell hit = (Cell) super.a(inputPos.d, inputPos.e, true);
                            if ((hit != null && hit.A() != null && this.dragCell != null && hit.A().equals(this.dragCell.A()))) {
                                hit.a("flash");
                                hit.a(h.disabled);
                                hit.a(a_2.a(a_2.c(1.25f, 1.25f, 0.2f, com.badlogic.gdx.math.e.b),
                                        a_2.c(0.75f, 0.75f, 0.2f, com.badlogic.gdx.math.e.c), a_2.b(), a_2.a(h.enabled)));
                                hit.active = false;
                                score++;
                                data.setStat("high_score", data.getStat("high_score") + 1);
                                data.setStat("game_score", data.getStat("game_score") + 1);
                                comboCount++;
                                EventTracker.onHit();
                                data.setShots(data.getShots()-1);
                                if(vibrationEnabled) {
                                    Gdx.input.b(10);
                                }
                            }
                        } else {
                            Cell hit = (Cell) super.a(inputPos.d, inputPos.e, true);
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
                                                Gdx.input.b(10);
                                            }
                                            comboCount++;
                                            EventTracker.onHit();
                                            hit.a("flash");
                                            hit.a(h.disabled);
                                            hit.a(a_2.a(a_2.c(1.25f, 1.25f, 0.2f, com.badlogic.gdx.math.e.b),
                                                    a_2.c(0.75f, 0.75f, 0.2f, com.badlogic.gdx.math.e.c), a_2.b(), a_2.a(h.enabled)));
                                        }
                                    } else if (themeMode == 1) {
                                        if (current.variant == hit.variant) {
                                            hit.active = false;
                                            score++;
                                            addScore();
                                            state = 3;
                                            if (vibrationEnabled) {
                                                Gdx.input.b(10);
                                            }
                                            comboCount++;
                                            EventTracker.onHit();
                                            hit.a("flash");
                                            hit.a(h.disabled);
                                            hit.a(a_2.a(a_2.c(1.25f, 1.25f, 0.2f, com.badlogic.gdx.math.e.b),
                                                    a_2.c(0.75f, 0.75f, 0.2f, com.badlogic.gdx.math.e.c), a_2.b(), a_2.a(h.enabled)));
                                        }
                                    } else {
                                        if (Objects.equals(current.value, hit.value)) {
                                            hit.active = false;
                                            score++;
                                            addScore();
                                            state = 3;
                                            if (vibrationEnabled) {
                                                Gdx.input.b(10);
                                            }
                                            comboCount++;
                                            EventTracker.onHit();
                                            hit.a("flash");
                                            hit.a(h.disabled);
                                            hit.a(a_2.a(a_2.c(1.25f, 1.25f, 0.2f, com.badlogic.gdx.math.e.b),
                                                    a_2.c(0.75f, 0.75f, 0.2f, com.badlogic.gdx.math.e.c), a_2.b(), a_2.a(h.enabled)));
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        return super.a(screenX, screenY, pointer);
    }

    @Override
    public boolean b(int screenX, int screenY, int pointer, int button) {
        // Any release arms the skill flag; the next move over a black hole spends one charge of
        // the matching stat and clears it again.
        skillArmed = true;
        n inputPos = b(new n(screenX, screenY));
        Cell target = (Cell) super.a(inputPos.d, inputPos.e, true);

        // Drag mode resolves by the drawn region names in handleDrag; the other mode resolves by
        // the cell type strings in handleDrop.
        if (data.isDragMode()) {
            handleDrag(target, inputPos);
        } else {
            handleDrop(target, inputPos);
        }
        return super.b(screenX, screenY, pointer, button);
    }

    @Override
    public b_2 a(float x, float y, boolean touchable) {
        // Hit tests run with y negated, so every lookup through this class (including the cross
        // and area sweeps) works in a flipped vertical space; callers pass unflipped stage
        // coordinates.
        y *= -1;
        return super.a(x, y, touchable);
    }

    @Override
    public void a(float delta) {
        super.a(delta);
        this.shaker.update(delta, (j)o());
        float elapsed = ar.a(lastSpawnTime);
        // Row layout used here: index 1 is the spawn count and index 2 the spawn interval,
        // compared against ar.a's elapsed value; level must be a valid row or this throws.
        if(elapsed > levelConfig[level][2]){
            lastSpawnTime = ar.b();
            // New base cells only appear while no round is active; during an active round the same
            // tick instead counts comboLevel down.
            if(!active) {
                spawnBaseCells(levelConfig[level][1]);
            }
            if (active) {
                comboLevel--;
            }
        }
        elapsed = ar.a(lastDecayTime);
        // A fresh random factor from 4 to 10 is drawn every frame, so the decay threshold moves
        // each tick; with interval 500 it falls anywhere from 2000 to 5000.
        int elapsedInt = com.badlogic.gdx.math.f.a(4, 10);
        if(elapsed > levelConfig[level][2]*elapsedInt){
            lastDecayTime = ar.b();
            if (active) {
                comboLevel--;
            }
        }
        elapsed = ar.a(lastStoneTime);
        // Stone timing reads the row at levelIndex (levels - 1 from the constructor), not the
        // current level; index 4 is the interval, where 0 or less disables stones, and index 5 is
        // how many to place.
        if(levelConfig[levelIndex][4] > 0 && elapsed > levelConfig[levelIndex][4]){
            lastStoneTime = ar.b();
            if(!active || (active && comboLevel == 4)) {
                // lastLevel is set to level at the end of every frame, so this holds only on the
                // first frame after level changes (or the very first frame, since lastLevel starts
                // at -1).
                if (lastLevel != level) {
                    spawnStones(levelConfig[levelIndex][5]);
                }
            }
            if (active) {
                comboLevel--;
            }
        }
        // comboLevel can be decremented up to three times in one frame, so it can skip past zero
        // and go negative, and then active stays true.
        if(comboLevel == 0){
            active = false;
        }
        lastLevel = level;
        // Called every frame so the item count is topped up or reconciled continuously toward the
        // last requested target.
        fillItems(itemTarget);
    }
}
