/*
 * Shows a coin shop laid out from a tiled map: a background, a group of animated coins, price
 * labels and a group of buy buttons, drawn on two stages over a particle layer that uses a fill
 * viewport. The constructor loads the map and four card atlases. show builds every actor and sets
 * the pack and price texts, and hide disposes all of it, so each showing rebuilds from scratch. A
 * touch down records which button lies under the finger, and the following tap turns a name of the
 * form buy_N into a coin amount that it passes to game.buyCoins.
 */
package com.evlavia.reactiontime.shop2;

import com.evlavia.reactiontime.MainGame;
import com.evlavia.reactiontime.actors.ToggleElement;
import com.evlavia.reactiontime.actors2.ParticleEffects;
import com.evlavia.reactiontime.ui.BackgroundActor;
import com.evlavia.reactiontime.ui.ButtonActor;
import com.evlavia.reactiontime.ui.LabelGroup;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.RepeatAction;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.input.GestureDetector;
import com.badlogic.gdx.maps.tiled.TiledMap;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.viewport.FillViewport;
import com.badlogic.gdx.utils.viewport.FitViewport;

public class CoinShopScreen implements GestureDetector.GestureListener, Screen {

    private Stage backStage;
    private SpriteBatch batch;

    private Stage frontStage;
    private ButtonActor buttons;
    /**
     * This group sits on the back stage, which is acted every frame, so the actions added to its
     * children in show keep running.
     */
    private ButtonActor coinAnimation;
    private ParticleEffects particles;
    private LabelGroup textList;

    private float virtualWidth = 1080;
    private float virtualHeight = 1920;

    private FillViewport fillViewport;
    private FitViewport fitViewport;


    private Vector2 touchPoint;
    /**
     * The button under the last touch down, or null. Only tap reads it, so a tap buys something
     * only if a button was hit when the finger went down.
     */
    private ToggleElement pressedButton;
    private MainGame game;
    /**
     * Handed, together with this screen, to game.settingsScreen.showBackInput each time the shop
     * is shown.
     */
    private Screen parentScreen;

    public CoinShopScreen(MainGame mainGame, OrthographicCamera camera, Screen parentScreen) {
        this.game = mainGame;
        this.parentScreen = parentScreen;

        // All five assets are queued, and finishLoading blocks until they are loaded, so the map
        // is ready for getMap in show.
        game.assets.load("maps/7_3_coins_shop/map.tmx", TiledMap.class);
        game.assets.load("cartoon/buy_coins/card1/card1.atlas", TextureAtlas.class);
        game.assets.load("cartoon/buy_coins/card2/card2.atlas", TextureAtlas.class);
        game.assets.load("cartoon/buy_coins/card3/card3.atlas", TextureAtlas.class);
        game.assets.load("cartoon/buy_coins/card4/card4.atlas", TextureAtlas.class);


        game.assets.finishLoading();
    }

    @Override
    public void show() {
        // Both viewports share the fixed 1080x1920 virtual size, so map coordinates stay the
        // same on every device.
        fitViewport = new FitViewport(virtualWidth, virtualHeight);
        fillViewport = new FillViewport(virtualWidth, virtualHeight);
        TiledMap map = game.getMap("maps/7_3_coins_shop/map.tmx");
        BitmapFont[] fonts = game.getFonts();
        batch = new SpriteBatch();
        particles = new ParticleEffects(fillViewport, game.getEffects());
        backStage = new Stage(fitViewport);
        frontStage = new Stage(fitViewport);

        BackgroundActor backgroundActor = new BackgroundActor(map.getLayers().get("top_back"));
        backStage.addActor(backgroundActor);

        // Each child of this group gets the endless animation below. Its two parallel branches
        // both last 1.6 s: scale grows by 0.15 over 0.8 s and shrinks by 0.15 over 0.8 s, while
        // rotation turns +5 in 0.4 s, -10 in 0.8 s and +5 in 0.4 s. Each cycle therefore ends at
        // the starting scale and angle, so repeating never drifts.
        coinAnimation = new ButtonActor(map.getLayers().get("coin_anim"));
        backStage.addActor(coinAnimation);

        // Endless pulsing and wobbling of every coin
        for (Actor actor : coinAnimation.getChildren())
            actor.addAction(Actions.repeat(RepeatAction.FOREVER, Actions.parallel(
                    Actions.sequence(Actions.scaleBy(.15f, .15f, .8f, Interpolation.linear),
                            Actions.scaleBy(-.15f, -.15f, .8f, Interpolation.swing)),
                    Actions.sequence(Actions.rotateBy(5, .4f, Interpolation.swing),
                            Actions.rotateBy(-10, .8f, Interpolation.swing),
                            Actions.rotateBy(5, .4f, Interpolation.swing)))));


        textList = new LabelGroup(map.getLayers().get("txt_list"), fonts);
        frontStage.addActor(textList);

        // The buttons sit on the front stage, so touchDown converts coordinates through that
        // stage.
        buttons = new ButtonActor(map.getLayers().get("btn_list"));
        frontStage.addActor(buttons);

        game.settingsScreen.showBackInput(parentScreen, this);

        // Pack texts are right-aligned with a trailing slash and prices left-aligned, so each pack
        // hugs the right edge of its box and its price the left edge of its own. These amounts
        // must match the switch in tap, which maps buy_1 to 1000 down to buy_4 to 250.
        textList.setLabelTextAndAlignment("pack_1", "1000" + "/", Align.right);
        textList.setLabelTextAndAlignment("price_1", "4$", Align.left);
        textList.setLabelTextAndAlignment("pack_2", "750" + "/", Align.right);
        textList.setLabelTextAndAlignment("price_2", "3$", Align.left);
        textList.setLabelTextAndAlignment("pack_3", "500" + "/", Align.right);
        textList.setLabelTextAndAlignment("price_3", "2$", Align.left);
        textList.setLabelTextAndAlignment("pack_4", "250" + "/", Align.right);
        textList.setLabelTextAndAlignment("price_4", "1$", Align.left);


        game.onScreenShow();

    }

