/*
 * Plays a full-screen video ad between screens, unless the game says ads should be skipped. Behind
 * the ad it shows a backdrop built from a tiled map: toggle buttons, particle effects and looping
 * skeleton animations. render() checks each frame whether the ad is ready, consumes it once and
 * installs a listener whose callbacks set videoWatched. On a later frame render() reads that flag
 * and the elapsed-time limits to leave for the gift screen or the previous screen. show() builds
 * every rendering resource; hide() disposes them only if show() got that far.
 */
package com.evlavia.reactiontime.ads;

import com.evlavia.reactiontime.MainGame;
import com.evlavia.reactiontime.actors.SkeletonActor;
import com.evlavia.reactiontime.actors.ToggleElement;
import com.evlavia.reactiontime.ads.AdsManager;
import com.evlavia.reactiontime.ads.callbacks.AdsListener;
import com.evlavia.reactiontime.menu.MainMenuScreen;
import com.evlavia.reactiontime.actors2.AnimationGroup;
import com.evlavia.reactiontime.actors2.ParticleEffects;
import com.evlavia.reactiontime.screen.gift.GiftScreen;
import com.evlavia.reactiontime.ui.ButtonActor;
import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.maps.objects.RectangleMapObject;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.input.GestureDetector;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.maps.tiled.TiledMap;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Scaling;
import com.badlogic.gdx.utils.viewport.FillViewport;
import com.badlogic.gdx.utils.viewport.FitViewport;
import com.badlogic.gdx.utils.viewport.ScalingViewport;
import com.esotericsoftware.spine.SkeletonData;
import com.esotericsoftware.spine.SkeletonJson;

public class AdsScreen implements Screen, GestureDetector.GestureListener {

    /**
     * Per-platform keys; show() copies one of them into adKey before initialising the ad manager.
     */
    private static String androidAdKey = "";
    private static String iosAdKey = "";
    private static String adKey;

    private MainGame game;
    private OrthographicCamera camera;
    private Screen returnScreen;

    private ButtonActor buttons;
    private AnimationGroup cartoonLayer;

    private ParticleEffects effectsRenderer;

    private SpriteBatch batch;
    private Stage stage;
    private Stage hudStage;
    private Stage uiStage;
    private FitViewport fitViewport;
    private FillViewport fillViewport;
    private ScalingViewport scalingViewport;

    private float designWidth = 1080;
    private float designHeight = 1920;

    /**
     * Stays true until the first frame on which the ad is ready, so the consume and listener setup
     * in render() happen once per screen.
     */
    private boolean adsPending = true;
    /**
     * Set from the ad listener's callbacks and read at the top of the next render() call, which
     * then leaves the screen.
     */
    private boolean videoWatched = false;

    /**
     * Sum of render() deltas in seconds, compared against both limits below.
     */
    private float elapsedTime = 0;
    /**
     * Applies only while the ad is not ready: at 10.2 s with no ad, the screen leaves; if the ad
     * became ready at 9 s, this limit no longer applies.
     */
    private float loadTimeout = 10;
    /**
     * Hard cap on time spent here, whatever state the ad is in.
     */
    private float maxWaitTime = 32;

    private ToggleElement selectedActor;
    private Array<TextureAtlas> atlases = new Array<>();


    /**
     * The map is loaded synchronously here, so game.getMap() in show() can find it.
     */
    public AdsScreen(final MainGame game, final OrthographicCamera camera, Screen returnScreen) {
        this.game = game;
        this.camera = camera;
        this.returnScreen = returnScreen;
        Gdx.input.setCatchBackKey(true);
        game.assets.load("maps/12_show_ads/map.tmx", TiledMap.class);
        game.assets.finishLoading();
    }

