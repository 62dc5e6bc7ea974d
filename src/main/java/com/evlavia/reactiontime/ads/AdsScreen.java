package com.evlavia.reactiontime.ads;

import com.evlavia.reactiontime.MainGame;
import com.evlavia.reactiontime.actors.SkeletonActor;
import com.evlavia.reactiontime.actors.ToggleElement;
import com.evlavia.reactiontime.ads.AdsManager;
import com.evlavia.reactiontime.ads.callbacks.AdsListener;
import com.evlavia.reactiontime.menu.MainMenuScreen;
import com.evlavia.reactiontime.rendering.AnimationGroup;
import com.evlavia.reactiontime.rendering.ParticleEffects;
import com.evlavia.reactiontime.screen.gift.GiftScreen;
import com.evlavia.reactiontime.ui.ButtonActor;
import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.e.a.d_2;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.m;
import com.badlogic.gdx.graphics.j;
import com.badlogic.gdx.input.GestureDetector;
import com.badlogic.gdx.k;
import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.maps.tiled.TiledMap;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.Scaling;
import com.badlogic.gdx.utils.c.b_2;
import com.badlogic.gdx.utils.c.c_2;
import com.badlogic.gdx.utils.viewport.ScalingViewport;
import com.esotericsoftware.spine.SkeletonData;
import com.esotericsoftware.spine.SkeletonJson;

public class AdsScreen implements Screen, GestureDetector.GestureListener {

    private static String androidAdKey = "";
    private static String iosAdKey = "";
    private static String adKey;

    private MainGame game;
    private j screenFactory;
    private Screen returnScreen;

    private ButtonActor buttons;
    private AnimationGroup cartoonLayer;

    private ParticleEffects effectsRenderer;

    private m batch;
    private Stage stage;
    private Stage hudStage;
    private Stage uiStage;
    private c_2 camera;
    private b_2 hudCamera;
    private ScalingViewport viewport;

    private float designWidth = 1080;
    private float designHeight = 1920;

    private boolean adsPending = true;
    private boolean videoWatched = false;

    private float elapsedTime = 0;
    private float loadTimeout = 10;
    private float maxWaitTime = 32;

    private ToggleElement selectedActor;


    public AdsScreen(final MainGame game, final j screenFactory, Screen returnScreen) {
        this.game = game;
        this.screenFactory = screenFactory;
        this.returnScreen = returnScreen;
        Gdx.input.a(true);
        game.assets.load("maps/12_show_ads/map.tmx", TiledMap.class);
        game.assets.finishLoading();
    }

    @Override
    public void b() {
        if (game.shouldSkipAds()) {
            returnToPreviousScreen();
        }
        if (Gdx.app.d() == Application.ApplicationType.iOS) {
            adKey = iosAdKey;
        } else {
            adKey = androidAdKey;
        }

        // 128 is the non-skippable video ad type
        AdsManager.init(adKey, 128);
        AdsManager.load(128);

        final int defaultHeight = 1920;
        int screenHeight = Gdx.graphics.c() > defaultHeight ? Gdx.graphics.c() : defaultHeight;

        viewport = new ScalingViewport(Scaling.fillX, designWidth, screenHeight);
        camera = new c_2(designWidth, designHeight);
        hudCamera = new b_2(designWidth, designHeight);

        TiledMap map = game.getMap("maps/12_show_ads/map.tmx");

        batch = new m();
        effectsRenderer = new ParticleEffects(hudCamera, game.getEffectsConfig());
        stage = new Stage(camera);
        hudStage = new Stage(viewport);
        uiStage = new Stage(hudCamera);

        buttons = new ButtonActor(map.a().a("btn"));
        stage.b(buttons);

        ButtonActor backButton = new ButtonActor(map.a().a(""));
        uiStage.b(backButton);

        cartoonLayer = new AnimationGroup(camera);

        for(MapObject obj : map.a().a("anim").g()) {
            if(obj instanceof d_2) {
                d_2 animObject = (d_2)obj;
                TextureAtlas atlas =
                        new TextureAtlas(Gdx.files.b("cartoon/" + animObject.a()
                                + "/" + animObject.a() + ".atlas"));

                SkeletonJson json = new SkeletonJson(atlas);
                SkeletonData skeletonData = json.readSkeletonData(Gdx.files.b("cartoon/" +
                        animObject.a() + "/" + animObject.a() + ".json"));

                SkeletonActor cartoonActor = new SkeletonActor(animObject, skeletonData);
                cartoonActor.skeleton.setAnimation(0, "active", true);
                cartoonLayer.addAnimation(cartoonActor);
            }
        }

        setupInput();
    }

