/*
 * Runs one lesson of an in-game tutorial laid out from a Tiled map. The constructor loads the map
 * with a blocking call and scales one level row by difficulty. show() then builds the viewports,
 * stages, Spine animations and named actor lookups from the map layers, and picks the lesson from
 * game.getTutorialStage(); it must run before render(), which uses all of them. Each frame,
 * render() advances the coin notice, countdowns, cooldowns and board spawning, draws the layers,
 * and checks flags such as flashActive, freezeActive and timerRunning to switch to
 * NextLevelScreen, LevelEndScreen or MainMenuScreen, often followed by unloadMap(). Touches go
 * through a GestureDetector whose callbacks hit-test controlGroup into pressedActor, and
 * handleButtonClick() then arms the flash, bomb or freeze power-up on the board.
 */
package com.evlavia.reactiontime.tutorial;

import com.evlavia.reactiontime.EventTracker;
import com.evlavia.reactiontime.MainGame;
import com.evlavia.reactiontime.actors.SkeletonActor;
import com.evlavia.reactiontime.actors.ToggleElement;
import com.evlavia.reactiontime.board.Cell;
import com.evlavia.reactiontime.board.GameBoard;
import com.evlavia.reactiontime.board.effects.EffectPlayer;
import com.evlavia.reactiontime.menu.MainMenuScreen;
import com.evlavia.reactiontime.actors2.AnimationGroup;
import com.evlavia.reactiontime.actors2.ItemLayer;
import com.evlavia.reactiontime.actors2.MaskLayer;
import com.evlavia.reactiontime.actors2.ParticleEffects;
import com.evlavia.reactiontime.ui.BackgroundActor;
import com.evlavia.reactiontime.ui.ButtonActor;
import com.evlavia.reactiontime.ui.GameElementsGroup;
import com.evlavia.reactiontime.ui.LabelGroup;
import com.evlavia.reactiontime.ui.OtherGroup;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.input.GestureDetector;
import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.maps.objects.RectangleMapObject;
import com.badlogic.gdx.maps.objects.TextureMapObject;
import com.badlogic.gdx.maps.tiled.TiledMap;
import com.badlogic.gdx.maps.tiled.renderers.OrthogonalTiledMapRenderer;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.RunnableAction;
import com.badlogic.gdx.utils.Scaling;
import com.badlogic.gdx.utils.TimeUtils;
import com.badlogic.gdx.utils.viewport.FillViewport;
import com.badlogic.gdx.utils.viewport.FitViewport;
import com.badlogic.gdx.utils.viewport.ScalingViewport;
import com.esotericsoftware.spine.SkeletonData;
import com.esotericsoftware.spine.SkeletonJson;

/**
 * Serves as both the Screen and the gesture listener, so one object gets the game's lifecycle
 * calls and the callbacks of the GestureDetector built in setupInput().
 */
public class TutorialScreen2 implements GestureDetector.GestureListener, Screen {

    private BackgroundActor btnGroup;
    private BackgroundActor pictureGroup;
    private GameElementsGroup gameElementsGroup;
    private BackgroundActor skillGroup;
    InputMultiplexer inputMux;
    TiledMap tiledMap;
    private FitViewport uiViewport;
    private FitViewport hudViewport;
    private EffectPlayer effectPlayer;
    /**
     * Seconds the "-1 coin" notice has been shown; render() adds frame time and resets it to 0
     * after 2 seconds.
     */
    float coinElapsed=0;
    int tapCount=0;
    private Texture[] themeTextures;
    /**
     * Step handed to board.level; resetLevel() always sets it to 0.
     */
    private int levelStep = 0;
    /**
     * One row per level, read as levelSettings[level - 1], so level must be 1 to 9. The
     * constructor scales all four columns of the chosen row by difficulty. resetLevel() uses
     * column 0 as spawnDelay.
     */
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
    /**
     * Nine rows of six zeros from the instance initializer; the constructor fills only columns 1
     * to 5 of rows 0 and 1.
     */
    public int [][]gridSettings;
    {
        gridSettings=new int[9][6];
    }
    private MainGame game;
    private OrthographicCamera camera;
    int level;
    int difficulty;
    int mode;
    private AnimationGroup skillAnimations;
    private ItemLayer itemLayer;
    /**
     * Wall-clock time in milliseconds of the last cooldown tick in render(); starting at 0 makes
     * the first frame tick at once.
     */
    private long lastTick = 0;
    /**
     * Set from the level row in resetLevel() and set to 0 by showItemTutorial().
     */
    private float spawnDelay = 150;
    /**
     * Design resolution; the constructor gives the shared camera half of each side and centres it
     * on this area.
     */
    float designWidth = 1080f;
    float designHeight = 1920f;

