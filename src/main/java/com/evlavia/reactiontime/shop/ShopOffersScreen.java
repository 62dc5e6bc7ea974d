/*
 * Shows the shop's offer panels from a second Tiled map, with Spine animations, price labels and
 * purchase buttons. show() builds a particle viewport, an extend viewport for the generator
 * animation and one fit viewport shared by both stages. It then loads one atlas and skeleton for
 * each object in the map's anim layer. render() refreshes prices and purchased-state panels from
 * the game's flags on every frame, then draws in three batch passes. touchDown stores the hit
 * element, and tap or fling later turn a "btn" element into a purchase call. hide() releases
 * everything show() created, so show() can rebuild it.
 */
package com.evlavia.reactiontime.shop;

import com.esotericsoftware.spine.SkeletonData;
import com.esotericsoftware.spine.SkeletonJson;
import com.evlavia.reactiontime.MainGame;
import com.evlavia.reactiontime.actors.SkeletonActor;
import com.evlavia.reactiontime.actors.ToggleElement;
import com.evlavia.reactiontime.actors2.AnimationGroup;
import com.evlavia.reactiontime.actors2.ParticleEffects;
import com.evlavia.reactiontime.ui.ButtonActor;
import com.evlavia.reactiontime.ui.LabelGroup;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL30;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.input.GestureDetector;
import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.maps.objects.RectangleMapObject;
import com.badlogic.gdx.maps.tiled.TiledMap;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.viewport.ExtendViewport;
import com.badlogic.gdx.utils.viewport.FillViewport;
import com.badlogic.gdx.utils.viewport.FitViewport;

public class ShopOffersScreen implements GestureDetector.GestureListener, Screen {
    private float designWidth = 1080;
    private float designHeight = 1920;
    private Stage worldStage;
    private ButtonActor buttonGroup;
    private LabelGroup textGroup;
    private SpriteBatch batch;
    private ParticleEffects particles;
    /**
     * Screen given by the caller, null when opened from the energy shop; show() passes it to the
     * settings back input.
     */
    private Screen parentScreen;
    private MainGame game;
    private FillViewport fillViewport;
    private ExtendViewport extendViewport;
    private FitViewport panelViewport;
    private AnimationGroup cornerAnimations;
    private ToggleElement pressedButton;
    private AnimationGroup generatorAnimations;
    private Stage hudStage;
    /**
     * Cover panels from the btn layer, hidden in show() and made visible by render() once the
     * matching offer is bought.
     */
    private Actor unlimLivesPanel;
    private Actor doubleCoinPanel;
    private Actor doubleLivesPanel;
    /**
     * Stage coordinates of the last touchDown, reused for the hud stage test.
     */
    private Vector2 touchPoint;
    /**
     * Atlases loaded in show(), kept so hide() can dispose them along with the skeletons that draw
     * from them.
     */
    private Array<TextureAtlas> atlases = new Array<>();

    public ShopOffersScreen(MainGame game, OrthographicCamera camera, Screen screen) {
        this.game = game;
        parentScreen = screen;
        // Blocks until the offers map is loaded, so show() can fetch it at once.
        game.assets.load("maps/7_5_energy_shop/map2.tmx", TiledMap.class);
        game.assets.finishLoading();
    }

