package com.evlavia.reactiontime.shop;

import com.a.a.o;
import com.a.a.p;
import com.evlavia.reactiontime.MainGame;
import com.evlavia.reactiontime.actors.SkeletonActor;
import com.evlavia.reactiontime.actors.ToggleElement;
import com.evlavia.reactiontime.effects.AnimationGroup;
import com.evlavia.reactiontime.effects.ParticleEffects;
import com.evlavia.reactiontime.ui.ButtonActor;
import com.evlavia.reactiontime.ui.LabelGroup;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.e.a.d_2;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL30;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.j;
import com.badlogic.gdx.input.GestureDetector;
import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.maps.tiled.TiledMap;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.c.a_2;
import com.badlogic.gdx.utils.c.b_2;
import com.badlogic.gdx.utils.c.c_2;

/**
 * Offers screen listing purchasable boosts. Prices are shown until an offer is owned; then its
 * closing panel is made visible and the price is cleared.
 */
public class ShopOffersScreen implements GestureDetector.GestureListener, Screen {
    private float designWidth = 1080;
    private float designHeight = 1920;
    private Stage worldStage;
    private ButtonActor buttonGroup;
    private LabelGroup textGroup;
    private SpriteBatch batch;
    private ParticleEffects infoView;
    private Screen parentScreen;
    private MainGame game;
    private b_2 worldViewport;
    private a_2 hudViewport;
    private c_2 panelViewport;
    private AnimationGroup cornerAnimations;
    private ToggleElement pressedButton;
    private AnimationGroup generatorAnimations;
    private Stage hudStage;
    private Actor unlimLivesPanel;
    private Actor doubleCoinPanel;
    private Actor doubleLivesPanel;
    private Vector2 touchPoint;

    public ShopOffersScreen(MainGame game, j state, Screen screen) {
        this.game = game;
        parentScreen = screen;
        // Blocks until the offers map is loaded, so b() can fetch it at once.
        game.assets.c("maps/7_5_energy_shop/map2.tmx", TiledMap.class);
        game.assets.b();
    }

    @Override
    public void b() {
        int scale;
        // Minimum height 1920, growing on taller screens, so the generator viewport keeps the full
        // design height visible.
        if (Gdx.graphics.c() > 1920) {
            scale = Gdx.graphics.c();
        } else {
            scale = 1920;
        }
        panelViewport = new c_2(designWidth, designHeight);
        worldViewport = new b_2(designWidth, designHeight);
        hudViewport = new a_2(designWidth, scale);
        TiledMap levelMap = game.getTiledMap("maps/7_5_energy_shop/map2.tmx");
        batch = new SpriteBatch();
        infoView = new ParticleEffects(worldViewport, game.getParticleEffects());

        // Both stages share the panel viewport, so the same coordinates work for hit tests on
        // either stage.
        worldStage = new Stage(panelViewport);
        hudStage = new Stage(panelViewport);

        buttonGroup = new ButtonActor(levelMap.a().a("btn"));
        worldStage.b(buttonGroup);

        unlimLivesPanel = buttonGroup.findActor("close_panel_unlim_liv");
        doubleCoinPanel = buttonGroup.findActor("close_panel_double_coin");
        doubleLivesPanel = buttonGroup.findActor("close_panel_double_liv");

        // The closing panels begin hidden. render shows each one once its offer is owned.
        unlimLivesPanel.d(false);
        doubleCoinPanel.d(false);
        doubleLivesPanel.d(false);

        cornerAnimations = new AnimationGroup(panelViewport);
        generatorAnimations = new AnimationGroup(hudViewport);

        // Each object in the "anim" layer names a folder under "cartoon/" holding a matching
        // .atlas and .json. A missing file fails here, when the screen is shown. Every animation
        // loops its "active" track on track 0.
        for (MapObject object : levelMap.a().a("anim").g()) {
            if (object instanceof d_2) {
                d_2 namedMapObject = (d_2) object;
                TextureAtlas textureAtlas = new TextureAtlas(Gdx.files.b("cartoon/" + namedMapObject.a() + "/" + namedMapObject.a() + ".atlas"));
                p skeletonLoader = new p(textureAtlas);
                o skeletonData = skeletonLoader.a(Gdx.files.b("cartoon/" + namedMapObject.a() + "/" + namedMapObject.a() + ".json"));
                SkeletonActor animation = new SkeletonActor(namedMapObject, skeletonData);
                animation.skeleton.a(0, "active", true);

                // The generator is drawn through its own viewport, the rest with the panel
                if (namedMapObject.a().equals("generator_energy")) {
                    generatorAnimations.addActor(animation);
                } else {
                    cornerAnimations.addActor(animation);
                }
            }
        }

        textGroup = new LabelGroup(levelMap.a().a("txt"), game.getTextures());
        hudStage.b(textGroup);

        // The navigation bar needs both screens so it can move back to the screen this one was
        // opened from.
        game.navigationBar.setScreens(parentScreen, this);

        game.onShopOpened();

        textGroup.setLabelText("unlim_liv_txt", "Get unlimited lives");
        textGroup.setLabelText("double_coin_txt", "Double coins \n when you play");
        textGroup.setLabelText("double_liv_txt", "Double your lives");
        textGroup.setLabelText("extra_energy_txt", "Buy extra lives");
        textGroup.setLabelText("extra_energy_price", "$0.99");
        textGroup.setLabelColor("double_liv_price", new Color(0, 255, 255, 1));
    }


