package com.evlavia.reactiontime.shop2;

import com.evlavia.reactiontime.MainGame;
import com.evlavia.reactiontime.actors.ToggleElement;
import com.evlavia.reactiontime.effects.ParticleEffects;
import com.evlavia.reactiontime.ui.BackgroundActor;
import com.evlavia.reactiontime.ui.ButtonActor;
import com.evlavia.reactiontime.ui.LabelGroup;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.g.a.a.a_2;
import com.badlogic.gdx.g.a.g;
import com.badlogic.gdx.graphics.g2d.m;
import com.badlogic.gdx.graphics.j;
import com.badlogic.gdx.math.e;
import com.badlogic.gdx.math.n;
import com.badlogic.gdx.o;
import com.badlogic.gdx.utils.c.b_2;
import com.badlogic.gdx.utils.c.c_2;

/**
 * Coin shop screen: lays out four coin packs from a tiled map and turns a tap on a buy button into
 * a purchase of that pack's coin amount.
 */
public class CoinShopScreen implements com.badlogic.gdx.d.a_2.b_2, o {

    private g backStage;
    private m batch;

    private g frontStage;
    private ButtonActor buttons;
    private ButtonActor coinAnimation;
    private ParticleEffects hud;
    private LabelGroup textList;

    private float virtualWidth = 1080;
    private float virtualHeight = 1920;

    private b_2 viewport;
    private c_2 camera;


    private n touchPoint;
    private ToggleElement pressedButton;
    private MainGame game;
    private o parentScreen;

    public CoinShopScreen(MainGame mainGame, j image, o parentScreen) {
        this.game = mainGame;
        this.parentScreen = parentScreen;

        // Loading is only queued here; the blocking call below finishes it so the show method can
        // read the map and card atlases at once.
        game.assetManager.c("maps/7_3_coins_shop/map.tmx", com.badlogic.gdx.e.b.b_2.class);
        game.assetManager.c("cartoon/buy_coins/card1/card1.atlas", com.badlogic.gdx.graphics.g2d.n.class);
        game.assetManager.c("cartoon/buy_coins/card2/card2.atlas", com.badlogic.gdx.graphics.g2d.n.class);
        game.assetManager.c("cartoon/buy_coins/card3/card3.atlas", com.badlogic.gdx.graphics.g2d.n.class);
        game.assetManager.c("cartoon/buy_coins/card4/card4.atlas", com.badlogic.gdx.graphics.g2d.n.class);


        game.assetManager.b();
    }

    @Override
    public void b() {
        // Camera and viewport share the fixed 1080x1920 virtual size, so map coordinates stay the
        // same on every device.
        camera = new c_2(virtualWidth, virtualHeight);
        viewport = new b_2(virtualWidth, virtualHeight);
        com.badlogic.gdx.e.b.b_2 map = game.getMap("maps/7_3_coins_shop/map.tmx");
        com.badlogic.gdx.graphics.g2d.c_2[] array = game.getFonts();
        batch = new m();
        hud = new ParticleEffects(viewport, game.getBatch());
        // Both stages share one camera, so a point unprojected through the front stage also lines
        // up with actors on the back stage.
        backStage = new g(camera);
        frontStage = new g(camera);

        BackgroundActor backgroundActor = new BackgroundActor(map.a().a("top_back"));
        backStage.b(backgroundActor);

        coinAnimation = new ButtonActor(map.a().a("coin_anim"));
        backStage.b(coinAnimation);

        // Endless pulsing and wobbling of every coin
        for (com.badlogic.gdx.g.a.b_2 actor : coinAnimation.G())
            actor.a(a_2.a(-1, a_2.b(
                    a_2.a(a_2.d(.15f, .15f, .8f, e.a),
                            a_2.d(-.15f, -.15f, .8f, e.K)),
                    a_2.a(a_2.a(5, .4f, e.K),
                            a_2.a(-10, .8f, e.K),
                            a_2.a(5, .4f, e.K)))));


        textList = new LabelGroup(map.a().a("txt_list"), array);
        frontStage.b(textList);

        buttons = new ButtonActor(map.a().a("btn_list"));
        frontStage.b(buttons);

        game.topBar.attach(parentScreen, this);

        // The pack labels here must match the amounts in the buy switch in the tap handler: pack 1
        // is 1000, pack 4 is 250.
        textList.setLabelTextAndSize("pack_1", "1000" + "/", 16);
        textList.setLabelTextAndSize("price_1", "4$", 8);
        textList.setLabelTextAndSize("pack_2", "750" + "/", 16);
        textList.setLabelTextAndSize("price_2", "3$", 8);
        textList.setLabelTextAndSize("pack_3", "500" + "/", 16);
        textList.setLabelTextAndSize("price_3", "2$", 8);
        textList.setLabelTextAndSize("pack_4", "250" + "/", 16);
        textList.setLabelTextAndSize("price_4", "1$", 8);


        game.onScreenShow();

    }

