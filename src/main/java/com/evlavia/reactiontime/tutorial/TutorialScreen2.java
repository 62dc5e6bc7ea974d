package com.evlavia.reactiontime.tutorial;

import com.a.a.p;
import com.evlavia.reactiontime.EventTracker;
import com.evlavia.reactiontime.MainGame;
import com.evlavia.reactiontime.actors.SkeletonActor;
import com.evlavia.reactiontime.actors.ToggleElement;
import com.evlavia.reactiontime.board.Cell;
import com.evlavia.reactiontime.board.GameBoard;
import com.evlavia.reactiontime.board.effects.EffectPlayer;
import com.evlavia.reactiontime.menu.MainMenuScreen;
import com.evlavia.reactiontime.stages.AnimationGroup;
import com.evlavia.reactiontime.stages.ItemLayer;
import com.evlavia.reactiontime.stages.MaskLayer;
import com.evlavia.reactiontime.stages.ParticleEffects;
import com.evlavia.reactiontime.ui.BackgroundActor;
import com.evlavia.reactiontime.ui.ButtonActor;
import com.evlavia.reactiontime.ui.GameElementsGroup;
import com.evlavia.reactiontime.ui.LabelGroup;
import com.evlavia.reactiontime.ui.OtherGroup;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.g.a.g;
import com.badlogic.gdx.g.a.h;
import com.badlogic.gdx.graphics.g2d.m;
import com.badlogic.gdx.graphics.n;
import com.badlogic.gdx.j;
import com.badlogic.gdx.k;
import com.badlogic.gdx.o;
import com.badlogic.gdx.utils.ah;
import com.badlogic.gdx.utils.ar;

public class TutorialScreen2 implements com.badlogic.gdx.d.a_2.b_2, o {

    private BackgroundActor btnGroup;
    private BackgroundActor pictureGroup;
    private GameElementsGroup gameElementsGroup;
    private BackgroundActor skillGroup;
    j inputMux;
    com.badlogic.gdx.e.b.b_2 tiledMap;
    private com.badlogic.gdx.utils.c.c_2 uiViewport;
    private com.badlogic.gdx.utils.c.c_2 hudViewport;
    private EffectPlayer effectPlayer;
    float coinElapsed=0;
    int tapCount=0;
    private n[] atlases;
    private int levelStep = 0;
    private float[][] levelSettings = new float[][]{

            {60, 15, 30, 30},
            {120, 15, 30, 30},
            {150, 15, 30, 30},
            {180, 15, 30, 30},
            {210, 15, 30, 30},
            {240, 15, 30, 30},
            {270, 15, 30, 30},
            {300, 15, 30, 15},
            {330, 15, 30, 15},};
    public int [][]gridSettings;
    {
        gridSettings=new int[9][6];
    }
    private MainGame game;
    private com.badlogic.gdx.graphics.j camera;
    int level;
    int difficulty;
    int mode;
    private AnimationGroup skillAnimations;
    private ItemLayer itemLayer;
    private long lastTick = 0;
    private float spawnDelay = 150;
    float designWidth = 1080f;
    float designHeight = 1920f;

    public TutorialScreen2(MainGame game, com.badlogic.gdx.graphics.j camera, int mode, int level, int difficulty) {
        this.game = game;
        this.camera = camera;

        this.level = level;

        this.difficulty = difficulty;
        camera.j = designWidth / 2;
        camera.k = designHeight / 2;
        this.mode = game.getGameMode();
        camera.a.a(new com.badlogic.gdx.math.n(designWidth / 2, designHeight / 2), 0);
        camera.a();
        // Only columns 0..3 exist per row, matching the four-value rows of levelSettings.
        for (int i = 0; i < 4; i++) {
            // Scales all four values of the chosen level row by 30% per difficulty step above 1.
            // For example, level 1 at difficulty 3 turns 60 into 60 + 60*0.6 = 96. Difficulty 1
            // leaves the row unchanged. Level must be 1..9 or the row index is out of range. The
            // array is an instance field, so each new screen starts again from the literal values.
            levelSettings[level - 1][i] += levelSettings[level - 1][i] * ((difficulty - 1) * 0.3);
        }
        // Only rows 0 and 1 of the 9x6 grid table are filled here; every other entry stays 0.
        // Column 0 of each row is never written and stays 0.
        gridSettings[0][1] = 0;
        gridSettings[0][2] = 110000;
        gridSettings[0][3] = 0;
        gridSettings[0][4] = 0;
        gridSettings[0][5] = 0;
        gridSettings[1][1] = 3;
        gridSettings[1][2] = 1200;
        gridSettings[1][3] = 20;
        gridSettings[1][4] = 34000;
        gridSettings[1][5] = 3;
        atlases=game.getThemeTextures(mode);

        // The map is queued and then loaded in full by the blocking call below, so b() can fetch
        // it synchronously.
        game.assets.c("maps/3_tutoring/test23.tmx", com.badlogic.gdx.e.b.b_2.class);
        game.assets.b();

    }