    /**
     * Prepares the shared camera, the difficulty-scaled level row and the first two grid rows,
     * then loads the tutorial map so show() can fetch it at once.
     */
    public TutorialScreen2(MainGame game, OrthographicCamera camera, int mode, int level, int difficulty) {
        this.game = game;
        this.camera = camera;

        this.level = level;

        this.difficulty = difficulty;
        // The camera shows 540 by 960 units, half the design size, centred at (540, 960).
        camera.viewportWidth = designWidth / 2;
        camera.viewportHeight = designHeight / 2;
        // The mode field comes from the game, while themeTextures below is chosen with the mode
        // argument.
        this.mode = game.getGameMode();
        camera.position.set(new Vector2(designWidth / 2, designHeight / 2), 0);
        camera.update();
        // Each value grows by (difficulty - 1) * 30 percent of itself. For example, level 1 at
        // difficulty 3 turns 60 into 60 + 60 * 0.6 = 96; difficulty 1 leaves the row unchanged.
        // The row lives in this instance, so the scaling applies once per screen.
        for (int i = 0; i < 4; i++) {
            levelSettings[level - 1][i] += levelSettings[level - 1][i] * ((difficulty - 1) * 0.3);
        }
        // Row 0 column 1 is the count passed to board.spawnBaseCells() by updateBoard(); 0 here.
        gridSettings[0][1] = 0;
        gridSettings[0][2] = 110000;
        gridSettings[0][3] = 0;
        gridSettings[0][4] = 0;
        gridSettings[0][5] = 0;
        // Row 1 holds a second set of values passed to the board only through the whole
        // gridSettings array.
        gridSettings[1][1] = 3;
        gridSettings[1][2] = 1200;
        gridSettings[1][3] = 20;
        gridSettings[1][4] = 34000;
        gridSettings[1][5] = 3;
        themeTextures=game.getThemeTextures(mode);

        // The map is queued and then loaded in full by the blocking call below, so show() can fetch
        // it synchronously.
        game.assets.load("maps/3_tutoring/test23.tmx", TiledMap.class);
        game.assets.finishLoading();

    }

    StringBuilder textBuilder;

