/*
 * Builds a settings menu from layers of a tiled map: a background, a group of touchable toggle
 * elements and text labels, all on two stages that share one fit viewport, with particle effects
 * drawn behind them through a fill viewport. A touch down hit-tests the toggle group, flips the
 * touched element and stores its new state under its name. A following tap or fling on an element
 * of type "btn" then runs the menu action for that name. Everything is rebuilt on each show and
 * released by disposeAll, which runs at the next show or after switching to the energy shop.
 */
package com.evlavia.reactiontime.settings;

import com.evlavia.reactiontime.MainGame;
import com.evlavia.reactiontime.actors.ToggleElement;
import com.evlavia.reactiontime.actors2.ParticleEffects;
import com.evlavia.reactiontime.about.AboutScreen;
import com.evlavia.reactiontime.shop.EnergyShopScreen;
import com.evlavia.reactiontime.tutorial.TutorialScreen;
import com.evlavia.reactiontime.ui.BackgroundActor;
import com.evlavia.reactiontime.ui.ButtonActor;
import com.evlavia.reactiontime.ui.LabelGroup;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.input.GestureDetector;
import com.badlogic.gdx.maps.tiled.TiledMap;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.utils.viewport.FillViewport;
import com.badlogic.gdx.utils.viewport.FitViewport;

public class SettingsScreen implements GestureDetector.GestureListener, Screen {

    /**
     * Both viewports are built from this virtual size, so stage coordinates span 1080 by 1920
     * whatever the window size.
     */
    private float virtualWidth = 1080;
    private float virtualHeight = 1920;
    private FillViewport fillViewport;
    private FitViewport fitViewport;


    private Stage backStage;
    private SpriteBatch batch;
    private Stage frontStage;
    private ButtonActor menuButton;

    private ParticleEffects effects;


    private Vector2 touchPoint;
    /**
     * Set by every touchDown and null when the touch missed the toggle group; tap and fling read
     * it later, so it always refers to the most recent touch down.
     */
    private ToggleElement pressedButton;




    private MainGame game;
    private OrthographicCamera stageCamera;
    /**
     * Handed, together with this screen, to game.settingsScreen.showBackInput on every show.
     */
    private Screen parentScreen;

    /**
     * Keeps the camera so screens opened from here get the same one.
     */
    public SettingsScreen(final MainGame mainGame, OrthographicCamera camera, Screen parentScreen) {
        this.game = mainGame;
        this.stageCamera = camera;
        this.parentScreen = parentScreen;

        // finishLoading blocks until every queued asset is ready, so show can fetch the map
        // straight away.
        game.assets.load("maps/5_0_settings/map.tmx", TiledMap.class);

        game.assets.finishLoading();
    }

    @Override
    public void show() {
        game.onScreenShow();
        // Shown again on the way back from the about page: the last show's batch and stages go first.
        if (batch != null)
            disposeAll();

        // Fresh viewports are made on each show; resize later sizes them to the window.
        fitViewport = new FitViewport(virtualWidth, virtualHeight);
        fillViewport = new FillViewport(virtualWidth, virtualHeight);
        TiledMap map = game.getMap("maps/5_0_settings/map.tmx");
        BitmapFont[] fonts = game.getFonts();
        batch = new SpriteBatch();
        // Particles follow the fill viewport, so they cover the whole window including gutters,
        // while the stages stay inside the fit viewport's letterboxed area.
        effects = new ParticleEffects(fillViewport, game.getEffects());
        backStage = new Stage(fitViewport);
        frontStage = new Stage(fitViewport);


        BackgroundActor bg = new BackgroundActor(map.getLayers().get("menu_bg"));
        backStage.addActor(bg);

        // The group's children must all be ToggleElement instances, because both the loop below
        // and touchDown cast them.
        menuButton = new ButtonActor(map.getLayers().get("btn"));
        backStage.addActor(menuButton);
        // Toggles open showing the state stored under their name
        for (Actor actor : menuButton.getChildren())
            if (!((ToggleElement) actor).type.equals("btn"))
                ((ToggleElement) actor).setActiveShifted(game.getSetting(actor.getName()));


        LabelGroup labelGroup = new LabelGroup(map.getLayers().get("txt"), fonts);
        frontStage.addActor(labelGroup);
        // The label name matches the button code that handleMenuAction uses to open the about
        // screen.
        labelGroup.setLabelText("devteam", "ABOUT US");


        game.settingsScreen.showBackInput(parentScreen, this);
    }

