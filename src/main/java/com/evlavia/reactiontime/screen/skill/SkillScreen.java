/*
 * Shows the player's skill counts on a page built from a Tiled map. The constructor loads the map
 * synchronously, and show() builds the viewports, stages, effects and labels, then fills the
 * counts from the game's stats. render() only acts and draws, so the counts do not change while
 * the page stays open. hide() disposes the stages and effects that show() made. Taps go to the
 * game's shared settings screen.
 */
package com.evlavia.reactiontime.screen.skill;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.input.GestureDetector;
import com.badlogic.gdx.maps.tiled.TiledMap;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.viewport.FillViewport;
import com.badlogic.gdx.utils.viewport.FitViewport;
import com.evlavia.reactiontime.MainGame;
import com.evlavia.reactiontime.actors2.ParticleEffects;
import com.evlavia.reactiontime.ui.BackgroundActor;
import com.evlavia.reactiontime.ui.LabelGroup;

/**
 * The skills page: shows how many bombs, flashes and ices the player owns (stats skill_bombs,
 * skill_flashs and skill_ices). The shared back button and the back key return to the screen it
 * was opened from.
 */
public class SkillScreen implements GestureDetector.GestureListener, Screen {

    /**
     * Key used both to load the map and to fetch it in show().
     */
    private static final String MAP = "maps/skill/map.tmx";

    private FillViewport worldViewport;
    private FitViewport uiViewport;
    /**
     * Design size shared by both viewports; map coordinates are in this space.
     */
    private float virtualWidth = 1080f, virtualHeight = 1920f;

    private MainGame game;
    private OrthographicCamera camera;
    /**
     * Only passed to the shared back input in show().
     */
    private Screen parent;
    private ParticleEffects effects;

    private Stage infoGroup, backgroundGroup;
    private LabelGroup infoLabels;

    /**
     * finishLoading() blocks until the map is loaded, so show() can fetch it at once.
     */
    public SkillScreen(MainGame game, OrthographicCamera camera, Screen parent) {
        this.game = game;
        this.camera = camera;
        this.parent = parent;
        this.game.assets.load(MAP, TiledMap.class);
        this.game.assets.finishLoading();
    }

    @Override
    public void show() {
        // Rebuilt on each show. FitViewport keeps the whole UI visible with bars, and FillViewport
        // covers the window for the effects.
        uiViewport = new FitViewport(virtualWidth, virtualHeight);
        worldViewport = new FillViewport(virtualWidth, virtualHeight);

        TiledMap map = game.getMap(MAP);

        effects = new ParticleEffects(worldViewport, game.getEffects());

        backgroundGroup = new Stage(uiViewport);
        infoGroup = new Stage(uiViewport);

        // A missing bg_block layer yields an empty background group.
        backgroundGroup.addActor(new BackgroundActor(map.getLayers().get("bg_block")));

        infoLabels = new LabelGroup(map.getLayers().get("info"), game.getFonts());
        infoLabels.setLabelText("title", "SKILLS");
        infoGroup.addActor(infoLabels);
        // Must come after infoLabels is created, because it writes into those labels.
        showCounts();

        game.settingsScreen.showBackInput(parent, this);
    }

    /** The counts are read again each time the page is shown, so a gift or a game since shows. */
    private void showCounts() {
        // Each stat value is appended as text after its caption, so a bomb stat of 3 shows "Bombs:
        // 3".
        infoLabels.setLabelText("skill_bombs", "Bombs: " + game.getStat("skill_bombs"));
        infoLabels.setLabelText("skill_flashs", "Flashes: " + game.getStat("skill_flashs"));
        infoLabels.setLabelText("skill_ices", "Ices: " + game.getStat("skill_ices"));
    }

    @Override
    public void render(float delta) {
        // Clears to white, then acts every part before drawing any of them.
        Gdx.gl.glClearColor(1, 1, 1, 1);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

        effects.act(delta);
        backgroundGroup.act(delta);
        infoGroup.act(delta);
        game.settingsScreen.update(delta);

        // apply() sets the GL viewport for the draws that follow it, so the effects fill the
        // window while the UI stays in its fitted area.
        worldViewport.apply();
        effects.draw();

        uiViewport.apply();
        backgroundGroup.draw();
        infoGroup.draw();
        game.settingsScreen.draw();
    }

    @Override
    public void resize(int width, int height) {
        // true centres each viewport's camera on the design area. The camera passed in is only
        // updated; these viewports use their own cameras.
        uiViewport.update(width, height, true);
        worldViewport.update(width, height, true);
        camera.update();
    }

    @Override
    public void pause() {
    }

    @Override
    public void resume() {
    }

    @Override
    public void hide() {
        // show() builds the stages again when the page is opened once more.
        effects.dispose();
        backgroundGroup.dispose();
        infoGroup.dispose();
    }

    @Override
    public void dispose() {
    }

    @Override
    public boolean touchDown(float x, float y, int pointer, int button) {
        // false leaves every gesture to other listeners; only tap acts.
        return false;
    }

    @Override
    public boolean tap(float x, float y, int count, int button) {
        // The only button is the shared back button.
        game.settingsScreen.handleTap(x, y);
        // Returns false even when the back button was hit.
        return false;
    }

    @Override
    public boolean longPress(float x, float y) {
        return false;
    }

    @Override
    public boolean fling(float velocityX, float velocityY, int button) {
        return false;
    }

    @Override
    public boolean pan(float x, float y, float deltaX, float deltaY) {
        return false;
    }

    @Override
    public boolean panStop(float x, float y, int pointer, int button) {
        return false;
    }

    @Override
    public boolean zoom(float initialDistance, float distance) {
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
