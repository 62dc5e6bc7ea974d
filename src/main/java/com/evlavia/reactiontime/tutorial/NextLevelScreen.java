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

/**
 * Praise screen shown between tutorial stages. It shows one of six random messages, then on
 * continue moves on according to the game's stage flags.
 */
public class NextLevelScreen implements GestureDetector.GestureListener, Screen {
    private ParticleEffects timer;

    private ButtonActor checkable;

    private SpriteBatch batch;

    private Stage uiStage;

    private LabelGroup textActor;

    private ToggleElement clickable;

    private com.badlogic.gdx.utils.viewport.FillViewport fitViewport;
    private com.badlogic.gdx.utils.viewport.FitViewport extendViewport;
    private com.badlogic.gdx.utils.viewport.ScalingViewport screenViewport;

    private float designWidth = 1080, designHeight = 1920;
    private MainGame game;
    private String[] messages;
    private com.badlogic.gdx.graphics.OrthographicCamera camera;
    private String chosenMessage;


    public NextLevelScreen(MainGame game, OrthographicCamera camera) {
        this.game = game;
        this.camera = camera;
        Gdx.input.setCatchKey(Input.Keys.BACK, true);
        // Each map queued here is read back with getMap in b(), so the paths must match exactly.
        game.assets.load("maps/3_tutoring/firstMessage.tmx", com.badlogic.gdx.maps.tiled.TiledMap.class);
        game.assets.load("maps/3_tutoring/secondMessage.tmx", com.badlogic.gdx.maps.tiled.TiledMap.class);
        game.assets.load("maps/3_tutoring/thirdMessage.tmx", com.badlogic.gdx.maps.tiled.TiledMap.class);
        game.assets.load("maps/3_tutoring/fourthMessage.tmx", com.badlogic.gdx.maps.tiled.TiledMap.class);
        game.assets.load("maps/3_tutoring/fifthMessage.tmx", com.badlogic.gdx.maps.tiled.TiledMap.class);
        game.assets.load("maps/3_tutoring/sixMessage.tmx", com.badlogic.gdx.maps.tiled.TiledMap.class);
        game.assets.load("maps/3_tutoring/sixMessage.tmx", com.badlogic.gdx.maps.tiled.TiledMap.class);

        game.assets.finishLoading();
    }

