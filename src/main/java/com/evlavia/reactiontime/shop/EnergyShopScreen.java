/*
 * Shows an energy shop prompt built from a Tiled map and routes touches on its toggles and
 * buttons. The constructor loads the map synchronously, and show() builds three viewports, two
 * stages and an energy panel from the map's layers before installing input. render() draws
 * particles first, then the stages and the panel. touchDown records the hit element in
 * pressedButton and flips toggles at once. tap and fling later read that field to run button
 * actions, which switch to the main menu or the offers screen and release this screen's resources.
 */
package com.evlavia.reactiontime.shop;

import com.evlavia.reactiontime.MainGame;
import com.evlavia.reactiontime.actors.ToggleElement;
import com.evlavia.reactiontime.actors2.ParticleEffects;
import com.evlavia.reactiontime.menu.MainMenuScreen;
import com.evlavia.reactiontime.helper.EnergyPanel;
import com.evlavia.reactiontime.ui.BackgroundActor;
import com.evlavia.reactiontime.ui.ButtonActor;
import com.evlavia.reactiontime.ui.LabelGroup;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.GL30;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.input.GestureDetector;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.maps.tiled.TiledMap;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.Scaling;
import com.badlogic.gdx.utils.viewport.FillViewport;
import com.badlogic.gdx.utils.viewport.FitViewport;
import com.badlogic.gdx.utils.viewport.ScalingViewport;

public class EnergyShopScreen implements GestureDetector.GestureListener, Screen {
    /**
     * Design resolution in world units: the fit and fill viewports use both values, the scaling
     * viewport only the width.
     */
    private float designWidth = 1080;
    private float designHeight = 1920;
    private Stage worldStage;
    private Stage hudStage;
    private ButtonActor checkableGroup;
    private BackgroundActor centerPanel;
    private LabelGroup textGroup;
    private SpriteBatch batch;
    private ParticleEffects particles;
    private MainGame game;
    private EnergyPanel energyPanel;
    private OrthographicCamera camera;
    private FillViewport fillViewport;
    private FitViewport worldViewport;
    private ScalingViewport scalingViewport;
    /**
     * Element hit by the latest touchDown, or null on a miss; tap and fling act on it, and it
     * keeps its value until the next touchDown.
     */
    private ToggleElement pressedButton;

    /**
     * Queues the shop map and blocks until every queued asset is loaded, so the map can be fetched
     * in show() without waiting.
     */
    public EnergyShopScreen(MainGame game, OrthographicCamera camera) {
        this.game = game;
        this.camera = camera;
        game.assets.load("maps/7_5_energy_shop/map.tmx", TiledMap.class);
        game.assets.finishLoading();
        // Catching BACK keeps the system from handling the key, so it reaches the screen's own
        // input processor.
        Gdx.input.setCatchKey(Input.Keys.BACK, true);

    }

    @Override
    public void show() {
        // The HUD height is the screen height with 1920 as its floor: a screen 2560 pixels tall
        // gives 2560, one 1280 pixels tall gives 1920.
        int viewportHeight;
        if (Gdx.graphics.getHeight() > 1920) {
            viewportHeight = Gdx.graphics.getHeight();
        } else {
            viewportHeight = 1920;
        }
        // With Scaling.fillX the 1080-unit width is scaled to fill the screen width, so the chosen
        // height may run past the top and bottom edges.
        scalingViewport = new ScalingViewport(Scaling.fillX, designWidth, viewportHeight);
        worldViewport = new FitViewport(designWidth, designHeight);
        fillViewport = new FillViewport(designWidth, designHeight);
        TiledMap levelMap = game.getMap("maps/7_5_energy_shop/map.tmx");
        BitmapFont[] fonts = game.getFonts();
        batch = new SpriteBatch();
        // Particles get the fill viewport, which covers the whole screen and may crop, unlike the
        // fit viewport behind the world stage.
        particles = new ParticleEffects(fillViewport, game.getEffects());

        worldStage = new Stage(worldViewport);
        hudStage = new Stage(scalingViewport);

        // The HUD stage holds only the top panel; the toggles, center panel and labels go on the
        // world stage, which touchDown tests first.
        BackgroundActor topPanel = new BackgroundActor(levelMap.getLayers().get("top_panel"));
        hudStage.addActor(topPanel);

        checkableGroup = new ButtonActor(levelMap.getLayers().get("checkable"));
        worldStage.addActor(checkableGroup);

        centerPanel = new BackgroundActor(levelMap.getLayers().get("center_panel"));
        worldStage.addActor(centerPanel);

        textGroup = new LabelGroup(levelMap.getLayers().get("txt"), fonts);
        worldStage.addActor(textGroup);

        // The panel reads the same map but is not added to a stage; render() updates and draws it
        // itself.
        energyPanel = new EnergyPanel(game, levelMap);

        setupInput();
    }

    @Override
    public void render(float delta) {

        textGroup.setLabelText("message_text", "You have no energy.\n" +
                " Want to fill up?");

        Gdx.gl.glClearColor(1, 1, 1, 1);
        Gdx.gl.glClear(GL30.GL_COLOR_BUFFER_BIT);

        particles.act(delta);
        worldStage.act(delta);
        hudStage.act(delta);
        energyPanel.update(delta);

        // Particles are drawn with the fill viewport's camera in a batch pass of their own. The
        // world pass follows, so the stages and panel are drawn over the particles.
        fillViewport.apply();
        batch.setProjectionMatrix(fillViewport.getCamera().combined);
        batch.begin();

        particles.draw();

        batch.end();

        // Second pass: the world viewport's projection is used for the stages and the energy
        // panel.
        worldViewport.apply();
        batch.setProjectionMatrix(worldViewport.getCamera().combined);
        batch.begin();

        worldStage.draw();
        hudStage.draw();

        energyPanel.show();

        batch.end();
    }

