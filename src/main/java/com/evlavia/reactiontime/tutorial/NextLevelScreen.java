/*
 * Shows a random praise page between tutorial levels, then routes the player onward by the current
 * tutorial stage. The constructor loads the message maps synchronously. show picks one index that
 * selects both the praise text and its map, builds picture, text and button actors from that map,
 * logs the choice, and installs input. render writes the chosen text each frame and draws
 * particles, then UI. touchDown stores the touched element in clickable, and tap sends buttons to
 * advanceScreen, which reads and may raise the tutorial stage before opening the next screen.
 */
package com.evlavia.reactiontime.tutorial;

import com.evlavia.reactiontime.EventTracker;
import com.evlavia.reactiontime.MainGame;
import com.evlavia.reactiontime.actors.ToggleElement;
import com.evlavia.reactiontime.actors2.ParticleEffects;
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

public class NextLevelScreen implements GestureDetector.GestureListener, Screen {
    private ParticleEffects particles;

    private ButtonActor checkable;

    private SpriteBatch batch;

    private Stage uiStage;

    private LabelGroup textActor;

    /**
     * Element under the latest press, or null on a miss. tap and advanceScreen read it.
     */
    private ToggleElement clickable;

    private FillViewport fillViewport;
    private FitViewport fitViewport;
    private ScalingViewport scalingViewport;

    private float designWidth = 1080, designHeight = 1920;
    private MainGame game;
    /**
     * Entry i pairs with entry i of the map array built in show, so both lists must keep the same
     * order and the same length of six.
     */
    private String[] messages;
    private OrthographicCamera camera;
    /**
     * Fixed for as long as this screen is shown. render writes it into the label every frame.
     */
    private String chosenMessage;


    public NextLevelScreen(MainGame game, OrthographicCamera camera) {
        this.game = game;
        this.camera = camera;
        // The back key is caught from construction on. setupInput later installs the handler that
        // consumes it.
        Gdx.input.setCatchKey(Input.Keys.BACK, true);
        // Each map queued here is read back with getMap in show(), so the paths must match exactly.
        game.assets.load("maps/3_tutoring/firstMessage.tmx", TiledMap.class);
        game.assets.load("maps/3_tutoring/secondMessage.tmx", TiledMap.class);
        game.assets.load("maps/3_tutoring/thirdMessage.tmx", TiledMap.class);
        game.assets.load("maps/3_tutoring/fourthMessage.tmx", TiledMap.class);
        game.assets.load("maps/3_tutoring/fifthMessage.tmx", TiledMap.class);
        game.assets.load("maps/3_tutoring/sixMessage.tmx", TiledMap.class);
        game.assets.load("maps/3_tutoring/sixMessage.tmx", TiledMap.class);

        // Blocks until all queued maps are loaded, so each getMap call in show finds its map.
        game.assets.finishLoading();
    }

    @Override
    public void show() {
        // Floors the height at 1920. For example, a 1280-pixel window gives 1920 and a 2400-pixel
        // one gives 2400.
        int viewportHeight = Gdx.graphics.getHeight() > 1920 ? Gdx.graphics.getHeight() : 1920;
        fillViewport = new FillViewport(designWidth,designHeight);
        scalingViewport = new ScalingViewport(Scaling.fillX, designWidth, viewportHeight);
        fitViewport = new FitViewport(designWidth, designHeight);
        // The order here decides which map each index selects. For example, index 5 is sixMessage,
        // shown with "NICE WORK".
        TiledMap[] tiledMaps = {game.getMap("maps/3_tutoring/firstMessage.tmx"),
                game.getMap("maps/3_tutoring/secondMessage.tmx"),
                game.getMap("maps/3_tutoring/thirdMessage.tmx"),
                game.getMap("maps/3_tutoring/fourthMessage.tmx"),
                game.getMap("maps/3_tutoring/fifthMessage.tmx"),
                game.getMap("maps/3_tutoring/sixMessage.tmx")};

        messages = new String[6];
        messages[0] = "AWESOME";
        messages[1] = "INCREDIBLE";
        messages[2] = "GREAT";
        messages[3] = "AMAZING JOB";
        messages[4] = "PERFECT";
        messages[5] = "NICE WORK";
        BitmapFont[] fonts = game.getFonts();
        batch = new SpriteBatch();
        particles = new ParticleEffects(fillViewport,game.getEffects());
        // Pick one of the six praise messages and its map at random
        int index = (int) (Math.random()*6);
        chosenMessage = messages[index];
        uiStage = new Stage(fitViewport);
        // All three actors come from the same chosen map, so the picture, the text layout and the
        // buttons stay consistent.
        BackgroundActor picture = new BackgroundActor(tiledMaps[index].getLayers().get("picture"));
        uiStage.addActor(picture);
        textActor = new LabelGroup(tiledMaps[index].getLayers().get("text"),fonts);
        uiStage.addActor(textActor);
        // Each string occurs once in messages, so exactly one of these six checks matches and one
        // event is logged per show.
        if (messages[index].equals("AWESOME"))
            EventTracker.logAwesome();
        if (messages[index].equals("GREAT"))
            EventTracker.logGreat();
        if (messages[index].equals("PERFECT"))
            EventTracker.logPerfect();
        if (messages[index].equals("INCREDIBLE"))
            EventTracker.logIncredible();
        if (messages[index].equals("AMAZING JOB"))
            EventTracker.logAmazingJob();
        if (messages[index].equals("NICE WORK"))
            EventTracker.logNiceWork();
        // Buttons come from the layer named "clickable". This group is added last, so it draws
        // above the picture and the text.
        checkable = new ButtonActor(tiledMaps[index].getLayers().get("clickable"));
        uiStage.addActor(checkable);
        setupInput();
    }

