/*
 * Shows the closing tutorial page and hands the player over to the game proper. The constructor
 * loads the final map synchronously. show clears the tutorial flags, builds viewports, stages and
 * actors from the map's named layers, and installs input. render writes the closing text and draws
 * particles, then UI, in two passes. touchDown stores the touched element in clickable, and tap
 * sends buttons to proceed. On "continue", the first visit resets two stats and opens GiftScreen,
 * while later visits open MainMenuScreen.
 */
package com.evlavia.reactiontime.tutorial;

import com.evlavia.reactiontime.MainGame;
import com.evlavia.reactiontime.actors.ToggleElement;
import com.evlavia.reactiontime.actors2.ParticleEffects;
import com.evlavia.reactiontime.menu.MainMenuScreen;
import com.evlavia.reactiontime.screen.gift.GiftScreen;
import com.evlavia.reactiontime.ui.BackgroundActor;
import com.evlavia.reactiontime.ui.ButtonActor;
import com.evlavia.reactiontime.ui.LabelGroup;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.input.GestureDetector;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.utils.Scaling;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.maps.tiled.TiledMap;
import com.badlogic.gdx.utils.viewport.FillViewport;
import com.badlogic.gdx.utils.viewport.FitViewport;
import com.badlogic.gdx.utils.viewport.ScalingViewport;

public class LevelEndScreen implements GestureDetector.GestureListener, Screen {
    private ParticleEffects particles;

    private BackgroundActor centralPanel;

    private SpriteBatch batch;

    private Stage uiStage;
    private Stage hudStage;
    private Stage overlayStage;

    private ButtonActor checkable;

    private LabelGroup textActor;

    /**
     * Set by touchDown and read by tap and proceed. It is null when the last press hit nothing in
     * the button group.
     */
    private ToggleElement clickable;

    private FillViewport fillViewport;
    private FitViewport fitViewport;
    private ScalingViewport scalingViewport;

    /**
     * Virtual world size in units. The fit and fill viewports keep it, and the scaling viewport
     * uses only the width.
     */
    private float designWidth = 1080, designHeight = 1920;
    private MainGame game;
    private OrthographicCamera camera;

    /**
     * Loads the final map and blocks until it is ready, so show can fetch it by the same path.
     */
    public LevelEndScreen(MainGame game, OrthographicCamera camera) {
        this.game = game;
        this.camera = camera;
        Gdx.input.setCatchKey(Input.Keys.BACK, true);
        // This path must match the one read back with getMap in show().
        game.assets.load("maps/3_tutoring/final_map.tmx", TiledMap.class);
        game.assets.finishLoading();
    }

    @Override
    public void show() {
        // Both tutorial flags are cleared as soon as this page appears, before the player taps
        // anything.
        game.setTutorialShown(false);
        game.setTutorialActive(false);
        // viewportHeight never drops below 1920. A reported 1440 gives 1920, while 2560 stays 2560.
        int viewportHeight = Gdx.graphics.getHeight() > 1920 ? Gdx.graphics.getHeight() : 1920;
        scalingViewport = new ScalingViewport(Scaling.fillX, designWidth, viewportHeight);
        fitViewport = new FitViewport(designWidth, designHeight);
        fillViewport = new FillViewport(designWidth, designHeight);
        TiledMap tiledMap = game.getMap("maps/3_tutoring/final_map.tmx");
        BitmapFont[] fonts = game.getFonts();
        batch = new SpriteBatch();
        // Particles use the fill viewport, which fills the window and may crop. The stages use the
        // fit viewport, which keeps the whole design area visible.
        particles = new ParticleEffects(fillViewport,game.getEffects());
        uiStage = new Stage(fitViewport);
        hudStage = new Stage(fitViewport);
        overlayStage = new Stage(fitViewport);

        // The button group is added before the central panel, so the panel draws over it. Hit
        // tests still go straight to checkable.
        checkable = new ButtonActor(tiledMap.getLayers().get("checkable"));
        uiStage.addActor(checkable);
        centralPanel = new BackgroundActor(tiledMap.getLayers().get("central_panel"));
        uiStage.addActor(centralPanel);

        textActor = new LabelGroup(tiledMap.getLayers().get("text"),fonts);
        uiStage.addActor(textActor);

        setupInput();
    }