    StringBuilder textBuilder;

    @Override
    public void b() {
        textBuilder = new StringBuilder();
        game.setTutorialRunning(true);
        // The 1920 floor keeps the board from getting smaller on narrow screens.
        int boardWidth = 1920;
        // The board height is at least 1920 and grows to the screen width when that is larger.
        if (Gdx.graphics.c() > boardWidth) {
            boardWidth = Gdx.graphics.c();
        }
        fitViewport = new com.badlogic.gdx.utils.c.d_2(ah.fillX, viewWidth, boardWidth);
        uiViewport = new com.badlogic.gdx.utils.c.c_2(viewWidth, viewHeight);
        hudViewport = new com.badlogic.gdx.utils.c.c_2(viewWidth, viewHeight);
        worldViewport = new com.badlogic.gdx.utils.c.b_2(viewWidth, viewHeight);
        spriteBatch = new m();


        tiledMap = game.getMap("maps/3_tutoring/test23.tmx");
        n[] activationCellAtlas = game.getActivationTextures();
        n[][] numberAtlas = game.getNumberTextures();
        com.badlogic.gdx.graphics.g2d.c_2[] levelProgressAtlas = game.getProgressFonts();
        effectPlayer = new EffectPlayer();
        startedAt = ar.b();
        mapRenderer =new com.badlogic.gdx.e.b.b.b_2(tiledMap, spriteBatch);
        overlay = new ParticleEffects(worldViewport, game.getParticleEffects());
        maskLayer = new MaskLayer(worldViewport);
        board = new GameBoard(
                uiViewport,atlases,
                numberAtlas,
                activationCellAtlas, gridSettings, game.getLevelItems(level, difficulty), difficulty, game);
        hudGroup = new g(uiViewport);
        itemLayer = new ItemLayer(uiViewport);
        controlGroup = new g(uiViewport);
        pictureLayer = new g(uiViewport);
        tutorialLayer = new g(uiViewport);
        textLayer = new g(uiViewport);
        skillAnimations = new AnimationGroup(uiViewport);
        for (com.badlogic.gdx.e.f mapObject : tiledMap.a().a("bottom_skill").g()) {
            if (mapObject instanceof com.badlogic.gdx.e.a.d_2) {
                com.badlogic.gdx.e.a.d_2 textureMapObject = (com.badlogic.gdx.e.a.d_2) mapObject;
                com.badlogic.gdx.graphics.g2d.n atlas = new com.badlogic.gdx.graphics.g2d.n(Gdx.files.b("cartoon/" + textureMapObject.a() + "/" + textureMapObject.a() + ".atlas"));

                com.a.a.o sd = new p(atlas).a(Gdx.files.b("cartoon/" + textureMapObject.a() + "/" + textureMapObject.a() + ".json"));

                SkeletonActor skeletonActor = new SkeletonActor(textureMapObject, sd);
                skeletonActor.skeleton.a(0, "active", true);
                skillAnimations.b(skeletonActor);
            }
        }
        skillBombs = skillAnimations.findAnimation("skill_bombs");
        skillFlashs = skillAnimations.findAnimation("skill_flashs");
        skillIces = skillAnimations.findAnimation("skill_ices");
        skillBombs.d(false);
        skillFlashs.d(false);
        skillIces.d(false);


        btnGroup = new BackgroundActor(tiledMap.a().a("btn"));
        maskLayer.b(btnGroup);
        darkBomb = btnGroup.a("dark_bomb");
        darkFlash = btnGroup.a("dark_flash");
        darkFroze = btnGroup.a("dark_froze");
        bottomFlash1 = btnGroup.a("bottom_flash1");
        bottomBomb1 = btnGroup.a("bottom_bomb1");
        bottomFroze1 = btnGroup.a("bottom_froze1");
        darkBomb.d(true);
        darkFlash.d(true);
        darkFroze.d(true);
        bottomFlash1.d(false);
        bottomFroze1.d(false);
        bottomBomb1.d(false);
        tutorialGroup = new BackgroundActor(tiledMap.a().a("tutorial"));
        tutorialLayer.b(tutorialGroup);
        bombView = tutorialGroup.a("bomb_view");
        frozeView = tutorialGroup.a("froze_view");
        bombView.d(false);
        frozeView.d(false);
        flashView = tutorialGroup.a("flash_view");
        flashView.d(false);

        gameElementsGroup = new GameElementsGroup(tiledMap.a().a("game_elements"), game.getLevelItems(level, difficulty));
        itemLayer.b(gameElementsGroup);

        otherGroup = new OtherGroup(tiledMap.a().a("other"), atlases[0]);
        controlGroup.b(otherGroup);
        skillGroup = new BackgroundActor(tiledMap.a().a("skill_elements"));
        controlGroup.b(skillGroup);
        searchElement = skillGroup.a("search_element");
        leftEl = skillGroup.a("left_el");
        rightEl = skillGroup.a("right_el");
        hideElement1 = skillGroup.a("hideElement1");
        hideElement2 = skillGroup.a("hideElement2");
        frozeViewCount = skillGroup.a("froze_view_count");
        frozeViewCount.d(false);
        leftEl.d(false);
        rightEl.d(false);
        searchElement.d(false);
        buttonGroup = new ButtonActor(tiledMap.a().a("buttons"));
        controlGroup.b(buttonGroup);
        boomButton = buttonGroup.a("boom");
        flashButton = buttonGroup.a("flash");
        slowButton = buttonGroup.a("slow");

        boomButton.a(h.disabled);
        flashButton.a(h.disabled);
        slowButton.a(h.disabled);


        pictureGroup = new BackgroundActor(tiledMap.a().a("picture_image"));
        pictureLayer.b(pictureGroup);
        for (com.badlogic.gdx.e.f mapObject : tiledMap.a().a("obj").g()) {
            if (mapObject instanceof com.badlogic.gdx.e.a.e) {
                com.badlogic.gdx.e.a.e rectangleMapObject = (com.badlogic.gdx.e.a.e) mapObject;
                Cell cell = new Cell(rectangleMapObject, activationCellAtlas);
                // Sets the origin to the centre of the 135x135 cell, so scaling and rotating pivot
                // around the middle.
                cell.e(135 / 2f, 135 / 2f);
                cell.a(rectangleMapObject.c(), rectangleMapObject.d(), 135, 135);
                // Math.random() is below 1, so this cast is always 0 and every cell starts hidden.
                int randomValue = (int) (Math.random() * 1);
                boolean visible = randomValue != 0;
                cell.d(visible);

                cell.texture = atlases[1];
                // Records the starting position so the cell can be put back there later.
                cell.homeX = cell.o();
                cell.homeY = cell.p();
                board.b(cell);
            }
        }

        // Input is wired before resetLevel, which needs board to exist already.
        setupInput();
        // Runs while labelGroup is still null; resetLevel takes the value but does not use it.
        resetLevel(labelGroup);

        labelGroup = new LabelGroup(tiledMap.a().a("text"), levelProgressAtlas);
        textLayer.b(labelGroup);
        frozeTimerLabel = labelGroup.a("froze_timer");
        itemTimer = labelGroup.a("item_timer");
        frozeTimerLabel.d(false);
        itemTimer.d(false);
        hardcodeText = labelGroup.a("hardcode_text");
        hardcodeText.d(false);
        effectGroup = new AnimationGroup(uiViewport);
        for (com.badlogic.gdx.e.f mapObject : tiledMap.a().a("anim").g()) {
            if (mapObject instanceof com.badlogic.gdx.e.a.d_2) {
                com.badlogic.gdx.e.a.d_2 textureMapObject = (com.badlogic.gdx.e.a.d_2) mapObject;
                com.badlogic.gdx.graphics.g2d.n atlas = new com.badlogic.gdx.graphics.g2d.n(Gdx.files.b("cartoon/" + textureMapObject.a() + "/" + textureMapObject.a() + ".atlas"));

                com.a.a.o sd = new p(atlas).a(Gdx.files.b("cartoon/" + textureMapObject.a() + "/" + textureMapObject.a() + ".json"));

                SkeletonActor skeletonActor = new SkeletonActor(textureMapObject, sd);
                skeletonActor.skeleton.a(0, "active", true);
                effectGroup.b(skeletonActor);
            }
        }
        // Only the first matching tutorial flag applies. Each branch unlocks just the power-up it
        // teaches.
        if (game.isIntroTutorial()) {
            showIntroTutorial();
        } else if (game.isFlashTutorial()) {
            // The bomb is locked on purpose so the flash is the only power-up that can be used in
            // this lesson.
            game.setFlashUnlocked(true);
            game.setBombUnlocked(false);
            showFlashTutorial();
        } else if (game.isBombTutorial()) {
            game.setBombUnlocked(true);
            showBombTutorial();
        } else if (game.isFreezeTutorial()) {
            showFreezeTutorial();
        } else if (game.isItemTutorial()) {
            itemTimer.d(true);
            game.setItemSearch(true);
            leftEl.d(true);
            showItemTutorial();
        }
    }