    /**
     * Builds every viewport, stage and actor from the map layers, wires input, resets the level,
     * and then starts the lesson for the current tutorial stage. Any named actor looked up here
     * that the map lacks leaves a null field, and the setVisible call that follows throws.
     */
    @Override
    public void show() {
        textBuilder = new StringBuilder();
        game.setTutorialRunning(true);
        int viewportHeight = 1920;
        // The board height is at least 1920 and grows to the screen height when that is larger.
        if (Gdx.graphics.getHeight() > viewportHeight) {
            viewportHeight = Gdx.graphics.getHeight();
        }
        // Scaling.fillX scales to the screen width, with a world height of at least 1920 as set
        // above.
        scalingViewport = new ScalingViewport(Scaling.fillX, viewWidth, viewportHeight);
        uiViewport = new FitViewport(viewWidth, viewHeight);
        hudViewport = new FitViewport(viewWidth, viewHeight);
        worldViewport = new FillViewport(viewWidth, viewHeight);
        spriteBatch = new SpriteBatch();


        tiledMap = game.getMap("maps/3_tutoring/test23.tmx");
        Texture[] textures = game.getTextures();
        Texture[][] specialTextures = game.getSpecialTextures();
        BitmapFont[] fonts = game.getFonts();
        effectPlayer = new EffectPlayer();
        // Time in milliseconds when the screen was shown.
        startedAt = TimeUtils.millis();
        mapRenderer =new OrthogonalTiledMapRenderer(tiledMap, spriteBatch);
        overlay = new ParticleEffects(worldViewport, game.getEffects());
        maskLayer = new MaskLayer(worldViewport);
        // The board is built on uiViewport, the same viewport as the control stages, so
        // coordinates it converts also fit controlGroup.
        board = new GameBoard(
                uiViewport,themeTextures,
                specialTextures,
                textures, gridSettings, game.getLevelItems(level, difficulty), difficulty, game);
        hudGroup = new Stage(uiViewport);
        itemLayer = new ItemLayer(uiViewport);
        controlGroup = new Stage(uiViewport);
        pictureLayer = new Stage(uiViewport);
        tutorialLayer = new Stage(uiViewport);
        textLayer = new Stage(uiViewport);
        skillAnimations = new AnimationGroup(uiViewport);
        // Each rectangle in the "bottom_skill" layer names a folder under cartoon/ that holds
        // <name>.atlas and <name>.json. The actor loops the "active" animation on track 0 and
        // starts hidden below until a lesson shows it.
        for (MapObject mapObject : tiledMap.getLayers().get("bottom_skill").getObjects()) {
            if (mapObject instanceof RectangleMapObject) {
                RectangleMapObject rectangleMapObject = (RectangleMapObject) mapObject;
                TextureAtlas atlas = new TextureAtlas(Gdx.files.internal("cartoon/" + rectangleMapObject.getName() + "/" + rectangleMapObject.getName() + ".atlas"));

                SkeletonData skeletonData = new SkeletonJson(atlas).readSkeletonData(Gdx.files.internal("cartoon/" + rectangleMapObject.getName() + "/" + rectangleMapObject.getName() + ".json"));

                SkeletonActor skeletonActor = new SkeletonActor(rectangleMapObject, skeletonData);
                skeletonActor.animationState.setAnimation(0, "active", true);
                skillAnimations.addActor(skeletonActor);
            }
        }
        skillBombs = skillAnimations.findActor("skill_bombs");
        skillFlashs = skillAnimations.findActor("skill_flashs");
        skillIces = skillAnimations.findActor("skill_ices");
        skillBombs.setVisible(false);
        skillFlashs.setVisible(false);
        skillIces.setVisible(false);


        // The "btn" layer holds a dark and a lit icon for each power-up; a lesson hides the dark
        // one and shows the lit one.
        btnGroup = new BackgroundActor(tiledMap.getLayers().get("btn"));
        maskLayer.addActor(btnGroup);
        darkBomb = btnGroup.findActor("dark_bomb");
        darkFlash = btnGroup.findActor("dark_flash");
        darkFroze = btnGroup.findActor("dark_froze");
        bottomFlash1 = btnGroup.findActor("bottom_flash1");
        bottomBomb1 = btnGroup.findActor("bottom_bomb1");
        bottomFroze1 = btnGroup.findActor("bottom_froze1");
        darkBomb.setVisible(true);
        darkFlash.setVisible(true);
        darkFroze.setVisible(true);
        bottomFlash1.setVisible(false);
        bottomFroze1.setVisible(false);
        bottomBomb1.setVisible(false);
        // The bomb, freeze and flash overlays stay hidden until render() or handleButtonClick()
        // shows them while a power-up runs.
        tutorialGroup = new BackgroundActor(tiledMap.getLayers().get("tutorial"));
        tutorialLayer.addActor(tutorialGroup);
        bombView = tutorialGroup.findActor("bomb_view");
        frozeView = tutorialGroup.findActor("froze_view");
        bombView.setVisible(false);
        frozeView.setVisible(false);
        flashView = tutorialGroup.findActor("flash_view");
        flashView.setVisible(false);

        gameElementsGroup = new GameElementsGroup(tiledMap.getLayers().get("game_elements"), game.getLevelItems(level, difficulty));
        itemLayer.addActor(gameElementsGroup);

        // This group takes themeTextures[0], while the cells below take themeTextures[1].
        otherGroup = new OtherGroup(tiledMap.getLayers().get("other"), themeTextures[0]);
        controlGroup.addActor(otherGroup);
        skillGroup = new BackgroundActor(tiledMap.getLayers().get("skill_elements"));
        controlGroup.addActor(skillGroup);
        searchElement = skillGroup.findActor("search_element");
        leftEl = skillGroup.findActor("left_el");
        rightEl = skillGroup.findActor("right_el");
        hideElement1 = skillGroup.findActor("hideElement1");
        hideElement2 = skillGroup.findActor("hideElement2");
        frozeViewCount = skillGroup.findActor("froze_view_count");
        frozeViewCount.setVisible(false);
        leftEl.setVisible(false);
        rightEl.setVisible(false);
        searchElement.setVisible(false);
        // All three power-up buttons start untouchable; the lesson methods enable the one they
        // teach.
        buttonGroup = new ButtonActor(tiledMap.getLayers().get("buttons"));
        controlGroup.addActor(buttonGroup);
        boomButton = buttonGroup.findActor("boom");
        flashButton = buttonGroup.findActor("flash");
        slowButton = buttonGroup.findActor("slow");

        boomButton.setTouchable(Touchable.disabled);
        flashButton.setTouchable(Touchable.disabled);
        slowButton.setTouchable(Touchable.disabled);


        pictureGroup = new BackgroundActor(tiledMap.getLayers().get("picture_image"));
        pictureLayer.addActor(pictureGroup);
        // Turns each texture object of the "obj" layer into a 135 by 135 cell scaled around its
        // centre and remembers its start position in homeX and homeY.
        for (MapObject mapObject : tiledMap.getLayers().get("obj").getObjects()) {
            if (mapObject instanceof TextureMapObject) {
                TextureMapObject textureMapObject = (TextureMapObject) mapObject;
                Cell cell = new Cell(textureMapObject, textures);
                cell.setOrigin(135 / 2f, 135 / 2f);
                cell.setBounds(textureMapObject.getX(), textureMapObject.getY(), 135, 135);
                // Math.random() is below 1, so this value is always 0 and every cell starts
                // hidden.
                int randomValue = (int) (Math.random() * 1);
                boolean visible = randomValue != 0;
                cell.setVisible(visible);

                cell.texture = themeTextures[1];
                cell.homeX = cell.getX();
                cell.homeY = cell.getY();
                board.addActor(cell);
            }
        }

        setupInput();
        // resetLevel() does not read its argument, which is still null here because labelGroup is
        // created on the next lines.
        resetLevel(labelGroup);

        // Label actors come from the "text" layer; the timers and the "hardcode_text" label start
        // hidden.
        labelGroup = new LabelGroup(tiledMap.getLayers().get("text"), fonts);
        textLayer.addActor(labelGroup);
        frozeTimerLabel = labelGroup.findActor("froze_timer");
        itemTimer = labelGroup.findActor("item_timer");
        frozeTimerLabel.setVisible(false);
        itemTimer.setVisible(false);
        hardcodeText = labelGroup.findActor("hardcode_text");
        hardcodeText.setVisible(false);
        // Loads the "anim" layer the same way as "bottom_skill", into effectGroup, which render()
        // draws before the other layers.
        effectGroup = new AnimationGroup(uiViewport);
        for (MapObject mapObject : tiledMap.getLayers().get("anim").getObjects()) {
            if (mapObject instanceof RectangleMapObject) {
                RectangleMapObject rectangleMapObject = (RectangleMapObject) mapObject;
                TextureAtlas atlas = new TextureAtlas(Gdx.files.internal("cartoon/" + rectangleMapObject.getName() + "/" + rectangleMapObject.getName() + ".atlas"));

                SkeletonData skeletonData = new SkeletonJson(atlas).readSkeletonData(Gdx.files.internal("cartoon/" + rectangleMapObject.getName() + "/" + rectangleMapObject.getName() + ".json"));

                SkeletonActor skeletonActor = new SkeletonActor(rectangleMapObject, skeletonData);
                skeletonActor.animationState.setAnimation(0, "active", true);
                effectGroup.addActor(skeletonActor);
            }
        }
        // Only the first matching tutorial flag applies. Each branch unlocks just the power-up it
        // teaches; only the item lesson searches for items.
        game.setItemSearch(false);
        if (game.getTutorialStage() == 1) {
            showIntroTutorial();
        } else if (game.getTutorialStage() == 2) {
            game.setFlashUnlocked(true);
            game.setBombUnlocked(false);
            showFlashTutorial();
        } else if (game.getTutorialStage() == 3) {
            game.setBombUnlocked(true);
            showBombTutorial();
        } else if (game.getTutorialStage() == 4) {
            showFreezeTutorial();
        } else if (game.getTutorialStage() == 5) {
            itemTimer.setVisible(true);
            game.setItemSearch(true);
            leftEl.setVisible(true);
            showItemTutorial();
        }
    }

