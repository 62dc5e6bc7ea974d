/*
 * Shows a tutorial page with a fixed energy message over a particle backdrop, and leaves the
 * tutorial for TutorialScreen when the player taps the element named "continue". The constructor
 * loads the page's map synchronously. show then builds the viewports, stages and energy panel,
 * makes actors from the map's named layers, and installs input. Each frame, render rewrites the
 * labels, advances particles, UI and energy panel, and draws in two passes. Touch handling is
 * split in two: touchDown stores the element under the finger in selected, and tap reads that
 * field to decide whether to call proceed.
 */
package com.evlavia.reactiontime.tutorial;

import com.evlavia.reactiontime.MainGame;
import com.evlavia.reactiontime.actors.ToggleElement;
import com.evlavia.reactiontime.actors2.ParticleEffects;
import com.evlavia.reactiontime.helper.EnergyPanel;
import com.evlavia.reactiontime.ui.BackgroundActor;
import com.evlavia.reactiontime.ui.ButtonActor;
import com.evlavia.reactiontime.ui.LabelGroup;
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

public class EnergyMessageScreen implements GestureDetector.GestureListener, Screen {
    private ParticleEffects particles;

    private BackgroundActor energyTop;

    private BackgroundActor energyMessage;


    private SpriteBatch batch;

    private Stage uiStage;
    private Stage hudStage;
    private Stage overlayStage;

    private ButtonActor checkable;

    private LabelGroup textActor;

    /**
     * Holds the element found by the latest touchDown, or null when the touch missed. It stays set
     * until the next touch replaces it, and tap and proceed both read it.
     */
    private ToggleElement selected;

    private FillViewport fillViewport;
    private FitViewport fitViewport;
    private ScalingViewport scalingViewport;

    /**
     * Virtual size in world units for the fit and fill viewports. The scaling viewport takes only
     * the width from it.
     */
    private float designWidth = 1080, designHeight = 1920;
    private MainGame game;
    private OrthographicCamera camera;
    private EnergyPanel energyPanel;

    /**
     * finishLoading blocks until every queued asset is loaded, so the map is ready before show
     * asks for it. The back key is caught here already, before setupInput installs its handler.
     */
    public EnergyMessageScreen(MainGame game, OrthographicCamera camera) {
        this.game = game;
        this.camera = camera;
        Gdx.input.setCatchKey(Input.Keys.BACK, true);
        // This path must match the one read back with getMap in show().
        game.assets.load("maps/3_tutoring/energy_message_map.tmx", TiledMap.class);
        game.assets.finishLoading();
    }

    @Override
    public void show() {
        // Entering this page sets stage 5. With that stage, the next "continue" on NextLevelScreen
        // opens LevelEndScreen.
        game.setTutorialStage(5);
        // viewportHeight never drops below 1920. A reported 1440 gives 1920, while 2560 stays 2560.
        int viewportHeight = Gdx.graphics.getHeight() > 1920 ? Gdx.graphics.getHeight() : 1920;
        scalingViewport = new ScalingViewport(Scaling.fillX, designWidth, viewportHeight);
        fitViewport = new FitViewport(designWidth, designHeight);
        fillViewport = new FillViewport(designWidth, designHeight);
        TiledMap tiledMap = game.getMap("maps/3_tutoring/energy_message_map.tmx");
        BitmapFont[] fonts = game.getFonts();
        batch = new SpriteBatch();
        // Particles follow the fill viewport, which covers the whole window and may crop the 1080
        // by 1920 area. The stages use the fit viewport, which shows the whole area and may leave
        // bars.
        particles = new ParticleEffects(fillViewport,game.getEffects());
        uiStage = new Stage(fitViewport);
        hudStage = new Stage(fitViewport);
        overlayStage = new Stage(fitViewport);
        energyPanel = new EnergyPanel(game,tiledMap);
        // checkable is added first, so the message and top layers draw over it. touchDown queries
        // checkable directly, so this order does not block its hits.
        checkable = new ButtonActor(tiledMap.getLayers().get("checkable"));
        uiStage.addActor(checkable);
        energyMessage = new BackgroundActor(tiledMap.getLayers().get("energy_message"));
        uiStage.addActor(energyMessage);
        energyTop = new BackgroundActor(tiledMap.getLayers().get("energy_top"));
        uiStage.addActor(energyTop);
        textActor = new LabelGroup(tiledMap.getLayers().get("text"),fonts);
        uiStage.addActor(textActor);
        setupInput();
    }

