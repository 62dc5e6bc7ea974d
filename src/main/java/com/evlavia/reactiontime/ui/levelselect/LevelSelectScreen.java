/*
 * Shows a level-select panel built from layers of a Tiled map and leads either into the game board
 * or back to the solar map. The constructor loads the map synchronously, and show() then builds
 * the viewports, stages, actors and input chain, so show() must run before render() or resize().
 * Each frame, render() sets a hint text from the world and level, advances the particles and both
 * stages, then draws the particle, main and top layers in that order. Touches go through a
 * GestureDetector: touchDown records and toggles the hit element, and tap or fling opens it when
 * its type is "btn".
 */
package com.evlavia.reactiontime.ui.levelselect;

import com.evlavia.reactiontime.actors.ToggleElement;
import com.evlavia.reactiontime.tutorial.TutorialScreen2;
import com.evlavia.reactiontime.actors2.ParticleEffects;
import com.evlavia.reactiontime.ui.BackgroundActor;
import com.evlavia.reactiontime.ui.ButtonActor;
import com.evlavia.reactiontime.ui.LabelGroup;
import com.evlavia.reactiontime.MainGame;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.input.GestureDetector;
import com.badlogic.gdx.maps.tiled.TiledMap;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.Scaling;
import com.badlogic.gdx.utils.viewport.FillViewport;
import com.badlogic.gdx.utils.viewport.FitViewport;
import com.badlogic.gdx.utils.viewport.ScalingViewport;

public class LevelSelectScreen implements GestureDetector.GestureListener, Screen {

    // common
    private MainGame game;
    private OrthographicCamera camera;
    private SpriteBatch batch;

    // layout
    private float designWidth = 1080.0F;
    /**
     * The fit and fill viewports use the 1080x1920 design size; the scaling viewport takes only
     * the width from it.
     */
    private float designHeight = 1920.0F;
    private BackgroundActor centerPanel;

    // input
    private ToggleElement pressedButton;

    // other
    private int mode;
    private String saveKey;

    /**
     * World and level choose the hint in showMessage and are passed unchanged to TutorialScreen2.
     */
    private int world;
    private int level;

    // groups
    private Stage mainGroup;
    private Stage topGroup;

    /**
     * Hit-tested first in touchDown; its elements are toggled and saved as settings.
     */
    private ButtonActor checkableGroup;

    private LabelGroup messageLabel;
    private ParticleEffects particles;

    /**
     * A child of the center panel, looked up by name in show().
     */
    private Actor blackHole;

    /**
     * Particles draw through the fill viewport, the center content through the fit viewport, and
     * the top panel through the scaling viewport.
     */
    private FillViewport fillViewport;
    private FitViewport fitViewport;
    private ScalingViewport scalingViewport;

    /**
     * Queues the level-select map and calls finishLoading() on the asset manager before show() on
     * this screen reads the map through game.getMap.
     */
    public LevelSelectScreen(MainGame game, OrthographicCamera camera, int mode, String saveKey, int worldIndex, int levelIndex) {
        this.game = game;
        this.camera = camera;
        this.world = worldIndex;
        this.level = levelIndex;

        this.mode = mode;
        this.saveKey = saveKey;
        this.game.assets.load("maps/8_1_level_select/map2.tmx", TiledMap.class);
        // finishLoading() blocks until every queued asset is loaded, so the map is ready before
        // show().
        this.game.assets.finishLoading();
        // Catching BACK keeps the Android back key from closing the app so keyDown can route it to
        // onBackPressed.
        Gdx.input.setCatchKey(Input.Keys.BACK, true);
    }

    @Override
    public void show() {
        // The scaling viewport's virtual height is the screen height from getHeight(), but never
        // below 1920, so tall screens get extra room while shorter ones keep the design height.
        int height = (Gdx.graphics.getHeight() > 1920) ? Gdx.graphics.getHeight() : 1920;

        // With Scaling.fillX, the world width fills the screen width. On a 1080x2400 screen the
        // virtual height is 2400; on a 1080x1800 screen it stays 1920.
        this.scalingViewport = new ScalingViewport(Scaling.fillX, designWidth, height);
        this.fitViewport = new FitViewport(designWidth, designHeight);
        this.fillViewport = new FillViewport(designWidth, designHeight);

        TiledMap map = game.getMap("maps/8_1_level_select/map2.tmx");
        BitmapFont[] fonts = game.getFonts();

        this.batch = new SpriteBatch();

        // The fill viewport covers the whole screen, cropping the design area instead of leaving
        // bars.
        this.particles = new ParticleEffects(fillViewport, game.getEffects());

        // groups
        this.mainGroup = new Stage(fitViewport);
        this.topGroup = new Stage(scalingViewport);

        // top panel
        BackgroundActor topPanel = new BackgroundActor(map.getLayers().get("top_panel"));
        topGroup.addActor(topPanel);

        // checkable buttons
        checkableGroup = new ButtonActor(map.getLayers().get("checkable"));

        // The checkable buttons are added before the center panel and the text, so those draw over
        // them.
        mainGroup.addActor(checkableGroup);

        // center panel
        centerPanel = new BackgroundActor(map.getLayers().get("center_panel"));
        mainGroup.addActor(centerPanel);
        // Hidden here; showMessage makes it visible again on the first frame when world is 1 and
        // level is 2.
        blackHole = centerPanel.findActor("black_hole");
        blackHole.setVisible(false);

        messageLabel = new LabelGroup(map.getLayers().get("txt"), fonts);
        mainGroup.addActor(messageLabel);
        // input
        setupInput();
    }

