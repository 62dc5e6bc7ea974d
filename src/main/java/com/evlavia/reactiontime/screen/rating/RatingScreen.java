/*
 * Shows the leaderboard on a page built from a Tiled map. The constructor loads the map
 * synchronously, and show() builds two stages over a fit viewport and the particle effects over a
 * fill viewport, puts up a loading text and asks the client for the board. render() reads the
 * client's leaderboard field each frame and rewrites the scores label only when a different array
 * appears, then draws the effects under the UI. hide() disposes what show() made, so show() must
 * run again before the next render().
 */
package com.evlavia.reactiontime.screen.rating;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.input.GestureDetector;
import com.badlogic.gdx.maps.tiled.TiledMap;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.JsonValue;
import com.badlogic.gdx.utils.viewport.FillViewport;
import com.badlogic.gdx.utils.viewport.FitViewport;
import com.evlavia.reactiontime.MainGame;
import com.evlavia.reactiontime.actors2.ParticleEffects;
import com.evlavia.reactiontime.online.LeaderboardClient;
import com.evlavia.reactiontime.ui.BackgroundActor;
import com.evlavia.reactiontime.ui.LabelGroup;

/**
 * The rating page: shows the leaderboard that LeaderboardClient fetches (an array of entries with
 * "name" and "score"). The shared back button and the back key return to the screen it was opened
 * from.
 */
public class RatingScreen implements GestureDetector.GestureListener, Screen {

    /**
     * Asset key used both to load the map in the constructor and to fetch it in show().
     */
    private static final String MAP = "maps/rating/map.tmx";

    private FillViewport worldViewport;
    private FitViewport uiViewport;
    /**
     * Design size given to both viewports, so map object coordinates are in this 1080x1920 space
     * whatever the window size.
     */
    private float virtualWidth = 1080f, virtualHeight = 1920f;

    private MainGame game;
    private OrthographicCamera camera;
    /**
     * Only handed to the shared back input in show().
     */
    private Screen parent;
    private ParticleEffects effects;

    private Stage infoGroup, backgroundGroup;
    private LabelGroup infoLabels;
    private LeaderboardClient client;
    /**
     * Last array written into the scores label, compared by reference in render(); null until a
     * board arrives.
     */
    private Array shownBoard;

    /**
     * finishLoading() blocks until the map is loaded, so show() can fetch it at once; the load
     * happens once per construction, not once per showing.
     */
    public RatingScreen(MainGame game, OrthographicCamera camera, Screen parent) {
        this.game = game;
        this.camera = camera;
        this.parent = parent;
        this.game.assets.load(MAP, TiledMap.class);
        this.game.assets.finishLoading();
    }

    @Override
    public void show() {
        // FitViewport keeps the whole UI visible with bars, while FillViewport covers the window
        // for the effects behind it.
        uiViewport = new FitViewport(virtualWidth, virtualHeight);
        worldViewport = new FillViewport(virtualWidth, virtualHeight);

        TiledMap map = game.getMap(MAP);

        effects = new ParticleEffects(worldViewport, game.getEffects());

        backgroundGroup = new Stage(uiViewport);
        infoGroup = new Stage(uiViewport);

        // Layers are looked up by name; a missing bg_block layer gives null, which BackgroundActor
        // turns into an empty group.
        backgroundGroup.addActor(new BackgroundActor(map.getLayers().get("bg_block")));

        infoLabels = new LabelGroup(map.getLayers().get("info"), game.getFonts());
        infoLabels.setLabelText("title", "RATING");
        // Placeholder until render() sees a board from the client.
        infoLabels.setLabelText("scores", "Loading...");
        infoGroup.addActor(infoLabels);

        // The platform's client where there is one (Android, iOS), else one of this page's own.
        client = game.platform.client != null ? game.platform.client : new LeaderboardClient();
        // Reset so that a board fetched during an earlier showing is written again into the
        // freshly built labels.
        shownBoard = null;
        // Nothing is returned here; render() picks the result up from the client's leaderboard
        // field.
        client.fetchLeaderboard(this, game.getPlayerName());

        game.settingsScreen.showBackInput(parent, this);
    }

    /** One line per entry: place, name and score. */
    private void showBoard(Array board) {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < board.size; i++) {
            Object entry = board.get(i);
            // Places count from 1. For two entries {name A, score 5} and {name B, score 3}, the
            // text is "1. A  5\n2. B  3\n".
            text.append(i + 1).append(". ");
            // JSON entries are read by key, and a missing name or score becomes an empty string;
            // any other object is written with its toString().
            if (entry instanceof JsonValue) {
                JsonValue value = (JsonValue) entry;
                text.append(value.getString("name", "")).append("  ").append(value.getString("score", ""));
            } else {
                text.append(entry);
            }
            text.append('\n');
        }
        // An empty board gives an empty label, which replaces the loading text.
        infoLabels.setLabelText("scores", text.toString());
    }

    @Override
    public void render(float delta) {
        // The client answers on its own thread; its newest board is shown once here.
        Array board = client.leaderboard;
        // Because the check compares references, a board is written once and again only when the
        // client stores a new array.
        if (board != null && board != shownBoard) {
            shownBoard = board;
            showBoard(board);
        }

        Gdx.gl.glClearColor(1, 1, 1, 1);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

        // Everything acts before anything draws. Each apply() sets the GL viewport for the draws
        // that follow it, so the effects cover the window and the UI stays in its fitted area.
        effects.act(delta);
        backgroundGroup.act(delta);
        infoGroup.act(delta);
        game.settingsScreen.update(delta);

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
        // updated, because these viewports made their own cameras.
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
        // false leaves the gesture to other listeners; only tap does work on this page.
        return false;
    }

    @Override
    public boolean tap(float x, float y, int count, int button) {
        // The only button is the shared back button.
        game.settingsScreen.handleTap(x, y);
        // Returns false whether or not the back button was hit.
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