    private long startedAt;
    private float viewWidth = 1080;
    private float viewHeight = 1920;
    float timeRemaining = 240;

    @Override
    public void a(float delta) {
        // Shows the "-1 coin" notice for about 2 seconds of frame time, then clears the flag and
        // resets the counter.
        if (game.isCoinSpent()) {
            labelGroup.setLabelText("coin", "-1 coin");
            coinElapsed += Gdx.graphics.f();
            if (coinElapsed > 2) {
                game.setCoinSpent(false);
                coinElapsed = 0;
            }
        }
        if (game.isItemFound()) {
            rightEl.d(true);
            // Runs every frame while the item is found, so the move animation is started again on
            // each frame.
            animateSkillMove(hideElement1, hideElement2, 3);
        }
        if (flashUnlocked) labelGroup.setLabelText("text_flash_count", String.valueOf(game.getFlashCount()));
        if (bombUnlocked) labelGroup.setLabelText("text_bomb_count", String.valueOf(game.getBombCount()));
        if (freezeUnlocked) {
            frozeTimerLabel.d(true);
            labelGroup.setLabelText("froze_timer", "");
        }
        Gdx.gl.glClearColor(0, 0, 0, 1);
        // color buffer bit
        Gdx.gl.glClear(16384);
        overlay.a(delta);
        maskLayer.a(delta);
        controlGroup.a(delta);
        hudGroup.a(delta);
        tutorialLayer.a(delta);
        textLayer.a(delta);
        board.a(delta);
        pictureLayer.a(delta);
        itemLayer.a(delta);
        effectGroup.a(delta);
        skillAnimations.a(delta);

        if (!game.isPaused()) {
            // While freeze is unlocked, no new elements spawn. That keeps the board still for the
            // freeze lesson.
            if (!freezeUnlocked) updateBoard(delta);
        }
        if (timerRunning) {
            // Takes off a fixed 0.033 s per frame, not delta, so the countdown speed depends on
            // the frame rate.
            timeRemaining -= 0.033f;
            String texttime;
            String texttime2;
            texttime = (int) timeRemaining / 60 + ":";
            // Pads the seconds with a leading zero. For example, 125 s shows as "2:05". The test
            // uses the float remainder, so 10.5 s also gets a zero and shows "010".
            if (((timeRemaining % 60) <= 10)) {
                texttime2 = "0" + (int) timeRemaining % 60;
            } else {
                texttime2 = "" + (int) timeRemaining % 60;
            }
            itemTimer.d(true);
            labelGroup.setLabelText("item_timer", texttime + texttime2);
            if (timeRemaining <= 0) {
                // This switches screens and also unloads the tutorial map. Code later in this
                // frame still runs.
                game.a(new LevelEndScreen(game, camera));
                reloadMap();
            }
        }
        if (freezeActive) {
            frozeView.d(true);
            freezeSeconds -= delta;
            labelGroup.setLabelText("froze_timer", String.valueOf((int) freezeSeconds));
            // The integer cast reaches 0 while up to 1 second is still left, so the freeze ends
            // when the display would read 0.
            if ((int) freezeSeconds == 0) {
                freezeCooldown = 2;
                frozeView.d(false);
                freezeActive = false;

                game.a(new NextLevelScreen(game, camera));
                reloadMap();
            }
        }
        // Cooldowns only move forward about every 50 ms of wall-clock time, not once per frame.
        if (System.currentTimeMillis() - lastTick > 50) {
            if (bombActive) {
                // At 0.03 per tick of about 50 ms, the bomb stays active for roughly 34 ticks, or
                // about 1.7 s, before it resets.
                bombCooldown += 0.03f;
                bombView.d(true);

                effectPlayer.update(delta, camera);
            }

            // freezeCooldown is set to 2 when a freeze ends. This clears it back to 0 on the next
            // tick, so the slow button's ==0 check can pass again.
            if (freezeCooldown >= 1f) {
                freezeCooldown = 0;
                frozeView.d(false);
                freezeActive = false;
            }
            // When the bomb run finishes, the boom button is enabled again. bombCooldown set back
            // to 0 is what handleButtonClick requires.
            if (bombCooldown >= 1) {
                bombCooldown = 0;
                bombView.d(false);
                bombActive = false;
                game.setBombActive(false);
                boomButton.a(h.enabled);
            }

            lastTick = System.currentTimeMillis();
        }
        // Overlay particles are drawn in the world viewport. The actor layers are then drawn in
        // the UI viewport, in back-to-front order.
        worldViewport.a();
        spriteBatch.a(worldViewport.b().f);
        spriteBatch.a();
        overlay.a();
        spriteBatch.b();
        uiViewport.a();
        spriteBatch.a(worldViewport.b().f);
        spriteBatch.a();
        effectGroup.render(uiViewport.b().f);
        maskLayer.a();
        tutorialLayer.a();
        itemLayer.a();
        hudGroup.a();
        controlGroup.a();
        board.a();
        textLayer.a();
        spriteBatch.b();

        worldViewport.a();
        spriteBatch.a(worldViewport.b().f);
        spriteBatch.a();
        if (game.isBombTriggered())
            bombView.d(true);
        spriteBatch.b();

        uiViewport.a();
        spriteBatch.a(uiViewport.b().f);
        spriteBatch.a();
        skillAnimations.render(uiViewport.b().f);
        spriteBatch.b();
        // A board state of 3 only ends the intro and flash lessons when neither freeze nor flash
        // is unlocked. The flash lesson sets flashUnlocked, so its branch here cannot fire.
        if (board.gameState == 3 && !freezeUnlocked && !flashUnlocked) {
            if (game.isIntroTutorial()) {
                game.a(new NextLevelScreen(game, camera));
            }
            if (game.isFlashTutorial()) {
                game.setFlashTutorialDone(true);
                game.a(new NextLevelScreen(game, camera));
            }
            if (finalStepPending) game.a(new LevelEndScreen(game, camera));
        }
        if (board.gameState == 2 && timerRunning) {
            game.a(new LevelEndScreen(game, camera));
            reloadMap();
        }
        if (board.gameState == 3 && finalStepPending) {
            game.a(new LevelEndScreen(game, camera));
            reloadMap();
        }

        // This runs every frame. Once the flash charges reach zero, it grants 4 more charges and
        // moves to the next screen.
        if (game.getFlashCount() == 0) {
            applyRewardBonus(1);
            flashView.d(false);
            game.a(new NextLevelScreen(game, camera));
            reloadMap();
        }
        // An exact count of 2 bombs triggers the reward. That adds 3 bomb charges, so the check
        // passes at most once until the count drops back to 2.
        if (game.getBombCount() == 2) {
            applyRewardBonus(2);
            animateSkillMove(hideElement1, hideElement2, 1.5f);
        }
    }


