package com.evlavia.reactiontime.tutorial;

import com.evlavia.reactiontime.MainGame;
import com.evlavia.reactiontime.actors.ToggleElement;
import com.evlavia.reactiontime.actors2.ParticleEffects;
import com.evlavia.reactiontime.helper.EnergyPanel;
import com.evlavia.reactiontime.ui.BackgroundActor;
import com.evlavia.reactiontime.ui.ButtonActor;
import com.evlavia.reactiontime.ui.LabelGroup;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.g.a.g;
import com.badlogic.gdx.graphics.g2d.m;
import com.badlogic.gdx.graphics.j;
import com.badlogic.gdx.k;
import com.badlogic.gdx.math.n;
import com.badlogic.gdx.o;
import com.badlogic.gdx.utils.ah;

/**
 * Energy tutorial screen. Only the element named "continue" leads away from it: it marks the
 * tutorial done and returns to TutorialScreen.
 */
public class EnergyMessageScreen implements com.badlogic.gdx.d.a_2.b_2, o {
    private ParticleEffects timer;

    private BackgroundActor energyTop;

    private BackgroundActor energyMessage;


    private m batch;

    private g uiStage;
    private g hudStage;
    private g overlayStage;

    private ButtonActor checkable;

    private LabelGroup textActor;

    private ToggleElement clickable;

    private com.badlogic.gdx.utils.c.b_2 fitViewport;
    private com.badlogic.gdx.utils.c.c_2 extendViewport;
    private com.badlogic.gdx.utils.c.d_2 screenViewport;

    private float designWidth = 1080, designHeight = 1920;
    private MainGame game;
    private com.badlogic.gdx.graphics.j camera;
    private EnergyPanel mapRenderer;

    public EnergyMessageScreen(MainGame game, j camera) {
        this.game = game;
        this.camera = camera;
        Gdx.input.a(true);
        // This path must match the one read back with getMap in b().
        game.assets.c("maps/3_tutoring/energy_message_map.tmx", com.badlogic.gdx.e.b.b_2.class);
        game.assets.b();
    }

    @Override
    public void b() {
        game.setState(5);
        // screenWidth never drops below 1920. A reported 1440 gives 1920, while 2560 stays 2560.
        int screenWidth = Gdx.graphics.c() > 1920 ? Gdx.graphics.c() : 1920;
        screenViewport = new com.badlogic.gdx.utils.c.d_2(ah.fillX, designWidth, screenWidth);
        extendViewport = new com.badlogic.gdx.utils.c.c_2(designWidth, designHeight);
        fitViewport = new com.badlogic.gdx.utils.c.b_2(designWidth, designHeight);
        com.badlogic.gdx.e.b.b_2 tiledMap = game.getMap("maps/3_tutoring/energy_message_map.tmx");
        com.badlogic.gdx.graphics.g2d.c_2[] regions = game.getRegions();
        batch = new m();
        timer = new ParticleEffects(fitViewport,game.getAtlas());
        uiStage = new g(extendViewport);
        hudStage = new g(extendViewport);
        overlayStage = new g(extendViewport);
        mapRenderer = new EnergyPanel(game,tiledMap);
        // Each actor is built from a layer looked up by name. These names must match the layers in
        // energy_message_map.tmx.
        checkable = new ButtonActor(tiledMap.a().a("checkable"));
        uiStage.b(checkable);
        energyMessage = new BackgroundActor(tiledMap.a().a("energy_message"));
        uiStage.b(energyMessage);
        energyTop = new BackgroundActor(tiledMap.a().a("energy_top"));
        uiStage.b(energyTop);
        textActor = new LabelGroup(tiledMap.a().a("text"),regions);
        uiStage.b(textActor);
        setupInput();
    }