    @Override
    public void show() {
        // The early return happens before any batch, stage or viewport exists, which is why hide()
        // checks batch for null.
        if (game.shouldSkipAds()) {
            returnToPreviousScreen();
            return;
        }
        if (Gdx.app.getType() == Application.ApplicationType.iOS) {
            adKey = iosAdKey;
        } else {
            adKey = androidAdKey;
        }

        // 128 is the non-skippable video ad type
        AdsManager.init(adKey, 128);
        AdsManager.load(128);

        final int defaultHeight = 1920;
        // World height is the larger of the real screen height and 1920: a 2400 px tall screen
        // gives 2400, while a 1280 px screen gives 1920.
        int screenHeight = Gdx.graphics.getHeight() > defaultHeight ? Gdx.graphics.getHeight() : defaultHeight;

        scalingViewport = new ScalingViewport(Scaling.fillX, designWidth, screenHeight);
        fitViewport = new FitViewport(designWidth, designHeight);
        fillViewport = new FillViewport(designWidth, designHeight);

        TiledMap map = game.getMap("maps/12_show_ads/map.tmx");

        batch = new SpriteBatch();
        effectsRenderer = new ParticleEffects(fillViewport, game.getEffects());
        stage = new Stage(fitViewport);
        hudStage = new Stage(scalingViewport);
        uiStage = new Stage(fillViewport);

        // Toggle buttons from the map's "btn" layer; touchDown() hit-tests this group in the fit
        // viewport's coordinates.
        buttons = new ButtonActor(map.getLayers().get("btn"));
        stage.addActor(buttons);

        ButtonActor backButton = new ButtonActor(map.getLayers().get(""));
        uiStage.addActor(backButton);

        cartoonLayer = new AnimationGroup(fitViewport);

        // Each rectangle object in the "anim" layer names a folder holding <name>.atlas and
        // <name>.json. Other object types are skipped.
        for(MapObject obj : map.getLayers().get("anim").getObjects()) {
            if(obj instanceof RectangleMapObject) {
                RectangleMapObject animObject = (RectangleMapObject)obj;
                TextureAtlas atlas =
                        new TextureAtlas(Gdx.files.internal("cartoon/" + animObject.getName()
                                + "/" + animObject.getName() + ".atlas"));
                // Kept so that hide() can dispose every atlas this screen loaded.
                atlases.add(atlas);

                SkeletonJson json = new SkeletonJson(atlas);
                SkeletonData skeletonData = json.readSkeletonData(Gdx.files.internal("cartoon/" +
                        animObject.getName() + "/" + animObject.getName() + ".json"));

                SkeletonActor cartoonActor = new SkeletonActor(animObject, skeletonData);
                // Loops the "active" animation on track 0.
                cartoonActor.animationState.setAnimation(0, "active", true);
                cartoonLayer.addActor(cartoonActor);
            }
        }

        setupInput();
    }

    @Override
    public void render(float delta) {
        // Readiness is polled here every frame until the first true result.
        if (adsPending && AdsManager.isReady(128)) {
            adsPending = false;
            Gdx.app.log("GdxAppodeal", "loaded and showAds false ");
            AdsManager.consume(128);
            AdsManager.setListener(new AdsListener() {

                @Override
                public void onVideoFailedToLoad() {
                    Gdx.app.log("GdxAppodeal", "onNonSkippableVideoFailedToLoad");
                    // A failed load leaves at once rather than waiting for either timeout.
                    returnToPreviousScreen();
                }

                @Override
                public void onVideoShown() {
                    Gdx.app.log("GdxAppodeal", "onNonSkippableVideoShown");
                }

                @Override
                public void onVideoFinished() {
                    // Finishing and closing both count as watched; the screen switch happens on
                    // the following render() call, not inside the callback.
                    videoWatched = true;
                }

                @Override
                public void onVideoClosed() {
                    videoWatched = true;
                }
            });
        }

        elapsedTime += delta;

        // The checks run in order: watched first, then the hard cap, then the load timeout. So a
        // ready ad is waited on until it is watched or 32 s pass.
        if (videoWatched) {
            if (game.canShowGift()) {
                // The gift screen returns to a new main menu, not to returnScreen. The
                // video-requested flag is cleared only on this path.
                game.setScreen(new GiftScreen(game, camera, new MainMenuScreen(game, camera, null)));
                game.setVideoRequested(false);
            } else {
                returnToPreviousScreen();
            }
            // Returning right after the switch keeps this frame from drawing with objects that
            // hide() may already have disposed.
            return;
        }

        if (elapsedTime > maxWaitTime) {
            if (game.canShowGift()) {
                game.setScreen(new GiftScreen(game, camera, new MainMenuScreen(game, camera, null)));
                game.setVideoRequested(false);
            } else {
                Gdx.app.log("GdxAppodeal", "goBack");
                returnToPreviousScreen();
            }
            return;
        }

        if (!AdsManager.isReady(128) && (elapsedTime > loadTimeout)) {
            if (game.canShowGift()) {
                game.setScreen(new GiftScreen(game, camera, new MainMenuScreen(game, camera, null)));
                game.setVideoRequested(false);
            } else {
                Gdx.app.log("GdxAppodeal", "goBack");
                returnToPreviousScreen();
            }
            return;
        }

        Gdx.gl.glClearColor(1, 1, 1, 1);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

        effectsRenderer.act(delta);
        stage.act(delta);
        hudStage.act(delta);
        uiStage.act(delta);

        cartoonLayer.act(delta);

        // effects and ui layer
        fillViewport.apply();
        batch.setProjectionMatrix(fillViewport.getCamera().combined);
        batch.begin();
        effectsRenderer.draw();
        uiStage.draw();
        batch.end();

        // action layer
        fitViewport.apply();
        batch.setProjectionMatrix(fitViewport.getCamera().combined);
        batch.begin();
        stage.draw();
        hudStage.draw();

        // foreground layer
        cartoonLayer.renderWith(fitViewport.getCamera().combined);

        batch.end();
    }