    private void showIntroTutorial() {
        labelGroup.setLabelText("tutor_text", "Drag and drop a star  onto another" +
                "\n star of the same color to eliminate them both.\n" +
                "Your goal is to prevent the grid\n on the screen from filling up with objects.");
        labelGroup.setLabelText("tutor_text_end", "");
        // Picks a random start cell from cell_1_0 to cell_4_0.
        highlightCells("cell_" + ((int) (Math.random() * 4) + 1) + "_0");
    }

    private void showFlashTutorial() {
        darkFlash.d(false);
        bottomFlash1.d(true);
        skillFlashs.d(true);
        slowButton.a(h.disabled);
        boomButton.a(h.disabled);
        flashButton.a(h.enabled);
        labelGroup.setLabelText("tutor_text_end", "");

        labelGroup.setLabelText("tutor_text", "When the Lightning Power-Up is activated," +
                "\n you can pick up a star of any color and drag " +
                "\n it around the screen rapidly to eliminate " +
                "\n as many of the same colored stars as possible.\n" +
                " This lasts for 99 connections!");
        highlightCells("");
        flashUnlocked = true;
    }

    private void showBombTutorial() {
        darkBomb.d(false);
        bottomBomb1.d(true);
        skillBombs.d(true);
        slowButton.a(h.disabled);
        flashButton.a(h.disabled);
        boomButton.a(h.enabled);
        labelGroup.setLabelText("text_bomb_count", String.valueOf(game.getBombCount()));
        labelGroup.setLabelText("tutor_text", "Once you've activated the Bomb" +
                "\n Power-Up,click anywhere on the screen\n" +
                "to destroy a cluster of stars in that area.");
        labelGroup.setLabelText("tutor_text_end", "");
        highlightCells("");
        bombUnlocked = true;
    }

