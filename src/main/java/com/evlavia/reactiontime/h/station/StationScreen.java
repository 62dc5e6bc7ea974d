/*
 * Shows the tax station the player reaches before the next planet: a droid asks for a coin fee,
 * and paying it unlocks travel to the level after this one. The screen is a small state machine
 * held in state. It starts at "main" ("done" if the level is already completed); a successful
 * payment moves it to "done", and a short balance moves it to "error". Render then shows only the
 * overlay cartoons whose names match the current state. touchDown hit-tests the touch and stores
 * selectedActor, and tap or fling then act on that actor through handleButtonClick, which charges
 * coins or changes screen. Resources are built in show() but freed only by disposeResources, which
 * each screen change in handleButtonClick calls after setScreen.
 */
package com.evlavia.reactiontime.h.station;

import com.esotericsoftware.spine.SkeletonData;
import com.esotericsoftware.spine.SkeletonJson;
import com.evlavia.reactiontime.EventTracker;
import com.evlavia.reactiontime.MainGame;
import com.evlavia.reactiontime.actors.SkeletonActor;
import com.evlavia.reactiontime.actors.SpriteSheetElement;
import com.evlavia.reactiontime.actors.ToggleElement;
import com.evlavia.reactiontime.actors2.AnimationGroup;
import com.evlavia.reactiontime.menu.MainMenuScreen;
import com.evlavia.reactiontime.ui.levelselect.LevelSelectScreen;
import com.evlavia.reactiontime.solarmap.SolarMapScreen;
import com.evlavia.reactiontime.ui.BackgroundActor;
import com.evlavia.reactiontime.ui.ButtonActor;
import com.evlavia.reactiontime.ui.LabelGroup;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.input.GestureDetector;
import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.maps.objects.RectangleMapObject;
import com.badlogic.gdx.maps.objects.TextureMapObject;
import com.badlogic.gdx.maps.tiled.TiledMap;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.RepeatAction;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Scaling;
import com.badlogic.gdx.utils.viewport.FillViewport;
import com.badlogic.gdx.utils.viewport.FitViewport;
import com.badlogic.gdx.utils.viewport.ScalingViewport;

public class StationScreen implements GestureDetector.GestureListener, Screen {
    private MainGame game;
    private OrthographicCamera camera;
    private Screen previousScreen;
    private Stage buttonStage;
    private Stage backgroundStage;
    private SpriteBatch batch;
    private ButtonActor buttons;
    private BackgroundActor background;
    private LabelGroup textLabel;
    private AnimationGroup cartoons;
    private AnimationGroup overlayCartoons;
    private Stage overlayStage;
    private float worldWidth = 1080;
    private float worldHeight = 1920;
    private SkeletonActor errorCartoon;
    private SkeletonActor mainCartoon;
    private SkeletonActor doneCartoon;
    private ScalingViewport scalingViewport;
    private FillViewport fillViewport;
    private FitViewport fitViewport;
    /**
     * The station's level, capped in the constructor at one past the highest reached level.
     */
    private Integer level;
    private Stage planetStage;
    /**
     * The coin balance as read at the moment of a payment attempt.
     */
    private Integer coins;
    /**
     * Set by every touchDown and kept until the next one, so tap and fling act on the element
     * pressed last.
     */
    private ToggleElement selectedActor;
    // One of "main", "done" or "error"
    private String state = "main";
    /**
     * Every skeleton atlas loaded in show, kept so disposeResources can free them.
     */
    private Array<TextureAtlas> atlases = new Array<>();


    public StationScreen(MainGame game, OrthographicCamera camera, Screen previousScreen) {

        this.game = game;
        this.camera = camera;
        this.previousScreen = previousScreen;
        // Catches the platform back key so it does not close the app by default.
        Gdx.input.setCatchBackKey(true);
        level = game.getCurrentLevel();
        // Caps the level: with a max level of 3 and a current level of 7, the station uses level
        // 4.
        if (game.getMaxLevel() < level) {
            level = game.getMaxLevel() + 1;
        }

        // The station map is queued and loading is finished here, so getMap in show() can read it at
        // once.
        game.assets.load("maps/8_10_station/map.tmx", TiledMap.class);

        game.assets.finishLoading();
    }

