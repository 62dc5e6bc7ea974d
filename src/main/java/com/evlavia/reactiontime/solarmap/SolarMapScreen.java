package com.evlavia.reactiontime.solarmap;

import com.a.a.p;
import com.a.a.t;
import com.evlavia.reactiontime.MainGame;
import com.evlavia.reactiontime.actors.SkeletonActor;
import com.evlavia.reactiontime.screens.finale.FinalScreen;
import com.evlavia.reactiontime.ui.levelselect.LevelScreen;
import com.evlavia.reactiontime.screens.level.SpecialLevelScreen;
import com.evlavia.reactiontime.h.station.StationScreen;
import com.evlavia.reactiontime.stages.AnimationGroup;
import com.evlavia.reactiontime.stages.ParticleEffects;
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

public class SolarMapScreen implements com.badlogic.gdx.d.a_2.b_2, o {

    private m stage;
    private j navigator;
    private final o listener;
    // station tint per planet
    private float[][] planetColors = {
            { 0.9616407f, 0.59741163f, 0.547861f, 1f },
            { 0.9616407f, 0.59741163f, 0.547861f, 1f },
            { 0.21897763f, 0.6732197f, 0.7097819f, 1f },
            { 0.64292073f, 0.6146648f, 0.97038174f, 1f },
            { 0.96537197f, 0.9946289f, 0.7522799f, 1f },
            { 0.14538711f, 0.6974851f, 0.78708696f, 1f },
            { 0.89266074f, 0.71677446f, 0.9438736f, 1f },
            { 0.51668364f, 0.614925f, 0.71677446f, 1f },
            { 0.96537197f, 0.9946289f, 0.7522799f, 1f },
            { 0.35507494f, 0.83533925f, 0.59741163f, 1f }
    };
    private MainGame game;
    /**
     * One stop per level, indexed by currentLevel - 1, so a current level outside 1..10 throws
     * when the screen is shown. The first and last entries match minScroll and maxScroll.
     */
    private Integer[] scrollLimits = { 1080, 1846, 2979, 4119, 5392, 6763, 8000, 9021, 10003, 11350 };
    private final float minScroll = 1080f;
    private final float maxScroll = 11350f;
    private ParticleEffects backgroundLayer;
    private AnimationGroup cartoonLayer;
    private AnimationGroup unlockLayer;
    private LabelGroup mapText;
    private g textLayer;
    private PlanetGroup planetGroup;
    private ButtonActor mapButtons;
    /**
     * Highlighted elements are drawn with a fixed batch color that replaces the actor tint and
     * alpha set above, so a highlighted element ignores parentAlpha.
     */
    private ButtonActor unlockButton;
    private com.badlogic.gdx.utils.c.b_2 uiViewport;
    private com.badlogic.gdx.utils.c.d_2 mainViewport;
    private g backLayer;
    private g mapLayer;
    private g touchGroup;
    private g topMenu;
    /**
     * Vertical camera position that the map opens at, taken from scrollLimits for the current
     * level.
     */
    private Integer scrollLimit = 1080;
    private float viewportWidth = 1080f;
    private float viewportHeight = 1920f;
    private Integer currentLevel = 1;
    private com.badlogic.gdx.g.a.b_2 selectedNode;
    private com.badlogic.gdx.utils.c.a_2 mapViewport;
    private com.badlogic.gdx.g.a.b_2 selectedPlanet;
    private int unlockedLevel;
    private t slot;
    private com.badlogic.gdx.graphics.b_2 tint;
    // remaining fling time
    private float dragVelocity;
    /**
     * Fling time left in seconds: set to 2 by a fling and counted down by frame delta. Reaching a
     * scroll bound zeroes it.
     */
    private float zoomVelocity;
    private com.badlogic.gdx.utils.c.c_2 planetViewport;
    private boolean updating = true;