    @Override
    public void render(float delta) {

        Gdx.gl.glClearColor(1, 1, 1, 1);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

        game.energyPanel.update(delta);
        game.settingsScreen.update(delta);
        game.giftPanel.update(delta);

        effects.act(delta);

        backStage.act(delta);
        frontStage.act(delta);


        // Particles get their own batch pass with the fill viewport's matrix before any stage
        // draws, so they end up behind the menu.
        fillViewport.apply();
        batch.setProjectionMatrix(fillViewport.getCamera().combined);
        batch.begin();
        effects.draw();
        batch.end();


        fitViewport.apply();
        batch.setProjectionMatrix(fitViewport.getCamera().combined);
        batch.begin();
        backStage.draw();


        frontStage.draw();

        // Drawn after both stages inside the same pass, so the game's shared panels appear above
        // the menu.
        game.energyPanel.show();
        game.settingsScreen.draw();
        game.giftPanel.show();


        batch.end();

    }

    @Override
    public void resize(int width, int height) {
        // Both viewports are reset to the real window size, and the back stage viewport is
        // given the fit viewport's dimensions.
        fitViewport.update(width, height, true);
        fillViewport.update(width, height, true);
        backStage.getViewport().setScreenPosition(fitViewport.getScreenX(), fitViewport.getScreenY());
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

    @Override
    public void dispose() {
    }

    /**
     * Releases every resource that show created. Because hide and dispose are empty, this is the
     * only release path in this class, reached from show on re-entry and after switching to the
     * energy shop.
     */
    public void disposeAll() {
        batch.dispose();
        backStage.dispose();

        effects.dispose();

        frontStage.dispose();

    }

    /**
     * Acts on the element from the last touch down. Each name is checked separately, so a name
     * that matches none only plays the click sound.
     */
    private void handleMenuAction() {
        if (pressedButton != null) {
            game.playClickSound();
            String code = pressedButton.getName();
            if (code.equals("market")) {
                // setScreen comes first, so the shop is already shown before this screen's batch
                // and stages are disposed.
                game.setScreen(new EnergyShopScreen(game, stageCamera));
                disposeAll();
            }

            if (code.equals("help")) {
                // Opens an external page through the platform's browser without changing screens.
                Gdx.net.openURI("https://app.example/help.html");
            }
            if (code.equals("tutoring")) {

                // The tutorial stage is reset to 1 before the tutorial screen is created and
                // shown.
                game.setTutorialStage(1);
                game.setScreen(new TutorialScreen(game, stageCamera));

            }


            if (code.equals("devteam")) {
                // This instance is passed as the parent screen, and nothing is disposed here; show
                // releases the old set when this screen is shown again.
                game.setScreen(new AboutScreen(game, stageCamera, SettingsScreen.this));
            }


            if (code.equals("about")) {
                Gdx.net.openURI("https://app.example/privacy-policy");
            }
            if (code.equals("purchase_restore")) {
                game.restorePurchases();

            }

        }
    }

    @Override
    public boolean longPress(float screenX, float screenY) {

        return false;
    }

    @Override
    public boolean touchDown(float screenX, float screenY, int pointer, int button) {
        // Converted through the back stage, whose fit viewport the button group lives in. hit with
        // true only returns touchable actors, or null over empty space.
        touchPoint = backStage.screenToStageCoordinates(new Vector2(screenX, screenY));
        pressedButton = (ToggleElement) menuButton.hit(touchPoint.x, touchPoint.y, true);
        // Every touched element flips its state, which is then stored under its name
        if (pressedButton != null) {
            pressedButton.setActiveShifted(!pressedButton.getActive());
            // Each toggle is persisted at once, and sound settings are reapplied on every toggle
            // whatever its name.
            game.saveSetting(pressedButton.getName(), pressedButton.getActive());
            game.applySoundSettings();

        }


        return false;
    }

    @Override
    public boolean fling(float velocityX, float velocityY, int button) {
        // A fling that started on a "btn" element runs its action just as a tap does.
        if (pressedButton != null) {
            if (pressedButton.type.equals("btn")) {
                handleMenuAction();
            }
        }
        return false;
    }

    @Override
    public boolean tap(float screenX, float screenY, int pointer, int button) {
        // The shared panel gets the raw screen coordinates first; then the action runs for the
        // element hit at touch down.
        game.settingsScreen.handleTap(screenX, screenY);
        if (pressedButton != null) {
            if (pressedButton.type.equals("btn")) {
                handleMenuAction();
            }
        }
        return false;
    }

    @Override
    public boolean panStop(float screenX, float screenY, int pointer, int button) {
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

}
