package com.evlavia.reactiontime.screen.solar;

import com.evlavia.reactiontime.MainGame;
import com.evlavia.reactiontime.actors.ToggleElement;
import com.evlavia.reactiontime.effects.ParticleEffects;
import com.evlavia.reactiontime.menu.MainMenuScreen;
import com.evlavia.reactiontime.ui.BackgroundActor;
import com.evlavia.reactiontime.ui.ButtonActor;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.g.a.g;
import com.badlogic.gdx.graphics.g2d.m;
import com.badlogic.gdx.graphics.j;
import com.badlogic.gdx.k;
import com.badlogic.gdx.math.n;
import com.badlogic.gdx.o;
import com.badlogic.gdx.utils.c.b_2;
import com.badlogic.gdx.utils.c.c_2;

/**
 * Screen for the solar map. It is also its own gesture listener, so touch handling lives in the
 * gesture callbacks further down.
 */
public class SolarMapScreen implements com.badlogic.gdx.d.a_2.b_2,o{

    private g uiStage;
    private g worldStage;
    /**
     * Virtual size in portrait layout. Both viewports are built from it in b().
     */
    private float width = 1080, height = 1920;

    private m batch;
    private MainGame game;
    private j camera;
    private o returnScreen;
    private b_2 viewport;
    private ParticleEffects particles;
    private c_2 stageViewport;
    private n touchPoint;
    private ToggleElement selectedActor;
    private ButtonActor button;
    private BackgroundActor background;

    public SolarMapScreen(MainGame game, j camera, o returnScreen) {
        this.game = game;
        this.camera = camera;
        this.returnScreen = returnScreen;
        Gdx.input.a(true);
        // Queues the map and waits for it here, so getMap() in b() can read it at once.
        game.assets.c("maps/8_9_solar_map_finish/map.tmx", com.badlogic.gdx.e.b.b_2.class);
        game.assets.b();
        game.eventBus.register (null, this);
    }

    private void setupInput()
    {
        Gdx.input.a(true);
        k inputAdapter = new k() {
            @Override
            public boolean c(int keycode) {
                return false;
            }

            @Override
            public boolean b(int keycode) {
                return false;
            }

            @Override
            public boolean a(int keycode) {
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
            public boolean a(int screenX, int screenY) {
                return false;
            }

            @Override
            public boolean a(int screenX, int screenY, int pointer) {
                return false;
            }
        };

        // The gesture detector is added before the adapter, so gestures see each event first.
        // Every adapter handler returns false, so the adapter never consumes anything.
        com.badlogic.gdx.d.a_2 gestureDetector = new com.badlogic.gdx.d.a_2(this);
        com.badlogic.gdx.j multiplexer = new com.badlogic.gdx.j();
        multiplexer.a(gestureDetector);
        multiplexer.a(inputAdapter);
        Gdx.input.a(multiplexer);
    }

    @Override
    public void b() {

        stageViewport = new c_2(width,height);
        viewport = new b_2(width, height);
        com.badlogic.gdx.e.b.b_2 map = game.getMap("maps/8_9_solar_map_finish/map.tmx");
        batch = new m();
        particles = new ParticleEffects(viewport, game.getParticleAtlas());
        worldStage = new g(stageViewport);
        uiStage = new g(stageViewport);
        background = new BackgroundActor(map.a().a("bg"));
        worldStage.b(background);
        button = new ButtonActor(map.a().a("btn"));
        worldStage.b(button);
        game.eventBus.register (null, this);
        setupInput();
    }

    @Override
    public void a(float delta) {
        Gdx.gl.glClearColor(1, 1, 1, 1);
        // clear the colour buffer
        Gdx.gl.glClear(16384);
        // Actors and particles are advanced before anything is drawn, so each frame draws their
        // updated state.
        particles.act(delta);
        worldStage.a(delta);
        uiStage.a(delta);

        // Particles use their own viewport and batch pass ahead of the stage pass, so they sit
        // behind the map actors.
        viewport.a();
        batch.a(viewport.b().f);
        batch.a();
        particles.draw();
        batch.b();

        stageViewport.a();
        batch.a(stageViewport.b().f);

        batch.a();


        worldStage.a();
        batch.b();

    }

    @Override
    public void a(int width, int height) {
        // Both viewports get the same size and flag, so particles and stage stay aligned after a
        // resize.
        stageViewport.a(width, height, true);
        viewport.a(width, height, true);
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
     * Only an element whose A() is "solar_system" leads anywhere. The new screen returns to a
     * fresh MainMenuScreen, not to returnScreen.
     */
    private void handleButtonPress()
    {
        if (selectedActor != null)
        {
            game.clearPopups();
            // Popups are cleared for any selected element, even one that leads nowhere.
            if (selectedActor.A().equals ("solar_system")) {
                game.setScreen (new com.evlavia.reactiontime.screen.solarsystem.SolarSystemScreen(game, camera, new MainMenuScreen (game, camera, null), game.getSaveData()));
            }
        }
    }

    @Override
    public boolean a(float x, float y, int pointer, int button) {

        // touchPoint is assigned only here. The pan and long-press handlers reuse it, so they
        // depend on a touch-down having happened first.
        touchPoint = worldStage.b(new n(x, y));
        // The button actor is checked first and uiStage only as a fallback. Whatever is hit must
        // be a ToggleElement, or the cast throws.
        selectedActor = (ToggleElement) this.button.a(touchPoint.d, touchPoint.e, true);
        if (selectedActor == null)
            selectedActor = (ToggleElement) uiStage.a(touchPoint.d, touchPoint.e, true);

        return false;
    }

    @Override
    public boolean b(float x, float y, int pointer, int button) {
        if (selectedActor != null)
        {
            // Both this handler and the next act on the element chosen at touch-down, not at the
            // current position.
            handleButtonPress();
        }
        return false;
    }

    @Override
    public boolean a(float x, float y, int pointer) {
        if (selectedActor != null)
        {
            handleButtonPress();
        }
        return false;
    }

    @Override
    public boolean a(float x, float y, float deltaX, float deltaY) {
        // This re-tests the stored touch-down point, not the pan position, so dragging does not
        // move the selection.
        selectedActor = (ToggleElement) this.button.a (touchPoint.d, touchPoint.e, true);
        if (selectedActor == null)
            selectedActor = (ToggleElement) uiStage.a(touchPoint.d, touchPoint.e, true);
        return false;
    }

    @Override
    public boolean b(float x, float y) {
        return false;
    }

    @Override
    public boolean a(float x, float y) {
        return false;
    }

    @Override
    public boolean c(float x, float y, int pointer, int button) {
        // This checks only the button actor, unlike touch-down, which also falls back to uiStage.
        selectedActor = (ToggleElement) this.button.a(touchPoint.d, touchPoint.e, true);
        if (selectedActor != null)
            handleButtonPress();

        return false;
    }

    @Override
    public boolean a(n pointer1, n pointer2, n pointer3, n pointer4) {
        return false;
    }
}