    @Override
    public void render(float delta) {
        if (adsPending && AdsManager.isReady(128)) {
            adsPending = false;
            Gdx.app.a("GdxAppodeal", "loaded and showAds false ");
            AdsManager.consume(128);
            AdsManager.setListener(new AdsListener() {

                @Override
                public void onVideoFailedToLoad() {
                    Gdx.app.a("GdxAppodeal", "onNonSkippableVideoFailedToLoad");
                    returnToPreviousScreen();
                }

                @Override
                public void onVideoShown() {
                    Gdx.app.a("GdxAppodeal", "onNonSkippableVideoShown");
                }

                @Override
                public void onVideoFinished() {
                    videoWatched = true;
                }

                @Override
                public void onVideoClosed() {
                    videoWatched = true;
                }
            });
        }

        elapsedTime += delta;

        if (videoWatched) {
            if (game.canShowGift()) {
                game.setScreen(new GiftScreen(game, screenFactory, new MainMenuScreen(game, screenFactory, null)));
                game.setGiftPending(false);
            } else {
                returnToPreviousScreen();
            }
        }

        if (elapsedTime > maxWaitTime) {
            if (game.canShowGift()) {
                game.setScreen(new GiftScreen(game, screenFactory, new MainMenuScreen(game, screenFactory, null)));
                game.setGiftPending(false);
            } else {
                Gdx.app.a("GdxAppodeal", "goBack");
                returnToPreviousScreen();
            }
        }

        if (!AdsManager.isReady(128) && (elapsedTime > loadTimeout)) {
            if (game.canShowGift()) {
                game.setScreen(new GiftScreen(game, screenFactory, new MainMenuScreen(game, screenFactory, null)));
                game.setGiftPending(false);
            } else {
                Gdx.app.a("GdxAppodeal", "goBack");
                returnToPreviousScreen();
            }
        }

        Gdx.gl.glClearColor(1, 1, 1, 1);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

        effectsRenderer.act(delta);
        stage.a(delta);
        hudStage.a(delta);
        uiStage.a(delta);

        cartoonLayer.act(delta);

        // effects and ui layer
        hudCamera.a();
        batch.a(hudCamera.b().f);
        batch.a();
        effectsRenderer.draw();
        uiStage.a();
        batch.b();

        // action layer
        camera.a();
        batch.a(camera.b().f);
        batch.a();
        stage.a();
        hudStage.a();

        // foreground layer
        cartoonLayer.draw(camera.b().f);

        batch.b();
    }

    @Override
    public void resize(int width, int height) {
        camera.a(width, height);
        viewport.a(width, height);
        hudCamera.a(width, height, true);
    }

    @Override
    public void c() {
    }

    @Override
    public void d() {
    }

    @Override
    public void e() {
    }

    @Override
    public void g() {
    }

    private void setupInput() {
        // Set back button processing
        Gdx.input.a(true);

        k keyListener = new k() {
            @Override
            public boolean a(int keycode) {
                if (keycode == Input.Keys.BACK) {
                    returnToPreviousScreen();
                    return true;
                }

                return false;
            }

            @Override
            public boolean c(int keycode) {
                return false;
            }

            @Override
            public boolean b(int keycode) {
                return false;
            }

            @Override
            public boolean a(char character) {
                return false;
            }

            @Override
            public boolean a(int screenX, int screenY) {
                return false;
            }

            @Override
            public boolean a(int screenX, int screenY, int pointer) {
                return false;
            }

            @Override
            public boolean a(int screenX, int screenY, int pointer, int button) {
                return false;
            }

            @Override
            public boolean b(int screenX, int screenY, int pointer, int button) {
                return false;
            }
        };

        GestureDetector gestureDetector = new GestureDetector(this);

        InputMultiplexer multiplexer = new InputMultiplexer();
        multiplexer.a(gestureDetector);
        multiplexer.a(keyListener);
        Gdx.input.setInputProcessor(multiplexer);
    }

    private void returnToPreviousScreen() {
        if (returnScreen == null) {
            game.setScreen(new MainMenuScreen(game, screenFactory, null));
        } else {
            game.setScreen(returnScreen);
        }

        onBackPressed();
    }


    private void handleButtonTap() {
        if (selectedActor != null) {
            game.playSound();
        }
    }

    @Override
    public boolean a(float x, float y, int pointer, int button) {
        Vector2 touchPoint = stage.b(new Vector2(x, y));
        selectedActor = (ToggleElement) buttons.a(touchPoint.x, touchPoint.y, true);

        if (selectedActor != null) {
            selectedActor.setActiveShifted(!selectedActor.getActive());
            // выставляем опцию
            game.setOptionEnabled(selectedActor.A(), selectedActor.getActive());
        }

        if (selectedActor == null) {
            selectedActor = (ToggleElement) hudStage.a(touchPoint.x, touchPoint.y, true);
        }

        return false;
    }

    @Override
    public boolean b(float x, float y, int pointer, int button) {
        if ((selectedActor != null) && (selectedActor.type.equals("btn"))) {
            handleButtonTap();
        }

        return false;
    }

    @Override
    public boolean a(float x, float y) {
        return false;
    }

    @Override
    public boolean fling(float x, float y, int pointer) {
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
    public boolean b(float x, float y) {
        return false;
    }

    public void onBackPressed() {
    }

    @Override
    public boolean c(float x, float y, int pointer, int button) {
        return false;
    }
}