    private long startedAt;
    private float viewWidth = 1080;
    private float viewHeight = 1920;
    float timeRemaining = 240;

    @Override
    public void render(float delta) {
        // Shows the "-1 coin" notice for about 2 seconds of frame time, then clears the flag, the
        // notice and the counter.
        if (game.isCoinSpent()) {
            labelGroup.setLabelText("coin", "-1 coin");
            coinElapsed += Gdx.graphics.getDeltaTime();
            if (coinElapsed > 2) {
                game.setCoinSpent(false);
                labelGroup.setLabelText("coin", "");
                coinElapsed = 0;
            }
        }
        if (game.isItemFound() && !rightEl.isVisible()) {
            rightEl.setVisible(true);
            // rightEl shows from the first frame the item is found, so the move animation starts
            // once.
            animateSkillMove(hideElement1, hideElement2, 3);
        }
        // Counts are rewritten each frame, so a reward or a spent charge shows at once.
        if (flashUnlocked) labelGroup.setLabelText("text_flash_count", String.valueOf(game.getFlashCount()));
        if (bombUnlocked) labelGroup.setLabelText("text_bomb_count", String.valueOf(game.getBombCount()));
        // A spent lightning with charges left lets the flash button be pressed again.
        if (flashActive && !board.comboArmed) {
            flashActive = false;
            flashButton.setTouchable(Touchable.enabled);
        }
        // Blanks the freeze label each frame; when a freeze is running, the later step in this
        // frame writes the seconds over it before drawing.
        if (freezeUnlocked) {
            frozeTimerLabel.setVisible(true);
            labelGroup.setLabelText("froze_timer", "");
        }
        Gdx.gl.glClearColor(0, 0, 0, 1);
        // color buffer bit
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        // Every layer advances its actions first, so movements started by animateSkillMove() and
        // the Spine animations progress even when the board is paused.
        overlay.act(delta);
        maskLayer.act(delta);
        controlGroup.act(delta);
        hudGroup.act(delta);
        tutorialLayer.act(delta);
        textLayer.act(delta);
        board.act(delta);
        pictureLayer.act(delta);
        itemLayer.act(delta);
        effectGroup.act(delta);
        skillAnimations.act(delta);

        if (!game.isPaused()) {
            // Spawning stops for good once the freeze lesson has unlocked freeze.
            if (!freezeUnlocked) updateBoard(delta);
        }
        if (timerRunning) {
            // Takes off the frame's time, so the countdown follows the clock.
            timeRemaining -= delta;
            String minutesText;
            String secondsText;
            // The cast applies before the division, so 125.7 s gives 125 / 60 = 2 minutes.
            minutesText = (int) timeRemaining / 60 + ":";
            // Pads the seconds with a leading zero. For example, 125 s shows as "2:05"; 10.5 s
            // shows "0:10".
            if (((timeRemaining % 60) < 10)) {
                secondsText = "0" + (int) timeRemaining % 60;
            } else {
                secondsText = "" + (int) timeRemaining % 60;
            }
            itemTimer.setVisible(true);
            labelGroup.setLabelText("item_timer", minutesText + secondsText);
            // Running out of time ends the item lesson on LevelEndScreen.
            if (timeRemaining <= 0) {
                game.setScreen(new LevelEndScreen(game, camera));
                unloadMap();
            }
        }
        // freezeSeconds starts at 5, so the label reads 4, 3, 2, 1, 0 as the cast truncates, and
        // the lesson moves to NextLevelScreen when it passes 0.
        if (freezeActive) {
            frozeView.setVisible(true);
            freezeSeconds -= delta;
            labelGroup.setLabelText("froze_timer", String.valueOf((int) freezeSeconds));
            // The freeze ends once its 5 seconds are used up; the display reads 0 in the last one.
            if (freezeSeconds <= 0) {
                freezeCooldown = 2;
                frozeView.setVisible(false);
                freezeActive = false;

                game.setScreen(new NextLevelScreen(game, camera));
                unloadMap();
            }
        }
        // Cooldowns step at most once per 50 ms of wall-clock time, however fast frames come.
        if (System.currentTimeMillis() - lastTick > 50) {
            if (bombActive) {
                // Each tick while a bomb runs adds 0.03, so the bomb ends after about 34 ticks of
                // at least 50 ms each.
                bombCooldown += 0.03f;
                bombView.setVisible(true);

                effectPlayer.update(delta, camera);
            }

            // Both cooldowns start at 1, so the first tick sets them to 0: that makes freeze
            // usable and bomb usable in handleButtonClick(), and enables the boom button whatever
            // the lesson.
            if (freezeCooldown >= 1f) {
                freezeCooldown = 0;
                frozeView.setVisible(false);
                freezeActive = false;
            }
            if (bombCooldown >= 1) {
                bombCooldown = 0;
                bombView.setVisible(false);
                bombActive = false;
                game.setBombActive(false);
                boomButton.setTouchable(Touchable.enabled);
            }

            lastTick = System.currentTimeMillis();
        }
        // Draws in passes: particles in world space, then the UI stages, then the bomb check, then
        // the skill animations on top with the UI camera.
        worldViewport.apply();
        spriteBatch.setProjectionMatrix(worldViewport.getCamera().combined);
        spriteBatch.begin();
        overlay.draw();
        spriteBatch.end();
        uiViewport.apply();
        spriteBatch.setProjectionMatrix(worldViewport.getCamera().combined);
        spriteBatch.begin();
        effectGroup.renderWith(uiViewport.getCamera().combined);
        maskLayer.draw();
        tutorialLayer.draw();
        itemLayer.draw();
        hudGroup.draw();
        controlGroup.draw();
        board.draw();
        textLayer.draw();
        spriteBatch.end();

        worldViewport.apply();
        spriteBatch.setProjectionMatrix(worldViewport.getCamera().combined);
        spriteBatch.begin();
        if (game.isBombActive())
            bombView.setVisible(true);
        spriteBatch.end();

        uiViewport.apply();
        spriteBatch.setProjectionMatrix(uiViewport.getCamera().combined);
        spriteBatch.begin();
        skillAnimations.renderWith(uiViewport.getCamera().combined);
        spriteBatch.end();
        // A board state of 3 ends the intro and flash lessons when freeze is not unlocked and no
        // lightning is running.
        if (board.state == 3 && !freezeUnlocked && !flashActive) {
            if (game.getTutorialStage() == 1) {
                game.setScreen(new NextLevelScreen(game, camera));
            }
            if (game.getTutorialStage() == 2) {
                game.setFlashTutorialDone(true);
                game.setScreen(new NextLevelScreen(game, camera));
            }
            if (finalStepPending) game.setScreen(new LevelEndScreen(game, camera));
        }
        // The board reporting state 2 during the timed item lesson ends it on LevelEndScreen.
        if (board.state == 2 && timerRunning) {
            game.setScreen(new LevelEndScreen(game, camera));
            unloadMap();
        }
        if (board.state == 3 && finalStepPending) {
            game.setScreen(new LevelEndScreen(game, camera));
            unloadMap();
        }

        // With no flash charges left, the lesson gets 4 new flash charges, hides the flash overlay
        // and moves to NextLevelScreen.
        if (game.getFlashCount() == 0) {
            applyRewardBonus(1);
            flashView.setVisible(false);
            game.setScreen(new NextLevelScreen(game, camera));
            unloadMap();
        }
        // A count of 2 bombs or fewer triggers the reward. That adds 3 bomb charges, so the check
        // passes again only once the count drops back to 2.
        if (game.getBombCount() <= 2) {
            applyRewardBonus(2);
            animateSkillMove(hideElement1, hideElement2, 1.5f);
        }
    }