    public SolarMapScreen(final MainGame game, final j navigator, final o listener, final Integer level) {
        this.game = game;
        this.navigator = navigator;
        this.listener = listener;
        currentLevel = game.getCurrentLevel();
        unlockedLevel = game.getCurrentLevel();
        game.assets.c("maps/8_0_solar_map/map.tmx", com.badlogic.gdx.e.b.b_2.class);
        game.assets.b();
    }

    @Override
    public void b() {
        updating = true;
        uiViewport = new com.badlogic.gdx.utils.c.b_2(viewportWidth, viewportHeight);
        planetViewport = new com.badlogic.gdx.utils.c.c_2(viewportWidth, viewportHeight);
        mainViewport = new com.badlogic.gdx.utils.c.d_2(ah.fillX, viewportWidth, viewportHeight);
        mapViewport = new com.badlogic.gdx.utils.c.a_2(viewportWidth, viewportHeight);
        com.badlogic.gdx.e.b.b_2 map = game.loadMap("maps/8_0_solar_map/map.tmx");
        com.badlogic.gdx.graphics.g2d.c_2[] regions = game.getRegions();
        stage = new m();
        touchGroup = new g(planetViewport);
        backgroundLayer = new ParticleEffects(uiViewport, game.getParticleData());
        topMenu = new g(mapViewport);
        backLayer = new g(mapViewport);
        cartoonLayer = new AnimationGroup(mainViewport);
        unlockLayer = new AnimationGroup(mainViewport);
        mapLayer = new g(mainViewport);
        textLayer = new g(mainViewport);
        BackgroundActor topMenuActor = new BackgroundActor(map.a().a("top_menu"));
        topMenu.b(topMenuActor);

        for (f object : map.a().a("anim_sun").g()) {
            if (object instanceof com.badlogic.gdx.e.a.d_2) {
                final com.badlogic.gdx.e.a.d_2 cartoonObject = (com.badlogic.gdx.e.a.d_2) object;
                final n atlas = new n(Gdx.files.b("cartoon/" + cartoonObject.a() + "/" + cartoonObject.a() + ".atlas"));
                p json = new p(atlas);
                com.a.a.o skeletonData = json.a(Gdx.files.b("cartoon/" + cartoonObject.a() + "/" + cartoonObject.a() + ".json"));
                SkeletonActor actor = new SkeletonActor(cartoonObject, skeletonData);

                actor.a.a(0, "active", true);
                cartoonLayer.b(actor);
            }
        }
        BackgroundActor mapOtherActor = new BackgroundActor(map.a().a("map_other"));
        mapLayer.b(mapOtherActor);
        mapButtons = new ButtonActor(map.a().a("map_btn"), game);
        mapLayer.b(mapButtons);
        planetGroup = new PlanetGroup(map.a().a("map_planets"), game);
        mapLayer.b(planetGroup);
        unlockButton = new ButtonActor(map.a().a("btn_unlock"));
        mapLayer.b(unlockButton);
        for (f object : map.a().a("map_anim").g()) {
            if (object instanceof com.badlogic.gdx.e.a.d_2) {
                com.badlogic.gdx.e.a.d_2 cartoonObject = (com.badlogic.gdx.e.a.d_2) object;
                final String[] planetNumber = cartoonObject.a().split("_");
                n atlas;
                if (planetNumber[0].equals("unlock")) {
                    atlas = (n) game.assets
                            .a("cartoon/station_solar/station_solar.atlas");
                } else {
                    atlas = (n) game.assets
                            .a("cartoon/" + cartoonObject.a() + "/" + cartoonObject.a() + ".atlas");
                }
                p json = new p(atlas);
                com.a.a.o skeletonData;
                if (planetNumber[0].equals("unlock")) {
                    skeletonData = json.a(Gdx.files.b("cartoon/station_solar/station_solar.json"));
                    // The number after "unlock_" indexes planetColors directly, so it must be
                    // between 0 and 9.
                    float tintRatio[] = planetColors[Integer.valueOf(planetNumber[1])];
                    tint = new com.badlogic.gdx.graphics.b_2(tintRatio[0], tintRatio[1], tintRatio[2], 1.0f);
                    // Every listed slot must exist in the station skeleton; a missing slot name
                    // gives null here and the call below fails.
                    slot = skeletonData.b("31");
                    slot.a().a(tint);
                    slot = skeletonData.b("shadow1");
                    slot.a().a(tint);
                    slot = skeletonData.b("Rectangle");
                    slot.a().a(tint);
                    slot = skeletonData.b("4");
                    slot.a().a(tint);
                    slot = skeletonData.b("1");
                    slot.a().a(tint);
                    slot = skeletonData.b("2");
                    slot.a().a(tint);
                    slot = skeletonData.b("3");
                    slot.a().a(tint);
                } else {
                    skeletonData = json.a(Gdx.files.b("cartoon/" + cartoonObject.a() + "/" + cartoonObject.a() + ".json"));
                }
                SkeletonActor actor = new SkeletonActor(cartoonObject, skeletonData);
                unlockLayer.b(actor);
            }
        }
        mapText = new LabelGroup(map.a().a("map_text_2"), regions);
        textLayer.b(mapText);
        mapText.a("unlock_text_1", StationScreen.planetCost(1) + " RC", 1);
        mapText.a("unlock_text_2", StationScreen.planetCost(2) + " RC", 1);
        mapText.a("unlock_text_3", StationScreen.planetCost(3) + " RC", 1);
        mapText.a("unlock_text_4", StationScreen.planetCost(4) + " RC", 1);
        mapText.a("unlock_text_5", StationScreen.planetCost(5) + " RC", 1);
        mapText.a("unlock_text_6", StationScreen.planetCost(6) + " RC", 1);
        mapText.a("unlock_text_7", StationScreen.planetCost(7) + " RC", 1);
        mapText.a("unlock_text_8", StationScreen.planetCost(8) + " RC", 1);
        mapText.a("unlock_text_9", StationScreen.planetCost(9) + " RC", 1);

        for (int i = 1; i < 10; i++) {
            boolean isUnlocked = game.isUnlocked(i);
        }
        float xPos = 0;
        // On narrow layouts the camera y is below 1080, so the gap is added to the scroll stop to
        // keep the same visible area.
        if (mainViewport.b().a.b < 1080) {
            xPos = 1080 - mainViewport.b().a.b;
        }
        scrollLimit = scrollLimits[currentLevel - 1];
        mainViewport.b().a.b = scrollLimit + xPos;

        // Registers this screen as the gesture listener through the game's input handler.
        game.input.a(null, this);
    }

