package com.evlavia.reactiontime.h.station;

import com.a.a.p;
import com.evlavia.reactiontime.EventTracker;
import com.evlavia.reactiontime.MainGame;
import com.evlavia.reactiontime.actors.SkeletonActor;
import com.evlavia.reactiontime.actors.SpriteSheetElement;
import com.evlavia.reactiontime.actors.ToggleElement;
import com.evlavia.reactiontime.effects.AnimationGroup;
import com.evlavia.reactiontime.menu.MainMenuScreen;
import com.evlavia.reactiontime.screens.ending.EndingScreen;
import com.evlavia.reactiontime.ui.levelselect.LevelScreen;
import com.evlavia.reactiontime.screens.solar.SolarMapScreen;
import com.evlavia.reactiontime.ui.BackgroundActor;
import com.evlavia.reactiontime.ui.ButtonActor;
import com.evlavia.reactiontime.ui.LabelGroup;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.e.f;
import com.badlogic.gdx.g.a.g;
import com.badlogic.gdx.graphics.g2d.m;
import com.badlogic.gdx.graphics.g2d.n;
import com.badlogic.gdx.graphics.j;
import com.badlogic.gdx.o;
import com.badlogic.gdx.utils.ah;
import com.badlogic.gdx.utils.c.b_2;

/**
 * Station screen where the player pays coins to travel on. It also handles its own gestures, so
 * taps land on the button stage before the overlay stage.
 */
public class StationScreen implements com.badlogic.gdx.d.a_2.b_2, o {
    private MainGame game;
    private j camera;
    private o previousScreen;
    private g buttonStage;
    private g backgroundStage;
    private m batch;
    private ButtonActor button;
    private BackgroundActor background;
    private LabelGroup textLabel;
    private AnimationGroup cartoons;
    private AnimationGroup overlayCartoons;
    private g overlayStage;
    private float worldWidth = 1080;
    private float worldHeight = 1920;
    private SkeletonActor errorCartoon;
    private SkeletonActor mainCartoon;
    private SkeletonActor doneCartoon;
    private com.badlogic.gdx.utils.c.d_2 fillViewport;
    private b_2 extendViewport;
    private com.badlogic.gdx.utils.c.c_2 screenViewport;
    private Integer level;
    private g planetStage;
    private Integer coins;
    private ToggleElement selectedActor;
    // One of "main", "done" or "error"
    private String state = "main";


    /**
     * The level is capped at one past the highest reached level. It then indexes planetCost,
     * getPlanetName and the planet sprite frame, so it must stay within the cost table's ten
     * entries.
     */
    public StationScreen(MainGame game, j camera, o previousScreen) {

        this.game = game;
        this.camera = camera;
        this.previousScreen = previousScreen;
        Gdx.input.a(true);
        level = game.getLevel();
        if (game.getMaxLevel() < level) {
            level = game.getMaxLevel() + 1;
        }

        // The station map is queued and loading is finished here, so getMap in b() can read it at
        // once.
        game.assets.c("maps/8_10_station/map.tmx", com.badlogic.gdx.e.b.b_2.class);

        game.assets.b();
    }