    @Override
    public void show() {
        int screenWidth = Gdx.graphics.getHeight() > 1920 ? Gdx.graphics.getHeight() : 1920;
        fitViewport = new com.badlogic.gdx.utils.viewport.FillViewport(designWidth,designHeight);
        screenViewport = new com.badlogic.gdx.utils.viewport.ScalingViewport(Scaling.fillX, designWidth, screenWidth);
        extendViewport = new com.badlogic.gdx.utils.viewport.FitViewport(designWidth, designHeight);
        // Maps and messages are paired by index: firstMessage goes with "AWESOME" and sixMessage
        // with "NICE WORK". Reordering either list pairs a message with the wrong picture.
        com.badlogic.gdx.maps.tiled.TiledMap[] tiledMap = {game.getMap("maps/3_tutoring/firstMessage.tmx"),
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
        com.badlogic.gdx.graphics.g2d.BitmapFont[] regions = game.getFonts();
        batch = new SpriteBatch();
        timer = new ParticleEffects(fitViewport,game.getEffects());
        // Pick one of the six praise messages and its map at random
        int index = (int) (Math.random()*6);
        chosenMessage = messages[index];
        uiStage = new Stage(extendViewport);
        BackgroundActor picture = new BackgroundActor(tiledMap[index].getLayers().get("picture"));
        uiStage.addActor(picture);
        textActor = new LabelGroup(tiledMap[index].getLayers().get("text"),regions);
        uiStage.addActor(textActor);
        // Exactly one event is logged per show, matched on the literal texts above. Changing a
        // message string without updating its check stops that event from being logged.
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
        // This screen reads the layer "clickable", where the other tutorial screens read
        // "checkable".
        checkable = new ButtonActor(tiledMap[index].getLayers().get("clickable"));
        uiStage.addActor(checkable);
        setupInput();
    }

    @Override
    public void render(float delta) {
            // The text is rewritten on every frame. The scale is also forced back to 1 on every
            // frame, so scaling set elsewhere lasts only until the next draw.
            textActor.setLabelText("message_text",chosenMessage);
        textActor.setScale(1,1);
        Gdx.gl.glClearColor(1,1,1,1);
        Gdx.gl.glClear(16384);
        timer.act(delta);
        uiStage.act(delta);
        // Particles are drawn in their own pass with the fit viewport, and the UI follows with the
        // extend viewport. This keeps the UI over the particles.
        fitViewport.apply();
        batch.setProjectionMatrix(fitViewport.getCamera().combined);
        batch.begin();
        timer.draw();
        batch.end();
        extendViewport.apply();
        batch.setProjectionMatrix(extendViewport.getCamera().combined);
        batch.begin();
        uiStage.draw();
        batch.end();

    }

    @Override
    public void resize(int width, int height) {
        screenViewport.update(width, height);
        extendViewport.update(width,height,true);
        fitViewport.update(width,height,true);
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
        timer.dispose();
        uiStage.dispose();
    }

    private void advanceScreen(){
        // The current tutorial stage decides. Stages 1 to 3 move on to the next stage and return
        // to TutorialScreen. Stage 4 opens EnergyMessageScreen, which sets stage 5. Stage 5 opens
        // LevelEndScreen.
        if (clickable!=null){
            game.playClickSound();
            if (clickable.getName().equals("continue")){
                if (game.getTutorialStage() == 1){
                    game.setTutorialStage(2);
                    game.setScreen(new TutorialScreen(game,camera));
                }else if (game.getTutorialStage() == 2){
                    game.setTutorialStage(3);
                    game.setScreen(new TutorialScreen(game,camera));
                }else if (game.getTutorialStage() == 3){
                    game.setTutorialStage(4);
                    game.setScreen(new TutorialScreen(game,camera));
                }else if (game.getTutorialStage() == 4){
                    game.setScreen(new EnergyMessageScreen(game,camera));
                }
                else if (game.getTutorialStage() == 5){
                    game.setScreen(new LevelEndScreen(game, camera));
                }

            }
        }
    }

    private void setupInput(){
        Gdx.input.setCatchKey(Input.Keys.BACK, true);
        // Swallows the back key (keycode 4) so it does nothing on this screen
        InputProcessor backHandler = new InputProcessor() {
            @Override
            public boolean keyTyped(char c) {
                return false;
            }

            @Override
            public boolean keyDown(int i) {
                if (i == 4) {
                    return true;
                }else {
                    return false;
                }
            }

            @Override
            public boolean keyUp(int i) {
                return false;
            }

            @Override
            public boolean scrolled(float amountX, float amountY) {
                return false;
            }

            @Override
            public boolean touchDown(int i, int i1, int i2, int i3) {
                return false;
            }

            @Override
            public boolean touchUp(int i, int i1, int i2, int i3) {
                return false;
            }

            @Override
            public boolean touchCancelled(int i, int i1, int i2, int i3) {
                return false;
            }

            @Override
            public boolean mouseMoved(int i, int i1) {
                return false;
            }

            @Override
            public boolean touchDragged(int i, int i1, int i2) {
                return false;
            }
        };
        // Gestures are passed to this screen, then the back key handler gets its turn
        GestureDetector gestures = new GestureDetector(this);
        InputMultiplexer multiplexer = new InputMultiplexer();
        multiplexer.addProcessor(gestures);
        multiplexer.addProcessor(backHandler);
        Gdx.input.setInputProcessor(multiplexer);
    }


    @Override
    public void dispose() {
    }

    @Override
    public void pinchStop() {
    }

    @Override
    public boolean longPress(float v, float v1) {
        return false;
    }

    @Override
    public boolean pan(float v, float v1, float v2, float v3) {
        return false;
    }

    @Override
    public boolean fling(float v, float v1, int i) {
        return false;
    }

    @Override
    public boolean pinch(Vector2 n, Vector2 n1, Vector2 n2, Vector2 n3) {
        return false;
    }

    @Override
    public boolean zoom(float v, float v1) {
        return false;
    }

    @Override
    public boolean touchDown(float x, float y, int pointer, int button) {
        // Remember which element of the clickable group lies under the touch
        Vector2 point = uiStage.screenToStageCoordinates(new Vector2(x,y));
        // Every element hit inside checkable must be a ToggleElement, or this cast throws. A miss
        // leaves clickable null, so the release does nothing.
        clickable = (ToggleElement) checkable.hit(point.x,point.y,true);
        return false;
    }

    @Override
    public boolean tap(float x, float y, int pointer, int button) {
        // The release position is not checked. The element stored by the earlier touch handler
        // alone decides whether to advance.
        if (clickable!=null&&clickable.type.equals("btn")){
            advanceScreen();
        }
        return false;
    }

    @Override
    public boolean panStop(float x, float y, int pointer, int button) {
        return false;
    }
}