    @Override
    public void a(float delta) {
        // Both labels are rewritten on every frame before drawing. "00:53" is fixed text, so the
        // timer shown here never counts down.
        textActor.setLabelText("text_top","00:53");
        textActor.setLabelText("central_text","If the screen gets packed with\n" +
                " objects or you fail to complete\n" +
                "a level,you'll lose one Energy Bar.\n" +
                "One energy bar will naturally\n" +
                "refill every 20 minutes");
        Gdx.gl.glClearColor(1,1,1,1);
        Gdx.gl.glClear(16384);
        timer.update(delta);
        uiStage.a(delta);
        mapRenderer.update(delta);
        // Particles are drawn in their own pass with the fit viewport, and the UI follows in a
        // second pass with the extend viewport. This keeps the UI over the particles.
        fitViewport.a();
        batch.a(fitViewport.b().f);
        batch.a();
        timer.draw();
        batch.b();
        extendViewport.a();
        batch.a(extendViewport.b().f);
        batch.a();
        uiStage.a();
        // The energy panel is drawn after the stage, so it appears over the map actors.
        mapRenderer.show();
        batch.b();

    }



    private void setupInput(){
        Gdx.input.a(true);
        // Swallows the back key (keycode 4) so it does nothing on this screen
        k backHandler = new k() {
            @Override
            public boolean a(char c) {
                return false;
            }

            @Override
            public boolean a(int i) {
                if (i == 4) {
                    return true;
                }else {
                    return false;
                }
            }

            @Override
            public boolean b(int i) {
                return false;
            }

            @Override
            public boolean c(int i) {
                return false;
            }

            @Override
            public boolean a(int i, int i1, int i2, int i3) {
                return false;
            }

            @Override
            public boolean b(int i, int i1, int i2, int i3) {
                return false;
            }

            @Override
            public boolean a(int i, int i1) {
                return false;
            }

            @Override
            public boolean a(int i, int i1, int i2) {
                return false;
            }
        };
        // Gestures are passed to this screen, then the back key handler gets its turn
        com.badlogic.gdx.d.a_2 gestures = new com.badlogic.gdx.d.a_2(this);
        com.badlogic.gdx.j multiplexer = new com.badlogic.gdx.j();
        multiplexer.a(gestures);
        multiplexer.a(backHandler);
        Gdx.input.a(multiplexer);
    }

    @Override
    public void a(int width, int height) {
        extendViewport.a(width,height,true);
        screenViewport.a(width, height);
        fitViewport.a(width,height,true);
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

    private void proceed(){
        // Any remembered element resets input. Only the one named "continue" changes screen; other
        // buttons leave the player here.
        if (clickable!=null){
            game.resetInput();
            if (clickable.getName().equals("continue")){
                game.setTutorialDone(true);
                game.setScreen(new TutorialScreen(game,camera));
            }
        }
    }

    @Override
    public void g() {
    }
    @Override
    public boolean a(float v, float v1) {
        return false;
    }

    @Override
    public boolean a(float v, float v1, float v2, float v3) {
        return false;
    }

    @Override
    public boolean a(float v, float v1, int i) {
        return false;
    }

    @Override
    public boolean a(n n, n n1, n n2, n n3) {
        return false;
    }

    @Override
    public boolean b(float v, float v1) {
        return false;
    }

    @Override
    public boolean a(float x, float y, int pointer, int button) {
        // Remember which element of the checkable group lies under the touch
        n point = uiStage.b(new n(x,y));
        // Every element hit inside checkable must be a ToggleElement, or this cast throws. A miss
        // leaves clickable null, so the release handler below does nothing.
        clickable = (ToggleElement) checkable.hit(point.d,point.e,true);
        return false;
    }

    @Override
    public boolean b(float x, float y, int pointer, int button) {
        // The release coordinates are never checked. The element stored by the earlier touch
        // handler alone decides whether to proceed.
        if (clickable!=null&&clickable.type.equals("btn")){
            proceed();
        }
        return false;
    }

    @Override
    public boolean c(float x, float y, int pointer, int button) {
        return false;
    }
}
