package com.evlavia.reactiontime.helper;

import com.a.a.o;
import com.a.a.p;
import com.evlavia.reactiontime.actors.SkeletonActor;
import com.evlavia.reactiontime.actors.ToggleElement;
import com.evlavia.reactiontime.actors2.AnimationGroup;
import com.evlavia.reactiontime.menu.MainMenuScreen;
import com.evlavia.reactiontime.MainGame;
import com.evlavia.reactiontime.ui.ButtonActor;
import com.evlavia.reactiontime.screens.levelselect.LevelSelectOverlay;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.e.f;
import com.badlogic.gdx.g.a.g;
import com.badlogic.gdx.graphics.g2d.n;
import com.badlogic.gdx.graphics.j;
import com.badlogic.gdx.k;

/**
 * Not a screen itself: the owning screen drives update, draw and handleTap, and calls one show
 * method to route input. Back returns to returnScreen, or to a new MainMenuScreen when none was
 * set.
 */
public class SettingsScreen{

    private final MainGame game;
    private final j camera;

    private ButtonActor backButton;

    private com.badlogic.gdx.utils.c.c_2 viewport;
    private g stage;
    private com.badlogic.gdx.e.b.b_2 backMap;
    private p skeletonLoader;
    private o skeletonData;
    private SkeletonActor cartoon;
    private com.badlogic.gdx.e.a.d_2 cartoonActor;
    private n atlas;
    private AnimationGroup cartoonGroup;

    private com.badlogic.gdx.math.n touchPoint;
    private ToggleElement selectedActor;

    private boolean overlayActive = false;
    private LevelSelectOverlay overlayInput;
    private com.badlogic.gdx.o returnScreen;

    public SettingsScreen(MainGame game, j camera) {

        this.game = game;
        this.camera = camera;

        // Same 1080x1920 design size as the gameplay screens.
        viewport = new com.badlogic.gdx.utils.c.c_2(1080, 1920);
        // The map must already be loaded under this path before construction. The cast assumes it
        // is a tiled map.
        backMap = (com.badlogic.gdx.e.b.b_2)game.assets.a("maps/helper/back_btn.tmx");

        loadCartoons();
    }

    private void loadCartoons(){

        stage = new g(viewport);
        backButton = new ButtonActor(backMap.a().a("btn"));
        stage.b(backButton);

        cartoonGroup = new AnimationGroup(viewport);
        // Only objects of that type in the "anim" layer become cartoons. Each object's a() names
        // both folder and files, e.g. "cat" loads cartoon/cat/cat.atlas and cartoon/cat/cat.json.
        // Each skeleton is started with "active".
        for(f maps : backMap.a().a("anim").g()){
            if(maps instanceof com.badlogic.gdx.e.a.d_2){
                cartoonActor = (com.badlogic.gdx.e.a.d_2)maps;
                atlas = new n(Gdx.files.b("cartoon/" + cartoonActor.a()+"/" + cartoonActor.a()+".atlas"));
                skeletonLoader = new p(atlas);
                skeletonData = skeletonLoader.a(Gdx.files.b("cartoon/" + cartoonActor.a()+"/" + cartoonActor.a()+ ".json"));
                cartoon = new SkeletonActor(cartoonActor, skeletonData);
                cartoon.skeleton.a(0, "active", true);
                cartoonGroup.b(cartoon);
            }
        }
    }

    public void update(float v){
        cartoonGroup.a(v);
        stage.a(v);
    }

    public void draw(){

        // Cartoons draw first, then the back button stage, then the overlay when active, so the
        // overlay sits over both.
        cartoonGroup.renderWith(viewport.b().f);
        stage.a();

        if(overlayActive){
            overlayInput.draw();
        }
    }

    /**
     * Takes screen coordinates and maps them into stage space. Only a "btn" named "back" reacts. A
     * hit on a child that isn't a ToggleElement fails the cast.
     */
    public void handleTap(float screenX, float screenY) {

        //Back Button
        //Something is clicked so see what it is
        touchPoint = stage.b(new com.badlogic.gdx.math.n(
                screenX, screenY));

        selectedActor = (ToggleElement)backButton.a(
                touchPoint.d,
                touchPoint.e,
                true);

        if(selectedActor != null){

            if(selectedActor.type.equals("btn")){
                if(selectedActor.A().equals("back")){
                    goBack();
                }
            }
        }
    }

    private void goBack(){

        // returnScreen is whatever the last show method stored; null falls back to the main menu.
        if(returnScreen == null){
            game.a(new MainMenuScreen(game, camera));
        }else{
            game.a(returnScreen);
        }

    }

    /**
     * Replaces the whole input processor. The gesture detector is offered events first, then the
     * back handler, which consumes only keycode 4.
     */
    public void showBackInput(final com.badlogic.gdx.o returnScreen, final com.badlogic.gdx.d.a_2.b_2 gestureInput){

        this.returnScreen = returnScreen;

        Gdx.input.a(true);
        k back = new k() {
            @Override
            public boolean a(int keycode) {

                //Back key
                if(keycode == 4){
                    goBack();
                    return true;
                }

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

        com.badlogic.gdx.d.a_2 textAreaGestureDetector = new com.badlogic.gdx.d.a_2(gestureInput);

        //Create input processors for that scene
        com.badlogic.gdx.j screenInputMultiplexer = new com.badlogic.gdx.j();
        screenInputMultiplexer.a(textAreaGestureDetector);
        screenInputMultiplexer.a(back);
        Gdx.input.a(screenInputMultiplexer);

    }

    /**
     * Same routing as showBackInput, plus the overlay, added last so it only sees events the
     * detector and back handler pass on. Each call builds a new overlay and turns its drawing on;
     * nothing here turns it off.
     */
    public void showOverlayInput(final com.badlogic.gdx.o returnScreen, final com.badlogic.gdx.d.a_2.b_2 gestureInput, final com.badlogic.gdx.graphics.k camera){

        this.returnScreen = returnScreen;

        Gdx.input.a(true);
        k back = new k() {
            @Override
            public boolean a(int keycode) {

                //Back key
                if(keycode == 4){
                    goBack();
                    return true;
                }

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

        com.badlogic.gdx.d.a_2 textAreaGestureDetector = new com.badlogic.gdx.d.a_2(gestureInput);
        overlayInput = new LevelSelectOverlay(camera);
        overlayActive = true;

        //Create input processors for that scene
        com.badlogic.gdx.j screenInputMultiplexer = new com.badlogic.gdx.j();
        screenInputMultiplexer.a(textAreaGestureDetector);
        screenInputMultiplexer.a(back);
        screenInputMultiplexer.a(overlayInput);
        Gdx.input.a(screenInputMultiplexer);

    }
}
