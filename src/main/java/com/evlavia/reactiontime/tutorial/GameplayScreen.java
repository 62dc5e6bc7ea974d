package com.evlavia.reactiontime.tutorial;

import com.evlavia.reactiontime.actors.ToggleElement;
import com.evlavia.reactiontime.actors2.ParticleEffects;
import com.evlavia.reactiontime.ui.BackgroundActor;
import com.evlavia.reactiontime.ui.ButtonActor;
import com.evlavia.reactiontime.ui.LabelGroup;
import com.evlavia.reactiontime.MainGame;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.g.a.g;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.m;
import com.badlogic.gdx.graphics.j;
import com.badlogic.gdx.k;
import com.badlogic.gdx.math.n;
import com.badlogic.gdx.o;
import com.badlogic.gdx.utils.ah;

/**
 * Tutorial "try" screen. It shows the map's picture, text and clickable layers. A release on the
 * "continue" button ends whichever tutorial flag is active and moves on.
 */
public class GameplayScreen implements com.badlogic.gdx.d.a_2.b_2, o {

    //Different Viewports
    private com.badlogic.gdx.utils.c.c_2 uiViewport;
    private com.badlogic.gdx.utils.c.d_2 fillViewport;
    private com.badlogic.gdx.utils.c.b_2 worldViewport;

    //Design Width x Height
    private float designWidth = 1080;
    private float designHeight = 1920;

    //General
    private MainGame game;
    private m spriteBatch;
    private j camera;

    //Labels
    private g stage;
    private LabelGroup textActor;
    private String label;

    private ButtonActor clickableActor;
    private ParticleEffects textGroup;

    private ToggleElement selected;

    public GameplayScreen(MainGame game, j camera){
        this.game = game;
        this.camera = camera;

        Gdx.input.a(true);

        // The path queued here is read back with getTiledMap in b(), so the two strings must stay
        // identical.
        game.assets.c("maps/3_tutoring/try_map.tmx", com.badlogic.gdx.e.b.b_2.class);
        game.assets.b();


    }

    @Override
    public void b() {

        // maxWidth never drops below 1920. A 1080-wide display gives 1920, and a 2560-wide one
        // gives 2560.
        int maxWidth = Gdx.graphics.c() > 1920 ? Gdx.graphics.c() : 1920;


        //Setup the viewports
        worldViewport = new com.badlogic.gdx.utils.c.b_2(designWidth, designHeight);
        // fillViewport is built from maxWidth instead of designHeight, so its upper bound grows
        // with wide displays.
        fillViewport = new com.badlogic.gdx.utils.c.d_2(ah.fillX, designWidth, maxWidth);
        uiViewport = new com.badlogic.gdx.utils.c.c_2(designWidth, designHeight);


        com.badlogic.gdx.e.b.b_2 testMap = game.getTiledMap("maps/3_tutoring/try_map.tmx");
        com.badlogic.gdx.graphics.g2d.c_2[] regions = game.getFonts(); //Get Font

        spriteBatch = new m(); //Create Batch

        textGroup = new ParticleEffects(worldViewport, game.getTextures());

        label = "TRY!";

        //Load the tiledmap and objects
        stage = new g(uiViewport);

        //Load tiledmap and text
        BackgroundActor back = new BackgroundActor(testMap.a().a("picture"));
        stage.b(back);
        textActor = new LabelGroup(testMap.a().a("text"), regions);
        stage.b(textActor);

        //Load ToggleElements
        clickableActor = new ButtonActor(testMap.a().a("clickable"));
        stage.b(clickableActor);

        setupInput();
    }

    @Override
    public void a(float v) {

        // The label text and d(1,1) are reapplied every frame, before anything is drawn.
        textActor.setText("try_text", label);
        textActor.d(1,1);

        // The clear runs once per frame, before both passes, so neither pass keeps pixels from the
        // previous frame.
        Gdx.gl.glClearColor(1,1,1,1);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

        //Update
        textGroup.a(v);
        stage.a(v);

        //Draw
        worldViewport.a();
        spriteBatch.a(worldViewport.b().f);
        spriteBatch.a();
        textGroup.a();
        spriteBatch.b();

        uiViewport.a();
        spriteBatch.a(uiViewport.b().f);
        spriteBatch.a();
        stage.a();
        spriteBatch.b();

    }

