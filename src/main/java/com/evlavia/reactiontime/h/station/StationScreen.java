package com.evlavia.reactiontime.h.station;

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
import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.utils.Scaling;
import com.badlogic.gdx.utils.viewport.FillViewport;

/**
 * Station screen where the player pays coins to travel on. It also handles its own gestures, so
 * taps land on the button stage before the overlay stage.
 */
public class StationScreen implements com.badlogic.gdx.input.GestureDetector.GestureListener, Screen {
    private MainGame game;
    private OrthographicCamera camera;
    private Screen previousScreen;
    private Stage buttonStage;
    private Stage backgroundStage;
    private SpriteBatch batch;
    private ButtonActor button;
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
    private com.badlogic.gdx.utils.viewport.ScalingViewport fillViewport;
    private FillViewport extendViewport;
    private com.badlogic.gdx.utils.viewport.FitViewport screenViewport;
    private Integer level;
    private Stage planetStage;
    private Integer coins;
    private ToggleElement selectedActor;
    // One of "main", "done" or "error"
    private String state = "main";
    private com.badlogic.gdx.utils.Array<TextureAtlas> atlases = new com.badlogic.gdx.utils.Array<>();


    /**
     * The level is capped at one past the highest reached level. It then indexes planetCost,
     * getPlanetName and the planet sprite frame, so it must stay within the cost table's ten
     * entries.
     */
    public StationScreen(MainGame game, OrthographicCamera camera, Screen previousScreen) {

        this.game = game;
        this.camera = camera;
        this.previousScreen = previousScreen;
        Gdx.input.setCatchBackKey(true);
        level = game.getCurrentLevel();
        if (game.getMaxLevel() < level) {
            level = game.getMaxLevel() + 1;
        }

        // The station map is queued and loading is finished here, so getMap in b() can read it at
        // once.
        game.assets.load("maps/8_10_station/map.tmx", com.badlogic.gdx.maps.tiled.TiledMap.class);

        game.assets.finishLoading();
    }