    @Override
    public void show() {
        // There are three viewports: fill for the background, scaling for the overlay stage, and
        // fit for buttons, cartoons and planets.
        scalingViewport = new ScalingViewport(Scaling.fill, worldWidth, worldHeight);
        fitViewport = new FitViewport(worldWidth, worldHeight);
        fillViewport = new FillViewport(worldWidth, worldHeight);

        TiledMap tiledMap = game.getMap("maps/8_10_station/map.tmx");

        batch = new SpriteBatch();
        buttonStage = new Stage(fitViewport);

        backgroundStage = new Stage(fillViewport);
        overlayStage = new Stage(scalingViewport);

        buttons = new ButtonActor(tiledMap.getLayers().get("btn"));

        buttonStage.addActor(buttons);

        background = new BackgroundActor(tiledMap.getLayers().get("bg"));
        // The error background is hidden from the start.
        background.findActor("bg_error").setVisible(false);

        backgroundStage.addActor(background);

        // An already-completed level starts in "done", so the pay button leads straight on without
        // charging again.
        if (game.isLevelCompleted(level)) {
            state = "done";
        }

        textLabel = new LabelGroup(tiledMap.getLayers().get("txt"), game.getFonts());

        textLabel.setLabelTextAndAlignment("left_txt", "Hi! I am droid Roy.\n" +
                "Looking to travel\n" +
                "to the next planet?\n" +
                "You will have to pay\n" +
                "the taxes", Align.center);
        textLabel.setLabelText("left_txt_success", "");
        // The fee shown is planetCost(level); for example, level 3 shows 500.
        textLabel.setLabelTextAndAlignment("cost_planet", "" + planetCost(level), Align.center);
        textLabel.setLabelTextAndAlignment("welcome_to", "welcome to", Align.center);
        textLabel.setLabelTextAndAlignment("station_name", "STATION " + game.getPlanetName(level).toUpperCase(), Align.center);

        buttonStage.addActor(textLabel);

        overlayCartoons = new AnimationGroup(fitViewport);
        cartoons = new AnimationGroup(fitViewport);

        planetStage = new Stage(fitViewport);

        // Each rectangle on the anim layer names a skeleton whose atlas and JSON are read from
        // cartoon/<name>/. The name then sorts it: "error" and "done" actors start hidden in the
        // overlay group, "main" actors go there visible, and any other actor loops its "active"
        // animation in the background group.
        for (MapObject mapObject : tiledMap.getLayers().get("anim").getObjects()) {

            if (mapObject instanceof RectangleMapObject) {
                RectangleMapObject object = (RectangleMapObject) mapObject;

                TextureAtlas atlas = new TextureAtlas(Gdx.files.internal("cartoon/" + object.getName() + "/"+ object.getName() +".atlas"));
                atlases.add(atlas);
                SkeletonJson json = new SkeletonJson(atlas);
                SkeletonData skeletonData = json.readSkeletonData(Gdx.files.internal("cartoon/" + object.getName() + "/" + object.getName() + ".json"));

                SkeletonActor actor = new SkeletonActor(object, skeletonData);

                // The name checks run in order, so a name containing both "error" and "main"
                // counts as an error cartoon.
                if (object.getName().contains("error")) {
                    errorCartoon = actor;
                    errorCartoon.setVisible(false);
                    overlayCartoons.addActor(errorCartoon);
                } else if (object.getName().contains("done")) {
                    doneCartoon = actor;
                    doneCartoon.setVisible(false);
                    overlayCartoons.addActor(doneCartoon);
                } else if (object.getName().contains("main")) {
                    mainCartoon = actor;
                    overlayCartoons.addActor(mainCartoon);

                    // These two main cartoons are also stored as doneCartoon, because render keeps
                    // them visible in the "done" state.
                    if (object.getName().equals("station_left_main")
                            || object.getName().equals("station_buttom_fon_main")) {
                        doneCartoon = actor;
                        doneCartoon.setVisible(false);
                        overlayCartoons.addActor(doneCartoon);
                    }
                } else {
                    actor.animationState.setAnimation(0, "active", true);
                    cartoons.addActor(actor);
                }
            }
        }

        for (MapObject mapObject : tiledMap.getLayers().get("planets").getObjects()) {

            if (mapObject instanceof TextureMapObject) {
                TextureMapObject object = (TextureMapObject) mapObject;
                SpriteSheetElement planet = new SpriteSheetElement(object);
                planet.setName(object.getName());
                planet.setTouchable(Touchable.disabled);
                // Bounds start at the raw region size and are then replaced by the scaled size.
                // The origin is set at the centre so the pulse below grows from the middle.
                planet.setBounds(object.getX(), object.getY(), object.getTextureRegion().getRegionWidth(), object.getTextureRegion().getRegionHeight());
                float w = object.getTextureRegion().getRegionWidth() * object.getScaleX();
                float h = object.getTextureRegion().getRegionHeight() * object.getScaleY();
                planet.setWidth(w);
                planet.setHeight(h);
                planet.setOrigin(w / 2, h / 2);
                planet.setX((object.getX()));
                planet.setY((object.getY()));
                // Shows the frame for the next planet, level + 1.
                planet.setFrame(level + 1, -1);
                // Endless pulsing of the planet's scale
                planet.addAction(Actions.repeat(RepeatAction.FOREVER, Actions.sequence(
                        Actions.scaleBy(0.1f, 0.1f, 0.9f, Interpolation.linear),
                        Actions.scaleBy(-0.1f, -0.1f, 1.5f, Interpolation.swing))));
                planetStage.addActor(planet);
            }
        }
        // Routes the back action to previousScreen, then makes this object the gesture listener.
        game.settingsScreen.showBackInput(previousScreen, this);
        game.setGestureListener(this);
    }

