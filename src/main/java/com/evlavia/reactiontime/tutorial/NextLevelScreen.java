package com.evlavia.reactiontime.tutorial;

import com.evlavia.reactiontime.EventTracker;
import com.evlavia.reactiontime.MainGame;
import com.evlavia.reactiontime.actors.ToggleElement;
import com.evlavia.reactiontime.actors2.ParticleEffects;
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
 * Praise screen shown between tutorial stages. It shows one of six random messages, then on
 * continue moves on according to the game's stage flags.
 */
public class NextLevelScreen implements com.badlogic.gdx.d.a_2.b_2, o {
    private ParticleEffects timer;

    private ButtonActor checkable;

    private m batch;

    private g uiStage;

    private LabelGroup textActor;

    private ToggleElement clickable;

    private com.badlogic.gdx.utils.c.b_2 fitViewport;
    private com.badlogic.gdx.utils.c.c_2 extendViewport;
    private com.badlogic.gdx.utils.c.d_2 screenViewport;

    private float designWidth = 1080, designHeight = 1920;
    private MainGame game;
    private String[] messages;
    private com.badlogic.gdx.graphics.j camera;
    private String chosenMessage;


    public NextLevelScreen(MainGame game, j camera) {
        this.game = game;
        this.camera = camera;
        Gdx.input.a(true);
        // Each map queued here is read back with getMap in b(), so the paths must match exactly.
        game.assets.c("maps/3_tutoring/firstMessage.tmx", com.badlogic.gdx.e.b.b_2.class);
        game.assets.c("maps/3_tutoring/secondMessage.tmx", com.badlogic.gdx.e.b.b_2.class);
        game.assets.c("maps/3_tutoring/thirdMessage.tmx", com.badlogic.gdx.e.b.b_2.class);
        game.assets.c("maps/3_tutoring/fourthMessage.tmx", com.badlogic.gdx.e.b.b_2.class);
        game.assets.c("maps/3_tutoring/fifthMessage.tmx", com.badlogic.gdx.e.b.b_2.class);
        game.assets.c("maps/3_tutoring/sixMessage.tmx", com.badlogic.gdx.e.b.b_2.class);
        game.assets.c("maps/3_tutoring/sixMessage.tmx", com.badlogic.gdx.e.b.b_2.class);

        game.assets.b();
    }

    @Override
    public void b() {
        int screenWidth = Gdx.graphics.c() > 1920 ? Gdx.graphics.c() : 1920;
        fitViewport = new com.badlogic.gdx.utils.c.b_2(designWidth,designHeight);
        screenViewport = new com.badlogic.gdx.utils.c.d_2(ah.fillX, designWidth, screenWidth);
        extendViewport = new com.badlogic.gdx.utils.c.c_2(designWidth, designHeight);
        // Maps and messages are paired by index: firstMessage goes with "AWESOME" and sixMessage
        // with "NICE WORK". Reordering either list pairs a message with the wrong picture.
        com.badlogic.gdx.e.b.b_2[] tiledMap = {game.getMap("maps/3_tutoring/firstMessage.tmx"),
                game.getMap("maps/3_tutoring/secondMessage.tmx"),
                game.getMap("maps/3_tutoring/thirdMessage.tmx"),
                game.getMap("maps/3_tutoring/fourthMessage.tmx"),
                game.getMap("maps/3_tutoring/fifthMessage.tmx"),
                game.getMap("maps/3_tutoring/sixMessage.tmx")};

        messages = new String[6];
        messages[0] = "AWESOME";
        messages[1] = "INCREDIBLE";
        messages[2] = "GREAT";
        messages[3] = "AMAZING JOB";
        messages[4] = "PERFECT";
        messages[5] = "NICE WORK";
        com.badlogic.gdx.graphics.g2d.c_2[] regions = game.getRegions();
        batch = new m();
        timer = new ParticleEffects(fitViewport,game.getAtlas());
        // Pick one of the six praise messages and its map at random
        int index = (int) (Math.random()*6);
        chosenMessage = messages[index];
        uiStage = new g(extendViewport);
        BackgroundActor picture = new BackgroundActor(tiledMap[index].a().a("picture"));
        uiStage.b(picture);
        textActor = new LabelGroup(tiledMap[index].a().a("text"),regions);
        uiStage.b(textActor);
        // Exactly one event is logged per show, matched on the literal texts above. Changing a
        // message string without updating its check stops that event from being logged.
        if (messages[index].equals("AWESOME"))
            EventTracker.logAwesome();
        if (messages[index].equals("GREAT"))
            EventTracker.logGreat();
        if (messages[index].equals("PERFECT"))
            EventTracker.logPerfect();
        if (messages[index].equals("INCREDIBLE"))
            EventTracker.logIncredible();
        if (messages[index].equals("AMAZING JOB"))
            EventTracker.logAmazingJob();
        if (messages[index].equals("NICE WORK"))
            EventTracker.logNiceWork();
        // This screen reads the layer "clickable", where the other tutorial screens read
        // "checkable".
        checkable = new ButtonActor(tiledMap[index].a().a("clickable"));
        uiStage.b(checkable);
        setupInput();
    }

