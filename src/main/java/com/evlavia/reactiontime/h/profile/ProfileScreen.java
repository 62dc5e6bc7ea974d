package com.evlavia.reactiontime.h.profile;

import com.evlavia.reactiontime.MainGame;
import com.evlavia.reactiontime.effects.ParticleEffects;
import com.evlavia.reactiontime.helper.RatingPanel;
import com.evlavia.reactiontime.ui.BackgroundActor;
import com.evlavia.reactiontime.ui.LabelGroup;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.g.a.g;
import com.badlogic.gdx.graphics.a.c_2;
import com.badlogic.gdx.graphics.a.f_2;
import com.badlogic.gdx.graphics.a.g_2;
import com.badlogic.gdx.graphics.g2d.m;
import com.badlogic.gdx.graphics.j;
import com.badlogic.gdx.graphics.k;
import com.badlogic.gdx.math.n;
import com.badlogic.gdx.o;
import com.badlogic.gdx.utils.c.b_2;

/**
 * Profile screen showing player stats and a rotating ship model that can be spun by drag or fling.
 */
public class ProfileScreen implements com.badlogic.gdx.d.a_2.b_2, o {
    private MainGame game;
    private g backgroundStage;
    private g menuStage;
    private BackgroundActor menuBackground;
    private RatingPanel profileController;
    private LabelGroup profileLabels;
    private k modelCamera;
    private c_2 environment;
    private f_2 modelBatch;
    private m spriteBatch;
    public com.badlogic.gdx.utils.a_2<g_2> modelInstances = new com.badlogic.gdx.utils.a_2<>();
    private g_2 shipInstance;
    private float worldWidth = 1080;
    private float worldHeight = 1920;
    private ParticleEffects shipModelView;
    private b_2 extendViewport;
    private com.badlogic.gdx.utils.c.c_2 screenViewport;
    private j camera;
    private o previousScreen;
    /**
     * While true, the camera orbits the point (0,3,0) by rotationSpeed degrees each frame. A
     * touch-down stops the orbit and a touch-up resumes it.
     */
    private Boolean touching = true;
    private float rotationSpeed = 2f;
    private float lastDrag = 0.0F;

    public ProfileScreen(MainGame game, j camera, o previousScreen) {
        this.game = game;
        this.camera = camera;
        this.previousScreen = previousScreen;
    }

    @Override
    public void b() {
        game.assets.c("maps/6_0_profile/map.tmx", com.badlogic.gdx.e.b.b_2.class);

        game.assets.b();

        screenViewport = new com.badlogic.gdx.utils.c.c_2(worldWidth, worldHeight);

        extendViewport = new b_2(worldWidth, worldHeight);

        com.badlogic.gdx.e.b.b_2 tiledMap = game.getMap("maps/6_0_profile/map.tmx");

        spriteBatch = new m();

        shipModelView = new ParticleEffects(this.extendViewport, game.getParticleEffects());

        backgroundStage = new g(screenViewport);
        menuStage = new g(screenViewport);

        menuBackground = new BackgroundActor(tiledMap.a().a("menu_bg"));

        backgroundStage.b(this.menuBackground);

        profileLabels = new LabelGroup(tiledMap.a().a("txt"), game.getFonts());

        menuStage.b(this.profileLabels);

        BackgroundActor top = new BackgroundActor(tiledMap.a().a("top_image"));


        backgroundStage.b(top);

        profileLabels.setLabelText("player_name", "" + game.getPlayerName());
        profileLabels.setLabelText("levels", "" + game.getStat("done_levels"));
        profileLabels.setLabelText("all_points", "" + game.getStat("all_points"));
        profileLabels.setLabelText("items", "" + game.getStat("all_items"));
        profileLabels.setLabelText("levels_text", "MY\nLEVELS");
        profileLabels.setLabelText("all_points_text", "ALL POINTS\nEARNED");
        profileLabels.setLabelText("items_text", "ALL\nITEMS");

        this.modelBatch = new f_2();
        this.environment = new c_2();
        this.environment.a(new com.badlogic.gdx.graphics.a.a.b_2(com.badlogic.gdx.graphics.a.a.b_2.g, 1f, 1f, 1f, 1f));

        // Perspective camera with a 72° field of view over the real screen size. It sits behind
        // and above the ship and looks at (0,3,0), with near 1 and far 300.
        this.modelCamera = new k(72, Gdx.graphics.b(), Gdx.graphics.c());
        this.modelCamera.a.a(0f, 2.8f, 7.7f);
        this.modelCamera.a(0f, 3f, 0f);
        this.modelCamera.h = 1;
        this.modelCamera.i = 300f;
        this.modelCamera.a();

        com.badlogic.gdx.graphics.a.e_2 model = this.game.assets.a("models/ships/1/ship_1.g3db", com.badlogic.gdx.graphics.a.e_2.class);
        // Every material gets alpha blending plus colour attributes, overriding whatever the model
        // file set.
        for (int i = 0; i < model.a.b; i++) {
            com.badlogic.gdx.graphics.a.d_2 material = model.a.a(i);
            // Alpha blending (source alpha, one minus source alpha)
            material.a(new com.badlogic.gdx.graphics.a.a.a_2(770, 771));
            material.a(new com.badlogic.gdx.graphics.a.a.b_2(com.badlogic.gdx.graphics.a.a.b_2.b, com.badlogic.gdx.graphics.b_2.c));
            material.a(new com.badlogic.gdx.graphics.a.a.b_2(com.badlogic.gdx.graphics.a.a.b_2.c, com.badlogic.gdx.graphics.b_2.c));
            material.a(new com.badlogic.gdx.graphics.a.a.b_2(com.badlogic.gdx.graphics.a.a.b_2.e, com.badlogic.gdx.graphics.b_2.c));
        }

        this.shipInstance = new g_2(model);
        this.modelInstances.a(this.shipInstance);

        profileController = new RatingPanel(game, this.camera, tiledMap);

        game.navigationPanel.init(this.previousScreen, this, modelCamera);
        game.setGestureListener(this);
    }