    /**
     * The highlighted name is cell_1_0 to cell_4_0, since the random part gives 1 to 4.
     */
    private void showIntroTutorial() {
        labelGroup.setLabelText("tutor_text", "Drag and drop a star  onto another" +
                "\n star of the same color to eliminate them both.\n" +
                "Your goal is to prevent the grid\n on the screen from filling up with objects.");
        labelGroup.setLabelText("tutor_text_end", "");
        highlightCells("cell_" + ((int) (Math.random() * 4) + 1) + "_0");
    }

    /**
     * Lights the flash icon and enables only the flash button; flashUnlocked then turns on the
     * flash count label in render() and lets handleButtonClick() arm a combo.
     */
    private void showFlashTutorial() {
        darkFlash.setVisible(false);
        bottomFlash1.setVisible(true);
        skillFlashs.setVisible(true);
        slowButton.setTouchable(Touchable.disabled);
        boomButton.setTouchable(Touchable.disabled);
        flashButton.setTouchable(Touchable.enabled);
        labelGroup.setLabelText("tutor_text_end", "");

        labelGroup.setLabelText("tutor_text", "When the Lightning Power-Up is activated," +
                "\n you can pick up a star of any color and drag " +
                "\n it around the screen rapidly to eliminate " +
                "\n as many of the same colored stars as possible.\n" +
                " This lasts for 99 connections!");
        highlightCells("");
        flashUnlocked = true;
    }

