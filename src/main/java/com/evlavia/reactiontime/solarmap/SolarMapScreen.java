/*
 * Shows the scrolling solar map of stations and levels. The constructor loads the Tiled map, and
 * show() builds stages and animation groups on four viewports from its named layers. Each frame,
 * render() applies fling inertia to the map camera, acts every layer and refreshes the unlock
 * animations and labels. It then draws the background, map, top menu and touch layer in that
 * order. touchDown stores what lies under the finger in selectedNode and selectedUnlockButton, and
 * tap or longPress then act on it, so the two must come in that order. hide() frees what show()
 * built.
 */
package com.evlavia.reactiontime.solarmap;

import com.esotericsoftware.spine.SkeletonData;
import com.esotericsoftware.spine.SkeletonJson;
import com.esotericsoftware.spine.SlotData;
import com.evlavia.reactiontime.MainGame;
import com.evlavia.reactiontime.actors.SkeletonActor;
import com.evlavia.reactiontime.ui.levelselect.LevelSelectScreen;
import com.evlavia.reactiontime.h.station.StationScreen;
import com.evlavia.reactiontime.actors2.AnimationGroup;
import com.evlavia.reactiontime.actors2.ParticleEffects;
import com.evlavia.reactiontime.ui.BackgroundActor;
import com.evlavia.reactiontime.ui.ButtonActor;
import com.evlavia.reactiontime.ui.LabelGroup;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.input.GestureDetector;
import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.maps.objects.RectangleMapObject;
import com.badlogic.gdx.maps.tiled.TiledMap;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Scaling;
import com.badlogic.gdx.utils.viewport.ExtendViewport;
import com.badlogic.gdx.utils.viewport.FillViewport;
import com.badlogic.gdx.utils.viewport.FitViewport;
import com.badlogic.gdx.utils.viewport.ScalingViewport;

public class SolarMapScreen implements GestureDetector.GestureListener, Screen {

    private SpriteBatch batch;
    private OrthographicCamera camera;
    private final Screen previousScreen;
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
     * Camera y for each level, indexed by level minus one. Level 1 opens at 1080 and level 10 at
     * 11350, the same values as minScroll and maxScroll.
     */
    private Integer[] levelScrollStops = { 1080, 1846, 2979, 4119, 5392, 6763, 8000, 9021, 10003, 11350 };
    private final float minScroll = 1080f;
    private final float maxScroll = 11350f;
    private ParticleEffects backgroundLayer;
    private AnimationGroup cartoonLayer;
    private AnimationGroup unlockLayer;
    private LabelGroup mapText;
    private Stage textLayer;
    private PlanetGroup planetGroup;
    private ButtonActor mapButtons;
    private ButtonActor unlockButton;
    private FillViewport fillViewport;
    /**
     * Holds the map, its animations and its labels. Scaling.fillX scales the 1080-wide world to
     * the screen width, and only the camera's y is ever moved.
     */
    private ScalingViewport mainViewport;
    private Stage backLayer;
    private Stage mapLayer;
    private Stage touchGroup;
    private Stage topMenu;
    /**
     * Vertical camera position that the map opens at, taken from levelScrollStops for the current
     * level.
     */
    private Integer startScroll = 1080;
    private float viewportWidth = 1080f;
    private float viewportHeight = 1920f;
    private Integer currentLevel = 1;
    /**
     * Set by touchDown to the map button or planet under the touch, or to null, and read by
     * handleTap.
     */
    private Actor selectedNode;
    private ExtendViewport extendViewport;
    private Actor selectedUnlockButton;
    /**
     * Fixed at construction to the game's current level; the unlock logic offers only the station
     * numbered one below it.
     */
    private int unlockedLevel;
    private SlotData slot;
    private Color tint;
    // per-frame scroll step while a fling lasts
    private float scrollVelocity;
    /**
     * Seconds of fling inertia left. fling sets it to 2, and touchDown or reaching a scroll bound
     * sets it to 0.
     */
    private float flingTime;
    private FitViewport fitViewport;
    private boolean updating = true;
    /**
     * Holds the sun atlases that show creates straight from files. The map_anim atlases come from
     * game.assets and are not listed here.
     */
    private Array<TextureAtlas> atlases = new Array<>();