    @Override
    public void show() {
        int viewportHeight;
        // This uses the same floor as the energy shop: the extend viewport's minimum height is the
        // screen height, or 1920 if the screen is shorter.
        if (Gdx.graphics.getHeight() > 1920) {
            viewportHeight = Gdx.graphics.getHeight();
        } else {
            viewportHeight = 1920;
        }
        panelViewport = new FitViewport(designWidth, designHeight);
        fillViewport = new FillViewport(designWidth, designHeight);
        extendViewport = new ExtendViewport(designWidth, viewportHeight);
        TiledMap levelMap = game.getMap("maps/7_5_energy_shop/map2.tmx");
        batch = new SpriteBatch();
        particles = new ParticleEffects(fillViewport, game.getEffects());

        // Both stages share the panel viewport, which lets touchDown test the hud stage with
        // coordinates converted through the world stage.
        worldStage = new Stage(panelViewport);
        hudStage = new Stage(panelViewport);

        buttonGroup = new ButtonActor(levelMap.getLayers().get("btn"));
        worldStage.addActor(buttonGroup);

        // The btn layer must hold actors with these three names; each covers an offer once it is
        // bought, so all start hidden.
        unlimLivesPanel = buttonGroup.findActor("close_panel_unlim_liv");
        doubleCoinPanel = buttonGroup.findActor("close_panel_double_coin");
        doubleLivesPanel = buttonGroup.findActor("close_panel_double_liv");

        unlimLivesPanel.setVisible(false);
        doubleCoinPanel.setVisible(false);
        doubleLivesPanel.setVisible(false);

        cornerAnimations = new AnimationGroup(panelViewport);
        generatorAnimations = new AnimationGroup(extendViewport);

        // Each rectangle object in the anim layer names a folder under cartoon/: for a name n,
        // n/n.atlas and n/n.json are loaded. Its skeleton must have an animation called active,
        // which loops on track 0.
        for (MapObject object : levelMap.getLayers().get("anim").getObjects()) {
            if (object instanceof RectangleMapObject) {
                RectangleMapObject namedMapObject = (RectangleMapObject) object;
                TextureAtlas textureAtlas = new TextureAtlas(Gdx.files.internal("cartoon/" + namedMapObject.getName() + "/" + namedMapObject.getName() + ".atlas"));
                atlases.add(textureAtlas);
                SkeletonJson skeletonLoader = new SkeletonJson(textureAtlas);
                SkeletonData skeletonData = skeletonLoader.readSkeletonData(Gdx.files.internal("cartoon/" + namedMapObject.getName() + "/" + namedMapObject.getName() + ".json"));
                SkeletonActor animation = new SkeletonActor(namedMapObject, skeletonData);
                animation.animationState.setAnimation(0, "active", true);

                // The generator is drawn through its own viewport, the rest with the panel
                if (namedMapObject.getName().equals("generator_energy")) {
                    generatorAnimations.addActor(animation);
                } else {
                    cornerAnimations.addActor(animation);
                }
            }
        }

        textGroup = new LabelGroup(levelMap.getLayers().get("txt"), game.getFonts());
        hudStage.addActor(textGroup);

        game.settingsScreen.showBackInput(parentScreen, this);

        game.onScreenShow();

        // Fixed texts are set once here; the three price labels that depend on purchases are set
        // in render().
        textGroup.setLabelText("unlim_liv_txt", "Get unlimited lives");
        textGroup.setLabelText("double_coin_txt", "Double coins \n when you play");
        textGroup.setLabelText("double_liv_txt", "Double your lives");
        textGroup.setLabelText("extra_energy_txt", "Buy extra lives");
        textGroup.setLabelText("extra_energy_price", "$0.99");
        textGroup.setLabelColor("double_liv_price", new Color(0, 255, 255, 1));
    }