    @Override
    public void a(float delta) {

        // Keeps the camera from sitting below the first scroll stop before any input arrives.
        if (mainViewport.b().a.b < 1080) {
            mainViewport.b().a.b = 1080;
        }
        // scroll inertia after a fling
        if (zoomVelocity > 0) {
            // Exponential decay: at 60 fps each frame removes about 1.7% of dragVelocity, and the
            // remainder moves the camera.
            float soft = dragVelocity * delta;
            zoomVelocity -= delta;
            dragVelocity -= soft;
            mainViewport.b().a.b += dragVelocity;
            clampScroll();
        }

        Gdx.gl.glClearColor(0, 0, 0, 1);
        // color and depth buffer bits
        Gdx.gl.glClear(16640);

        backgroundLayer.a(delta);
        topMenu.a(delta);
        game.effects.a(delta);
        game.input.a(delta);
        game.cartoons.a(delta);
        cartoonLayer.a(delta);
        touchGroup.a(delta);
        mapLayer.a(delta);
        textLayer.a(delta);
        unlockLayer.a(delta);
        // Runs after the act calls so the fade actions it adds take effect from the next frame.
        updateUnlockStates();

        // Each layer group is drawn under its own viewport's camera: background first, then the
        // map, the top menu and the touch overlay last, so later groups draw on top.
        uiViewport.a();
        stage.a(uiViewport.b().f);
        stage.a();
        backgroundLayer.a();
        stage.b();

        mainViewport.a();
        stage.a(mainViewport.b().f);
        stage.a();
        cartoonLayer.a(mainViewport.b().f);
        unlockLayer.a(mainViewport.b().f);
        mapLayer.a();
        textLayer.a();
        stage.b();

        mapViewport.a();
        stage.a(mapViewport.b().f);
        stage.a();
        topMenu.a();
        stage.b();

        planetViewport.a();
        stage.a(planetViewport.b().f);
        stage.a();
        touchGroup.a();

        game.effects.a();
        game.input.a();
        game.cartoons.a();
        stage.b();

    }