    private void showFreezeTutorial() {
        darkFroze.d(false);
        frozeTimerLabel.d(true);
        skillIces.d(true);
        bottomFroze1.d(true);
        bottomBomb1.d(false);
        boomButton.a(h.disabled);
        // Moves the bomb button far off screen so it cannot be hit in this lesson.
        boomButton.b(-1000, -1000);
        flashButton.a(h.disabled);
        slowButton.a(h.enabled);
        labelGroup.setLabelText("tutor_text_end", "");

        labelGroup.setLabelText("tutor_text", "The Freeze Power-Up freezes time" +
                "\n on the screen for 5 seconds.Use that time" +
                "\nto match as many stars as possible before" +
                "\nnew ones start popping up again");
        highlightCells("");
        freezeUnlocked = true;
    }

    private void showItemTutorial() {
        searchElement.d(true);
        boomButton.a(h.disabled);
        bottomBomb1.d(false);
        flashButton.a(h.disabled);
        slowButton.a(h.disabled);
        boomButton.b(-1000, -1000);

        labelGroup.setLabelText("tutor_text_end", "In order to complete each level" +
                "\n there are two special item tiles that you must" +
                "\nfind and match together. Try it!");
        labelGroup.setLabelText("tutor_text", "");
        gameElementsGroup.selectItems(2);
        board.setItemMode(true);
        board.setItems(gameElementsGroup.getSelectedItems());
        gameElementsGroup.setItemCells(board.getItemCells());
        board.setRequiredPairs(2);
        board.setItemCount(2);
        // A spawnDelay of zero here, with 2 required item pairs, starts the item search against
        // the timer.
        spawnDelay = 0;
        highlightCells("cell_9_9");
        game.setItemSearch(true);
        timerRunning = true;
    }