    @Override
    public void a(int i, int i1) {
        // All three viewports must see every resize, because the draw passes read the uiViewport
        // and worldViewport matrices.
        fillViewport.a(i,i1);
        uiViewport.a(i,i1, true);
        worldViewport.a(i,i1, true);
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

    //Continue with whichever tutorial is active
    private void handleSelection(){
        // onButtonPressed fires for any selected element, not only "continue". Only the first
        // active tutorial, checked in order one to five, is cleared and marked tried. Every branch
        // opens the same TutorialScreen2(game, camera, 1,1,1). If no tutorial is active, the
        // screen stays put.
        if(selected != null){
            game.onButtonPressed();

            if(selected.A().equals("continue")){
                if(game.isTutorialOneActive()){
                    game.setTutorialOneActive(false);
                    game.setTutorialOneTried(true);
                    game.a(new TutorialScreen2(game, camera, 1,1,1));
                }
                else if(game.isTutorialTwoActive()){
                    game.setTutorialTwoActive(false);
                    game.setTutorialTwoTried(true);
                    game.a(new TutorialScreen2(game, camera, 1,1,1));
                }
                else if(game.isTutorialThreeActive()){
                    game.setTutorialThreeActive(false);
                    game.setTutorialThreeTried(true);
                    game.a(new TutorialScreen2(game, camera, 1,1,1));
                }else if(game.isTutorialFourActive()){
                    game.setTutorialFourActive(false);
                    game.setTutorialFourTried(true);
                    game.a(new TutorialScreen2(game, camera, 1,1,1));
                }
                else if(game.isTutorialFiveActive()){
                    game.setTutorialFiveActive(false);
                    game.setTutorialFiveTried(true);
                    game.a(new TutorialScreen2(game, camera, 1,1,1));
                }
            }

        }
    }

    private void setupInput(){
        Gdx.input.a(true);

        // The back handler returns true only for keycode 4, so the back key stops there on this
        // screen. Every other event returns false.
        k back = new k() {

            @Override
            public boolean a(char character) {
                return false;
            }

            @Override
            public boolean a(int keycode) {
                return keycode == 4; //Back key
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
            public boolean a(int screenX, int screenY, int button) {
                return false;
            }

            @Override
            public boolean b(int keycode) {
                return false;
            }

            @Override
            public boolean c(int amount) {
                return false;
            }
        };

        com.badlogic.gdx.d.a_2 textAreaGestureDetector = new com.badlogic.gdx.d.a_2(this);

        //Create input processors for that scene
        com.badlogic.gdx.j screenInputMultiplexer = new com.badlogic.gdx.j();
        // The gesture detector goes in before the back handler, so gestures are offered to this
        // screen first.
        screenInputMultiplexer.a(textAreaGestureDetector);
        screenInputMultiplexer.a(back);
        Gdx.input.a(screenInputMultiplexer);
    }

    @Override
    public boolean a(float x, float y, int pointer, int button) {

        //Something is clicked so see what it is
        n mapCoordinate = new n(x, y);
        n uiCoordinate = stage.b(mapCoordinate);
        selected = (ToggleElement)clickableActor.a(uiCoordinate.d, uiCoordinate.e, true);

        return false;
    }

    @Override
    public boolean b(float x, float y, int pointer, int button) {

        // This acts on the element picked at touch-down, not on where the finger lifts. Only
        // elements typed "btn" react.
        if(selected != null){
            if(selected.type.equals("btn")){
                handleSelection();
            }
        }

        return false;
    }

    @Override
    public boolean c(float x, float y, int count, int button) {
        return false;
    }

    @Override
    public boolean a(float x, float y) {
        return false;
    }

    @Override
    public boolean a(float x, float y, float deltaX, float deltaY) {
        return false;
    }

    @Override
    public boolean a(float x, float y, int pointer) {
        return false;
    }

    @Override
    public boolean a(n initialPointer1, n initialPointer2, n pointer1, n pointer2) {
        return false;
    }

    @Override
    public boolean b(float initialDistance, float distance) {
        return false;
    }
}