    @Override
    public void render(float delta) {
        game.overlay.act(delta);
        game.navigationBar.act(delta);
        game.dialogs.act(delta);

        // Ownership is checked every frame, so a purchase finished elsewhere updates the panel
        // without reopening the screen. Once owned, the panel stays visible, because nothing here
        // hides it again.
        if (!game.hasUnlimitedLives()) {
            textGroup.setLabelText("unlim_price_txt", "$14.99");
            textGroup.setLabelColor("unlim_price_txt", Color.z);
        } else {
            unlimLivesPanel.d(true);
            textGroup.setLabelText("unlim_price_txt", "");
        }
        if (!game.hasDoubleCoins()) {
            textGroup.setLabelText("double_coin_price", "$4.99");
            textGroup.setLabelColor("double_coin_price", Color.s);
        } else {
            doubleCoinPanel.d(true);
            textGroup.setLabelText("double_coin_price", "");
        }
        if (!game.hasDoubleLives()) {
            textGroup.setLabelText("double_liv_price", "$2.99");
            textGroup.setLabelColor("double_liv_price", Color.n);
        } else {
            doubleLivesPanel.d(true);
            textGroup.setLabelText("double_liv_price", "");
        }
        Gdx.gl.glClearColor(1, 1, 1, 1);
        Gdx.gl.glClear(GL30.GL_COLOR_BUFFER_BIT);

        infoView.act(delta);
        cornerAnimations.act(delta);
        generatorAnimations.act(delta);
        worldStage.act(delta);
        hudStage.act(delta);

        // Three batch passes, each with its own camera: particles, then the generator, then the
        // corner animations, stages and shared overlays. Later passes draw over earlier ones.
        worldViewport.a();
        batch.a(worldViewport.b().f);
        batch.a();

        infoView.draw();
        batch.b();

        hudViewport.a();
        batch.a(hudViewport.b().f);
        batch.a();

        // The generator group was built with the hud viewport, yet it is drawn here with the panel
        // viewport's matrix.
        generatorAnimations.draw(panelViewport.b().f);

        batch.b();

        panelViewport.a();
        batch.a(panelViewport.b().f);
        batch.a();

        cornerAnimations.draw(panelViewport.b().f);

        worldStage.a();
        hudStage.a();

        // The overlay, navigation bar and dialogs are drawn last so they sit above the shop
        // content.
        game.overlay.draw();
        game.navigationBar.draw();
        game.dialogs.draw();

        batch.b();
    }


    @Override
    public void resize(int width, int height) {
        panelViewport.a(width, height, true);
        worldViewport.a(width, height, true);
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

    @Override
    public void g() {
    }

    /**
     * Maps button names to purchases. A name that matches nothing only triggers the generic press
     * callback.
     */
    @SuppressWarnings("Duplicates")
    private void handleShopButton() {
        if (pressedButton != null) {
            game.onButtonPressed();
            String buttonName = pressedButton.getName();

            if (buttonName.equals("click_double_en")) {
                game.buyDoubleEnergy();
            }

            if (buttonName.equals("click_double_coin")) {
                game.buyDoubleCoins();
            }

            if (buttonName.equals("click_unlim")) {
                game.buyUnlimitedLives();
            }

            if (buttonName.equals("click_extra_btn")) {
                game.buyExtraLives();
            }
        }
    }

    @Override
    public boolean a(float x, float y, int pointer, int button) {
        // The touch point is kept in a field; it is set only on touch-down. Hits in the button
        // group toggle and are saved right away. Otherwise the hud stage is tested. The cast
        // assumes hit actors are ToggleElements.
        touchPoint = worldStage.b(new Vector2(x, y));
        pressedButton = (ToggleElement) buttonGroup.hit(touchPoint.x, touchPoint.y, true);
        if (pressedButton != null) {
            pressedButton.setActiveShifted(!pressedButton.getActive());
            game.saveToggleState(pressedButton.getName(), pressedButton.getActive());
        }
        if (pressedButton == null) {
            pressedButton = (ToggleElement) hudStage.hit(touchPoint.x, touchPoint.y, true);
        }
        return false;
    }

    @Override
    public boolean b(float x, float y, int pointer, int button) {
        // Navigation and dialogs get every release, whether or not a shop button was hit.
        game.navigationBar.touchUp(x, y);
        game.dialogs.touchUp(x, y);
        if (pressedButton != null && pressedButton.type.equals("btn")) {
            handleShopButton();
        }
        return false;
    }


    @Override
    public boolean fling(float velocityX, float velocityY, int button) {
        if (pressedButton != null && pressedButton.type.equals("btn")) {
            handleShopButton();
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
}
