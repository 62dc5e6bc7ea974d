package com.evlavia.reactiontime.tutorial;

import com.evlavia.reactiontime.actors.ToggleElement;
import com.evlavia.reactiontime.actors2.ParticleEffects;
import com.evlavia.reactiontime.ui.BackgroundActor;
import com.evlavia.reactiontime.ui.ButtonActor;
import com.evlavia.reactiontime.ui.LabelGroup;
import com.evlavia.reactiontime.MainGame;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.input.GestureDetector;
import com.badlogic.gdx.maps.tiled.TiledMap;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.utils.Scaling;
import com.badlogic.gdx.utils.viewport.FillViewport;
import com.badlogic.gdx.utils.viewport.FitViewport;
import com.badlogic.gdx.utils.viewport.ScalingViewport;

/**
 * Tutorial "try" screen. It shows the map's picture, text and clickable layers. A release on the
 * "continue" button moves on to the practice of the current tutorial stage.
 */
public class GameplayScreen implements GestureDetector.GestureListener, Screen {

    //Different Viewports
    private FitViewport uiViewport;
    private ScalingViewport scalingViewport;
    private FillViewport worldViewport;

    //Design Width x Height
    private float designWidth = 1080;
    private float designHeight = 1920;

    //General
    private MainGame game;
    private SpriteBatch spriteBatch;
    private OrthographicCamera camera;

    //Labels
    private Stage stage;
    private LabelGroup textActor;
    private String label;

    private ButtonActor clickableActor;
    private ParticleEffects particles;

    private ToggleElement selected;

    public GameplayScreen(MainGame game, OrthographicCamera camera){
        this.game = game;
        this.camera = camera;

        Gdx.input.setCatchKey(Input.Keys.BACK, true);

        // The path queued here is read back with getMap in show(), so the two strings must stay
        // identical.
        game.assets.load("maps/3_tutoring/try_map.tmx", TiledMap.class);
        game.assets.finishLoading();


    }

    @Override
    public void show() {

        // viewportHeight never drops below 1920. A 1080-tall display gives 1920, and a 2560-tall
        // one gives 2560.
        int viewportHeight = Gdx.graphics.getHeight() > 1920 ? Gdx.graphics.getHeight() : 1920;


        //Setup the viewports
        worldViewport = new FillViewport(designWidth, designHeight);
        // scalingViewport is built from viewportHeight instead of designHeight, so its upper bound
        // grows with tall displays.
        scalingViewport = new ScalingViewport(Scaling.fillX, designWidth, viewportHeight);
        uiViewport = new FitViewport(designWidth, designHeight);


        TiledMap tiledMap = game.getMap("maps/3_tutoring/try_map.tmx");
        BitmapFont[] fonts = game.getFonts(); //Get Font

        spriteBatch = new SpriteBatch(); //Create Batch

        particles = new ParticleEffects(worldViewport, game.getEffects());

        label = "TRY!";

        //Load the tiledmap and objects
        stage = new Stage(uiViewport);

        //Load tiledmap and text
        BackgroundActor back = new BackgroundActor(tiledMap.getLayers().get("picture"));
        stage.addActor(back);
        textActor = new LabelGroup(tiledMap.getLayers().get("text"), fonts);
        stage.addActor(textActor);

        //Load ToggleElements
        clickableActor = new ButtonActor(tiledMap.getLayers().get("clickable"));
        stage.addActor(clickableActor);

        setupInput();
    }

    @Override
    public void render(float delta) {

        // The label text and setSize(1,1) are reapplied every frame, before anything is drawn.
        textActor.setLabelText("try_text", label);
        textActor.setSize(1,1);

        // The clear runs once per frame, before both passes, so neither pass keeps pixels from the
        // previous frame.
        Gdx.gl.glClearColor(1,1,1,1);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

        //Update
        particles.act(delta);
        stage.act(delta);

        //Draw
        worldViewport.apply();
        spriteBatch.setProjectionMatrix(worldViewport.getCamera().combined);
        spriteBatch.begin();
        particles.draw();
        spriteBatch.end();

        uiViewport.apply();
        spriteBatch.setProjectionMatrix(uiViewport.getCamera().combined);
        spriteBatch.begin();
        stage.draw();
        spriteBatch.end();

    }