    private void clampScroll() {
        // Bounds match minScroll and maxScroll. Hitting either bound ends any ongoing fling.
        if (mainViewport.b().a.b > 11350) {
            mainViewport.b().a.b = 11350;
            zoomVelocity = 0;
        }
        if (mainViewport.b().a.b <= 1080) {
            mainViewport.b().a.b = 1080;
            zoomVelocity = 0;
        }
        // Recomputes the camera matrices after the position change.
        mainViewport.b().a();
    }

    private void updateUnlockStates() {
        for (int index = 0; index < unlockLayer.i().b; index++) {
            SkeletonActor actor = (SkeletonActor) unlockLayer.i().a(index);
            // Only unlock station actors are handled; their names follow "unlock_<level>".
            String[] planetNumber = actor.A().split("_");
            if (planetNumber[0].equals("unlock")) {
                final int levelId = Integer.parseInt(planetNumber[1]);
                if (canUnlockLevel(actor, levelId)) {
                    // actor.c records that the "active2" animation has started, so it plays once
                    // per eligible period and not every frame.
                    if (!actor.c) {
                        actor.a.a(1, "active2", false);
                        actor.c = true;
                    }
                } else {
                    if (actor.c) {
                        actor.c = false;
                    }
                }
                if (isLevelCompleted(levelId)) {
                    actor.d(false);
                }
            }
        }
        for (int i = 0; i < mapText.G().b; i++) {
            com.badlogic.gdx.g.a.b_2 actor = (com.badlogic.gdx.g.a.b_2) mapText.G().a(i);
            String[] planetNumber = actor.A().split("_");
            if (planetNumber[0].equals("unlock")) {
                // Text names follow "unlock_text_<level>", so the level is the third part.
                final int levelId = Integer.parseInt(planetNumber[2]);
                if (canUnlockLevel(actor, levelId)) {
                    // Only adds a new fade while the actor has no action running, so fades do not
                    // stack.
                    if (!actor.f()) {
                        actor.a(com.badlogic.gdx.g.a.a.a_2.a(com.badlogic.gdx.g.a.a.a_2.c(0.8f),
                                com.badlogic.gdx.g.a.a.a_2.b(0.3f)));
                    }
                } else {
                    if (!actor.f()) {
                        actor.a(com.badlogic.gdx.g.a.a.a_2.a(0f));
                    }
                }
                if (isLevelCompleted(levelId)) {
                    actor.d(false);
                }
            } else {
                // Text that is not an unlock label is forced visible every frame.
                actor.d(true);
            }

        }
    }

    private boolean isLevelCompleted(int level) {
        return game.isLevelCompleted(level);
    }

    // the next station can be unlocked once it scrolls into view
    private boolean canUnlockLevel(com.badlogic.gdx.g.a.b_2 actor, int level) {

        float scrollPos = mainViewport.b().a.b;
        // Level 9 is always unlockable once the player has reached it. Other levels need the actor
        // within 800 units above the camera y and must equal unlockedLevel - 1 and still be
        // uncompleted.
        if (level == 9 && game.getCurrentLevel() >= 9) {
            return true;
        } else if (actor.p() < scrollPos + 800
                && unlockedLevel - 1 == level
                && !game.isLevelCompleted(unlockedLevel - 1)) {
            return true;
        }
        return false;
    }

