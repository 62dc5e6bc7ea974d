/*
 * Builds a settings view from the tiled map "maps/helper/back_btn.tmx": a stage with a back button
 * from the "btn" layer, and an AnimationGroup of Spine skeletons from the "anim" layer. Both share
 * one 1080 by 1920 FitViewport. Each frame, update acts on the cartoons and then the stage, and
 * draw renders them in the same order. A tap on the back button, or the BACK key once a show
 * method has installed input, leads to goBack. goBack switches to the stored return screen, or to
 * a new MainMenuScreen when none is stored.
 */
package com.evlavia.reactiontime.helper;

import com.esotericsoftware.spine.SkeletonData;
import com.esotericsoftware.spine.SkeletonJson;
import com.evlavia.reactiontime.actors.SkeletonActor;
import com.evlavia.reactiontime.actors.ToggleElement;
import com.evlavia.reactiontime.actors2.AnimationGroup;
import com.evlavia.reactiontime.menu.MainMenuScreen;
import com.evlavia.reactiontime.MainGame;
import com.evlavia.reactiontime.ui.ButtonActor;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.maps.objects.RectangleMapObject;
import com.badlogic.gdx.maps.tiled.TiledMap;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.PerspectiveCamera;
import com.badlogic.gdx.graphics.g3d.utils.CameraInputController;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.input.GestureDetector;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.viewport.FitViewport;

public class SettingsScreen{

    private final MainGame game;
    /**
     * The camera is passed on to any MainMenuScreen that goBack creates.
     */
    private final OrthographicCamera camera;

    private ButtonActor backButton;

    /**
     * The stage and cartoonGroup both use this viewport, so taps and drawing share 1080 by 1920
     * world units.
     */
    private FitViewport viewport;
    private Stage stage;
    private TiledMap backMap;
    private SkeletonJson skeletonLoader;
    private SkeletonData skeletonData;
    private SkeletonActor cartoon;
    /**
     * cartoonObject and the atlas, loader and skeleton fields below are overwritten on each loop
     * pass in loadCartoons, so afterwards they hold only the last object's values.
     */
    private RectangleMapObject cartoonObject;
    private TextureAtlas atlas;
    private AnimationGroup cartoonGroup;

    private Vector2 touchPoint;
    private ToggleElement selectedActor;

    /**
     * This stays false until showOverlayInput runs. From then on, draw updates overlayInput every
     * frame, and nothing shown here sets it back.
     */
    private boolean overlayActive = false;
    private CameraInputController overlayInput;
    /**
     * A null value makes goBack build a new MainMenuScreen.
     */
    private Screen returnScreen;

    public SettingsScreen(MainGame game, OrthographicCamera camera) {

        this.game = game;
        this.camera = camera;

        viewport = new FitViewport(1080, 1920);
        // The map must already be loaded in game.assets under this exact path, or the AssetManager
        // get call throws.
        backMap = (TiledMap)game.assets.get("maps/helper/back_btn.tmx");

        // This must run after viewport and backMap are assigned, because loadCartoons reads both.
        loadCartoons();
    }

    private void loadCartoons(){

        stage = new Stage(viewport);
        backButton = new ButtonActor(backMap.getLayers().get("btn"));
        stage.addActor(backButton);

        // Only RectangleMapObject entries are turned into skeletons, and every other object in the
        // layer is ignored.
        cartoonGroup = new AnimationGroup(viewport);
        // Only objects of that type in the "anim" layer become cartoons. Each object's getName() names
        // both folder and files, e.g. "cat" loads cartoon/cat/cat.atlas and cartoon/cat/cat.json.
        // Each skeleton is started with "active".
        for(MapObject mapObject : backMap.getLayers().get("anim").getObjects()){
            if(mapObject instanceof RectangleMapObject){
                cartoonObject = (RectangleMapObject)mapObject;
                atlas = new TextureAtlas(Gdx.files.internal("cartoon/" + cartoonObject.getName()+"/" + cartoonObject.getName()+".atlas"));
                skeletonLoader = new SkeletonJson(atlas);
                skeletonData = skeletonLoader.readSkeletonData(Gdx.files.internal("cartoon/" + cartoonObject.getName()+"/" + cartoonObject.getName()+ ".json"));
                cartoon = new SkeletonActor(cartoonObject, skeletonData);
                cartoon.animationState.setAnimation(0, "active", true);
                cartoonGroup.addActor(cartoon);
            }
        }
    }

    public void update(float delta){
        // The cartoons act before the stage. This matches the order they are drawn in.
        cartoonGroup.act(delta);
        stage.act(delta);
    }

    public void draw(){

        // The cartoons are drawn first, so the stage's back button ends up on top. The projection
        // comes from the shared viewport's camera.
        cartoonGroup.renderWith(viewport.getCamera().combined);
        stage.draw();

        if(overlayActive){
            // CameraInputController.update applies the per-frame camera movement for keys that are
            // held down.
            overlayInput.update();
        }
    }