    @Override
    public void render(float delta) {
        Gdx.gl.glClearColor(1, 1, 1, 1);
        // Color buffer bit
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

        // Every group acts before drawing, so animations and actions advance by delta even while
        // hidden.
        buttonStage.act(delta);
        backgroundStage.act(delta);
        overlayStage.act(delta);
        cartoons.act(delta);
        overlayCartoons.act(delta);
        planetStage.act(delta);
        // Visibility follows state every frame. In "done", for example, names containing "done"
        // are shown, station_left_main and station_buttom_fon_main are shown by exception, and all
        // other "main" and "error" cartoons are hidden.
        for (Actor cartoon : overlayCartoons.getActors()) {
            if (cartoon instanceof SkeletonActor) {
                if (cartoon.getName().contains(state)) {
                    cartoon.setVisible(true);
                } else if (state.equals("done")
                        && (cartoon.getName().equals("station_left_main")
                            || cartoon.getName().equals("station_buttom_fon_main"))) {
                    cartoon.setVisible(true);
                } else {
                    cartoon.setVisible(false);
                }
            }
        }

        // The background is drawn first, filling the whole screen with no bars.
        fillViewport.apply();
        batch.setProjectionMatrix(fillViewport.getCamera().combined);

        batch.begin();

            backgroundStage.draw();

        batch.end();

        fitViewport.apply();
        batch.setProjectionMatrix(fitViewport.getCamera().combined);
        // The overlay stage is drawn under the scaling viewport, whose screen position resize
        // sets.
        scalingViewport.apply();
        batch.setProjectionMatrix(scalingViewport.getCamera().combined);
        batch.begin();

            overlayStage.draw();

        // The fit viewport is applied again before the cartoons and planets, which draw with its
        // camera.
        fitViewport.apply();
        cartoons.renderWith(fitViewport.getCamera().combined);
        overlayCartoons.renderWith(fitViewport.getCamera().combined);

            planetStage.draw();
        batch.end();

        // Buttons and labels get their own pass, last, so they are drawn over everything else.
        batch.begin();

            buttonStage.draw();

        batch.end();
    }

    @Override
    public void resize(int width, int height) {
        fitViewport.update(width, height);
        scalingViewport.update(width, height);
        fillViewport.update(width, height, true);
        // Lifts the overlay to the bottom bar's height minus the safe inset: a 120 pixel gutter
        // with an inset x of 40 gives y = 80.
        int y = (fitViewport.getBottomGutterHeight() - (int) game.getSafeInsets().x);

        overlayStage.getViewport().setScreenPosition(scalingViewport.getScreenX(), y);
    }