    @Override
    public void resize(int width, int height) {
        // All three viewports must see every resize, because the draw passes read the uiViewport
        // and worldViewport matrices.
        scalingViewport.update(width,height);
        uiViewport.update(width,height, true);
        worldViewport.update(width,height, true);
    }

    @Override
    public void pause() {

    }

    @Override
    public void resume() {

    }

    @Override
    public void hide() {
        // show builds all of these again.
        spriteBatch.dispose();
        particles.dispose();
        stage.dispose();
    }

    @Override
    public void dispose() {

    }

    @Override
    public void pinchStop() {

    }

    //Continue with the current tutorial stage
    private void handleSelection(){
        // playClickSound fires for any selected element, not only "continue". The current tutorial
        // stage, one to five, picks the branch; each ends the demo and starts the practice. Every
        // branch opens the same TutorialScreen2(game, camera, 1,1,1).
        if(selected != null){
            game.playClickSound();

            if(selected.getName().equals("continue")){
                if(game.getTutorialStage() == 1){
                    game.setTutorialShown(false);
                    game.setTutorialRunning(true);
                    game.setScreen(new TutorialScreen2(game, camera, 1,1,1));
                }
                else if(game.getTutorialStage() == 2){
                    game.setTutorialShown(false);
                    game.setTutorialRunning(true);
                    game.setScreen(new TutorialScreen2(game, camera, 1,1,1));
                }
                else if(game.getTutorialStage() == 3){
                    game.setTutorialShown(false);
                    game.setTutorialRunning(true);
                    game.setScreen(new TutorialScreen2(game, camera, 1,1,1));
                }else if(game.getTutorialStage() == 4){
                    game.setTutorialShown(false);
                    game.setTutorialRunning(true);
                    game.setScreen(new TutorialScreen2(game, camera, 1,1,1));
                }
                else if(game.getTutorialStage() == 5){
                    game.setTutorialShown(false);
                    game.setTutorialRunning(true);
                    game.setScreen(new TutorialScreen2(game, camera, 1,1,1));
                }
            }

        }
    }

    private void setupInput(){
        Gdx.input.setCatchKey(Input.Keys.BACK, true);

        // The back handler returns true only for the back key, so the back key stops there on this
        // screen. Every other event returns false.
        InputProcessor back = new InputProcessor() {

            @Override
            public boolean keyTyped(char character) {
                return false;
            }

            @Override
            public boolean keyDown(int keycode) {
                return keycode == Input.Keys.BACK;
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

        GestureDetector gestureDetector = new GestureDetector(this);

        //Create input processors for that scene
        InputMultiplexer screenInputMultiplexer = new InputMultiplexer();
        // The gesture detector goes in before the back handler, so gestures are offered to this
        // screen first.
        screenInputMultiplexer.addProcessor(gestureDetector);
        screenInputMultiplexer.addProcessor(back);
        Gdx.input.setInputProcessor(screenInputMultiplexer);
    }

    @Override
    public boolean touchDown(float x, float y, int pointer, int button) {

        //Something is clicked so see what it is
        Vector2 uiCoordinate = stage.screenToStageCoordinates(new Vector2(x, y));
        selected = (ToggleElement)clickableActor.hit(uiCoordinate.x, uiCoordinate.y, true);

        return false;
    }

    @Override
    public boolean tap(float x, float y, int pointer, int button) {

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
    public boolean panStop(float x, float y, int pointer, int button) {
        return false;
    }

    @Override
    public boolean longPress(float x, float y) {
        return false;
    }

    @Override
    public boolean pan(float x, float y, float deltaX, float deltaY) {
        return false;
    }

    @Override
    public boolean fling(float velocityX, float velocityY, int button) {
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
}