    @Override
    public void render(float delta) {
        // The same constant strings are written every frame, so the top text shows a fixed value.
        textActor.setLabelText("text_top","00:53");
        textActor.setLabelText("central_text","If the screen gets packed with\n" +
                " objects or you fail to complete\n" +
                "a level,you'll lose one Energy Bar.\n" +
                "One energy bar will naturally\n" +
                "refill every 20 minutes");
        // Clears to opaque white before both passes.
        Gdx.gl.glClearColor(1,1,1,1);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        particles.act(delta);
        uiStage.act(delta);
        // The energy panel advances after the stage on the same delta.
        energyPanel.update(delta);
        // Particles are drawn in their own pass with the fill viewport, and the UI follows in a
        // second pass with the fit viewport. This keeps the UI over the particles.
        fillViewport.apply();
        batch.setProjectionMatrix(fillViewport.getCamera().combined);
        batch.begin();
        particles.draw();
        batch.end();
        fitViewport.apply();
        batch.setProjectionMatrix(fitViewport.getCamera().combined);
        batch.begin();
        uiStage.draw();
        // The panel is shown after uiStage.draw while the fit viewport is applied, so it comes
        // last in the frame.
        energyPanel.show();
        batch.end();

    }



    /**
     * Called once at the end of show. It replaces whatever input processor the previous screen had
     * set.
     */
    private void setupInput(){
        Gdx.input.setCatchKey(Input.Keys.BACK, true);
        // Swallows the back key so it does nothing on this screen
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
        // The first processor that returns true stops an event. GestureDetector does not consume
        // keys, so the back key reaches backHandler.
        InputMultiplexer multiplexer = new InputMultiplexer();
        multiplexer.addProcessor(gestures);
        multiplexer.addProcessor(backHandler);
        Gdx.input.setInputProcessor(multiplexer);
    }

    @Override
    public void resize(int width, int height) {
        // With centerCamera true, the camera sits at the centre of the design area, so stage x
        // runs 0 to 1080 and y runs 0 to 1920.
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
        // The energy panel is disposed along with the stages, and show creates a new one.
        particles.dispose();
        uiStage.dispose();
        hudStage.dispose();
        overlayStage.dispose();
        energyPanel.dispose();
    }

    /**
     * Reached only from tap, once selected is known to be of type "btn".
     */
    private void proceed(){
        // Any remembered element plays the click. Only the one named "continue" changes screen;
        // other buttons leave the player here.
        if (selected!=null){
            game.playClickSound();
            if (selected.getName().equals("continue")){
                game.setTutorialCompleted(true);
                game.setScreen(new TutorialScreen(game,camera));
            }
        }
    }

    @Override
    public void dispose() {
    }

    @Override
    public void pinchStop() {
    }
    /**
     * These gesture callbacks return false, so long presses, pans, flings, pinches and zooms are
     * left unhandled.
     */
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
     * GestureDetector calls this on every press before any tap, so tap always sees the element
     * from the same touch.
     */
    @Override
    public boolean touchDown(float x, float y, int pointer, int button) {
        // Remember which element of the checkable group lies under the touch
        Vector2 point = uiStage.screenToStageCoordinates(new Vector2(x,y));
        // Every element hit inside checkable must be a ToggleElement, or this cast throws. A miss
        // leaves selected null, so the release handler below does nothing.
        selected = (ToggleElement) checkable.hit(point.x,point.y,true);
        // Returning false lets the touch go on to the next processor in the multiplexer.
        return false;
    }

    @Override
    public boolean tap(float x, float y, int pointer, int button) {
        // Only elements typed "btn" react. A tap on another element of the group, or outside it,
        // does nothing.
        if (selected!=null&&selected.type.equals("btn")){
            proceed();
        }
        return false;
    }

    @Override
    public boolean panStop(float x, float y, int pointer, int button) {
        return false;
    }
}