    @Override
    public void resize(int width, int height) {
        fitViewport.update(width, height);
        scalingViewport.update(width, height);
        // Only the fill viewport recentres its camera on resize.
        fillViewport.update(width, height, true);
    }

    @Override
    public void pause() {
    }

    @Override
    public void resume() {
    }

    @Override
    public void hide() {
        // show() builds these only when an ad is wanted
        if (batch != null) {
            batch.dispose();
            stage.dispose();
            hudStage.dispose();
            uiStage.dispose();
            effectsRenderer.dispose();
            cartoonLayer.dispose();
            // Atlases are created anew on each show(), so they are disposed and the list cleared
            // to avoid disposing them twice on a later hide().
            for (TextureAtlas atlas : atlases) {
                atlas.dispose();
            }
            atlases.clear();
        }
    }

    @Override
    public void dispose() {
    }

    @Override
    public void pinchStop() {
    }

    /**
     * The gesture detector comes before the key listener in the multiplexer. Touches feed the
     * GestureListener methods below, while BACK reaches the key listener.
     */
    private void setupInput() {
        // Set back button processing
        Gdx.input.setCatchBackKey(true);

        InputProcessor keyListener = new InputProcessor() {
            @Override
            public boolean keyDown(int keycode) {
                // The hardware back key leaves the ad screen straight away.
                if (keycode == Input.Keys.BACK) {
                    returnToPreviousScreen();
                    return true;
                }

                return false;
            }

            @Override
            public boolean scrolled(float amountX, float amountY) {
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
            public boolean mouseMoved(int screenX, int screenY) {
                return false;
            }

            @Override
            public boolean touchDragged(int screenX, int screenY, int pointer) {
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
        };

        // This screen acts as its own GestureListener.
        GestureDetector gestureDetector = new GestureDetector(this);

        InputMultiplexer multiplexer = new InputMultiplexer();
        multiplexer.addProcessor(gestureDetector);
        multiplexer.addProcessor(keyListener);
        Gdx.input.setInputProcessor(multiplexer);
    }

    /**
     * A null returnScreen falls back to a new main menu. onBackPressed() runs after the switch.
     */
    private void returnToPreviousScreen() {
        if (returnScreen == null) {
            game.setScreen(new MainMenuScreen(game, camera, null));
        } else {
            game.setScreen(returnScreen);
        }

        onBackPressed();
    }


    /**
     * Only plays the click sound; the toggle itself was already applied in touchDown().
     */
    private void handleButtonTap() {
        if (selectedActor != null) {
            game.playClickSound();
        }
    }

    /**
     * Touch coordinates are converted through the fit-viewport stage.
     */
    @Override
    public boolean touchDown(float x, float y, int pointer, int button) {
        Vector2 touchPoint = stage.screenToStageCoordinates(new Vector2(x, y));
        // The hit actor is cast to ToggleElement, so every child of the button group is expected
        // to be one.
        selectedActor = (ToggleElement) buttons.hit(touchPoint.x, touchPoint.y, true);

        if (selectedActor != null) {
            // The toggle happens on press rather than release, so a tap, a fling or a long press
            // all flip it once. The new state is saved under the actor's name.
            selectedActor.setActiveShifted(!selectedActor.getActive());
            // выставляем опцию
            game.saveSetting(selectedActor.getName(), selectedActor.getActive());
        }

        if (selectedActor == null) {
            // Runs only when no button was hit, and reuses the same stage coordinates for the HUD
            // stage.
            selectedActor = (ToggleElement) hudStage.hit(touchPoint.x, touchPoint.y, true);
        }

        return false;
    }

    @Override
    public boolean tap(float x, float y, int count, int button) {
        // Only actors whose type is "btn" produce the click sound.
        if ((selectedActor != null) && (selectedActor.type.equals("btn"))) {
            handleButtonTap();
        }

        return false;
    }

    @Override
    public boolean longPress(float x, float y) {
        return false;
    }

    @Override
    public boolean fling(float velocityX, float velocityY, int button) {
        // A fling that starts on a button clicks the same as a tap does.
        if ((selectedActor != null) && (selectedActor.type.equals("btn"))) {
            handleButtonTap();
        }

        return false;
    }

    @Override
    public boolean pan(float x, float y, float deltaX, float deltaY) {
        return false;
    }

    @Override
    public boolean pinch(Vector2 initialPointer1, Vector2 initialPointer2, Vector2 pointer1,
                     Vector2 pointer2) {
        return false;
    }

    @Override
    public boolean zoom(float initialDistance, float distance) {
        return false;
    }

    /**
     * Hook called after every return; it is empty here.
     */
    public void onBackPressed() {
    }

    @Override
    public boolean panStop(float x, float y, int pointer, int button) {
        return false;
    }
}