    /**
     * Reward code 1 adds flash charges, 2 adds bombs and 4 adds freeze. Any other value does
     * nothing.
     */
    private void applyRewardBonus(int reward) {
        if (reward == 1) {
            game.addFlashCharges(4);
        }
        if (reward == 2) {
            game.addBombCharges(3);
        }
        if (reward == 4) {
            game.addFreezeCharges(3);
        }
    }

    private void updateBoard(float delta) {
        // Uses column 1 of grid row 0, which is set to 0 in the constructor.
        board.spawnElements(gridSettings[0][1]);
    }

    // Collects up to two board actors for the given cell name; the collected actors are not used further.
    private void highlightCells(String cellName) {
        com.badlogic.gdx.g.a.b_2[] cells = new com.badlogic.gdx.g.a.b_2[2];
        if (cellName.equals("")) {
            int found = 1;
            // For an empty name, this scans from child index 10 and fills only slot 1, so at most
            // one actor is collected.
            for (int index = 10; index < board.i().b && found < 2; index++) {
                com.badlogic.gdx.g.a.b_2 cellActor = board.i().a(index);
                if (cellActor.A() != null) {
                    cells[found] = cellActor;
                    found++;
                }
            }
        }
        if (cellName.equals("cell_9_9")) {
            int found = 0;
            for (int index = 0; index < board.i().b && found < 2; index++) {
                com.badlogic.gdx.g.a.b_2 cellActor = board.i().a(index);
                if (cellActor.A() != null && cellActor.A().equals("cell_9_9")) {
                    cells[found] = cellActor;
                    found++;
                }
            }
        }
        if (!cellName.equals("cell_9_9") && cellName.length() > 0) {
            int found = 0;
            for (int index = 0; index < board.i().b && found < 2; index++) {
                com.badlogic.gdx.g.a.b_2 cellActor = board.i().a(index);
                if (cellActor.A() != null && cellActor.A().equals(cellName)) {
                    cells[found] = cellActor;
                    found++;
                }
            }
        }
    }


    private boolean boardActive = false;
    private m spriteBatch;
    private ParticleEffects overlay;

    private GameBoard board;
    private AnimationGroup effectGroup;
    private g maskLayer;
    private g controlGroup;
    private g hudGroup;
    private g tutorialLayer;
    private g textLayer;
    private g pictureLayer;

    private OtherGroup otherGroup;
    private LabelGroup labelGroup;
    private BackgroundActor tutorialGroup;
    private Boolean levelReady;

    private ToggleElement pressedActor;

    private boolean bombReady = false;
    private boolean flashReady = false;
    private boolean freezeReady = false;
    private boolean freezeActive = false;
    private boolean bombActive = false;
    private boolean flashActive = false;
    private boolean bombUnlocked = false;
    private boolean finalStepPending = false;
    private boolean freezeUnlocked = false;
    private boolean flashUnlocked = false;
    private boolean timerRunning = false;
    private boolean itemUnlocked = false;
    private float freezeSeconds = 5;
    private boolean tutorialShown = false;
    private float freezeCooldown = 1f;
    private float bombCooldown = 1f;