    @Override
    public void show() {
        fillViewport = new com.badlogic.gdx.utils.viewport.ScalingViewport(Scaling.fill, worldWidth, worldHeight);
        screenViewport = new com.badlogic.gdx.utils.viewport.FitViewport(worldWidth, worldHeight);
        extendViewport = new FillViewport(worldWidth, worldHeight);

        com.badlogic.gdx.maps.tiled.TiledMap tiledMap = game.getMap("maps/8_10_station/map.tmx");

        batch = new SpriteBatch();
        buttonStage = new Stage(screenViewport);

        backgroundStage = new Stage(extendViewport);
        overlayStage = new Stage(fillViewport);

        button = new ButtonActor(tiledMap.getLayers().get("btn"));

        buttonStage.addActor(button);

        background = new BackgroundActor(tiledMap.getLayers().get("bg"));
        background.findActor("bg_error").setVisible(false);

        backgroundStage.addActor(background);

        // An already paid level opens straight in the "done" state. The paid banner and Next
        // button show and no second charge is possible.
        if (game.isLevelCompleted(level)) {
            state = "done";
        }

        com.badlogic.gdx.graphics.g2d.BitmapFont[] ls = game.getFonts();

        textLabel = new LabelGroup(tiledMap.getLayers().get("txt"), ls);

        textLabel.setLabelTextAndSize("left_txt", "Hi! I am droid Roy.\n" +
                "Looking to travel\n" +
                "to the next planet?\n" +
                "You will have to pay\n" +
                "the taxes", 1);
        textLabel.setLabelText("left_txt_success", "");
        textLabel.setLabelTextAndSize("cost_planet", "" + planetCost(level), 1);
        textLabel.setLabelTextAndSize("welcome_to", "welcome to", 1);
        textLabel.setLabelTextAndSize("station_name", "STATION " + game.getPlanetName(level).toUpperCase(), 1);

        buttonStage.addActor(textLabel);

        overlayCartoons = new AnimationGroup(screenViewport);
        cartoons = new AnimationGroup(screenViewport);

        planetStage = new Stage(screenViewport);

        for (MapObject mo : tiledMap.getLayers().get("anim").getObjects()) {

            if (mo instanceof com.badlogic.gdx.maps.objects.RectangleMapObject) {
                com.badlogic.gdx.maps.objects.RectangleMapObject object = (com.badlogic.gdx.maps.objects.RectangleMapObject) mo;

                // Each cartoon object's name picks both its atlas and its skeleton json under
                // cartoon/<name>/, so the two files must share that folder name.
                TextureAtlas atlas = new TextureAtlas(Gdx.files.internal("cartoon/" + object.getName() + "/"+ object.getName() +".atlas"));
                atlases.add(atlas);
                SkeletonJson json = new SkeletonJson(atlas);
                com.esotericsoftware.spine.SkeletonData dataSet = json.readSkeletonData(Gdx.files.internal("cartoon/" + object.getName() + "/" + object.getName() + ".json"));

                SkeletonActor actor = new SkeletonActor(object, dataSet);

                // Order matters: a name containing "error" or "done" is matched before "main".
                // Names with none of these become looping background cartoons that are always
                // shown.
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

                    // These two "main" cartoons are also kept for the done state. Because
                    // doneCartoon is overwritten, it ends up pointing at the last such actor in
                    // map order.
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

        for (MapObject mo : tiledMap.getLayers().get("planets").getObjects()) {

            if (mo instanceof com.badlogic.gdx.maps.objects.TextureMapObject) {
                com.badlogic.gdx.maps.objects.TextureMapObject object = (com.badlogic.gdx.maps.objects.TextureMapObject) mo;
                SpriteSheetElement planet = new SpriteSheetElement(object);
                planet.setName(object.getName());
                planet.setTouchable(com.badlogic.gdx.scenes.scene2d.Touchable.disabled);
                // Bounds come from the object's texture region, and the size is scaled by the
                // object's own scale. For example, a 200x200 region at scale 1.5 gives 300x300.
                // The origin is centred so the pulse scales around the middle.
                planet.setBounds(object.getX(), object.getY(), object.getTextureRegion().getRegionWidth(), object.getTextureRegion().getRegionHeight());
                float w = object.getTextureRegion().getRegionWidth() * object.getScaleX();
                float h = object.getTextureRegion().getRegionHeight() * object.getScaleY();
                planet.setWidth(w);
                planet.setHeight(h);
                planet.setOrigin(w / 2, h / 2);
                planet.setX((object.getX()));
                planet.setY((object.getY()));
                // Frame level+1 shows the destination planet rather than the current one.
                planet.setFrame(level + 1, -1);
                // Endless pulsing of the planet's scale
                planet.addAction(com.badlogic.gdx.scenes.scene2d.actions.Actions.repeat(-1, com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence(
                        com.badlogic.gdx.scenes.scene2d.actions.Actions.scaleBy(0.1f, 0.1f, 0.9f, com.badlogic.gdx.math.Interpolation.linear),
                        com.badlogic.gdx.scenes.scene2d.actions.Actions.scaleBy(-0.1f, -0.1f, 1.5f, com.badlogic.gdx.math.Interpolation.swing))));
                planetStage.addActor(planet);
            }
        }
        game.settingsScreen.showBackInput(previousScreen, this);
        game.setGestureListener(this);
    }

    @Override
    public void render(float delta) {
        Gdx.gl.glClearColor(1, 1, 1, 1);
        // Color buffer bit
        Gdx.gl.glClear(16384);

        buttonStage.act(delta);
        backgroundStage.act(delta);
        overlayStage.act(delta);
        cartoons.act(delta);
        overlayCartoons.act(delta);
        planetStage.act(delta);
        // Visibility is recomputed every frame from state. A cartoon shows when its name contains
        // the state word. The two shared "main" cartoons also stay visible when the state is
        // "done", and all others are hidden.
        for (com.badlogic.gdx.scenes.scene2d.Actor cartoon : overlayCartoons.getActors()) {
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

        // Layers are drawn back to front: background, then overlay, cartoons and planets, and
        // finally buttons and text, so the button stage is hit-tested on top.
        extendViewport.apply();
        batch.setProjectionMatrix(extendViewport.getCamera().combined);

        batch.begin();

            backgroundStage.draw();

        batch.end();

        screenViewport.apply();
        batch.setProjectionMatrix(screenViewport.getCamera().combined);
        fillViewport.apply();
        batch.setProjectionMatrix(fillViewport.getCamera().combined);
        batch.begin();

            overlayStage.draw();

        screenViewport.apply();
        cartoons.renderWith(screenViewport.getCamera().combined);
        overlayCartoons.renderWith(screenViewport.getCamera().combined);

            planetStage.draw();
        batch.end();

        batch.begin();

            buttonStage.draw();

        batch.end();
    }

    @Override
    public void resize(int width, int height) {
        screenViewport.update(width, height);
        fillViewport.update(width, height);
        extendViewport.update(width, height, true);
        // The overlay stage camera is shifted by the screen height minus the game's screen offset,
        // so the overlay lines up below the offset area.
        int y = (screenViewport.getBottomGutterHeight() - (int) game.getSafeInsets().x);

        overlayStage.getViewport().setScreenPosition(fillViewport.getScreenX(), y);
    }

    // Coins needed to pay the taxes at the given station
    static public int planetCost(int l) {
        Integer[] costs = {0, 100, 400, 500, 500, 800, 1000, 1500, 3000, 4000};

        return costs[l];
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
     * Called after switching screens, so the stages and batch of this screen are not reused
     * afterwards.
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

    private void goToMainMenu() {
        saveProgress();
        game.setScreen(new SolarMapScreen(game, camera, new MainMenuScreen(game, camera), game.getCurrentLevel()));
    }

    private void handleButtonClick() {
        if (selectedActor != null) {
            game.playClickSound();
            String name = selectedActor.getName();
            // "back" is checked separately from "pay_btn", so only the matching branch runs for a
            // given button name.
            if (name.equals("back")) {
                saveProgress();
                goToMainMenu();
                disposeResources();
            }

            if (name.equals("pay_btn")) {
                if (state.equals("main")) {
                    // Coins are read fresh at press time. The price is deducted and the level is
                    // marked paid only when the balance covers it, so the balance never goes below
                    // zero here.
                    coins = game.getStat("coins");
                    EventTracker.trackLevel(level);
                    if (coins >= planetCost(level)) {
                        game.addStat("coins", -planetCost(level));
                        game.setLevelPaid(level);

                        state = "done";
                        // The success line is the third text of the first entry for the next
                        // level.
                        textLabel.setLabelTextAndSize("left_txt_success", game.getLevelTexts(level + 1)[0][2], 1);
                        textLabel.setLabelText("left_txt", "");
                        EventTracker.trackPurchase(level);
                    } else {
                        state = "error";
                        showErrorText();
                    }
                } else if (state.equals("done")) {
                    saveProgress();
                    // n is a random value from 1 to 5 that is passed to the next LevelScreen.
                    int n = (int)(Math.random() * 5.0D) + 1;
                        // Paying at level 9 leads to the ending instead of a level 10, matching
                        // the last cost entry.
                        if (level + 1 > 9) {
                            game.setScreen(new com.evlavia.reactiontime.screen.solar.SolarMapScreen(game, camera, new SolarMapScreen(game, camera, null, game.getCurrentLevel())));
                        } else {
                            game.setScreen(new LevelSelectScreen(game, camera, game.getGameMode(), (level + 1) + ".g3db", level + 1, n));
                        }
                        disposeResources();
                } else {
                    saveProgress();
                    goToMainMenu();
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
    public boolean pan(float initialPointerX, float initialPointerY, float pointer1X, float pointer1Y) {
        return false;
    }

    @Override
    public boolean pinch(com.badlogic.gdx.math.Vector2 initialFirstPointer, com.badlogic.gdx.math.Vector2 initialSecondPointer,
            com.badlogic.gdx.math.Vector2 firstPointer, com.badlogic.gdx.math.Vector2 secondPointer) {
        return false;
    }

    @Override
    public boolean zoom(float x, float y) {
        return false;
    }

    @Override
    public boolean touchDown(float x, float y, int pointer, int button) {
        com.badlogic.gdx.math.Vector2 clicked = this.buttonStage.screenToStageCoordinates(new com.badlogic.gdx.math.Vector2(x, y));

        // Only children of the button actor are hit-tested first. The hit actor's active state is
        // toggled and saved as a game flag under its name.
        selectedActor = (ToggleElement) this.button.hit(clicked.x, clicked.y, true);
        if (selectedActor != null) {
            selectedActor.setActiveShifted(!selectedActor.getActive());
            game.saveSetting(selectedActor.getName(), selectedActor.getActive());
        }

        if (selectedActor == null) {
            // If no button was hit, the overlay stage is tried. The cast assumes every hittable
            // actor there is a ToggleElement.
            selectedActor = (ToggleElement) overlayStage.hit(clicked.x, clicked.y, true);
        }
        return false;
    }

    /**
     * Both tap and long-press run the button action when the selected actor's type is "btn". The
     * selection persists from the last touch-down.
     */
    @Override
    public boolean tap(float x, float y, int pointer, int button) {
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
    public boolean fling(float x, float y, int pointer) {
        if (selectedActor != null) {
            if (selectedActor.type.equals("btn")) {
                handleButtonClick();
            }
        }
        return false;
    }

    private void showErrorText(){
        if (state.equals("error")) {
            // error is 0 or 1, which picks one of the two messages below.
            int error = (int)(Math.random() * 2.0D);
            EventTracker.trackError(error);

            String[] errorTextsForDifferentPlanets = {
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

            textLabel.setLabelTextAndSize("left_txt", errorTextsForDifferentPlanets[error], 1);
        }
    }

    private void saveProgress() {
        EventTracker.trackLevel(level);
        EventTracker.flush();
    }
}
