package com.evlavia.reactiontime.shop;

import com.evlavia.reactiontime.MainGame;
import com.evlavia.reactiontime.actors.ToggleElement;
import com.evlavia.reactiontime.effects.ParticleEffects;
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
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.j;
import com.badlogic.gdx.input.GestureDetector;
import com.badlogic.gdx.k;
import com.badlogic.gdx.maps.tiled.TiledMap;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.Scaling;
import com.badlogic.gdx.utils.c.b_2;
import com.badlogic.gdx.utils.c.c_2;
import com.badlogic.gdx.utils.viewport.ScalingViewport;

/**
 * Full-screen shop shown when the player runs out of energy. Taps on the top button return to the
 * main menu and taps on the center button open the offers screen. Either way this screen frees its
 * own resources.
 */
public class EnergyShopScreen implements GestureDetector.GestureListener, Screen {
    private float designWidth = 1080;
    private float designHeight = 1920;
    private Stage worldStage;
    private Stage hudStage;
    private ButtonActor checkableGroup;
    private BackgroundActor centerPanel;
    private LabelGroup textGroup;
    private SpriteBatch batch;
    private ParticleEffects infoView;
    private MainGame game;
    private EnergyPanel panelHandler;
    private j parentScreen;
    private b_2 hudViewport;
    private c_2 worldViewport;
    private ScalingViewport hudFitViewport;
    private ToggleElement pressedButton;

    /**
     * Queues the shop map and blocks until every queued asset is loaded, so the map can be fetched
     * in b() without waiting.
     */
    public EnergyShopScreen(MainGame game, j screen) {
        this.game = game;
        parentScreen = screen;
        game.assets.c("maps/7_5_energy_shop/map.tmx", TiledMap.class);
        game.assets.b();
        Gdx.input.a(true);

    }

    @Override
    public void b() {
        int scale;
        // The hud height is at least 1920. On taller screens it grows with the screen's height, so
        // with fillX the width stays at the design value and nothing is cut off vertically.
        if (Gdx.graphics.c() > 1920) {
            scale = Gdx.graphics.c();
        } else {
            scale = 1920;
        }
        // fillX scales to fill the width exactly. A screen taller than the design can then show
        // more height, not bars.
        hudFitViewport = new ScalingViewport(Scaling.fillX, designWidth, scale);
        worldViewport = new c_2(designWidth, designHeight);
        hudViewport = new b_2(designWidth, designHeight);
        TiledMap levelMap = game.getTiledMap("maps/7_5_energy_shop/map.tmx");
        com.badlogic.gdx.graphics.g2d.c_2[] textures = game.getTextures();
        batch = new SpriteBatch();
        infoView = new ParticleEffects(hudViewport, game.getParticleEffects());

        worldStage = new Stage(worldViewport);
        hudStage = new Stage(hudFitViewport);

        BackgroundActor topPanel = new BackgroundActor(levelMap.a().a("top_panel"));
        hudStage.b(topPanel);

        checkableGroup = new ButtonActor(levelMap.a().a("checkable"));
        worldStage.b(checkableGroup);

        centerPanel = new BackgroundActor(levelMap.a().a("center_panel"));
        worldStage.b(centerPanel);

        textGroup = new LabelGroup(levelMap.a().a("txt"), textures);
        worldStage.b(textGroup);

        panelHandler = new EnergyPanel(game, levelMap);

        setupInput();
    }

    @Override
    public void render(float delta) {

        // The message is set again every frame, so any other text for this label is overwritten on
        // the next render.
        textGroup.setLabelText("message_text", "You have no energy.\n" +
                " Want to fill up?");

        Gdx.gl.glClearColor(1, 1, 1, 1);
        Gdx.gl.glClear(GL30.GL_COLOR_BUFFER_BIT);

        infoView.act(delta);
        worldStage.act(delta);
        hudStage.act(delta);
        panelHandler.act(delta);

        // Particles are drawn with the hud viewport's camera in a batch pass of their own. The
        // world pass follows, so the stages and panel are drawn over the particles.
        hudViewport.a();
        batch.a(hudViewport.b().f);
        batch.a();

        infoView.draw();

        batch.b();

        worldViewport.a();
        batch.a(worldViewport.b().f);
        batch.a();

        // The world stage is drawn before the hud stage, so hud actors appear on top.
        worldStage.a();
        hudStage.a();

        panelHandler.draw();

        batch.b();
    }