    @Override
    public void resize(int width, int height) {
        // Only the fill viewport recenters its camera on resize; the fit and scaling viewports
        // keep their current camera positions.
        worldViewport.update(width, height);
        fillViewport.update(width, height, true);
        scalingViewport.update(width, height);
    }

    @Override
    public void pause() {
    }

    @Override
    public void resume() {
    }

    @Override
    public void hide() {
    }

    /**
     * Releases what show() created. dispose() and hide() are empty, so this runs only from the two
     * screen switches below, after the new screen is set; render() must not run afterwards.
     */
    public void disposeResources() {
        batch.dispose();
        worldStage.dispose();
        hudStage.dispose();
        particles.dispose();
        energyPanel.dispose();
    }

    private void handleButtonPress() {
        // Null means the last touchDown hit nothing, so no sound plays and nothing happens.
        if (pressedButton != null) {
            game.playClickSound();
            String buttonName = pressedButton.getName();

            // The names are tested separately, and each leads to its own screen switch and
            // resource release.
            if (buttonName.equals("checkable_top_btn")) {
                openMainMenu();
            }

            if (buttonName.equals("checkable_center_btn")) {
                openShopOffers();
            }
        }
    }

    private void setupInput() {
        Gdx.input.setCatchKey(Input.Keys.BACK, true);
        // Handles only the BACK key; every other event returns false, so it passes on.
        InputProcessor backKeyAdapter = new InputProcessor() {
            @Override
            public boolean keyDown(int keycode) {
                // The back key leaves the shop
                if (keycode == Input.Keys.BACK) {
                    openMainMenu();
                    return true;
                }
                return false;
            }

            @Override
            public boolean mouseMoved(int screenX, int screenY) {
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
            public boolean touchDragged(int screenX, int screenY, int pointer) {
                return false;
            }

            @Override
            public boolean keyUp(int keycode) {
                return false;
            }

            @Override
            public boolean keyTyped(char character) {
                return false;
            }
        };

        // The gesture detector comes first; its keyDown does not consume keys, so BACK still
        // reaches the adapter after it.
        GestureDetector detector = new GestureDetector(this);
        InputMultiplexer inputMultiplexer = new InputMultiplexer();
        inputMultiplexer.addProcessor(detector);
        inputMultiplexer.addProcessor(backKeyAdapter);
        Gdx.input.setInputProcessor(inputMultiplexer);
    }

    private void openMainMenu() {
        // The main menu gets this screen as its parent, and resources are disposed only after the
        // switch.
        game.setScreen(new MainMenuScreen(game, camera, this));
        disposeResources();
    }

    private void openShopOffers() {
        // No parent is passed here; the offers screen hands this null on to the settings back
        // input.
        game.setScreen(new ShopOffersScreen(game, camera, null));
        disposeResources();
    }

    /**
     * Touch-down: screen coordinates are converted through the world stage. Hits in the toggle
     * group flip and persist their state at once. Only on a miss is the hud stage tested, through
     * its own viewport. The cast assumes every actor that can be hit is a ToggleElement.
     */
    @Override
    public boolean touchDown(float x, float y, int pointer, int button) {
        Vector2 touch;
        touch = worldStage.screenToStageCoordinates((new Vector2(x, y)));
        pressedButton = (ToggleElement) checkableGroup.hit(touch.x, touch.y, true);
        if (pressedButton != null) {
            pressedButton.setActiveShifted(!pressedButton.getActive());
            game.saveSetting(pressedButton.getName(), pressedButton.getActive());
        }

        if(pressedButton == null) {
            touch = hudStage.screenToStageCoordinates(new Vector2(x, y));
            pressedButton = (ToggleElement) hudStage.hit(touch.x, touch.y, true);
        }
        return false;
    }

    @Override
    public boolean tap(float x, float y, int pointer, int button) {
        // The action runs only when the element from the preceding touchDown has type "btn";
        // toggles were already flipped in touchDown.
        if(pressedButton!=null)
        if(pressedButton.type.equals("btn")){
            handleButtonPress();
        }
        return false;
    }

    @Override
    public boolean fling(float velocityX, float velocityY, int button) {
        // A fling that began on a button fires the same action as a tap.
        if (pressedButton != null && pressedButton.type.equals("btn")) {
            handleButtonPress();
        }
        return false;
    }

    @Override
    public boolean longPress(float x, float y) {
        // Long presses, pans, pinches and zooms are ignored by returning false.
        return false;
    }

    @Override
    public boolean panStop(float x, float y, int pointer, int button) {
        return false;
    }

    @Override
    public boolean pan(float x, float y, float deltaX, float deltaY) {
        return false;
    }

    @Override
    public boolean pinch(Vector2 initialFirstPointer, Vector2 initialSecondPointer, Vector2 firstPointer, Vector2 secondPointer) {
        return false;
    }

    @Override
    public boolean zoom(float initialDistance, float distance) {
        return false;
    }

    @Override
    public void dispose() {

    }

    @Override
    public void pinchStop() {
    }
}