    @Override
    public void render(float delta) {
            // The chosen text is rewritten and the group's scale is reset to 1 on every frame.
            textActor.setLabelText("message_text",chosenMessage);
        textActor.setScale(1,1);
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

    @Override
    public void resize(int width, int height) {
        // Updates all three viewports. Only the fit and fill cameras are recentred on the design
        // area.
        scalingViewport.update(width, height);
        fitViewport.update(width,height,true);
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
        particles.dispose();
        // show creates these objects again, so the screen can be shown a second time.
        uiStage.dispose();
    }

    /**
     * Any stage value other than 1 to 5 plays the click and leaves the player on this page.
     */
    private void advanceScreen(){
        // The current tutorial stage decides. Stages 1 to 3 move on to the next stage and return
        // to TutorialScreen. Stage 4 opens EnergyMessageScreen, which sets stage 5. Stage 5 opens
        // LevelEndScreen.
        if (clickable!=null){
            game.playClickSound();
            if (clickable.getName().equals("continue")){
                if (game.getTutorialStage() == 1){
                    // The stage is raised before TutorialScreen is created, so the new value is
                    // already stored when that screen starts.
                    game.setTutorialStage(2);
                    game.setScreen(new TutorialScreen(game,camera));
                }else if (game.getTutorialStage() == 2){
                    game.setTutorialStage(3);
                    game.setScreen(new TutorialScreen(game,camera));
                }else if (game.getTutorialStage() == 3){
                    game.setTutorialStage(4);
                    game.setScreen(new TutorialScreen(game,camera));
                }else if (game.getTutorialStage() == 4){
                    // The stage stays 4 here. EnergyMessageScreen.show sets it to 5, so the next
                    // "continue" on this page goes to LevelEndScreen.
                    game.setScreen(new EnergyMessageScreen(game,camera));
                }
                else if (game.getTutorialStage() == 5){
                    game.setScreen(new LevelEndScreen(game, camera));
                }

            }
        }
    }

    private void setupInput(){
        // Catches the back key so the platform ignores it, and backHandler then consumes it.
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
        InputMultiplexer multiplexer = new InputMultiplexer();
        // The detector is asked first. Keys pass through it unconsumed and reach backHandler.
        multiplexer.addProcessor(gestures);
        multiplexer.addProcessor(backHandler);
        Gdx.input.setInputProcessor(multiplexer);
    }


    @Override
    public void dispose() {
    }

    /**
     * These gesture callbacks return false, so those gestures are left unhandled.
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
     * Runs on each press before tap, so tap always sees the element from the same touch.
     */
    @Override
    public boolean touchDown(float x, float y, int pointer, int button) {
        // Remember which element of the clickable group lies under the touch
        Vector2 point = uiStage.screenToStageCoordinates(new Vector2(x,y));
        // A miss stores null, which tap ignores. A hit on an actor that is not a ToggleElement
        // makes the cast throw.
        clickable = (ToggleElement) checkable.hit(point.x,point.y,true);
        return false;
    }

    @Override
    public boolean tap(float x, float y, int pointer, int button) {
        // Only an element of type "btn" moves the player on. Any other hit, or a miss, does
        // nothing.
        if (clickable!=null&&clickable.type.equals("btn")){
            advanceScreen();
        }
        return false;
    }

    @Override
    public boolean panStop(float x, float y, int pointer, int button) {
        // Returning false lets the event go on to the next processor in the multiplexer.
        return false;
    }
}