    @Override
    public void a(float delta) {
        if (touching) {
            modelCamera.a(new com.badlogic.gdx.math.o(0, 3, 0), com.badlogic.gdx.math.o.e, rotationSpeed);
            modelCamera.a();
        } else {
            // Once the user touches, the speed is zeroed, so after release the ship stays still
            // until a drag or fling sets a new speed.
            rotationSpeed = 0;
        }

        Gdx.gl.glClearColor(1, 1, 1, 1);
        // Color and depth buffer bits
        Gdx.gl.glClear(16640);

        this.game.popupPanel.a(delta);
        this.game.navigationPanel.a(delta);
        this.game.statusPanel.a(delta);
        backgroundStage.a(delta);
        shipModelView.a(delta);
        profileController.a(delta);

        this.extendViewport.a();
        this.spriteBatch.a(this.extendViewport.b().f);

        this.spriteBatch.a();
            this.shipModelView.a();
        this.spriteBatch.b();

        this.screenViewport.a();
        this.spriteBatch.a(this.screenViewport.b().f);

        // The 3D model is rendered between the shadow effects and the 2D panels, so the UI draws
        // over the ship.
        this.spriteBatch.a();
            this.modelBatch.a(modelCamera);
            this.modelBatch.a(modelInstances, environment);
            this.modelBatch.b();
        this.spriteBatch.b();

        this.spriteBatch.a();
                this.backgroundStage.a();
                this.menuStage.a();
                this.game.popupPanel.a();
                this.game.navigationPanel.a();
                this.game.statusPanel.a();
                profileController.a();
        this.spriteBatch.b();
    }

    @Override
    public void a(int width, int height) {
        this.screenViewport.a(width, height);
        this.extendViewport.a(width, height, true);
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
        touching = false;
        return false;
    }

    @Override
    public boolean b(float x, float y, int pointer, int button) {
        game.navigationPanel.onTap(x, y);
        game.statusPanel.onTap(x, y);
        return false;
    }

    @Override
    public boolean a(float amountX, float amountY) {
        return false;
    }

    @Override
    public boolean a(float velocityX, float velocityY, int button) {
            // The fling direction only sets the sign. The speed is always ±2 no matter how fast
            // the fling is.
            if (velocityX > 0) {
                rotationSpeed = -2;
            } else {
                rotationSpeed = 2;
            }
        return false;
    }

    @Override
    public boolean a(float x, float y, float deltaX, float deltaY) {
        // The drag direction is compared with the previous x. The first drag after opening
        // compares against 0, so it always turns positive.
        if (lastDrag > x){
            rotationSpeed = -2;
        } else {
            rotationSpeed = 2;
        }
        lastDrag = x;
        return false;
    }

    @Override
    public boolean a(n initialPointer1, n initialPointer2, n pointer1, n pointer2) {
        return false;
    }

    @Override
    public boolean b(float velocityX, float velocityY) {
        return false;
    }

    @Override
    public boolean c(float x, float y, int pointer, int button) {
        touching = true;
        return false;
    }
}