    @Override
    public void render(float delta) {
        // Set Game World Message on the Center
        showMessage(world, level);

        // clear screen
        Gdx.gl.glClearColor(1, 1, 1, 1);
        // GL_COLOR_BUFFER_BIT
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

        // update actors
        particles.act(delta);
        // Both stages act before any drawing so each frame shows updated actor state.
        mainGroup.act(delta);
        topGroup.act(delta);
        // fill viewport
        fillViewport.apply();
        // Each layer calls apply() first so that GL draws into that viewport's screen area with
        // its own camera.
        batch.setProjectionMatrix(fillViewport.getCamera().combined);
        batch.begin();
        particles.draw();
        batch.end();

        // fit viewport
        fitViewport.apply();

        batch.setProjectionMatrix(fitViewport.getCamera().combined);
        batch.begin();
        mainGroup.draw();

        batch.end();

        // scaling viewport
        scalingViewport.apply();
        batch.setProjectionMatrix(scalingViewport.getCamera().combined);
        batch.begin();
        topGroup.draw();

        batch.end();
    }

    /**
     * Pairs not listed leave the label's text as it was; when both checks in a world match, the
     * later setLabelText wins.
     */
    private void showMessage(int world, int level) {
        // World 1
        if (world == 1) {
            if (level == 2) {
                messageLabel.setLabelText("message_text", "Watch out for the black hole!\n Touching the black hole\n with an object will\n make you lose a coin.");
                // The black hole is hidden in show() and shown only for world 1, level 2.
                blackHole.setVisible(true);

            }
            if (level == 5) {
                messageLabel.setLabelText("message_text", " Did you know?\n - You earn 1 Reaction Coin\n per 10 successful connections. ");
            }
        }

        // World 2
        if (world == 2) {
            if (level == 2) {
                messageLabel.setLabelText("message_text", " Want DOUBLE COINS\n or UNLIMITED LIVES?\n Check out the shop!  ");
            }
            if (level == 3) {
                messageLabel.setLabelText("message_text", " Have you tried using\n the lightning power up?\n You can continuously match\n the same colors up to 99 connections! ");
            }
            if (level == 5) {
                messageLabel.setLabelText("message_text", " Did you know?\n - You earn 1 free power up\n for every 35 perfect connections.  ");
            }
        }

        // World 3
        if (world == 3) {
            if (level == 1) {
                messageLabel.setLabelText("message_text", " Did you know?\n - You can buy more power up\n skills with Reaction Coins.  ");
            }

            if (level == 2) {
                messageLabel.setLabelText("message_text", " The faster you connect elements,\n the faster they appear!\n Watch out!  ");
            }
        }


        // World 5
        if (world == 5) {
            // Worlds 5, 7 and 9 share the same-shape text; worlds 6, 8 and 9 share the same-color
            // text, each on its own level numbers.
            if (level == 1 || level == 3 || level == 5) {
                messageLabel.setLabelText("message_text", "CONNECT THE SAME SHAPE \n Color does not matter. \n (Ready for the challenge?)");
            }
        }

        // World 6
        if (world == 6) {
            if (level == 2 || level == 4 || level == 6) {
                messageLabel.setLabelText("message_text", "CONNECT ANY\n TWO SAME COLORS.\n Shapes does not matter. \n (Ready for the challenge?)");
            }
        }

        // World 7
        if (world == 7) {
            if (level == 1 || level == 2 || level == 6) {
                messageLabel.setLabelText("message_text", "CONNECT THE SAME SHAPE \n Color does not matter. \n (Ready for the challenge?)");
            }
        }

        // World 8
        if (world == 8) {
            // For example, world 8 with level 4 matches here and shows the same-color text.
            if (level == 2 || level == 4 || level == 5) {
                messageLabel.setLabelText("message_text", "CONNECT ANY\n TWO SAME COLORS.\n Shapes does not matter. \n (Ready for the challenge?)");
            }
        }

        // World 9
        if (world == 9) {
            if (level == 1 || level == 6) {
                messageLabel.setLabelText("message_text", "CONNECT THE SAME SHAPE \n Color does not matter. \n (Ready for the challenge?)");
            }

            if (level == 2 || level == 5) {
                messageLabel.setLabelText("message_text", "CONNECT ANY\n TWO SAME COLORS.\n Shapes does not matter. \n (Ready for the challenge?)");
            }
        }
    }