    /**
     * Lights the bomb icon and enables only the boom button; the count label is filled now and
     * kept current by render() once bombUnlocked is set.
     */
    private void showBombTutorial() {
        darkBomb.setVisible(false);
        bottomBomb1.setVisible(true);
        skillBombs.setVisible(true);
        slowButton.setTouchable(Touchable.disabled);
        flashButton.setTouchable(Touchable.disabled);
        boomButton.setTouchable(Touchable.enabled);
        labelGroup.setLabelText("text_bomb_count", String.valueOf(game.getBombCount()));
        labelGroup.setLabelText("tutor_text", "Once you've activated the Bomb" +
                "\n Power-Up,click anywhere on the screen\n" +
                "to destroy a cluster of stars in that area.");
        labelGroup.setLabelText("tutor_text_end", "");
        highlightCells("");
        bombUnlocked = true;
    }

    /**
     * Enables only the freeze button and moves the boom button off screen to (-1000, -1000).
     * Setting freezeUnlocked stops board spawning in render() and lets handleButtonClick() start a
     * freeze.
     */
    private void showFreezeTutorial() {
        darkFroze.setVisible(false);
        frozeTimerLabel.setVisible(true);
        skillIces.setVisible(true);
        bottomFroze1.setVisible(true);
        bottomBomb1.setVisible(false);
        boomButton.setTouchable(Touchable.disabled);
        boomButton.setPosition(-1000, -1000);
        flashButton.setTouchable(Touchable.disabled);
        slowButton.setTouchable(Touchable.enabled);
        labelGroup.setLabelText("tutor_text_end", "");

        labelGroup.setLabelText("tutor_text", "The Freeze Power-Up freezes time" +
                "\n on the screen for 5 seconds.Use that time" +
                "\nto match as many stars as possible before" +
                "\nnew ones start popping up again");
        highlightCells("");
        freezeUnlocked = true;
    }

    /**
     * Sets up the timed search: picks two items, gives them to the board, links the item cells
     * back to the group, requires two pairs and fills two item tiles. timerRunning then starts the
     * 240 s countdown in render().
     */
    private void showItemTutorial() {
        searchElement.setVisible(true);
        boomButton.setTouchable(Touchable.disabled);
        bottomBomb1.setVisible(false);
        flashButton.setTouchable(Touchable.disabled);
        slowButton.setTouchable(Touchable.disabled);
        boomButton.setPosition(-1000, -1000);

        labelGroup.setLabelText("tutor_text_end", "In order to complete each level" +
                "\n there are two special item tiles that you must" +
                "\nfind and match together. Try it!");
        labelGroup.setLabelText("tutor_text", "");
        gameElementsGroup.selectItems(2);
        board.setPlaying(true);
        board.setItems(gameElementsGroup.getSelectedItems());
        gameElementsGroup.setItemCells(board.getItemCells());
        board.setRequiredPairs(2);
        board.fillItems(2);
        spawnDelay = 0;
        highlightCells("cell_9_9");
        game.setItemSearch(true);
        timerRunning = true;
    }

    /**
     * Reward 1 adds 4 flash charges, 2 adds 3 bomb charges and 4 adds 3 freeze charges; any other
     * value adds nothing.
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

    /**
     * The delta is not used; the spawn count comes from gridSettings[0][1].
     */
    private void updateBoard(float delta) {
        board.spawnBaseCells(gridSettings[0][1]);
    }

    // Collects up to two board actors for the given cell name; the collected actors are not used further.
    private void highlightCells(String cellName) {
        Actor[] cells = new Actor[2];
        // An empty name takes the first named actor from index 10 on into slot 1, so at most one
        // actor is collected.
        if (cellName.equals("")) {
            int found = 1;
            for (int index = 10; index < board.getActors().size && found < 2; index++) {
                Actor cellActor = board.getActors().get(index);
                if (cellActor.getName() != null) {
                    cells[found] = cellActor;
                    found++;
                }
            }
        }
        // Collects up to the first two actors named "cell_9_9".
        if (cellName.equals("cell_9_9")) {
            int found = 0;
            for (int index = 0; index < board.getActors().size && found < 2; index++) {
                Actor cellActor = board.getActors().get(index);
                if (cellActor.getName() != null && cellActor.getName().equals("cell_9_9")) {
                    cells[found] = cellActor;
                    found++;
                }
            }
        }
        // Any other non-empty name collects up to its first two exact matches.
        if (!cellName.equals("cell_9_9") && cellName.length() > 0) {
            int found = 0;
            for (int index = 0; index < board.getActors().size && found < 2; index++) {
                Actor cellActor = board.getActors().get(index);
                if (cellActor.getName() != null && cellActor.getName().equals(cellName)) {
                    cells[found] = cellActor;
                    found++;
                }
            }
        }
    }


    /**
     * Set to false by resetLevel() and not read elsewhere here.
     */
    private boolean boardActive = false;
    private SpriteBatch spriteBatch;
    private ParticleEffects overlay;

    private GameBoard board;
    private AnimationGroup effectGroup;
    private Stage maskLayer;
    private Stage controlGroup;
    private Stage hudGroup;
    private Stage tutorialLayer;
    private Stage textLayer;
    private Stage pictureLayer;

    private OtherGroup otherGroup;
    private LabelGroup labelGroup;
    private BackgroundActor tutorialGroup;
    /**
     * True after resetLevel(); the first touchDown() clears it.
     */
    private Boolean levelReady;