    // Coins needed to pay the taxes at the given station
    static public int planetCost(int level) {
        // The fee is indexed directly by level, so only levels 0 to 9 are valid and any other
        // value throws ArrayIndexOutOfBoundsException; for example, level 8 costs 3000.
        Integer[] costs = {0, 100, 400, 500, 500, 800, 1000, 1500, 3000, 4000};

        return costs[level];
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
     * Frees the batch, the stages, both cartoon groups and every loaded atlas. hide and dispose
     * are empty, so this is the only release path.
     */
    public void disposeResources() {
        batch.dispose();
        buttonStage.dispose();
        overlayStage.dispose();
        cartoons.dispose();
        backgroundStage.dispose();
        overlayCartoons.dispose();
        planetStage.dispose();
        for (TextureAtlas atlas : atlases) {
            atlas.dispose();
        }
    }

    private void goToSolarMap() {
        saveProgress();
        // The solar map is opened with a fresh main menu as its previous screen.
        game.setScreen(new SolarMapScreen(game, camera, new MainMenuScreen(game, camera), game.getCurrentLevel()));
    }

    private void handleButtonClick() {
        if (selectedActor != null) {
            game.playClickSound();
            String name = selectedActor.getName();
            // The back button logs progress and leaves for the solar map, then frees this screen's
            // resources after the new screen is set.
            if (name.equals("back")) {
                saveProgress();
                goToSolarMap();
                disposeResources();
            }

            if (name.equals("pay_btn")) {
                // In "main", the coins are checked against the fee. With 600 coins and a fee of
                // 500, 100 remain and the state becomes "done"; with 450 coins, the state becomes
                // "error" and a rebuke is shown.
                if (state.equals("main")) {
                    coins = game.getStat("coins");
                    EventTracker.trackLevel(level);
                    if (coins >= planetCost(level)) {
                        game.addStat("coins", -planetCost(level));
                        game.setLevelPaid(level);

                        state = "done";
                        // The success text comes from the next level's texts, entry [0][2], and
                        // replaces the greeting.
                        textLabel.setLabelTextAndAlignment("left_txt_success", game.getLevelTexts(level + 1)[0][2], Align.center);
                        textLabel.setLabelText("left_txt", "");
                        EventTracker.trackPurchase(level);
                    } else {
                        state = "error";
                        showErrorText();
                    }
                } else if (state.equals("done")) {
                    saveProgress();
                    // n is a random number from 1 to 5 (Math.random() * 5 lies in [0, 5)), passed
                    // on to the level select screen.
                    int n = (int)(Math.random() * 5.0D) + 1;
                        // Level 9 leads to the other SolarMapScreen class. Lower levels open level
                        // select for level + 1 with the model file "<level + 1>.g3db", so level 3
                        // loads "4.g3db".
                        if (level + 1 > 9) {
                            game.setScreen(new com.evlavia.reactiontime.screen.solar.SolarMapScreen(game, camera, new SolarMapScreen(game, camera, null, game.getCurrentLevel())));
                        } else {
                            game.setScreen(new LevelSelectScreen(game, camera, game.getGameMode(), (level + 1) + ".g3db", level + 1, n));
                        }
                        disposeResources();
                } else {
                    saveProgress();
                    goToSolarMap();
                    disposeResources();
                }
            }
        }
    }

    @Override
    public boolean longPress(float x, float y) {
        return false;
    }

    @Override
    public boolean pan(float x, float y, float deltaX, float deltaY) {
        return false;
    }

    @Override
    public boolean pinch(Vector2 initialFirstPointer, Vector2 initialSecondPointer,
            Vector2 firstPointer, Vector2 secondPointer) {
        return false;
    }

    @Override
    public boolean zoom(float initialDistance, float distance) {
        return false;
    }

    @Override
    public boolean touchDown(float x, float y, int pointer, int button) {
        // The touch is converted once into buttonStage coordinates, and that point is also used
        // for the overlay hit test.
        Vector2 clicked = this.buttonStage.screenToStageCoordinates(new Vector2(x, y));

        selectedActor = (ToggleElement) this.buttons.hit(clicked.x, clicked.y, true);
        if (selectedActor != null) {
            // A hit button flips its toggle, and the new value is saved as a setting under the
            // button's name.
            selectedActor.setActiveShifted(!selectedActor.getActive());
            game.saveSetting(selectedActor.getName(), selectedActor.getActive());
        }

        if (selectedActor == null) {
            // The overlay stage is hit-tested only when no button was hit.
            selectedActor = (ToggleElement) overlayStage.hit(clicked.x, clicked.y, true);
        }
        return false;
    }

    @Override
    public boolean tap(float x, float y, int pointer, int button) {
        // Only elements of type "btn" run the click logic.
        if (selectedActor != null) {
            if (selectedActor.type.equals("btn")) {
                handleButtonClick();
            }
        }
        return false;
    }

    @Override
    public boolean panStop(float x, float y, int pointer, int button) {
        return false;
    }

    @Override
    public boolean fling(float velocityX, float velocityY, int button) {
        // A fling counts as a click too, so a press that slides off still triggers the button.
        if (selectedActor != null) {
            if (selectedActor.type.equals("btn")) {
                handleButtonClick();
            }
        }
        return false;
    }

    private void showErrorText(){
        if (state.equals("error")) {
            // Math.random() * 2 lies in [0, 2), so error is 0 or 1. This picks one of the two
            // texts and is also logged.
            int error = (int)(Math.random() * 2.0D);
            EventTracker.trackError(error);

            String[] errorTexts = {
                    "You think you can just \n" +
                    "bounce from planet to \n" +
                    "planet in a stolen spaceship \n" +
                    "without paying taxes? \n" +
                    "Come back when you\u2019ve \n" +
                    "got enough coins!",
                    "How dare you arrive at\n" +
                    "the station with not \n" +
                    "enough coins?\n" +
                    "Come back when you \n" +
                    "have enough coins."
            };

            textLabel.setLabelTextAndAlignment("left_txt", errorTexts[error], Align.center);
        }
    }

    /**
     * Logs the current level and flushes the tracker before any screen change.
     */
    private void saveProgress() {
        EventTracker.trackLevel(level);
        EventTracker.flush();
    }
}