    @Override
    public void render(float delta) {
        // The message is set again on every frame with the same constant text.
        textActor.setLabelText("central_text","You have successfully\n" +
                " completed the tutorial.\n" +
                "Let's start our adventure.");
        // White clear, then particles and UI are advanced before anything is drawn.
        Gdx.gl.glClearColor(1,1,1,1);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        particles.act(delta);
        uiStage.act(delta);
        // Particles are drawn in their own pass with the fill viewport, and the UI follows with the
        // fit viewport. This keeps the UI over the particles.
        fillViewport.apply();
        batch.setProjectionMatrix(fillViewport.getCamera().combined);
        batch.begin();
        particles.draw();
        batch.end();
        fitViewport.apply();
        batch.setProjectionMatrix(fitViewport.getCamera().combined);
        batch.begin();
        uiStage.draw();
        batch.end();

    }



    private void setupInput(){
        // Catches the back key so the platform does not act on it, and backHandler then consumes
        // it.
        Gdx.input.setCatchKey(Input.Keys.BACK, true);
        // Swallows the back key (keycode 4) so it does nothing on this screen
        InputProcessor backHandler = new InputProcessor() {
            @Override
            public boolean keyTyped(char character) {
                return false;
            }

            @Override
            public boolean keyDown(int keycode) {
                if (keycode == Input.Keys.BACK) {
                    return true;
                }else {
                    return false;
                }
            }

            @Override
            public boolean keyUp(int keycode) {
                return false;
            }

            @Override
            public boolean scrolled(float amountX, float amountY) {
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
            public boolean touchDragged(int screenX, int screenY, int pointer) {
                return false;
            }
        };
        // Gestures are passed to this screen, then the back key handler gets its turn
        GestureDetector gestures = new GestureDetector(this);
        // Gestures are tried first. A key event passes through the detector unconsumed and reaches
        // backHandler.
        InputMultiplexer multiplexer = new InputMultiplexer();
        multiplexer.addProcessor(gestures);
        multiplexer.addProcessor(backHandler);
        Gdx.input.setInputProcessor(multiplexer);
    }

    @Override
    public void resize(int width, int height) {
        // All three viewports follow the new window size. The fit and fill cameras are recentred
        // on the design area.
        fitViewport.update(width,height,true);
        scalingViewport.update(width, height);
        fillViewport.update(width,height,true);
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
        batch.dispose();
        // These objects are created in show, so this page can be shown again after hiding.
        particles.dispose();
        uiStage.dispose();
        hudStage.dispose();
        overlayStage.dispose();
    }

    /**
     * Only tap calls this, after checking that clickable has type "btn".
     */
    private void proceed(){
        // Any remembered element plays the click, but only "continue" changes screen.
        if (clickable!=null){
            game.playClickSound();
            if (clickable.getName().equals("continue")){
                // setFirstGamePlayed(true) runs before the switch, so the gift branch and the score
                // reset happen once. Later visits take the menu branch.
                if (!game.isFirstGamePlayed()){
                    game.setFirstGamePlayed(true);
                    // Both scores are zeroed only on that first pass through the tutorial end.
                    game.setStat("high_score",0);
                    game.setStat("game_score",0);
                    // GiftScreen and MainMenuScreen are both given null as their third argument.
                    game.setScreen(new GiftScreen(game,camera,null));
                }else{
                    game.setScreen(new MainMenuScreen(game, camera, null));
                }
            }
        }
    }

    @Override
    public void dispose() {
    }

    /**
     * The rest of the gesture callbacks return false, leaving those gestures unhandled.
     */
    @Override
    public void pinchStop() {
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

    /**
     * Every press runs this before tap, so the stored element always belongs to the current touch.
     */
    @Override
    public boolean touchDown(float x, float y, int pointer, int button) {
        // Remember which element of the checkable group lies under the touch
        Vector2 point = uiStage.screenToStageCoordinates(new Vector2(x,y));
        // A miss stores null and tap ignores it. A hit on an actor that is not a ToggleElement
        // makes the cast throw.
        clickable = (ToggleElement) checkable.hit(point.x,point.y,true);
        return false;
    }

    @Override
    public boolean tap(float x, float y, int pointer, int button) {
        // Elements of any type other than "btn" are ignored, even when they were hit.
        if (clickable!=null&&clickable.type.equals("btn")){
            proceed();
        }
        return false;
    }

    @Override
    public boolean panStop(float x, float y, int pointer, int button) {
        return false;
    }
}