    @Override
    public void a(int width, int height) {
        planetViewport.a(width, height, true);
        uiViewport.a(width, height, true);
        mapViewport.a(width, height, true);
        navigator.a();
        int planetWidth = planetViewport.g();
        int planetHeight = planetViewport.h();
        float planetRatio = (float) planetWidth / (float) planetHeight;
        int mapWidth = uiViewport.g();
        int mapHeight = uiViewport.h();
        float mapRatio = (float) mapWidth / (float) mapHeight;
        // When both viewports are smaller than the screen and share its aspect ratio, the map
        // viewport is enlarged to fill the space left above the planet area.
        if (planetWidth < mapWidth && planetHeight < mapHeight && planetRatio == mapRatio) {
            int maxScreenHeight = mapHeight - planetHeight;
            // Integer division, e.g. a 600 px gap gives a width bonus of 300.
            int maxScreenWidth = maxScreenHeight / 2;
            topMenu.l().b(mapViewport.e(), mapViewport.f() + maxScreenHeight - 80);
            planetViewport.b(mapViewport.e(), mapViewport.f() + 20);
            mainViewport.b(planetHeight + maxScreenHeight - 40);
            mainViewport.a(maxScreenWidth + planetWidth);
            mainViewport.b(planetViewport.e() - (mainViewport.g() - planetViewport.g()) / 2,
                    mainViewport.f() - maxScreenHeight);
        }
        // Exact three-quarter-width layouts only move and resize the top menu.
        if ((mapWidth / 4 * 3) == planetWidth) {
            topMenu.l().a(1700);
            topMenu.l().b(mapViewport.e(), mapViewport.f());
        }
        if ((mapWidth / 4 * 3) != planetWidth && planetWidth < mapWidth && planetHeight < mapHeight
                && planetRatio != mapRatio) {
            int maxScreenHeight = mapHeight - planetHeight;
            int maxScreenWidth = maxScreenHeight / 2;
            topMenu.l().b(mapViewport.e(), mapViewport.f() + maxScreenHeight - 80);
            planetViewport.b(mapViewport.e(), mapViewport.f() + 20);
            mainViewport.b(planetHeight + maxScreenHeight - 40);
            mainViewport.a(planetWidth + maxScreenWidth);
            mainViewport.b(planetViewport.e() - (mainViewport.g() - planetViewport.g()) / 2,
                    mainViewport.f() - maxScreenHeight);
        }

    }

    @Override
    public void c() {
    }

    @Override
    public void d() {
    }

    /**
     * Toggles between pausing and resuming. On the pausing call all layers are cleared before
     * another screen is set.
     */
    public void a() {
        if (updating) {
            updating = false;
            backgroundLayer.d();
            topMenu.d();
            cartoonLayer.d();
            touchGroup.d();
            mapLayer.d();
            textLayer.d();
            unlockLayer.d();
        } else {
            updating = true;
        }

    }

    @Override
    public boolean b(float localX, float localY) {
        return false;
    }

    @Override
    public void e() {
    }

    @Override
    public void g() {
    }

    @Override
    public boolean a(float velocityX, float velocityY, int button) {
        zoomVelocity = 2f;
        // Halves the fling speed and scales it by the frame time reported by Gdx.graphics.
        dragVelocity = velocityY / 2 * Gdx.graphics.f();
        return false;
    }

    @Override
    public boolean a(float localX, float localY) {
        handleTap();
        return false;
    }

    @Override
    public boolean b(float localX, float localY, int pointer, int button) {

        game.input.a(localX, localY);
        game.cartoons.a(localX, localY);

        handleTap();
        return false;
    }

    @Override
    public boolean a(float localX, float localY, int pointer, int button) {

        // A new touch stops any fling in progress.
        zoomVelocity = 0;
        touchGroup.b(new com.badlogic.gdx.math.n(localX, localY));

        com.badlogic.gdx.math.n point = mapLayer.b(new com.badlogic.gdx.math.n(localX, localY));
        // Map buttons take priority over planets for the same point, and selections are remembered
        // for the tap that follows.
        selectedNode = mapButtons.a(point.d, point.e, true);
        selectedPlanet = unlockButton.a(point.d, point.e, true);
        if (selectedNode == null) {
            selectedNode = planetGroup.a(point.d, point.e, true);
        }
        if (selectedPlanet == null) {
            selectedPlanet = unlockButton.a(point.d, point.e, true);
        }

        return false;
    }

