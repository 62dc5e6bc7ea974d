/*
 * Shows a solar-map screen built from a Tiled map: a background and a button layer drawn over a
 * particle layer, where pressing the "solar_system" element opens the solar map view. The
 * constructor loads the map synchronously. show() builds the viewports, stages and actors and
 * routes touches through a GestureDetector to this class. touchDown records the touch point and
 * the element under it; tap, fling and panStop then call handleButtonPress, which clears the
 * selection once used. hide() releases the batch, the stages and the particles, and show() creates
 * them again.
 */
package com.evlavia.reactiontime.screen.solar;

import com.evlavia.reactiontime.MainGame;
import com.evlavia.reactiontime.actors.ToggleElement;
import com.evlavia.reactiontime.actors2.ParticleEffects;
import com.evlavia.reactiontime.menu.MainMenuScreen;
import com.evlavia.reactiontime.ui.BackgroundActor;
import com.evlavia.reactiontime.ui.ButtonActor;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.input.GestureDetector;
import com.badlogic.gdx.maps.tiled.TiledMap;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.viewport.FillViewport;
import com.badlogic.gdx.utils.viewport.FitViewport;

/**
 * Acts as its own GestureListener, so setupInput passes this instance to the GestureDetector.
 */
public class SolarMapScreen implements GestureDetector.GestureListener,Screen{

    private Stage uiStage;
    private Stage worldStage;
    /**
     * Virtual size in portrait layout. Both viewports are built from it in show().
     */
    private float width = 1080, height = 1920;

    private SpriteBatch batch;
    private MainGame game;
    private OrthographicCamera camera;
    private Screen returnScreen;
    /**
     * Used only for the particle layer, while stageViewport serves both stages.
     */
    private FillViewport viewport;
    private ParticleEffects particles;
    private FitViewport stageViewport;
    /**
     * Stage coordinates of the latest touchDown. pan and panStop test this point, not their own
     * coordinates, so the element under the first touch stays the target for the whole drag.
     */
    private Vector2 touchPoint;
    private ToggleElement selectedActor;
    private ButtonActor button;
    private BackgroundActor background;

    public SolarMapScreen(MainGame game, OrthographicCamera camera, Screen returnScreen) {
        this.game = game;
        this.camera = camera;
        this.returnScreen = returnScreen;
        Gdx.input.setCatchKey(Input.Keys.BACK, true);
        // Queues the map and waits for it here, so getMap() in show() can read it at once.
        game.assets.load("maps/8_9_solar_map_finish/map.tmx", TiledMap.class);
        game.assets.finishLoading();
        // Called here and again in show(), so the settings screen is given this screen each time
        // it is shown.
        game.settingsScreen.showBackInput (null, this);
    }