    @Override
    public void resize(int width, int height) {
        worldViewport.a(width, height);
        hudViewport.a(width, height, true);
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

    /**
     * Called after switching screens. The stages and batch must not be used after this, because
     * render and the input handlers still point to them.
     */
    public void disposeResources() {
        batch.d();
        worldStage.d();
        hudStage.d();
        infoView.dispose();
    }

    /**
     * Reacts only to buttons found by the last touch-down. Names that match neither branch only
     * trigger the generic press callback.
     */
    private void handleButtonPress() {
        if (pressedButton != null) {
            game.onButtonPressed();
            String buttonName = pressedButton.getName();

            if (buttonName.equals("checkable_top_btn")) {
                openTopPanel();
            }

            if (buttonName.equals("checkable_center_btn")) {
                openCenterPanel();
            }
        }
    }

    /**
     * Gestures are offered first. The detector's handlers here all return false, so every event
     * still reaches the back-key adapter.
     */
    private void setupInput() {
        Gdx.input.a(true);
        k backKeyAdapter = new k() {
            @Override
            public boolean a(int keycode) {
                // The back key leaves the shop
                if (keycode == Input.Keys.BACK) {
                    // Back leads to the same place as the top button.
                    openTopPanel();
                    return true;
                }
                return false;
            }

            @Override
            public boolean a(int screenX, int screenY) {
                return false;
            }

            @Override
            public boolean c(int amount) {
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

            @Override
            public boolean a(int screenX, int screenY, int pointer) {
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
        };

        GestureDetector detector = new GestureDetector(this);
        InputMultiplexer inputMultiplexer = new InputMultiplexer();
        inputMultiplexer.a(detector);
        inputMultiplexer.a(backKeyAdapter);
        Gdx.input.setInputProcessor(inputMultiplexer);
    }

    /**
     * The new screen is set before disposal, so this screen is no longer rendered once its stages
     * are freed.
     */
    private void openTopPanel() {
        game.setScreen(new MainMenuScreen(game, parentScreen, this));
        disposeResources();
    }

    private void openCenterPanel() {
        game.setScreen(new ShopOffersScreen(game, parentScreen, null));
        disposeResources();
    }

    /**
     * Touch-down: screen coordinates are converted through the world stage. Hits in the toggle
     * group flip and persist their state at once. Only on a miss is the hud stage tested, using
     * the same world coordinates. The cast assumes every actor that can be hit is a ToggleElement.
     */
    @Override
    public boolean a(float x, float y, int pointer, int button) {
        Vector2 touch;
        touch = worldStage.b((new Vector2(x, y)));
        pressedButton = (ToggleElement) checkableGroup.hit(touch.x, touch.y, true);
        if (pressedButton != null) {
            pressedButton.setActiveShifted(!pressedButton.getActive());
            game.saveToggleState(pressedButton.getName(), pressedButton.getActive());
        }

        if(pressedButton == null) {
            pressedButton = (ToggleElement) hudStage.hit(touch.x, touch.y, true);
        }
        return false;
    }

    @Override
    public boolean b(float x, float y, int pointer, int button) {
        // Only elements of type "btn" act, and only on release. Toggles have already changed on
        // touch-down.
        if(pressedButton!=null)
        if(pressedButton.type.equals("btn")){
            handleButtonPress();
        }
        return false;
    }

    @Override
    public boolean fling(float velocityX, float velocityY, int button) {
        // A fling that starts on a button acts the same as a release, so a sliding tap still
        // counts.
        if (pressedButton != null && pressedButton.type.equals("btn")) {
            handleButtonPress();
        }
        return false;
    }

    @Override
    public boolean a(float x, float y) {
        return false;
    }

    @Override
    public boolean c(float x, float y, int pointer, int button) {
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
    public boolean b(float initialDistance, float distance) {
        return false;
    }

    @Override
    public void g() {

    }
}