    private ButtonActor buttonGroup;
    private com.badlogic.gdx.e.b.b.b_2 mapRenderer;
    private com.badlogic.gdx.g.a.b_2 frozeTimerLabel;
    private com.badlogic.gdx.g.a.b_2 searchElement;
    private com.badlogic.gdx.g.a.b_2 bombView;
    private com.badlogic.gdx.g.a.b_2 frozeView;
    private com.badlogic.gdx.g.a.b_2 hardcodeText;
    private com.badlogic.gdx.g.a.b_2 bottomFlash1;
    private com.badlogic.gdx.g.a.b_2 bottomBomb1;
    private com.badlogic.gdx.g.a.b_2 bottomFroze1;
    private com.badlogic.gdx.g.a.b_2 skillFlashs;
    private com.badlogic.gdx.g.a.b_2 skillBombs;
    private com.badlogic.gdx.g.a.b_2 skillIces;
    private com.badlogic.gdx.g.a.b_2 darkBomb;
    private com.badlogic.gdx.g.a.b_2 darkFlash;
    private com.badlogic.gdx.g.a.b_2 darkFroze;
    private com.badlogic.gdx.g.a.b_2 boomButton;
    private com.badlogic.gdx.g.a.b_2 flashButton;
    private com.badlogic.gdx.g.a.b_2 slowButton;
    private com.badlogic.gdx.g.a.b_2 itemTimer;
    private com.badlogic.gdx.g.a.b_2 flashView;
    private com.badlogic.gdx.g.a.b_2 hideElement1;
    private com.badlogic.gdx.g.a.b_2 hideElement2;
    private com.badlogic.gdx.g.a.b_2 frozeViewCount;
    private com.badlogic.gdx.g.a.b_2 leftEl;
    private com.badlogic.gdx.g.a.b_2 rightEl;
    private com.badlogic.gdx.utils.c.b_2 worldViewport;

    private void setupInput() {
        // Catches the Android back key so the system does not handle it. The key processor below
        // then sends the player to the main menu.
        Gdx.input.a(true);
        k backProcessor = new k() {
            @Override
            public boolean a(int keycode) {
                // Android back key
                if (keycode == 4) {
                    game.a(new MainMenuScreen(game, camera, null));
                    return true;
                }
                return false;
            }

            @Override
            public boolean b(int keycode) {
                return false;
            }

            @Override
            public boolean a(char character) {
                return false;
            }

            @Override
            public boolean a(int screenX, int screenY, int pointer, int button) {
                return false;
            }

            @Override
            public boolean b(int screenX, int screenY, int pointer, int button) {
                return false;
            }

            @Override
            public boolean a(int screenX, int screenY, int pointer) {
                return false;
            }

            @Override
            public boolean a(int screenX, int screenY) {
                return false;
            }

            @Override
            public boolean c(int amount) {
                return false;
            }
        };

        com.badlogic.gdx.d.a_2 gestureDetector = new com.badlogic.gdx.d.a_2(this);

        // Processors are tried in this order: gestures, then the control stage, then the board,
        // then the back key. A processor that returns true stops the ones after it.
        inputMux = new j();
        inputMux.a(gestureDetector);
        inputMux.a(controlGroup);
        inputMux.a(board);
        inputMux.a(backProcessor);

        Gdx.input.a(inputMux);

    }

    private void resetLevel(LabelGroup labelGroup) {
        board.vibrationEnabled = game.getSetting("vibro");
        bombReady = false;
        boardActive = false;
        flashReady = false;
        freezeReady = false;
        levelStep = 0;
        board.currentStep = levelStep;
        board.setItemMode(false);
        bombCooldown = 1f;
        spawnDelay = 3;
        freezeCooldown = 1f;
        // This overwrites the value 3 set just above, so spawnDelay ends up as the scaled first
        // column of the level row.
        spawnDelay = levelSettings[level - 1][0];

        board.spawnElements(20);
        levelReady = true;
    }

    private void handleButtonClick() {
        if (pressedActor != null) {
            game.playClickSound();
            String cardName = pressedActor.A();
            if (cardName.equals("prize_btn")) {
                game.setPrizeTaken(true);
                game.saveValue("high_score", 0);
                game.saveValue("game_score", 0);
                game.a(new MainMenuScreen(game, camera, this));
                reloadMap();
            }
            // The freeze button works only when freezeCooldown is exactly 0, which happens only
            // after the 50 ms tick clears it.
            if (cardName.equals("slow") && freezeCooldown == 0 && freezeUnlocked) {
                EventTracker.trackFreezeUsed();
                frozeViewCount.d(true);
                freezeActive = true;
                board.startFreeze(5);
                slowButton.a(h.disabled);
            }
            // The bomb button needs bombCooldown to be exactly 0. It starts at 1 and first drops
            // to 0 in the tick check that resets it.
            if (cardName.equals("boom") && bombCooldown == 0 && bombUnlocked) {
                boomButton.a(h.disabled);
                bombActive = true;
                board.activateBomb();
            }
            if (cardName.equals("flash") && flashUnlocked) {
                flashView.d(true);
                flashActive = true;
                board.activateFlash();
                flashButton.a(h.disabled);
            }
        }
    }