    @Override
    public void a(float delta) {
        Gdx.gl.glClearColor(1, 1, 1, 1);
        // 16384 is the colour-buffer clear bit, so only colour is cleared each frame.
        Gdx.gl.glClear(16384);


        game.overlay.a(delta);
        game.topBar.a(delta);
        game.shopOverlay.a(delta);


        hud.a(delta);

        backStage.a(delta);


        // The particle layer is drawn in its own batch pass with the viewport matrix, before the
        // stages, so it sits behind them.
        viewport.a();
        batch.a(viewport.b().f);
        batch.a();
        hud.a();
        batch.b();


        camera.a();
        batch.a(camera.b().f);
        batch.a();
        // The back stage is drawn before the front stage; the front stage is drawn but never
        // stepped, so its actors get no per-frame actions.
        backStage.a();
        frontStage.a();


        // Shared overlays are drawn last inside the same batch pass, so they cover both stages.
        game.overlay.a();
        game.topBar.a();
        game.shopOverlay.a();


        batch.b();
    }


    @Override
    public void a(int width, int height) {
        camera.i();

        float h = game.getScreenSize().d;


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

    @Override
    public boolean a(float screenX, float screenY) {

        return false;
    }

    @Override
    public boolean a(float screenX, float screenY, int pointer, int button) {
        // Touch-down only records which button is under the finger; the purchase happens on tap.
        touchPoint = frontStage.b(new n(screenX, screenY));
        // The cast expects every hit child of the button group to be a ToggleElement.
        pressedButton = (ToggleElement) buttons.a(touchPoint.d, touchPoint.e, true);

        return false;
    }

    @Override
    public boolean a(float screenX, float screenY, int pointer) {

        return false;
    }

    @Override
    public boolean b(float screenX, float screenY, int pointer, int button) {

        game.topBar.onTap(screenX, screenY);
        game.shopOverlay.onTap(screenX, screenY);

        // pressedButton is kept after the tap, so a later tap with no new touch-down acts on the
        // same button again.
        if (pressedButton != null) {
            game.onButtonPress();
            int selected = 0;
            String code = pressedButton.A();
            // Buy buttons are named buy_<pack number>
            String[] separated = code.split("_");
            if (pressedButton != null) {
                if (separated[0].equals("buy")) {
                    // A name like buy_3 buys 500 coins; a number outside 1-4 leaves selected at 0,
                    // which is still passed to buyCoins, and a name with no number after "buy_"
                    // throws.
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
    public boolean c(float screenX, float screenY, int pointer, int button) {

        return false;
    }

    @Override
    public boolean b(float amountX, float amountY) {

        return false;
    }

    @Override
    public boolean a(float initialDistance, float distance, float pointer1x, float pointer1y) {

        return false;
    }

    @Override
    public boolean a(n initialPointer1, n initialPointer2, n pointer1, n pointer2) {

        return false;
    }
}