    /**
     * The control actor under the last touch or pan point, or null when nothing touchable was hit.
     */
    private ToggleElement pressedActor;

    private boolean bombReady = false;
    private boolean flashReady = false;
    private boolean freezeReady = false;
    private boolean freezeActive = false;
    private boolean bombActive = false;
    private boolean flashActive = false;
    private boolean bombUnlocked = false;
    /**
     * While true, a board state of 3 ends the screen on LevelEndScreen; nothing here sets it.
     */
    private boolean finalStepPending = false;
    private boolean freezeUnlocked = false;
    private boolean flashUnlocked = false;
    private boolean timerRunning = false;
    private boolean itemUnlocked = false;
    /**
     * Seconds left in a running freeze; counted down only while freezeActive is set.
     */
    private float freezeSeconds = 5;
    private boolean tutorialShown = false;
    /**
     * Freeze can start only when this is exactly 0; the 50 ms tick resets any value of 1 or more
     * to 0.
     */
    private float freezeCooldown = 1f;
    /**
     * A bomb can start only when this is exactly 0; it rises while a bomb runs and is reset to 0
     * at 1 or more.
     */
    private float bombCooldown = 1f;

    private ButtonActor buttonGroup;
    private OrthogonalTiledMapRenderer mapRenderer;
    private Actor frozeTimerLabel;
    private Actor searchElement;
    private Actor bombView;
    private Actor frozeView;
    private Actor hardcodeText;
    private Actor bottomFlash1;
    private Actor bottomBomb1;
    private Actor bottomFroze1;
    private Actor skillFlashs;
    private Actor skillBombs;
    private Actor skillIces;
    private Actor darkBomb;
    private Actor darkFlash;
    private Actor darkFroze;
    private Actor boomButton;
    private Actor flashButton;
    private Actor slowButton;
    private Actor itemTimer;
    private Actor flashView;
    private Actor hideElement1;
    private Actor hideElement2;
    private Actor frozeViewCount;
    private Actor leftEl;
    private Actor rightEl;
    private FillViewport worldViewport;

    /**
     * Sends input through a multiplexer in order: gestures, the control stage, the board, then the
     * back key. The listener methods here return false, so touches go on to controlGroup and the
     * board after the gesture callbacks have run.
     */
    private void setupInput() {
        Gdx.input.setCatchBackKey(true);
        InputProcessor backProcessor = new InputProcessor() {
            @Override
            public boolean keyDown(int keycode) {
                // Android back key
                if (keycode == Input.Keys.BACK) {
                    // The back key leaves to the main menu and unloads the tutorial map.
                    game.setScreen(new MainMenuScreen(game, camera, null));
                    unloadMap();
                    return true;
                }
                return false;
            }

            @Override
            public boolean keyUp(int keycode) {
                return false;
            }

            @Override
            public boolean keyTyped(char character) {
                return false;
            }

            @Override
            public boolean touchDown(int screenX, int screenY, int pointer, int button) {
                return false;
            }

            @Override
            public boolean touchUp(int screenX, int screenY, int pointer, int button) {
                return false;
            }

            @Override
            public boolean touchDragged(int screenX, int screenY, int pointer) {
                return false;
            }

            @Override
            public boolean mouseMoved(int screenX, int screenY) {
                return false;
            }

            @Override
            public boolean scrolled(float amountX, float amountY) {
                return false;
            }

            @Override
            public boolean touchCancelled(int screenX, int screenY, int pointer, int button) {
                return false;
            }
        };

        GestureDetector gestureDetector = new GestureDetector(this);

        inputMux = new InputMultiplexer();
        inputMux.addProcessor(gestureDetector);
        inputMux.addProcessor(controlGroup);
        inputMux.addProcessor(board);
        inputMux.addProcessor(backProcessor);

        Gdx.input.setInputProcessor(inputMux);

    }

    /**
     * Puts power-up flags and cooldowns back to their start values, stops board play and spawns 20
     * base cells.
     */
    private void resetLevel(LabelGroup labelGroup) {
        board.vibrationEnabled = game.getSetting("vibro");
        bombReady = false;
        boardActive = false;
        flashReady = false;
        freezeReady = false;
        levelStep = 0;
        board.level = levelStep;
        board.setPlaying(false);
        bombCooldown = 1f;
        spawnDelay = 3;
        freezeCooldown = 1f;
        // The difficulty-scaled column 0 of the level row replaces the 3 set just above.
        spawnDelay = levelSettings[level - 1][0];

        board.spawnBaseCells(20);
        levelReady = true;
    }