    /**
     * Copies the game's current level into currentLevel and unlockedLevel. finishLoading blocks
     * until every asset queued on game.assets is ready, so show can fetch the map at once.
     */
    public SolarMapScreen(final MainGame game, final OrthographicCamera camera, final Screen previousScreen, final Integer level) {
        this.game = game;
        this.camera = camera;
        this.previousScreen = previousScreen;
        currentLevel = game.getCurrentLevel();
        unlockedLevel = game.getCurrentLevel();
        game.assets.load("maps/8_0_solar_map/map.tmx", TiledMap.class);
        game.assets.finishLoading();
    }

    @Override
    public void show() {
        // Each show builds a fresh batch, fresh viewports and fresh stages, which hide then
        // releases through disposeResources.
        updating = true;
        fillViewport = new FillViewport(viewportWidth, viewportHeight);
        fitViewport = new FitViewport(viewportWidth, viewportHeight);
        mainViewport = new ScalingViewport(Scaling.fillX, viewportWidth, viewportHeight);
        extendViewport = new ExtendViewport(viewportWidth, viewportHeight);
        TiledMap map = game.getMap("maps/8_0_solar_map/map.tmx");
        BitmapFont[] fonts = game.getFonts();
        batch = new SpriteBatch();
        touchGroup = new Stage(fitViewport);
        backgroundLayer = new ParticleEffects(fillViewport, game.getEffects());
        topMenu = new Stage(extendViewport);
        backLayer = new Stage(extendViewport);
        cartoonLayer = new AnimationGroup(mainViewport);
        unlockLayer = new AnimationGroup(mainViewport);
        mapLayer = new Stage(mainViewport);
        textLayer = new Stage(mainViewport);
        BackgroundActor topMenuActor = new BackgroundActor(map.getLayers().get("top_menu"));
        topMenu.addActor(topMenuActor);

        // Each rectangle object's name gives both the folder and the file base, so an object named
        // x loads cartoon/x/x.atlas and cartoon/x/x.json. Its "active" animation loops on track 0.
        for (MapObject object : map.getLayers().get("anim_sun").getObjects()) {
            if (object instanceof RectangleMapObject) {
                final RectangleMapObject cartoonObject = (RectangleMapObject) object;
                final TextureAtlas atlas = new TextureAtlas(Gdx.files.internal("cartoon/" + cartoonObject.getName() + "/" + cartoonObject.getName() + ".atlas"));
                atlases.add(atlas);
                SkeletonJson json = new SkeletonJson(atlas);
                SkeletonData skeletonData = json.readSkeletonData(Gdx.files.internal("cartoon/" + cartoonObject.getName() + "/" + cartoonObject.getName() + ".json"));
                SkeletonActor actor = new SkeletonActor(cartoonObject, skeletonData);

                actor.animationState.setAnimation(0, "active", true);
                cartoonLayer.addActor(actor);
            }
        }
        BackgroundActor mapOtherActor = new BackgroundActor(map.getLayers().get("map_other"));
        mapLayer.addActor(mapOtherActor);
        mapButtons = new ButtonActor(map.getLayers().get("map_btn"), game);
        mapLayer.addActor(mapButtons);
        planetGroup = new PlanetGroup(map.getLayers().get("map_planets"), game);
        mapLayer.addActor(planetGroup);
        unlockButton = new ButtonActor(map.getLayers().get("btn_unlock"));
        mapLayer.addActor(unlockButton);
        // Objects named unlock_<n> all share the station_solar skeleton, tinted per planet. Other
        // objects use their own atlas from game.assets, which must already be loaded there or get
        // throws.
        for (MapObject object : map.getLayers().get("map_anim").getObjects()) {
            if (object instanceof RectangleMapObject) {
                RectangleMapObject cartoonObject = (RectangleMapObject) object;
                final String[] nameParts = cartoonObject.getName().split("_");
                TextureAtlas atlas;
                if (nameParts[0].equals("unlock")) {
                    atlas = (TextureAtlas) game.assets
                            .get("cartoon/station_solar/station_solar.atlas");
                } else {
                    atlas = (TextureAtlas) game.assets
                            .get("cartoon/" + cartoonObject.getName() + "/" + cartoonObject.getName() + ".atlas");
                }
                SkeletonJson json = new SkeletonJson(atlas);
                SkeletonData skeletonData;
                if (nameParts[0].equals("unlock")) {
                    skeletonData = json.readSkeletonData(Gdx.files.internal("cartoon/station_solar/station_solar.json"));
                    // The number after "unlock_" indexes planetColors, so it must be 0 to 9. For
                    // unlock_3 the tint is 0.643, 0.615, 0.970, with alpha forced to 1.
                    float planetColor[] = planetColors[Integer.valueOf(nameParts[1])];
                    tint = new Color(planetColor[0], planetColor[1], planetColor[2], 1.0f);
                    // readSkeletonData returns new skeleton data on each call, so tinting its
                    // slots here gives each unlock actor its own colour. A slot name absent from
                    // the skeleton makes findSlot return null and the set call throw.
                    slot = skeletonData.findSlot("31");
                    slot.getColor().set(tint);
                    slot = skeletonData.findSlot("shadow1");
                    slot.getColor().set(tint);
                    slot = skeletonData.findSlot("Rectangle");
                    slot.getColor().set(tint);
                    slot = skeletonData.findSlot("4");
                    slot.getColor().set(tint);
                    slot = skeletonData.findSlot("1");
                    slot.getColor().set(tint);
                    slot = skeletonData.findSlot("2");
                    slot.getColor().set(tint);
                    slot = skeletonData.findSlot("3");
                    slot.getColor().set(tint);
                } else {
                    skeletonData = json.readSkeletonData(Gdx.files.internal("cartoon/" + cartoonObject.getName() + "/" + cartoonObject.getName() + ".json"));
                }
                SkeletonActor actor = new SkeletonActor(cartoonObject, skeletonData);
                unlockLayer.addActor(actor);
            }
        }
        mapText = new LabelGroup(map.getLayers().get("map_text_2"), fonts);
        textLayer.addActor(mapText);
        // Each label shows that planet's StationScreen.planetCost followed by " RC";
        // updateUnlockStates later fades these labels in and out.
        mapText.setLabelTextAndAlignment("unlock_text_1", StationScreen.planetCost(1) + " RC", Align.center);
        mapText.setLabelTextAndAlignment("unlock_text_2", StationScreen.planetCost(2) + " RC", Align.center);
        mapText.setLabelTextAndAlignment("unlock_text_3", StationScreen.planetCost(3) + " RC", Align.center);
        mapText.setLabelTextAndAlignment("unlock_text_4", StationScreen.planetCost(4) + " RC", Align.center);
        mapText.setLabelTextAndAlignment("unlock_text_5", StationScreen.planetCost(5) + " RC", Align.center);
        mapText.setLabelTextAndAlignment("unlock_text_6", StationScreen.planetCost(6) + " RC", Align.center);
        mapText.setLabelTextAndAlignment("unlock_text_7", StationScreen.planetCost(7) + " RC", Align.center);
        mapText.setLabelTextAndAlignment("unlock_text_8", StationScreen.planetCost(8) + " RC", Align.center);
        mapText.setLabelTextAndAlignment("unlock_text_9", StationScreen.planetCost(9) + " RC", Align.center);

        for (int i = 1; i < 10; i++) {
            boolean isUnlocked = game.isUnlocked(i);
        }
        // Updating with centring moves the camera to the middle of the 1920-high world, y 960.
        // yOffset is then 1080 - 960 = 120, so level 1 opens at camera y 1200.
        mainViewport.update(Gdx.graphics.getWidth(), Gdx.graphics.getHeight(), true);
        float yOffset = 0;
        if (mainViewport.getCamera().position.y < 1080) {
            yOffset = 1080 - mainViewport.getCamera().position.y;
        }
        // currentLevel must be 1 to 10 here, or the lookup throws ArrayIndexOutOfBoundsException.
        startScroll = levelScrollStops[currentLevel - 1];
        mainViewport.getCamera().position.y = startScroll + yOffset;

        game.settingsScreen.showBackInput(null, this);
    }

