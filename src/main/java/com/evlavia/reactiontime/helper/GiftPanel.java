package com.evlavia.reactiontime.helper;

import com.a.a.o;
import com.a.a.p;
import com.evlavia.reactiontime.MainGame;
import com.evlavia.reactiontime.actors.SkeletonActor;
import com.evlavia.reactiontime.actors.ToggleElement;
import com.evlavia.reactiontime.animation.AnimationGroup;
import com.evlavia.reactiontime.menu.MainMenuScreen;
import com.evlavia.reactiontime.ads.AdsScreen;
import com.evlavia.reactiontime.screen.gift.GiftScreen;
import com.evlavia.reactiontime.ui.ButtonActor;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.e.a.d_2;
import com.badlogic.gdx.e.b.b_2;
import com.badlogic.gdx.e.f;
import com.badlogic.gdx.g.a.g;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.j;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.TimeUtils;
import com.badlogic.gdx.utils.c.c_2;

/**
 * Menu panel with looping gift animations and a button that opens either the daily gift screen or
 * a rewarded video screen.
 */
public class GiftPanel {
    private o skeletonData;
    private p skeletonLoader;
    private TextureAtlas textureAtlas;
    private g stage;
    private AnimationGroup animGroup;
    private d_2 animActor;
    private b_2 map;
    private final MainGame game;
    private SkeletonActor animation;
    private c_2 viewport;
    private ButtonActor giftButton;
    private Vector2 touchPoint;
    private final j camera;
    private ToggleElement hitActor;
    private String hitName;

    public GiftPanel(MainGame game, j camera) {
        this.game = game;
        this.camera = camera;
        viewport = new c_2(1080f, 1920f);
        stage = new g(viewport);
        map = (b_2) this.game.assets.a("maps/helper/gift_video.tmx");
        initAnimations();
    }

    private void initAnimations() {
        animGroup = new AnimationGroup(viewport);

        // Each object on the "anim" layer loads cartoon/<name>/<name>.atlas and .json and loops
        // its "active" animation.
        for (f child : this.map.a().a("anim").g()) {
            if (child instanceof d_2) {
                animActor = (d_2) child;
                textureAtlas = new TextureAtlas(Gdx.files.b("cartoon/" + animActor.a() + "/" + animActor.a() + ".atlas"));
                skeletonLoader = new p(textureAtlas);
                skeletonData = skeletonLoader.a(Gdx.files.b("cartoon/" + animActor.a() + "/" + animActor.a() + ".json"));
                animation = new SkeletonActor(animActor, skeletonData);
                animation.skeleton.a(0, "active", true);
                animGroup.addActor(animation);
            }
        }
        giftButton = new ButtonActor(map.a().a("btn"));
        stage.b(giftButton);
    }

    public void update(float deltaTime) {
        stage.a(deltaTime);
        animGroup.act(deltaTime);
    }

    public void show() {
        animGroup.setProjectionMatrix(viewport.b().f);
        stage.a();
    }

    /**
     * The touch point is converted into stage coordinates before the hit test. The hit result is
     * cast to ToggleElement, so any child the button returns must be of that type.
     */
    public void onTouch(float x, float y) {
        touchPoint = stage.b(new Vector2(x, y));
        hitActor = (ToggleElement) giftButton.hit(touchPoint.d, touchPoint.e, true);
        if (hitActor != null) {
            if (hitActor.type.equals("btn")) {
                hitName = hitActor.getAction();
                if (hitName.equals("gift")) {
                    long prevTime = game.getLastGiftTime();
                    // dif is in whole seconds since the last gift. A gift is allowed only when
                    // strictly more than 86400 s (one day) have passed, and the new timestamp is
                    // saved before the screen changes.
                    long dif = (TimeUtils.b() - prevTime) / 1000;
                    // one gift per day
                    if (dif > 86400){
                        game.setLastGiftTime(TimeUtils.b());
                        game.a(new GiftScreen(game, camera, new MainMenuScreen(game, camera)));
                    }
                }
                if (hitName.equals("watch_video")) {
                    // The flag is set before AdsScreen is opened, so that screen can see that a
                    // video was asked for.
                    game.setVideoRequested(true);
                    game.a(new AdsScreen(game, camera, new MainMenuScreen(game, camera)));
                }
            }
        }
    }
}