    private void animateSkillMove(com.badlogic.gdx.g.a.b_2 source, com.badlogic.gdx.g.a.b_2 destination, float speed) {
        com.badlogic.gdx.g.a.a.k sequence = new com.badlogic.gdx.g.a.a.k();

        // This runs once the move animation ends. After any LevelEndScreen switch it still always
        // ends on NextLevelScreen, so that screen wins.
        sequence.a(new Runnable() {
            @Override
            public void run() {
                if (game.getTutorialStage() == 2) {
                    game.a(new LevelEndScreen(game, camera));
                }
                if (game.isItemFound()) {
                    game.a(new LevelEndScreen(game, camera));
                }
                if (flashActive) flashActive = false;
                game.a(new NextLevelScreen(game, camera));
                reloadMap();
            }
        });

        // Hides and places the source, then shows it. After a 1 s delay it moves the source,
        // scales it with K easing, and slides it to the destination over `speed` seconds with
        // easing a. The last step runs the callback.
        source.a(com.badlogic.gdx.g.a.a.a_2.a(com.badlogic.gdx.g.a.a.a_2.b(),
                com.badlogic.gdx.g.a.a.a_2.a(source.o(), source.p()),
                com.badlogic.gdx.g.a.a.a_2.a(),
                com.badlogic.gdx.g.a.a.a_2.a(1,
                        com.badlogic.gdx.g.a.a.a_2.a(
                                com.badlogic.gdx.g.a.a.a_2.a(source.o() + 10, source.p() + 10),
                                com.badlogic.gdx.g.a.a.a_2.c(0.9f, 0.9f, 0.4f, com.badlogic.gdx.math.e.K),
                                com.badlogic.gdx.g.a.a.a_2.a(destination.o() + 10, destination.p() + 10, speed, com.badlogic.gdx.math.e.a)
                        )
                ), sequence));
    }

    @Override
    public void a(int width, int height) {
        // The UI and world viewports centre the camera on resize. The other two keep their camera
        // position.
        uiViewport.a(width, height, true);
        fitViewport.a(width, height);
        hudViewport.a(width, height);
        worldViewport.a(width, height, true);
    }

    private com.badlogic.gdx.utils.c.d_2 fitViewport;

    public void reloadMap() {

        game.setTutorialRunning(false);
        // Unloads the shared map asset. This screen must not draw tiledMap after this call.
        game.assets.b("maps/3_tutoring/test23.tmx");
    }

    @Override
    public void c() {

    }

    @Override
    public void d() {

    }

    @Override
    public void e() {

    }

    @Override
    public void g() {

    }

    @Override
    public boolean a(float x, float y, int pointer, int button) {
        com.badlogic.gdx.math.n worldPosition = new com.badlogic.gdx.math.n(x, y);
        com.badlogic.gdx.math.n position = board.b(worldPosition);
        // Turns the touch point into board coordinates and hit-tests the control stage. It takes
        // any touchable actor and casts it to ToggleElement, so a hit on another actor type fails
        // the cast.
        pressedActor = (ToggleElement) controlGroup.a(position.d, position.e, true);

        if (levelReady) {
            levelReady = false;
        }
        return false;
    }

    @Override
    public boolean b(float x, float y, int pointer, int button) {
        // A released button clears its pressed look before its action is handled.
        if (pressedActor != null) {
            pressedActor.setPressed(false);
            handleButtonClick();
        }
        return false;
    }

    @Override
    public boolean a(float x, float y, int pointer) {
        if (pressedActor != null) {
            handleButtonClick();
        }
        return false;
    }

    @Override
    public boolean a(float x, float y, float deltaX, float deltaY) {
        com.badlogic.gdx.math.n worldPosition = new com.badlogic.gdx.math.n(x, y);
        com.badlogic.gdx.math.n initialPosition = board.b(worldPosition);
        // Each pan hit-tests again, so a button under the finger can fire through tap or
        // long-press.
        pressedActor = (ToggleElement) controlGroup.a(initialPosition.d, initialPosition.e, true);
        return false;
    }

    @Override
    public boolean c(float x, float y, int pointer, int button) {
        if (pressedActor != null) {
            handleButtonClick();
        }
        return false;
    }

    @Override
    public boolean a(float initialDistance, float distance) {
        return false;
    }

    @Override
    public boolean a(com.badlogic.gdx.math.n initialPointer1, com.badlogic.gdx.math.n initialPointer2, com.badlogic.gdx.math.n pointer1, com.badlogic.gdx.math.n pointer2) {
        return false;
    }

    @Override
    public boolean b(float initialDistance, float distance) {
        return false;
    }

}