    @Override
    public void render(float delta) {

        // This lower clamp runs every frame, fling or not. The camera matrices take the new
        // position when mainViewport.apply() runs later in the frame.
        if (mainViewport.getCamera().position.y < minScroll) {
            mainViewport.getCamera().position.y = minScroll;
        }
        // scroll inertia after a fling
        if (flingTime > 0) {
            // Exponential decay: at 60 fps each frame removes about 1.7% of scrollVelocity, and the
            // remainder moves the camera.
            flingTime -= delta;
            // After the full 2 seconds at 60 fps, about 13% of the starting velocity is left, so
            // the scroll slows down but does not stop on its own before flingTime runs out.
            scrollVelocity -= scrollVelocity * delta;
            mainViewport.getCamera().position.y += scrollVelocity;
            clampScroll();
        }

        Gdx.gl.glClearColor(0, 0, 0, 1);
        // color and depth buffer bits
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT | GL20.GL_DEPTH_BUFFER_BIT);

        // Every layer acts before anything is drawn. updateUnlockStates runs after the acts, so
        // any label action it adds starts on the next frame.
        backgroundLayer.act(delta);
        topMenu.act(delta);
        game.energyPanel.update(delta);
        game.settingsScreen.update(delta);
        game.giftPanel.update(delta);
        cartoonLayer.act(delta);
        touchGroup.act(delta);
        mapLayer.act(delta);
        textLayer.act(delta);
        unlockLayer.act(delta);
        updateUnlockStates();

