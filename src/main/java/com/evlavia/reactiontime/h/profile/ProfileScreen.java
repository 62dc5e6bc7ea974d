/*
 * Shows the player's profile: a tiled-map background, labels filled with the player name and three
 * stats, and a 3D ship model that a perspective camera circles. Every resource is built in show()
 * and released in hide(), so render and resize depend on show having run first. Each frame the
 * camera turns around the point (0, 3, 0) by rotationSpeed degrees. Particles are then drawn in
 * the fill viewport, the ship in the fit viewport, and the stages and the game's shared panels on
 * top. Gestures steer the orbit: touchDown stops it, pan and fling set its direction, and panStop
 * restarts it, while taps go to the shared settings and gift panels.
 */
package com.evlavia.reactiontime.h.profile;

import com.evlavia.reactiontime.MainGame;
import com.evlavia.reactiontime.actors2.ParticleEffects;
import com.evlavia.reactiontime.helper.RatingPanel;
import com.evlavia.reactiontime.ui.BackgroundActor;
import com.evlavia.reactiontime.ui.LabelGroup;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.input.GestureDetector;
import com.badlogic.gdx.maps.tiled.TiledMap;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.graphics.g3d.Environment;
import com.badlogic.gdx.graphics.g3d.Material;
import com.badlogic.gdx.graphics.g3d.Model;
import com.badlogic.gdx.graphics.g3d.ModelBatch;
import com.badlogic.gdx.graphics.g3d.ModelInstance;
import com.badlogic.gdx.graphics.g3d.attributes.BlendingAttribute;
import com.badlogic.gdx.graphics.g3d.attributes.ColorAttribute;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.PerspectiveCamera;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.viewport.FillViewport;
import com.badlogic.gdx.utils.viewport.FitViewport;

public class ProfileScreen implements GestureDetector.GestureListener, Screen {
    private MainGame game;
    private Stage backgroundStage;
    private Stage menuStage;
    private BackgroundActor menuBackground;
    private RatingPanel ratingPanel;
    private LabelGroup profileLabels;
    private PerspectiveCamera modelCamera;
    private Environment environment;
    private ModelBatch modelBatch;
    private SpriteBatch spriteBatch;
    /**
     * Everything the model batch draws each frame; show adds only the ship.
     */
    public Array<ModelInstance> modelInstances = new Array<>();
    private ModelInstance shipInstance;
    private float worldWidth = 1080;
    private float worldHeight = 1920;
    private ParticleEffects particles;
    private FillViewport fillViewport;
    private FitViewport fitViewport;
    private OrthographicCamera camera;
    private Screen previousScreen;
    /**
     * False from touchDown until panStop. While it is false, render also sets rotationSpeed to 0,
     * so the orbit restarts only at whatever speed a later pan or fling sets. A tap with no pan
     * leaves the camera still, because panStop never fires.
     */
    private Boolean rotating = true;
    /**
     * Degrees the camera turns per frame, not per second: at 60 frames per second, 2 gives 120
     * degrees a second and a full turn in 3 seconds.
     */
    private float rotationSpeed = 2f;
    /**
     * The previous pan x, compared with the next one to choose the orbit direction. It starts at
     * 0, so the first pan after show reads as rightward unless x is negative.
     */
    private float lastDrag = 0.0F;

    public ProfileScreen(MainGame game, OrthographicCamera camera, Screen previousScreen) {
        this.game = game;
        this.camera = camera;
        this.previousScreen = previousScreen;
    }