    private void handleTap() {

        if (selectedNode != null) {
            String levelName = selectedNode.A();
            String[] levelNumber = levelName.split("_");
            // Node names must have a numeric third part, as in "x_y_<level>".
            int levelId = Integer.valueOf(levelNumber[2]);
            if (levelId == 10 && game.getCurrentLevel() >= 9) {
                showUnlockDialog();
            }
            // The station opens for an uncompleted level only when it equals the current level.
            // Otherwise the path falls through to openLevel.
            if (!game.isLevelCompleted(levelId - 1) && 1 != levelId && levelId >= game.getCurrentLevel()) {
                if (levelId == game.getCurrentLevel() && !game.isLevelCompleted(levelId)) {
                    game.setScreen(new StationScreen(game, navigator, this));
                    this.a();
                }
            } else {
                openLevel(levelId);
            }
        } else if (selectedPlanet != null) {
            String text = selectedPlanet.A();
            String[] planetNumber = text.split("_");
            com.badlogic.gdx.Gdx.app.a("PLANET UNLOCK", planetNumber[1] + "|" + game.getUnlockedCount());
            if (Integer.valueOf(planetNumber[1]) == 10 && game.getCurrentLevel() == 9) {
                showUnlockDialog();
            }
            // Level 9 opens the station once more than eight levels are unlocked.
            if (Integer.valueOf(planetNumber[1]) == 9 && game.getUnlockedCount() > 8) {
                game.setScreen(new StationScreen(game, navigator, this));
                this.a();
            }
            if (unlockedLevel - 1 == Integer.valueOf(planetNumber[1])
                    && !game.isLevelCompleted(unlockedLevel - 1)
                    && !game.isUnlocked(Integer.valueOf(planetNumber[1]))) {
                game.setScreen(new StationScreen(game, navigator, this));
                this.a();
            }

        }

    }

    private void openLevel(int level) {

        if (!game.isLevelCompleted(level)) {
            game.setScreen(new StationScreen(game, navigator, this));
        }
        if (level > 0 && !game.isUnlocked(level)) {
            // Random reward from 1 to 5 inclusive.
            int reward = (int) (Math.random() * 5 + 1);
            if (!game.isLevelCompleted(level) && game.isSpecial(level)) {
                game.setScreen(new SpecialLevelScreen(game, navigator, this,
                        level + ".g3db", level, reward));
            } else {
                game.setScreen(new LevelScreen(game, navigator,
                        this, level + ".g3db", level, reward));
            }

        }
    }

    private void showUnlockDialog() {
        game.input.a(null, this);
        game.setScreen(new FinalScreen(game, navigator, null));
    }

    @Override
    public boolean c(float localX, float localY, int pointer, int button) {
        dragVelocity = 0;
        return false;
    }

    @Override
    public boolean a(float localX, float localY, float amountX, float amountY) {
        float top = mainViewport.b().a.b;
        // Scroll only applies while the camera is within bounds; the result is clamped afterwards.
        if (top >= 1080 && top <= 11350) {
            mainViewport.b().a.b += amountY;
        }
        if (mainViewport.b().a.b > 11350) {
            mainViewport.b().a.b = 11350;
        }
        if (mainViewport.b().a.b < 1080) {
            mainViewport.b().a.b = 1080;
        }
        mainViewport.b().a();
        return false;
    }

    @Override
    public boolean a(com.badlogic.gdx.math.n initialFirstPointer, com.badlogic.gdx.math.n initialSecondPointer,
            com.badlogic.gdx.math.n firstPointer, com.badlogic.gdx.math.n secondPointer) {
        return false;
    }

}