    /**
     * Every adapter method returns false, so the back key is caught from the system here but is
     * not acted on by this processor.
     */
    private void setupInput()
    {
        Gdx.input.setCatchKey(Input.Keys.BACK, true);
        InputProcessor inputAdapter = new InputProcessor() {
            @Override
            public boolean scrolled(float amountX, float amountY) {
                return false;
            }

            @Override
            public boolean keyUp(int keycode) {
                return false;
            }

            @Override
            public boolean keyDown(int keycode) {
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
            public boolean touchDragged(int screenX, int screenY, int pointer) {
                return false;
            }
        };

        GestureDetector gestureDetector = new GestureDetector(this);
        InputMultiplexer multiplexer = new InputMultiplexer();
        multiplexer.addProcessor(gestureDetector);
        multiplexer.addProcessor(inputAdapter);
        Gdx.input.setInputProcessor(multiplexer);
    }

    @Override
    public void show() {

        stageViewport = new FitViewport(width,height);
        viewport = new FillViewport(width, height);
        TiledMap map = game.getMap("maps/8_9_solar_map_finish/map.tmx");
        batch = new SpriteBatch();
        particles = new ParticleEffects(viewport, game.getEffects());
        worldStage = new Stage(stageViewport);
        // Both stages share stageViewport, so a point in world-stage coordinates is also valid for
        // uiStage hits.
        uiStage = new Stage(stageViewport);
        background = new BackgroundActor(map.getLayers().get("bg"));
        worldStage.addActor(background);
        button = new ButtonActor(map.getLayers().get("btn"));
        worldStage.addActor(button);
        game.settingsScreen.showBackInput (null, this);
        setupInput();
    }

    @Override
    public void render(float delta) {
        Gdx.gl.glClearColor(1, 1, 1, 1);
        // clear the colour buffer
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        particles.act(delta);
        worldStage.act(delta);
        uiStage.act(delta);

        // Particles are drawn first through the fill viewport, behind the stage.
        viewport.apply();
        batch.setProjectionMatrix(viewport.getCamera().combined);
        batch.begin();
        particles.draw();
        batch.end();

        stageViewport.apply();
        batch.setProjectionMatrix(stageViewport.getCamera().combined);

        batch.begin();


        worldStage.draw();
        batch.end();

    }

    @Override
    public void resize(int width, int height) {
        // Passing true recentres the camera on the 1080 × 1920 virtual area after each size
        // change.
        stageViewport.update(width, height, true);
        viewport.update(width, height, true);
    }

    @Override
    public void pause() {

    }

    @Override
    public void resume() {

    }

    @Override
    public void hide() {
        // Releasing these in hide() means show() must run again before the next render, because
        // render uses all of them.
        batch.dispose();
        worldStage.dispose();
        uiStage.dispose();
        particles.dispose();
    }

    @Override
    public void dispose() {

    }

    /**
     * Only an element whose getName() is "solar_system" leads anywhere. The new screen returns to a
     * fresh MainMenuScreen, not to returnScreen.
     */
    private void handleButtonPress()
    {
        if (selectedActor != null)
        {
            game.playClickSound();
            if (selectedActor.getName().equals ("solar_system")) {
                // The level passed in is the game's current level at the moment of the press.
                game.setScreen (new com.evlavia.reactiontime.solarmap.SolarMapScreen(game, camera, new MainMenuScreen (game, camera, null), game.getCurrentLevel()));
            }
            // The press is spent, so the fling that ends the same drag does not run it again.
            selectedActor = null;
        }
    }

    @Override
    public boolean touchDown(float x, float y, int pointer, int button) {

        touchPoint = worldStage.screenToStageCoordinates(new Vector2(x, y));
        // Every actor that can be hit on the button layer and on uiStage must be a ToggleElement,
        // or this cast throws a ClassCastException.
        selectedActor = (ToggleElement) this.button.hit(touchPoint.x, touchPoint.y, true);
        if (selectedActor == null)
            selectedActor = (ToggleElement) uiStage.hit(touchPoint.x, touchPoint.y, true);

        return false;
    }

    @Override
    public boolean tap(float x, float y, int count, int button) {
        if (selectedActor != null)
        {
            handleButtonPress();
        }
        return false;
    }

    @Override
    public boolean fling(float velocityX, float velocityY, int button) {
        if (selectedActor != null)
        {
            handleButtonPress();
        }
        return false;
    }

    @Override
    public boolean pan(float x, float y, float deltaX, float deltaY) {
        // The hit test is repeated on each pan event at the original touch point. This restores a
        // selection that a tap or fling may have cleared, so the element stays selected for
        // panStop.
        selectedActor = (ToggleElement) this.button.hit (touchPoint.x, touchPoint.y, true);
        if (selectedActor == null)
            selectedActor = (ToggleElement) uiStage.hit(touchPoint.x, touchPoint.y, true);
        return false;
    }

    @Override
    public boolean zoom(float initialDistance, float distance) {
        return false;
    }

    @Override
    public boolean longPress(float x, float y) {
        return false;
    }

    @Override
    public boolean panStop(float x, float y, int pointer, int button) {
        // Only the button layer is checked here, not uiStage. A drag that began on a button
        // therefore triggers it when the pan ends.
        selectedActor = (ToggleElement) this.button.hit(touchPoint.x, touchPoint.y, true);
        if (selectedActor != null)
            handleButtonPress();

        return false;
    }

    @Override
    public boolean pinch(Vector2 initialPointer1, Vector2 initialPointer2, Vector2 pointer1, Vector2 pointer2) {
        return false;
    }

    @Override
    public void pinchStop() {
    }
}