    @Override
    public void a(float delta) {
            // The text is rewritten on every frame. The scale is also forced back to 1 on every
            // frame, so scaling set elsewhere lasts only until the next draw.
            textActor.setLabelText("message_text",chosenMessage);
        textActor.setScale(1,1);
        Gdx.gl.glClearColor(1,1,1,1);
        Gdx.gl.glClear(16384);
        timer.update(delta);
        uiStage.a(delta);
        // Particles are drawn in their own pass with the fit viewport, and the UI follows with the
        // extend viewport. This keeps the UI over the particles.
        fitViewport.a();
        batch.a(fitViewport.b().f);
        batch.a();
        timer.draw();
        batch.b();
        extendViewport.a();
        batch.a(extendViewport.b().f);
        batch.a();
        uiStage.a();
        batch.b();

    }

    @Override
    public void a(int width, int height) {
        screenViewport.a(width, height);
        extendViewport.a(width,height,true);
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

    private void advanceScreen(){
        // The flags are tested in order and the first one set wins. Stages 1 to 3 each pass false
        // for their own flag and true for the next one, then return to TutorialScreen. Stage 4
        // passes false for its flag and opens EnergyMessageScreen without setting another flag.
        // Stage 5 opens LevelEndScreen. With no flag set, continue only resets input.
        if (clickable!=null){
            game.resetInput();
            if (clickable.getName().equals("continue")){
                if (game.isStage1()){
                    game.setStage1(false);
                    game.setStage2(true);
                    game.setScreen(new TutorialScreen(game,camera));
                }else if (game.isStage2()){
                    game.clearStage2(false);
                    game.setStage3(true);
                    game.setScreen(new TutorialScreen(game,camera));
                }else if (game.isStage3()){
                    game.clearStage3(false);
                    game.setStage4(true);
                    game.setScreen(new TutorialScreen(game,camera));
                }else if (game.isStage4()){
                    game.clearStage4(false);
                    game.setScreen(new EnergyMessageScreen(game,camera));
                }
                else if (game.isStage5()){
                    game.setScreen(new LevelEndScreen(game, camera));
                }

            }
        }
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
        // Remember which element of the clickable group lies under the touch
        n point = uiStage.b(new n(x,y));
        // Every element hit inside checkable must be a ToggleElement, or this cast throws. A miss
        // leaves clickable null, so the release does nothing.
        clickable = (ToggleElement) checkable.hit(point.d,point.e,true);
        return false;
    }

    @Override
    public boolean b(float x, float y, int pointer, int button) {
        // The release position is not checked. The element stored by the earlier touch handler
        // alone decides whether to advance.
        if (clickable!=null&&clickable.type.equals("btn")){
            advanceScreen();
        }
        return false;
    }

    @Override
    public boolean c(float x, float y, int pointer, int button) {
        return false;
    }
}