    @Override
    public void render(float delta) {
        Gdx.gl.glClearColor(1, 1, 1, 1);
        // Only the colour buffer is cleared each frame.
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);


        // The game's shared panels advance each frame and are drawn after both stages in the same
        // pass, so they appear on top.
        game.energyPanel.update(delta);
        game.settingsScreen.update(delta);
        game.giftPanel.update(delta);


        particles.act(delta);

        // Acting the back stage is what advances the coin actions added in show.
        backStage.act(delta);


        // The particle layer is drawn in its own batch pass with the fill viewport's matrix, before
        // the stages, so it sits behind them.
        fillViewport.apply();
        batch.setProjectionMatrix(fillViewport.getCamera().combined);
        batch.begin();
        particles.draw();
        batch.end();


        // The stages draw through the fit viewport after the particle pass, so they cover the
        // particles.
        fitViewport.apply();
        batch.setProjectionMatrix(fitViewport.getCamera().combined);
        batch.begin();
        backStage.draw();
        frontStage.draw();


        game.energyPanel.show();
        game.settingsScreen.draw();
        game.giftPanel.show();


        batch.end();
    }


    @Override
    public void resize(int width, int height) {
        fitViewport.getBottomGutterHeight();
        fitViewport.update(width, height);
        // The fill viewport's camera is recentred on each resize.
        fillViewport.update(width, height, true);

        float h = game.getSafeInsets().x;


    }

    @Override
    public void pause() {

    }

    @Override
    public void resume() {

    }

    @Override
    public void hide() {
        // Releases everything that show created. dispose is empty, so leaving this screen is what
        // frees these, and showing it again builds new ones.
        batch.dispose();
        backStage.dispose();
        frontStage.dispose();
        particles.dispose();
    }


    @Override
    public void dispose() {

    }

    @Override
    public boolean longPress(float screenX, float screenY) {

        return false;
    }

    @Override
    public boolean touchDown(float screenX, float screenY, int pointer, int button) {
        // hit with true ignores untouchable actors and returns null over empty space. Every hit
        // actor is cast to ToggleElement, so the button group must hold only those.
        touchPoint = frontStage.screenToStageCoordinates(new Vector2(screenX, screenY));
        pressedButton = (ToggleElement) buttons.hit(touchPoint.x, touchPoint.y, true);

        // Nothing is bought here; the purchase waits for tap, so a touch that turns into a fling
        // or pan buys nothing.
        return false;
    }

    @Override
    public boolean fling(float velocityX, float velocityY, int button) {

        // A fling never buys; only tap acts on pressedButton.
        return false;
    }

    @Override
    public boolean tap(float screenX, float screenY, int pointer, int button) {

        // The shared panels get the raw screen coordinates before the shop handles its own button.
        game.settingsScreen.handleTap(screenX, screenY);
        game.giftPanel.onTouch(screenX, screenY);

        if (pressedButton != null) {
            // The click sound plays for any button that was hit, whether or not it is a buy
            // button.
            game.playClickSound();
            int selected = 0;
            String code = pressedButton.getName();
            // Buy buttons are named buy_<pack number>
            String[] separated = code.split("_");
            if (pressedButton != null) {
                // Index 1 is read only after the first part equals buy, so a name without an
                // underscore splits into one part and is ignored.
                if (separated[0].equals("buy")) {
                    // For example, buy_3 splits into buy and 3 and selects 500 coins. A pack
                    // number outside 1 to 4 matches no case and leaves selected at 0, and buyCoins
                    // is still called with 0; a non-numeric second part makes parseInt throw
                    // NumberFormatException.
                    switch (Integer.parseInt(separated[1])) {
                        case 1:
                            selected = 1000;
                            break;
                        case 2:
                            selected = 750;
                            break;
                        case 3:
                            selected = 500;
                            break;
                        case 4:
                            selected = 250;
                            break;
                    }
                    game.buyCoins(selected);
                }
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