    @Override
    public void b() {
        fillViewport = new com.badlogic.gdx.utils.c.d_2(ah.fill, worldWidth, worldHeight);
        screenViewport = new com.badlogic.gdx.utils.c.c_2(worldWidth, worldHeight);
        extendViewport = new b_2(worldWidth, worldHeight);

        com.badlogic.gdx.e.b.b_2 tiledMap = game.getMap("maps/8_10_station/map.tmx");

        batch = new m();
        buttonStage = new g(screenViewport);

        backgroundStage = new g(extendViewport);
        overlayStage = new g(fillViewport);

        button = new ButtonActor(tiledMap.a().a("btn"));

        buttonStage.b(button);

        background = new BackgroundActor(tiledMap.a().a("bg"));
        background.a("bg_error").d(false);

        backgroundStage.b(background);

        // An already paid level opens straight in the "done" state. The paid banner and Next
        // button show and no second charge is possible.
        if (game.isLevelPaid(level)) {
            state = "done";
        }

        com.badlogic.gdx.graphics.g2d.c_2[] ls = game.getFonts();

        textLabel = new LabelGroup(tiledMap.a().a("txt"), ls);

        textLabel.setLabelTextAndSize("left_txt", "Hi! I am droid Roy.\n" +
                "Looking to travel\n" +
                "to the next planet?\n" +
                "You will have to pay\n" +
                "the taxes", 1);
        textLabel.setLabelText("left_txt_success", "");
        textLabel.setLabelTextAndSize("cost_planet", "" + planetCost(level), 1);
        textLabel.setLabelTextAndSize("welcome_to", "welcome to", 1);
        textLabel.setLabelTextAndSize("station_name", "STATION " + game.getPlanetName(level).toUpperCase(), 1);

        buttonStage.b(textLabel);

        overlayCartoons = new AnimationGroup(screenViewport);
        cartoons = new AnimationGroup(screenViewport);

        planetStage = new g(screenViewport);

        for (f mo : tiledMap.a().a("anim").g()) {

            if (mo instanceof com.badlogic.gdx.e.a.d_2) {
                com.badlogic.gdx.e.a.d_2 object = (com.badlogic.gdx.e.a.d_2) mo;

                // Each cartoon object's name picks both its atlas and its skeleton json under
                // cartoon/<name>/, so the two files must share that folder name.
                n atlas = new n(Gdx.files.b("cartoon/" + object.a() + "/"+ object.a() +".atlas"));
                p json = new p(atlas);
                com.a.a.o dataSet = json.a(Gdx.files.b("cartoon/" + object.a() + "/" + object.a() + ".json"));

                SkeletonActor actor = new SkeletonActor(object, dataSet);

                // Order matters: a name containing "error" or "done" is matched before "main".
                // Names with none of these become looping background cartoons that are always
                // shown.
                if (object.a().contains("error")) {
                    errorCartoon = actor;
                    errorCartoon.d(false);
                    overlayCartoons.b(errorCartoon);
                } else if (object.a().contains("done")) {
                    doneCartoon = actor;
                    doneCartoon.d(false);
                    overlayCartoons.b(doneCartoon);
                } else if (object.a().contains("main")) {
                    mainCartoon = actor;
                    overlayCartoons.b(mainCartoon);

                    // These two "main" cartoons are also kept for the done state. Because
                    // doneCartoon is overwritten, it ends up pointing at the last such actor in
                    // map order.
                    if (object.a().equals("station_left_main")
                            || object.a().equals("station_buttom_fon_main")) {
                        doneCartoon = actor;
                        doneCartoon.d(false);
                        overlayCartoons.b(doneCartoon);
                    }
                } else {
                    actor.skeleton.a(0, "active", true);
                    cartoons.b(actor);
                }
            }
        }

        for (f mo : tiledMap.a().a("planets").g()) {

            if (mo instanceof com.badlogic.gdx.e.a.e) {
                com.badlogic.gdx.e.a.e object = (com.badlogic.gdx.e.a.e) mo;
                SpriteSheetElement planet = new SpriteSheetElement(object);
                planet.b(object.a());
                planet.a(com.badlogic.gdx.g.a.h.disabled);
                // Bounds come from the object's texture region, and the size is scaled by the
                // object's own scale. For example, a 200x200 region at scale 1.5 gives 300x300.
                // The origin is centred so the pulse scales around the middle.
                planet.a(object.c(), object.d(), object.j().r(), object.j().s());
                float w = object.j().r() * object.g();
                float h = object.j().s() * object.h();
                planet.d(w);
                planet.e(h);
                planet.e(w / 2, h / 2);
                planet.b((object.c()));
                planet.c((object.d()));
                // Frame level+1 shows the destination planet rather than the current one.
                planet.setFrame(level + 1, -1);
                // Endless pulsing of the planet's scale
                planet.a(com.badlogic.gdx.g.a.a.a_2.a(-1, com.badlogic.gdx.g.a.a.a_2.a(
                        com.badlogic.gdx.g.a.a.a_2.d(0.1f, 0.1f, 0.9f, com.badlogic.gdx.math.e.a),
                        com.badlogic.gdx.g.a.a.a_2.d(-0.1f, -0.1f, 1.5f, com.badlogic.gdx.math.e.K))));
                planetStage.b(planet);
            }
        }
        game.navigationPanel.init(previousScreen, this);
        game.setGestureListener(this);
    }