    @Override
    public void resize(int width, int height) {
        fitViewport.update(width, height);
        scalingViewport.update(width, height);
        // Passing true centers the fill viewport's camera on its world.
        fillViewport.update(width, height, true);

        // Offset is the fit viewport's value from getBottomGutterHeight() minus the top safe
        // inset, so the top group is shifted past a notch or status bar; resize the fit viewport
        // first or the offset uses stale values.
        int offset = fitViewport.getBottomGutterHeight() - (int) game.getSafeInsets().y;

        // Example: on a 1080x2400 screen the fit viewport keeps scale 1 with a 240-pixel bottom
        // gutter, so an inset of 100 gives an offset of 140, while the x position stays at the
        // scaling viewport's value.
        topGroup.getViewport().setScreenPosition(scalingViewport.getScreenX(), offset);
    }

    private void openPressedButton() {
        // With no element recorded by touchDown, nothing is played or opened.
        if (pressedButton != null) {
            game.playClickSound();
            // Only the center button starts the board, carrying the same mode, world and level this
            // screen was built with; playClickSound runs for any pressed button, even if no screen
            // follows.
            if (pressedButton.getName().equals("checkable_center_btn")) {
                game.setScreen(new TutorialScreen2(game, camera, mode, world, level));
            }
        }
    }

    private void setupInput() {
        Gdx.input.setCatchKey(Input.Keys.BACK, true);
        // Only the back key is consumed here; every other event returns false and passes on.
        InputProcessor inputProcessor = new InputProcessor() {
            @Override
            public boolean keyDown(int keycode) {
                // Android back key
                if (keycode == Input.Keys.BACK) {
                    onBackPressed();
                    return true;
                }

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

            @Override
            public boolean mouseMoved(int x, int y) {
                return false;
            }

            @Override
            public boolean touchDragged(int x, int y, int pointer) {
                return false;
            }

            @Override
            public boolean touchDown(int x, int y, int pointer, int button) {
                return false;
            }

            @Override
            public boolean touchUp(int x, int y, int pointer, int button) {
                return false;
            }

            @Override
            public boolean touchCancelled(int x, int y, int pointer, int button) {
                return false;
            }

            @Override
            public boolean scrolled(float amountX, float amountY) {
                return false;
            }
        };
        GestureDetector gestureDetector = new GestureDetector(this);
        InputMultiplexer inputMultiplexer = new InputMultiplexer();

        // The gesture detector is added first, so it sees touches before the key handler; its
        // listener methods return false, which lets the same events continue down the chain.
        inputMultiplexer.addProcessor(gestureDetector);
        inputMultiplexer.addProcessor(inputProcessor);

        Gdx.input.setInputProcessor(inputMultiplexer);
    }

    @Override
    public boolean touchDown(float x, float y, int pointer, int button) {

        // The point is converted once through the main stage's viewport and reused for both hit
        // tests.
        Vector2 point = mainGroup.screenToStageCoordinates(new Vector2(x, y));
        // hit() with touchable set to true returns null when no touchable actor lies under the
        // point.
        pressedButton = (ToggleElement) checkableGroup.hit(point.x, point.y, true);

        if (pressedButton != null) {
            // The toggle flips on touch-down, before any tap, and saveSetting stores the new state
            // under the element's name.
            pressedButton.setActiveShifted(!pressedButton.getActive());
            game.saveSetting(pressedButton.getName(), pressedButton.getActive());
        }

        // The top group is tried only when no checkable element was hit; elements found there are
        // neither toggled nor saved.
        if (pressedButton == null)
            pressedButton = (ToggleElement) topGroup.hit(point.x, point.y, true);

        return false;
    }

    @Override
    public boolean tap(float x, float y, int pointer, int button) {
        // Only elements whose type is "btn" open anything; checkable toggles just flip.
        if (pressedButton != null && pressedButton.type.equals("btn"))
            openPressedButton();
        return false;
    }

    @Override
    public boolean zoom(float initialDistance, float distance) {
        return false;
    }

    @Override
    public boolean pan(float x, float y, float deltaX, float deltaY) {
        return false;
    }

    @Override
    public boolean pinch(Vector2 initialPointer1, Vector2 initialPointer2, Vector2 pointer1, Vector2 pointer2) {
        return false;
    }

    @Override
    public void pinchStop() {
    }

    @Override
    public boolean fling(float velocityX, float velocityY, int button) {
        // A fling that starts on a button opens it the same way a tap does.
        if (pressedButton != null && pressedButton.type.equals("btn"))
            openPressedButton();
        return false;
    }

    private void onBackPressed() {
        // The solar map gets null and the game's current level; the resources here are freed after
        // the new screen is set.
        game.setScreen(new com.evlavia.reactiontime.solarmap.SolarMapScreen(game, camera, null, game.getCurrentLevel()));
        disposeResources();
    }

    @Override
    public boolean longPress(float x, float y) {
        return false;
    }

    /**
     * Frees the batch, both stages and the particle effects; it is called from onBackPressed.
     */
    public void disposeResources() {
        batch.dispose();
        mainGroup.dispose();
        topGroup.dispose();
        particles.dispose();
    }

    @Override
    public void dispose() {

    }

    @Override
    public void hide() {

    }

    @Override
    public void pause() {

    }

    @Override
    public void resume() {

    }

    @Override
    public boolean panStop(float x, float y, int pointer, int button) {
        return false;
    }
}