    @Override
    public void show() {
        // The profile map is queued and loading is completed on the spot, so getMap below can read
        // it.
        game.assets.load("maps/6_0_profile/map.tmx", TiledMap.class);

        game.assets.finishLoading();

        fitViewport = new FitViewport(worldWidth, worldHeight);

        fillViewport = new FillViewport(worldWidth, worldHeight);

        TiledMap tiledMap = game.getMap("maps/6_0_profile/map.tmx");

        spriteBatch = new SpriteBatch();

        particles = new ParticleEffects(this.fillViewport, game.getEffects());

        backgroundStage = new Stage(fitViewport);
        // Both stages share fitViewport, so labels and background use the same 1080x1920
        // letterboxed world.
        menuStage = new Stage(fitViewport);

        menuBackground = new BackgroundActor(tiledMap.getLayers().get("menu_bg"));

        backgroundStage.addActor(this.menuBackground);

        profileLabels = new LabelGroup(tiledMap.getLayers().get("txt"), game.getFonts());

        menuStage.addActor(this.profileLabels);

        BackgroundActor top = new BackgroundActor(tiledMap.getLayers().get("top_image"));


        backgroundStage.addActor(top);

        profileLabels.setLabelText("player_name", "" + game.getPlayerName());
        profileLabels.setLabelText("levels", "" + game.getStat("done_levels"));
        profileLabels.setLabelText("all_points", "" + game.getStat("all_points"));
        profileLabels.setLabelText("items", "" + game.getStat("all_items"));
        profileLabels.setLabelText("levels_text", "MY\nLEVELS");
        profileLabels.setLabelText("all_points_text", "ALL POINTS\nEARNED");
        profileLabels.setLabelText("items_text", "ALL\nITEMS");

        this.modelBatch = new ModelBatch();
        this.environment = new Environment();
        this.environment.set(new ColorAttribute(ColorAttribute.AmbientLight, 1f, 1f, 1f, 1f));

        // A 72 degree field of view, sized to the current window; resize keeps the width and
        // height in step.
        this.modelCamera = new PerspectiveCamera(72, Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
        // Sits 7.7 units in front of the orbit centre (0, 3, 0) and slightly below it, so the ship
        // is seen a little from underneath.
        this.modelCamera.position.set(0f, 2.8f, 7.7f);
        this.modelCamera.lookAt(0f, 3f, 0f);
        this.modelCamera.near = 1;
        this.modelCamera.far = 300f;
        this.modelCamera.update();

        // The ship model is only fetched here, not queued, so it must already be loaded in
        // game.assets, or get fails.
        Model model = this.game.assets.get("models/ships/1/ship_1.g3db", Model.class);
        // Each material gets white diffuse, specular and emissive colour plus alpha blending. This
        // happens before the ModelInstance below is created, so the instance is built with these
        // settings.
        for (int i = 0; i < model.materials.size; i++) {
            Material material = model.materials.get(i);
            // Alpha blending (source alpha, one minus source alpha)
            material.set(new BlendingAttribute(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA));
            material.set(new ColorAttribute(ColorAttribute.Diffuse, Color.WHITE));
            material.set(new ColorAttribute(ColorAttribute.Specular, Color.WHITE));
            material.set(new ColorAttribute(ColorAttribute.Emissive, Color.WHITE));
        }

        this.shipInstance = new ModelInstance(model);
        this.modelInstances.add(this.shipInstance);

        ratingPanel = new RatingPanel(game, this.camera, tiledMap);

        // Hands the previous screen, this screen and the model camera to the shared settings
        // overlay, then makes this object the gesture listener.
        game.settingsScreen.showOverlayInput(this.previousScreen, this, modelCamera);
        game.setGestureListener(this);
    }

    @Override
    public void render(float delta) {
        // rotateAround moves the camera around the vertical axis through (0, 3, 0), so it keeps
        // facing the ship while orbiting.
        if (rotating) {
            modelCamera.rotateAround(new Vector3(0, 3, 0), Vector3.Y, rotationSpeed);
            modelCamera.update();
        } else {
            rotationSpeed = 0;
        }

        Gdx.gl.glClearColor(1, 1, 1, 1);
        // Color and depth buffer bits
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT | GL20.GL_DEPTH_BUFFER_BIT);

        this.game.energyPanel.update(delta);
        this.game.settingsScreen.update(delta);
        this.game.giftPanel.update(delta);
        backgroundStage.act(delta);
        particles.act(delta);
        ratingPanel.update(delta);

        // The draw passes run in a fixed order: particles behind in the fill viewport, then the
        // ship, then stages and panels last so they sit on top.
        this.fillViewport.apply();
        this.spriteBatch.setProjectionMatrix(this.fillViewport.getCamera().combined);

        this.spriteBatch.begin();
            this.particles.draw();
        this.spriteBatch.end();

        this.fitViewport.apply();
        this.spriteBatch.setProjectionMatrix(this.fitViewport.getCamera().combined);

        this.spriteBatch.begin();
            // The model batch uses the perspective camera, not the sprite projection set above.
            this.modelBatch.begin(modelCamera);
            this.modelBatch.render(modelInstances, environment);
            this.modelBatch.end();
        this.spriteBatch.end();

        this.spriteBatch.begin();
                this.backgroundStage.draw();
                this.menuStage.draw();
                this.game.energyPanel.show();
                this.game.settingsScreen.draw();
                this.game.giftPanel.show();
                ratingPanel.show();
        this.spriteBatch.end();
    }

    @Override
    public void resize(int width, int height) {
        this.fitViewport.update(width, height);
        // The fill viewport recentres its camera, while the fit viewport only resizes. The model
        // camera's viewport follows the raw window size.
        this.fillViewport.update(width, height, true);
        this.modelCamera.viewportWidth = width;
        this.modelCamera.viewportHeight = height;
        this.modelCamera.update();
    }

    @Override
    public void pause() {

    }

    @Override
    public void resume() {

    }

    @Override
    public void hide() {
        // Resources are freed on hide rather than in the empty dispose, and show creates them
        // again whenever the screen returns.
        this.spriteBatch.dispose();
        this.modelBatch.dispose();
        this.backgroundStage.dispose();
        this.menuStage.dispose();
        this.particles.dispose();
        this.ratingPanel.dispose();
    }

    @Override
    public void dispose() {

    }

    @Override
    public boolean touchDown(float x, float y, int pointer, int button) {
        // Any touch pauses the orbit, so a drag starts from a still ship.
        rotating = false;
        return false;
    }

    @Override
    public boolean tap(float x, float y, int pointer, int button) {
        // Taps are passed to the shared settings and gift panels; the ship itself ignores them.
        game.settingsScreen.handleTap(x, y);
        game.giftPanel.onTouch(x, y);
        return false;
    }

    @Override
    public boolean longPress(float x, float y) {
        return false;
    }

    @Override
    public boolean fling(float velocityX, float velocityY, int button) {
            // A leftward fling (negative velocityX) turns the orbit at -2 degrees per frame; any
            // other fling uses +2.
            if (velocityX < 0) {
                rotationSpeed = -2;
            } else {
                rotationSpeed = 2;
            }
        return false;
    }

    @Override
    public boolean pan(float x, float y, float deltaX, float deltaY) {
        // Only the direction of the drag counts, not its size: moving from x 300 to 280 gives -2,
        // from 280 to 300 gives +2.
        if (lastDrag > x){
            rotationSpeed = -2;
        } else {
            rotationSpeed = 2;
        }
        lastDrag = x;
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

    @Override
    public boolean panStop(float x, float y, int pointer, int button) {
        // Restarts the orbit at the speed pan last set.
        rotating = true;
        return false;
    }

    @Override
    public void pinchStop() {

    }
}
