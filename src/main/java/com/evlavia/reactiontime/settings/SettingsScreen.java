package com.evlavia.reactiontime.settings;

import com.evlavia.reactiontime.MainGame;
import com.evlavia.reactiontime.actors.ToggleElement;
import com.evlavia.reactiontime.effects.ParticleEffects;
import com.evlavia.reactiontime.about.AboutScreen;
import com.evlavia.reactiontime.screens.market.MarketScreen;
import com.evlavia.reactiontime.tutorial.TutorialScreen;
import com.evlavia.reactiontime.ui.BackgroundActor;
import com.evlavia.reactiontime.ui.ButtonActor;
import com.evlavia.reactiontime.ui.LabelGroup;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.g.a.g;
import com.badlogic.gdx.graphics.g2d.m;
import com.badlogic.gdx.graphics.j;
import com.badlogic.gdx.math.n;
import com.badlogic.gdx.o;
import com.badlogic.gdx.utils.c.b_2;
import com.badlogic.gdx.utils.c.c_2;

/**
 * Settings screen: toggles store their new state on touch-down, while plain buttons open other
 * screens or external pages.
 */
public class SettingsScreen implements com.badlogic.gdx.d.a_2.b_2, o {

    private float virtualWidth = 1080;
    private float virtualHeight = 1920;
    private b_2 viewport;
    private c_2 camera;


    private g backStage;
    private m batch;
    private g frontStage;
    private ButtonActor menuButton;

    private ParticleEffects hud;


    private n touchPoint;
    private ToggleElement pressedButton;




    private MainGame game;
    private j stageCamera;
    private o parentScreen;

    /**
     * Keeps the image so screens opened from here get the same one.
     */
    public SettingsScreen(final MainGame mainGame, j image, o parentScreen) {
        this.game = mainGame;
        this.stageCamera = image;
        this.parentScreen = parentScreen;

        // The map load is queued and then finished at once, so the show method can fetch it
        // synchronously.
        game.assetManager.c("maps/5_0_settings/map.tmx", com.badlogic.gdx.e.b.b_2.class);

        game.assetManager.b();
    }

    @Override
    public void b() {
        game.onScreenShow();

        camera = new c_2(virtualWidth, virtualHeight);
        viewport = new b_2(virtualWidth, virtualHeight);
        com.badlogic.gdx.e.b.b_2 map = game.getMap("maps/5_0_settings/map.tmx");
        com.badlogic.gdx.graphics.g2d.c_2[] array = game.getFonts();
        batch = new m();
        hud = new ParticleEffects(viewport, game.getBatch());
        backStage = new g(camera);
        frontStage = new g(camera);


        BackgroundActor bg = new BackgroundActor(map.a().a("menu_bg"));
        backStage.b(bg);

        menuButton = new ButtonActor(map.a().a("btn"));
        backStage.b(menuButton);


        LabelGroup labelGroup = new LabelGroup(map.a().a("txt"), array);
        frontStage.b(labelGroup);
        labelGroup.setLabelText("devteam", "ABOUT US");


        game.topBar.attach(parentScreen, this);
    }

    @Override
    public void a(float delta) {

        Gdx.gl.glClearColor(1, 1, 1, 1);
        Gdx.gl.glClear(16384);

        game.overlay.a(delta);
        game.topBar.a(delta);
        game.settingsOverlay.a(delta);

        hud.a(delta);

        backStage.a(delta);
        frontStage.a(delta);


        viewport.a();
        batch.a(viewport.b().f);
        batch.a();
        hud.a();
        batch.b();


        camera.a();
        batch.a(camera.b().f);
        batch.a();
        backStage.a();


        frontStage.a();

        game.overlay.a();
        game.topBar.a();
        game.settingsOverlay.a();


        batch.b();

    }

    @Override
    public void a(int width, int height) {
        // Camera and viewport are reset to the real window size, and the back stage viewport is
        // given the camera's dimensions.
        camera.a(width, height, true);
        viewport.a(width, height, true);
        backStage.l().b(camera.e(), camera.f());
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
     * Frees this screen's batch, stages and particle effects; call it only when the screen is not
     * rendered again.
     */
    public void disposeAll() {
        batch.d();
        backStage.d();

        hud.d();

        frontStage.d();

    }

    private void handleMenuAction() {
        if (pressedButton != null) {
            game.onButtonPress();
            String code = pressedButton.A();
            if (code.equals("market")) {
                // Only the market route disposes this screen right after switching; the tutorial
                // and about routes keep it alive, since it is passed to them as the parent.
                game.a(new MarketScreen(game, stageCamera, SettingsScreen.this));
                disposeAll();
            }

            if (code.equals("help")) {
                Gdx.net.a("https://app.example/help.html");
            }
            if (code.equals("tutoring")) {

                game.a(new TutorialScreen(game, stageCamera));

            }


            if (code.equals("devteam")) {
                game.a(new AboutScreen(game, stageCamera, SettingsScreen.this));
            }


            if (code.equals("about")) {
                Gdx.net.a("https://app.example/privacy-policy");
            }
            if (code.equals("purchase_restore")) {
                game.restorePurchases();

            }

        }
    }

    @Override
    public boolean a(float screenX, float screenY) {

        return false;
    }

    @Override
    public boolean a(float screenX, float screenY, int pointer, int button) {
        // Unprojected through the back stage, because the menu buttons live there.
        touchPoint = backStage.b(new n(screenX, screenY));
        pressedButton = (ToggleElement) menuButton.a(touchPoint.d, touchPoint.e, true);
        // Every touched element flips its state, which is then stored under its name
        if (pressedButton != null) {
            pressedButton.setActiveShifted(!pressedButton.getActive());
            game.saveSetting(pressedButton.A(), pressedButton.getActive());

        }


        return false;
    }

    @Override
    public boolean a(float screenX, float screenY, int pointer) {
        // A btn element triggers its action on this event as well as on tap, so one press can run
        // the action twice.
        if (pressedButton != null) {
            if (pressedButton.type.equals("btn")) {
                handleMenuAction();
            }
        }
        return false;
    }

    @Override
    public boolean b(float screenX, float screenY, int pointer, int button) {
        game.topBar.onTap(screenX, screenY);
        if (pressedButton != null) {
            if (pressedButton.type.equals("btn")) {
                handleMenuAction();
            }
        }
        return false;
    }

    @Override
    public boolean c(float screenX, float screenY, int pointer, int button) {
        return false;
    }

    @Override
    public boolean b(float amountX, float amountY) {
        return false;
    }

    @Override
    public boolean a(float initialDistance, float distance, float pointer1x, float pointer1y) {


        return false;
    }

    @Override
    public boolean a(n initialPointer1, n initialPointer2, n pointer1, n pointer2) {
        return false;
    }

}