    /**
     * Converts the tap from screen coordinates into stage coordinates and hit-tests only the back
     * button group. A hit goes back only when its type is "btn" and its name is "back". Any actor
     * the hit returns must be a ToggleElement, or the cast throws.
     */
    public void handleTap(float screenX, float screenY) {

        //Back Button
        //Something is clicked so see what it is
        touchPoint = stage.screenToStageCoordinates(new Vector2(
                screenX, screenY));

        selectedActor = (ToggleElement)backButton.hit(
                touchPoint.x,
                touchPoint.y,
                true);

        if(selectedActor != null){

            if(selectedActor.type.equals("btn")){
                if(selectedActor.getName().equals("back")){
                    goBack();
                }
            }
        }
    }

    /**
     * Each call without a return screen creates a new MainMenuScreen instead of reusing one.
     */
    private void goBack(){

        if(returnScreen == null){
            game.setScreen(new MainMenuScreen(game, camera));
        }else{
            game.setScreen(returnScreen);
        }

    }

    /**
     * Stores the return screen and catches the BACK key so the platform does not handle it. It
     * then replaces whatever input processor was active with a multiplexer. That multiplexer holds
     * the gesture detector first and the back handler second, and the back handler consumes only a
     * BACK keyDown.
     */
    public void showBackInput(final Screen returnScreen, final GestureDetector.GestureListener gestureInput){

        this.returnScreen = returnScreen;

        Gdx.input.setCatchKey(Input.Keys.BACK, true);
        InputProcessor back = new InputProcessor() {
            @Override
            public boolean keyDown(int keycode) {

                //Back key
                if(keycode == Input.Keys.BACK){
                    goBack();
                    return true;
                }

                return false;
            }

            @Override
            public boolean keyTyped(char character) {
                return false;
            }

            @Override
            public boolean touchDown(int screenX, int screenY, int pointer, int button) {
                return false;
            }

            @Override
            public boolean touchUp(int screenX, int screenY, int pointer, int button) {
                return false;
            }

            @Override
            public boolean touchCancelled(int screenX, int screenY, int pointer, int button) {
                return false;
            }

            @Override
            public boolean mouseMoved(int screenX, int screenY) {
                return false;
            }

            @Override
            public boolean touchDragged(int screenX, int screenY, int button) {
                return false;
            }

            @Override
            public boolean keyUp(int keycode) {
                return false;
            }

            @Override
            public boolean scrolled(float amountX, float amountY) {
                return false;
            }
        };

        // Being first in the multiplexer, the gesture detector sees each event before the back
        // handler does.
        GestureDetector gestureDetector = new GestureDetector(gestureInput);

        //Create input processors for that scene
        InputMultiplexer screenInputMultiplexer = new InputMultiplexer();
        screenInputMultiplexer.addProcessor(gestureDetector);
        screenInputMultiplexer.addProcessor(back);
        Gdx.input.setInputProcessor(screenInputMultiplexer);

    }

    /**
     * Works like showBackInput, but also adds a CameraInputController for the given
     * PerspectiveCamera and turns on its per-frame update in draw. This camera parameter hides the
     * field of the same name inside the method, so goBack still passes the OrthographicCamera
     * field to MainMenuScreen.
     */
    public void showOverlayInput(final Screen returnScreen, final GestureDetector.GestureListener gestureInput, final PerspectiveCamera camera){

        this.returnScreen = returnScreen;

        Gdx.input.setCatchKey(Input.Keys.BACK, true);
        InputProcessor back = new InputProcessor() {
            @Override
            public boolean keyDown(int keycode) {

                //Back key
                if(keycode == Input.Keys.BACK){
                    goBack();
                    return true;
                }

                return false;
            }

            @Override
            public boolean keyTyped(char character) {
                return false;
            }

            @Override
            public boolean touchDown(int screenX, int screenY, int pointer, int button) {
                return false;
            }

            @Override
            public boolean touchUp(int screenX, int screenY, int pointer, int button) {
                return false;
            }

            @Override
            public boolean touchCancelled(int screenX, int screenY, int pointer, int button) {
                return false;
            }

            @Override
            public boolean mouseMoved(int screenX, int screenY) {
                return false;
            }

            @Override
            public boolean touchDragged(int screenX, int screenY, int button) {
                return false;
            }

            @Override
            public boolean keyUp(int keycode) {
                return false;
            }

            @Override
            public boolean scrolled(float amountX, float amountY) {
                return false;
            }
        };

        GestureDetector gestureDetector = new GestureDetector(gestureInput);
        overlayInput = new CameraInputController(camera);
        // Setting the flag here lets draw start calling overlayInput.update, which needs
        // overlayInput to have been assigned on the line above.
        overlayActive = true;

        //Create input processors for that scene
        InputMultiplexer screenInputMultiplexer = new InputMultiplexer();
        screenInputMultiplexer.addProcessor(gestureDetector);
        screenInputMultiplexer.addProcessor(back);
        // Added last, the camera controller receives only events that the gesture detector and
        // back handler leave unconsumed.
        screenInputMultiplexer.addProcessor(overlayInput);
        Gdx.input.setInputProcessor(screenInputMultiplexer);

    }
}