    @Override
    public void a(float delta) {
        Gdx.gl.glClearColor(1, 1, 1, 1);
        // Color buffer bit
        Gdx.gl.glClear(16384);

        buttonStage.a(delta);
        backgroundStage.a(delta);
        overlayStage.a(delta);
        cartoons.a(delta);
        overlayCartoons.a(delta);
        planetStage.a(delta);
        // Visibility is recomputed every frame from state. A cartoon shows when its name contains
        // the state word. The two shared "main" cartoons also stay visible when the state is
        // "done", and all others are hidden.
        for (com.badlogic.gdx.g.a.b_2 cartoon : overlayCartoons.i()) {
            if (cartoon instanceof SkeletonActor) {
                if (cartoon.A().contains(state)) {
                    cartoon.d(true);
                } else if (state.equals("done")
                        && (cartoon.A().equals("station_left_main")
                            || cartoon.A().equals("station_buttom_fon_main"))) {
                    cartoon.d(true);
                } else {
                    cartoon.d(false);
                }
            }
        }

        // Layers are drawn back to front: background, then overlay, cartoons and planets, and
        // finally buttons and text, so the button stage is hit-tested on top.
        extendViewport.a();
        batch.a(extendViewport.b().f);

        batch.a();

            backgroundStage.a();

        batch.b();

        screenViewport.a();
        batch.a(screenViewport.b().f);
        fillViewport.a();
        batch.a(fillViewport.b().f);
        batch.a();

            overlayStage.a();

        screenViewport.a();
        cartoons.draw(screenViewport.b().f);
        overlayCartoons.draw(screenViewport.b().f);

            planetStage.a();
        batch.b();

        batch.a();

            buttonStage.a();

        batch.b();
    }

    @Override
    public void a(int width, int height) {
        screenViewport.a(width, height);
        fillViewport.a(width, height);
        extendViewport.a(width, height, true);
        // The overlay stage camera is shifted by the screen height minus the game's screen offset,
        // so the overlay lines up below the offset area.
        int y = (screenViewport.i() - (int) game.getScreenOffset().d);

        overlayStage.l().b(fillViewport.e(), y);
    }

    // Coins needed to pay the taxes at the given station
    static public int planetCost(int l) {
        Integer[] costs = {0, 100, 400, 500, 500, 800, 1000, 1500, 3000, 4000};

        return costs[l];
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

    /**
     * Called after switching screens, so the stages and batch of this screen are not reused
     * afterwards.
     */
    public void disposeResources() {
        batch.d();
        buttonStage.d();
        overlayStage.d();
        cartoons.d();
        backgroundStage.d();
        overlayCartoons.d();
        planetStage.d();
    }

    private void goToMainMenu() {
        saveProgress();
        game.a(new SolarMapScreen(game, camera, new MainMenuScreen(game, camera), game.getLevel()));
    }

    private void handleButtonClick() {
        if (selectedActor != null) {
            game.onButtonPressed();
            String name = selectedActor.A();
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
                            game.a(new EndingScreen(game, camera, new SolarMapScreen(game, camera, null, game.getLevel())));
                        } else {
                            game.a(new LevelScreen(game, camera, this, (level + 1) + ".g3db", level + 1, n));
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
    public boolean a(float x, float y) {
        return false;
    }

    @Override
    public boolean a(float initialPointerX, float initialPointerY, float pointer1X, float pointer1Y) {
        return false;
    }

    @Override
    public boolean a(com.badlogic.gdx.math.n initialFirstPointer, com.badlogic.gdx.math.n initialSecondPointer,
            com.badlogic.gdx.math.n firstPointer, com.badlogic.gdx.math.n secondPointer) {
        return false;
    }

    @Override
    public boolean b(float x, float y) {
        return false;
    }

    @Override
    public boolean a(float x, float y, int pointer, int button) {
        com.badlogic.gdx.math.n clicked = this.buttonStage.b(new com.badlogic.gdx.math.n(x, y));

        // Only children of the button actor are hit-tested first. The hit actor's active state is
        // toggled and saved as a game flag under its name.
        selectedActor = (ToggleElement) this.button.a(clicked.d, clicked.e, true);
        if (selectedActor != null) {
            selectedActor.setActiveShifted(!selectedActor.getActive());
            game.setFlag(selectedActor.A(), selectedActor.getActive());
        }

        if (selectedActor == null) {
            // If no button was hit, the overlay stage is tried. The cast assumes every hittable
            // actor there is a ToggleElement.
            selectedActor = (ToggleElement) overlayStage.a(clicked.d, clicked.e, true);
        }
        return false;
    }

    /**
     * Both tap and long-press run the button action when the selected actor's type is "btn". The
     * selection persists from the last touch-down.
     */
    @Override
    public boolean b(float x, float y, int pointer, int button) {
        if (selectedActor != null) {
            if (selectedActor.type.equals("btn")) {
                handleButtonClick();
            }
        }
        return false;
    }

    @Override
    public boolean c(float x, float y, int pointer, int button) {
        return false;
    }

    @Override
    public boolean a(float x, float y, int pointer) {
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