    @Override
    public void render(float delta) {
        // The game's shared panels advance here and are drawn at the end of render(), over this
        // screen's stages.
        game.energyPanel.update(delta);
        game.settingsScreen.update(delta);
        game.giftPanel.update(delta);

        // Each purchase flag is read every frame. While an offer is unbought its price shows in
        // its colour; once bought, the covering panel is shown and the price is blanked. Nothing
        // hides a panel again until show() rebuilds the group.
        if (!game.isUnlimitedEnergy()) {
            textGroup.setLabelText("unlim_price_txt", "$14.99");
            textGroup.setLabelColor("unlim_price_txt", Color.RED);
        } else {
            unlimLivesPanel.setVisible(true);
            textGroup.setLabelText("unlim_price_txt", "");
        }
        if (!game.isDoubleCoins()) {
            textGroup.setLabelText("double_coin_price", "$4.99");
            textGroup.setLabelColor("double_coin_price", Color.YELLOW);
        } else {
            doubleCoinPanel.setVisible(true);
            textGroup.setLabelText("double_coin_price", "");
        }
        if (!game.isDoubleLive()) {
            textGroup.setLabelText("double_liv_price", "$2.99");
            textGroup.setLabelColor("double_liv_price", Color.GREEN);
        } else {
            doubleLivesPanel.setVisible(true);
            textGroup.setLabelText("double_liv_price", "");
        }
        Gdx.gl.glClearColor(1, 1, 1, 1);
        Gdx.gl.glClear(GL30.GL_COLOR_BUFFER_BIT);

        particles.act(delta);
        cornerAnimations.act(delta);
        generatorAnimations.act(delta);
        worldStage.act(delta);
        hudStage.act(delta);

        // Pass one draws particles through the fill viewport, pass two the generator through the
        // extend viewport, and pass three the corner animations, stages and shared panels through
        // the panel viewport. Each later pass is drawn over the earlier ones.
        fillViewport.apply();
        batch.setProjectionMatrix(fillViewport.getCamera().combined);
        batch.begin();

        particles.draw();
        batch.end();

        extendViewport.apply();
        batch.setProjectionMatrix(extendViewport.getCamera().combined);
        batch.begin();

        generatorAnimations.renderWith(extendViewport.getCamera().combined);

        batch.end();

        panelViewport.apply();
        batch.setProjectionMatrix(panelViewport.getCamera().combined);
        batch.begin();

        cornerAnimations.renderWith(panelViewport.getCamera().combined);

        worldStage.draw();
        hudStage.draw();

        game.energyPanel.show();
        game.settingsScreen.draw();
        game.giftPanel.show();

        batch.end();
    }


    @Override
    public void resize(int width, int height) {
        // Unlike the energy shop, all three viewports recenter their camera on resize.
        panelViewport.update(width, height, true);
        fillViewport.update(width, height, true);
        extendViewport.update(width, height, true);
    }

    @Override
    public void pause() {

    }

    @Override
    public void resume() {

    }

    @Override
    public void hide() {
        // Disposes the batch, stages, particles, animation groups and every atlas, then empties
        // the list so a later show() starts from none.
        batch.dispose();
        worldStage.dispose();
        hudStage.dispose();
        particles.dispose();
        cornerAnimations.dispose();
        generatorAnimations.dispose();
        for (TextureAtlas atlas : atlases) {
            atlas.dispose();
        }
        atlases.clear();
    }

    /**
     * Cleanup lives in hide(), so nothing is left to release here.
     */
    @Override
    public void dispose() {
    }

    @SuppressWarnings("Duplicates")
    private void handleShopButton() {
        if (pressedButton != null) {
            game.playClickSound();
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
    public boolean touchDown(float x, float y, int pointer, int button) {
        touchPoint = worldStage.screenToStageCoordinates(new Vector2(x, y));
        // Elements hit in the button group flip and save their active state at once, before any
        // tap or fling.
        pressedButton = (ToggleElement) buttonGroup.hit(touchPoint.x, touchPoint.y, true);
        if (pressedButton != null) {
            pressedButton.setActiveShifted(!pressedButton.getActive());
            game.saveSetting(pressedButton.getName(), pressedButton.getActive());
        }
        if (pressedButton == null) {
            // On a miss the hud stage is tested at the same point; the cast assumes anything it
            // hits is a ToggleElement.
            pressedButton = (ToggleElement) hudStage.hit(touchPoint.x, touchPoint.y, true);
        }
        return false;
    }

    @Override
    public boolean tap(float x, float y, int pointer, int button) {
        // Every tap goes to the settings and gift panels in raw screen coordinates, before any
        // button action.
        game.settingsScreen.handleTap(x, y);
        game.giftPanel.onTouch(x, y);
        if (pressedButton != null && pressedButton.type.equals("btn")) {
            handleShopButton();
        }
        return false;
    }


    @Override
    public boolean fling(float velocityX, float velocityY, int button) {
        // A fling that began on a button runs its purchase too.
        if (pressedButton != null && pressedButton.type.equals("btn")) {
            handleShopButton();
        }
        return false;
    }

    @Override
    public boolean longPress(float x, float y) {
        // Long presses, pans, pinches and zooms are ignored by returning false.
        return false;
    }

    @Override
    public boolean panStop(float x, float y, int pointer, int button) {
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
    public boolean zoom(float initialDistance, float distance) {
        return false;
    }

    @Override
    public void pinchStop() {
    }
}