        // The four blocks below set the layering: background on the fill viewport, then the map
        // with its animations and labels, then the top menu on the extend viewport, and the touch
        // stage and panels last, on top.
        fillViewport.apply();
        batch.setProjectionMatrix(fillViewport.getCamera().combined);
        batch.begin();
        backgroundLayer.draw();
        batch.end();

        mainViewport.apply();
        batch.setProjectionMatrix(mainViewport.getCamera().combined);
        batch.begin();
        cartoonLayer.renderWith(mainViewport.getCamera().combined);
        unlockLayer.renderWith(mainViewport.getCamera().combined);
        mapLayer.draw();
        textLayer.draw();
        batch.end();

        extendViewport.apply();
        batch.setProjectionMatrix(extendViewport.getCamera().combined);
        batch.begin();
        topMenu.draw();
        batch.end();

        fitViewport.apply();
        batch.setProjectionMatrix(fitViewport.getCamera().combined);
        batch.begin();
        touchGroup.draw();

        game.energyPanel.show();
        game.settingsScreen.draw();
        game.giftPanel.show();
        batch.end();

    }

    /**
     * Called by the fling code in render. It caps the camera y to the scroll range, ends the fling
     * once a bound is hit and refreshes the camera; because of the <= test, landing exactly on
     * minScroll also ends the fling.
     */
    private void clampScroll() {
        if (mainViewport.getCamera().position.y > maxScroll) {
            mainViewport.getCamera().position.y = maxScroll;
            flingTime = 0;
        }
        if (mainViewport.getCamera().position.y <= minScroll) {
            mainViewport.getCamera().position.y = minScroll;
            flingTime = 0;
        }
        mainViewport.getCamera().update();
    }

    /**
     * Runs every frame and drives the unlock stations and their cost labels from canUnlockLevel
     * and isLevelCompleted. The cast holds because show adds only SkeletonActors to unlockLayer,
     * and actors whose name does not start with unlock_ are skipped.
     */
    private void updateUnlockStates() {
        for (int index = 0; index < unlockLayer.getActors().size; index++) {
            SkeletonActor actor = (SkeletonActor) unlockLayer.getActors().get(index);
            String[] nameParts = actor.getName().split("_");
            if (nameParts[0].equals("unlock")) {
                final int levelId = Integer.parseInt(nameParts[1]);
                if (canUnlockLevel(actor, levelId)) {
                    // actor.visible records that the "active2" animation has started, so it plays
                    // once per eligible period and not every frame.
                    if (!actor.visible) {
                        actor.animationState.setAnimation(1, "active2", false);
                        actor.visible = true;
                    }
                } else {
                    // Clearing the flag lets "active2" play again the next time the station
                    // becomes eligible.
                    if (actor.visible) {
                        actor.visible = false;
                    }
                }
                // A completed level hides its station, and nothing in this method shows it again.
                if (isLevelCompleted(levelId)) {
                    actor.setVisible(false);
                }
            }
        }
        for (int i = 0; i < mapText.getChildren().size; i++) {
            Actor actor = mapText.getChildren().get(i);
            String[] nameParts = actor.getName().split("_");
            if (nameParts[0].equals("unlock")) {
                // Labels are named unlock_text_<n>, so the level number is the third part here,
                // not the second.
                final int levelId = Integer.parseInt(nameParts[2]);
                if (canUnlockLevel(actor, levelId)) {
                    // An eligible label fades in over 0.8 s and out over 0.3 s. A new cycle starts
                    // once the previous sequence ends, which gives a 1.1-second blink.
                    if (!actor.hasActions()) {
                        actor.addAction(Actions.sequence(Actions.fadeIn(0.8f),
                                Actions.fadeOut(0.3f)));
                    }
                } else {
                    if (!actor.hasActions()) {
                        // alpha with no duration sets the transparency at once. A label still in a
                        // blink cycle finishes that cycle first.
                        actor.addAction(Actions.alpha(0f));
                    }
                }
                if (isLevelCompleted(levelId)) {
                    actor.setVisible(false);
                }
            } else {
                actor.setVisible(true);
            }

        }
    }

    private boolean isLevelCompleted(int level) {
        return game.isLevelCompleted(level);
    }

    // the next station can be unlocked once it scrolls into view
    private boolean canUnlockLevel(Actor actor, int level) {

        float scrollPos = mainViewport.getCamera().position.y;
        // Level 9 qualifies whenever the current level is at least 9, wherever its actor lies. Any
        // other level must be unlockedLevel - 1 and not completed, with its actor under the camera
        // centre plus 800. With unlockedLevel 4 and camera y 2979, an unlock_3 actor at y 3500
        // qualifies (3500 < 3779), but one at y 3900 does not.
        if (level == 9 && game.getCurrentLevel() >= 9) {
            return true;
        } else if (actor.getY() < scrollPos + 800
                && unlockedLevel - 1 == level
                && !game.isLevelCompleted(unlockedLevel - 1)) {
            return true;
        }
        return false;
    }

    @Override
    public void resize(int width, int height) {
        // The fit, fill and extend viewports recentre their cameras. The map viewport keeps its
        // camera, so the scroll position survives a resize, and the cases below then adjust the
        // screen rectangles.
        fitViewport.update(width, height, true);
        fillViewport.update(width, height, true);
        extendViewport.update(width, height, true);
        mainViewport.update(width, height);
        camera.update();
        int fitWidth = fitViewport.getScreenWidth();
        int fitHeight = fitViewport.getScreenHeight();
        float fitRatio = (float) fitWidth / (float) fitHeight;
        int fillWidth = fillViewport.getScreenWidth();
        int fillHeight = fillViewport.getScreenHeight();
        float fillRatio = (float) fillWidth / (float) fillHeight;
        // When both viewports are smaller than the screen and share its aspect ratio, the map
        // viewport is enlarged to fill the space left above the fit viewport area.
        if (fitWidth < fillWidth && fitHeight < fillHeight && fitRatio == fillRatio) {
            // Take a 1080x2400 screen: the fit area is 1080x1920 and the fill area is 1350x2400,
            // both of ratio 0.5625. gapHeight is 480 and extraWidth is 240, so the map viewport
            // becomes 1320 by 2360 and sits 120 pixels left of the fit area.
            int gapHeight = fillHeight - fitHeight;
            int extraWidth = gapHeight / 2;
            topMenu.getViewport().setScreenPosition(extendViewport.getScreenX(), extendViewport.getScreenY() + gapHeight - 80);
            fitViewport.setScreenPosition(extendViewport.getScreenX(), extendViewport.getScreenY() + 20);
            mainViewport.setScreenHeight(fitHeight + gapHeight - 40);
            mainViewport.setScreenWidth(extraWidth + fitWidth);
            mainViewport.setScreenPosition(fitViewport.getScreenX() - (mainViewport.getScreenWidth() - fitViewport.getScreenWidth()) / 2,
                    mainViewport.getScreenY() - gapHeight);
        }
        // An integer test for a fill width of four thirds the fit width, such as 1440 against 1080
        // on a 1080x2560 screen. That screen also passes the first branch, and this branch runs
        // after it, so its top menu position wins.
        if ((fillWidth / 4 * 3) == fitWidth) {
            topMenu.getViewport().setScreenWidth(1700);
            topMenu.getViewport().setScreenPosition(extendViewport.getScreenX(), extendViewport.getScreenY());
        }
        if ((fillWidth / 4 * 3) != fitWidth && fitWidth < fillWidth && fitHeight < fillHeight
                && fitRatio != fillRatio) {
            int gapHeight = fillHeight - fitHeight;
            int extraWidth = gapHeight / 2;
            topMenu.getViewport().setScreenPosition(extendViewport.getScreenX(), extendViewport.getScreenY() + gapHeight - 80);
            fitViewport.setScreenPosition(extendViewport.getScreenX(), extendViewport.getScreenY() + 20);
            mainViewport.setScreenHeight(fitHeight + gapHeight - 40);
            mainViewport.setScreenWidth(fitWidth + extraWidth);
            mainViewport.setScreenPosition(fitViewport.getScreenX() - (mainViewport.getScreenWidth() - fitViewport.getScreenWidth()) / 2,
                    mainViewport.getScreenY() - gapHeight);
        }

    }

    @Override
    public void pause() {
    }

    @Override
    public void resume() {
    }

    /**
     * Toggles between pausing and resuming. On the pausing call (hide, once another screen is set)
     * all layers, the batch and the sun atlases are freed.
     */
    public void disposeResources() {
        // Clearing atlases keeps a later call from disposing them twice, and show fills the list
        // again. If hide has already run for a screen change, the explicit call after setScreen in
        // handleTap lands in the else branch and only flips the flag back.
        if (updating) {
            updating = false;
            backgroundLayer.dispose();
            topMenu.dispose();
            cartoonLayer.dispose();
            touchGroup.dispose();
            mapLayer.dispose();
            textLayer.dispose();
            unlockLayer.dispose();
            batch.dispose();
            backLayer.dispose();
            for (TextureAtlas atlas : atlases) {
                atlas.dispose();
            }
            atlases.clear();
        } else {
            updating = true;
        }

    }

    @Override
    public boolean zoom(float initialDistance, float distance) {
        return false;
    }

    @Override
    public void hide() {
        disposeResources();
    }

    @Override
    public void dispose() {
    }

    @Override
    public boolean fling(float velocityX, float velocityY, int button) {
        flingTime = 2f;
        // velocityY is in pixels per second. Halving it and multiplying by the last frame time
        // gives a per-frame step, so 1200 at 1/60 s gives 10 units per frame, which render then
        // decays for up to 2 seconds.
        scrollVelocity = velocityY / 2 * Gdx.graphics.getDeltaTime();
        return false;
    }

    /**
     * A long press acts on the same selection as a tap but skips the settings and gift panels.
     */
    @Override
    public boolean longPress(float localX, float localY) {
        handleTap();
        return false;
    }

    /**
     * The settings screen and the gift panel see every tap first; handleTap then acts on what the
     * preceding touchDown selected.
     */
    @Override
    public boolean tap(float localX, float localY, int pointer, int button) {

        game.settingsScreen.handleTap(localX, localY);
        game.giftPanel.onTouch(localX, localY);

        handleTap();
        return false;
    }

    @Override
    public boolean touchDown(float localX, float localY, int pointer, int button) {

        flingTime = 0;
        touchGroup.screenToStageCoordinates(new Vector2(localX, localY));

        // Converting through mapLayer gives map coordinates that include the current scroll. Map
        // buttons take priority over planets, and the unlock button is tested apart from them, so
        // one touch can set both selections.
        Vector2 point = mapLayer.screenToStageCoordinates(new Vector2(localX, localY));
        selectedNode = mapButtons.hit(point.x, point.y, true);
        selectedUnlockButton = unlockButton.hit(point.x, point.y, true);
        if (selectedNode == null) {
            selectedNode = planetGroup.hit(point.x, point.y, true);
        }
        if (selectedUnlockButton == null) {
            selectedUnlockButton = unlockButton.hit(point.x, point.y, true);
        }

        return false;
    }

    private void handleTap() {

        if (selectedNode != null) {
            String[] nameParts = selectedNode.getName().split("_");
            // The name needs a numeric third underscore part: a_b_4 gives level 4, and a shorter
            // name throws.
            int levelId = Integer.valueOf(nameParts[2]);
            if (levelId == 10 && game.getCurrentLevel() >= 10) {
                showFinishScreen();
                return;
            }
            // Take current level 4 as an example. Tapping 6 while 5 is incomplete does nothing,
            // and tapping 4 while 3 and 4 are incomplete opens the station. Tapping 2, or level 1
            // at any time, goes to openLevel.
            if (!game.isLevelCompleted(levelId - 1) && 1 != levelId && levelId >= game.getCurrentLevel()) {
                if (levelId == game.getCurrentLevel() && !game.isLevelCompleted(levelId)) {
                    game.setScreen(new StationScreen(game, camera, this));
                    this.disposeResources();
                }
            } else {
                openLevel(levelId);
            }
        } else if (selectedUnlockButton != null) {
            String[] nameParts = selectedUnlockButton.getName().split("_");
            Gdx.app.log("PLANET UNLOCK", nameParts[1] + "|" + game.getCurrentPlanet());
            // No return follows the finish screen, so the checks below still run for the same tap.
            if (Integer.valueOf(nameParts[1]) == 10 && game.getCurrentLevel() == 9) {
                showFinishScreen();
            }
            // Level 9 opens the station once the current planet is past 8. Any other level must be
            // unlockedLevel - 1, not completed, and not yet reported by isUnlocked.
            if (Integer.valueOf(nameParts[1]) == 9 && game.getCurrentPlanet() > 8) {
                game.setScreen(new StationScreen(game, camera, this));
                this.disposeResources();
            } else if (unlockedLevel - 1 == Integer.valueOf(nameParts[1])
                    && !game.isLevelCompleted(unlockedLevel - 1)
                    && !game.isUnlocked(Integer.valueOf(nameParts[1]))) {
                game.setScreen(new StationScreen(game, camera, this));
                this.disposeResources();
            }

        }

    }

    /**
     * The two tests exclude each other. An unlocked, incomplete level opens the station screen,
     * while any positive level that isUnlocked rejects opens LevelSelectScreen; an unlocked,
     * completed level does nothing.
     */
    private void openLevel(int level) {

        if (!game.isLevelCompleted(level) && game.isUnlocked(level)) {
            game.setScreen(new StationScreen(game, camera, this));
        }
        if (level > 0 && !game.isUnlocked(level)) {
            // Math.random() lies in [0, 1), so reward is 1 to 5; a draw of 0.73 gives 4.65, which
            // is cast down to 4.
            int reward = (int) (Math.random() * 5 + 1);
            if (!game.isLevelCompleted(level) && game.isSpecial(level)) {
                game.setScreen(new LevelSelectScreen(game, camera, game.getGameMode(),
                        level + ".g3db", level, reward));
            } else {
                game.setScreen(new LevelSelectScreen(game, camera,
                        game.getGameMode(), level + ".g3db", level, reward));
            }

        }
    }

    private void showFinishScreen() {
        game.settingsScreen.showBackInput(null, this);
        // Hands over to the map class of the same name in the screen.solar package, with no
        // previous screen.
        game.setScreen(new com.evlavia.reactiontime.screen.solar.SolarMapScreen(game, camera, null));
    }

    @Override
    public boolean panStop(float localX, float localY, int pointer, int button) {
        // Drops the fling step. flingTime keeps counting down but moves nothing until another
        // fling sets a velocity.
        scrollVelocity = 0;
        return false;
    }

    @Override
    public boolean pan(float localX, float localY, float amountX, float amountY) {
        float scrollPos = mainViewport.getCamera().position.y;
        // The drag applies only when the camera starts inside the range, and amountY is added as
        // it comes before the clamp. At y 11300, a drag of 80 gives 11380, which is cut back to
        // 11350.
        if (scrollPos >= minScroll && scrollPos <= maxScroll) {
            mainViewport.getCamera().position.y += amountY;
        }
        if (mainViewport.getCamera().position.y > maxScroll) {
            mainViewport.getCamera().position.y = maxScroll;
        }
        if (mainViewport.getCamera().position.y < minScroll) {
            mainViewport.getCamera().position.y = minScroll;
        }
        mainViewport.getCamera().update();
        return false;
    }

    @Override
    public boolean pinch(Vector2 initialFirstPointer, Vector2 initialSecondPointer,
            Vector2 firstPointer, Vector2 secondPointer) {
        return false;
    }

    @Override
    public void pinchStop() {
    }

}