    /**
     * Acts on the name of pressedActor; the name checks are separate ifs, and a name can match at
     * most one of them.
     */
    private void handleButtonClick() {
        if (pressedActor != null) {
            game.playClickSound();
            String buttonName = pressedActor.getName();
            // Taking the prize zeroes both scores before going to the main menu, which gets this
            // screen.
            if (buttonName.equals("prize_btn")) {
                game.setPrizeTaken(true);
                game.setStat("high_score", 0);
                game.setStat("game_score", 0);
                game.setScreen(new MainMenuScreen(game, camera, this));
                unloadMap();
            }
            // Freeze needs its cooldown at 0 and the freeze lesson's unlock; it starts a 5 second
            // round on the board and render() counts it down.
            if (buttonName.equals("slow") && freezeCooldown == 0 && freezeUnlocked) {
                EventTracker.trackFreezeUsed();
                frozeViewCount.setVisible(true);
                freezeActive = true;
                board.startRound(5);
                slowButton.setTouchable(Touchable.disabled);
            }
            // The bomb needs its cooldown at 0; render() then raises bombCooldown and enables the
            // button again when it reaches 1.
            if (buttonName.equals("boom") && bombCooldown == 0 && bombUnlocked) {
                boomButton.setTouchable(Touchable.disabled);
                bombActive = true;
                board.armBomb();
            }
            // Flash has no cooldown; render() enables the button again once the board's combo is
            // no longer armed.
            if (buttonName.equals("flash") && flashUnlocked) {
                flashView.setVisible(true);
                flashActive = true;
                board.armCombo();
                flashButton.setTouchable(Touchable.disabled);
            }
        }
    }

    /**
     * Moves source toward destination and then leaves the screen through the callback. The start
     * and end positions are read now, when the call is made, not when the move runs.
     */
    private void animateSkillMove(Actor source, Actor destination, float duration) {
        RunnableAction finishAction = new RunnableAction();

        // This runs once the move animation ends. A found item ends on LevelEndScreen; otherwise
        // it ends on NextLevelScreen, which also replaces the LevelEndScreen set in lesson 2.
        finishAction.setRunnable(new Runnable() {
            @Override
            public void run() {
                if (game.getTutorialStage() == 2) {
                    game.setScreen(new LevelEndScreen(game, camera));
                }
                if (game.isItemFound()) {
                    game.setScreen(new LevelEndScreen(game, camera));
                    game.setItemFound(false);
                    unloadMap();
                    return;
                }
                if (flashActive) flashActive = false;
                game.setScreen(new NextLevelScreen(game, camera));
                unloadMap();
            }
        });

        // Hides and places the source, then shows it. After a 1 s delay it moves the source,
        // scales it with swing easing, and slides it to the destination over `duration` seconds with
        // linear easing. The last step runs the callback.
        source.addAction(Actions.sequence(Actions.hide(),
                Actions.moveTo(source.getX(), source.getY()),
                Actions.show(),
                Actions.delay(1f,
                        Actions.sequence(
                                Actions.moveTo(source.getX() + 10, source.getY() + 10),
                                Actions.scaleTo(0.9f, 0.9f, 0.4f, Interpolation.swing),
                                Actions.moveTo(destination.getX() + 10, destination.getY() + 10, duration, Interpolation.linear)
                        )
                ), finishAction));
    }

    /**
     * The UI and world cameras are centred on resize; the scaling and HUD viewports keep their
     * camera positions.
     */
    @Override
    public void resize(int width, int height) {
        uiViewport.update(width, height, true);
        scalingViewport.update(width, height);
        hudViewport.update(width, height);
        worldViewport.update(width, height, true);
    }

    private ScalingViewport scalingViewport;

    /**
     * Clears the game's tutorial flag and unloads the map loaded in the constructor; the map must
     * not be used after this.
     */
    public void unloadMap() {

        game.setTutorialRunning(false);
        game.assets.unload("maps/3_tutoring/test23.tmx");
    }

    @Override
    public void pause() {

    }

    @Override
    public void resume() {

    }

    @Override
    public void hide() {

    }

    @Override
    public void dispose() {

    }

    @Override
    public void pinchStop() {

    }

    /**
     * Converts the touch point with the board's viewport and hit-tests controlGroup for a
     * touchable actor. The cast needs any touchable actor there to be a ToggleElement. Returns
     * false so the touch still reaches the stages.
     */
    @Override
    public boolean touchDown(float x, float y, int pointer, int button) {
        Vector2 position = board.screenToStageCoordinates(new Vector2(x, y));
        pressedActor = (ToggleElement) controlGroup.hit(position.x, position.y, true);

        if (levelReady) {
            levelReady = false;
        }
        return false;
    }

    /**
     * A tap resets the pressed button's active state before acting on it.
     */
    @Override
    public boolean tap(float x, float y, int pointer, int button) {
        if (pressedActor != null) {
            pressedActor.setActive(false);
            handleButtonClick();
        }
        return false;
    }

    /**
     * Fling and panStop act on the button too, without resetting its active state.
     */
    @Override
    public boolean fling(float velocityX, float velocityY, int button) {
        if (pressedActor != null) {
            handleButtonClick();
        }
        return false;
    }

    @Override
    public boolean pan(float x, float y, float deltaX, float deltaY) {
        Vector2 position = board.screenToStageCoordinates(new Vector2(x, y));
        // Each pan hit-tests again, so a button under the finger can fire through tap or
        // fling.
        pressedActor = (ToggleElement) controlGroup.hit(position.x, position.y, true);
        return false;
    }

    /**
     * A pan that ends over a button still counts as a press of it.
     */
    @Override
    public boolean panStop(float x, float y, int pointer, int button) {
        if (pressedActor != null) {
            handleButtonClick();
        }
        return false;
    }

    @Override
    public boolean longPress(float x, float y) {
        return false;
    }

    @Override
    public boolean pinch(Vector2 initialPointer1, Vector2 initialPointer2, Vector2 pointer1, Vector2 pointer2) {
        return false;
    }

    @Override
    public boolean zoom(float initialDistance, float distance) {
        return false;
    }

}
