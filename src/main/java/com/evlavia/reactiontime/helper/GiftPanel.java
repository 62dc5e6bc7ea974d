/*
 * Shows a gift panel: looping skeleton animations from the map's "anim" layer, drawn under a stage
 * that holds the button actor, on a 1080x1920 fit viewport. The owner calls update and show each
 * frame and forwards touches to onTouch. onTouch hit-tests the buttons and switches screens:
 * "gift" opens the gift screen when more than a day has passed since the last gift, and
 * "watch_video" flags a video request and opens the ads screen. Both screens receive the shared
 * camera and a new MainMenuScreen.
 */
package com.evlavia.reactiontime.helper;

import com.esotericsoftware.spine.SkeletonData;
import com.esotericsoftware.spine.SkeletonJson;
import com.evlavia.reactiontime.MainGame;
import com.evlavia.reactiontime.actors.SkeletonActor;
import com.evlavia.reactiontime.actors.ToggleElement;
import com.evlavia.reactiontime.actors2.AnimationGroup;
import com.evlavia.reactiontime.menu.MainMenuScreen;
import com.evlavia.reactiontime.ads.AdsScreen;
import com.evlavia.reactiontime.screen.gift.GiftScreen;
import com.evlavia.reactiontime.ui.ButtonActor;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.maps.objects.RectangleMapObject;
import com.badlogic.gdx.maps.tiled.TiledMap;
import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.TimeUtils;
import com.badlogic.gdx.utils.viewport.FitViewport;

public class GiftPanel {
    private SkeletonData skeletonData;
    private SkeletonJson skeletonLoader;
    private TextureAtlas textureAtlas;
    private Stage stage;
    private AnimationGroup animGroup;
    private RectangleMapObject animObject;
    private TiledMap map;
    private final MainGame game;
    private SkeletonActor animation;
    private FitViewport viewport;
    private ButtonActor giftButton;
    private Vector2 touchPoint;
    /**
     * Only passed on to the screens this panel opens; drawing uses the panel's own viewport
     * camera.
     */
    private final OrthographicCamera camera;
    private ToggleElement hitActor;
    private String hitName;

    public GiftPanel(MainGame game, OrthographicCamera camera) {
        this.game = game;
        this.camera = camera;
        viewport = new FitViewport(1080f, 1920f);
        stage = new Stage(viewport);
        // The layout is taken from game.assets under the gift map path, so that asset has to be
        // available before construction.
        map = (TiledMap) this.game.assets.get("maps/helper/gift_video.tmx");
        initAnimations();
    }

    private void initAnimations() {
        animGroup = new AnimationGroup(viewport);

        // An object named X on the anim layer loads cartoon/X/X.atlas and cartoon/X/X.json;
        // non-rectangle objects are skipped.
        for (MapObject child : this.map.getLayers().get("anim").getObjects()) {
            if (child instanceof RectangleMapObject) {
                animObject = (RectangleMapObject) child;
                textureAtlas = new TextureAtlas(Gdx.files.internal("cartoon/" + animObject.getName() + "/" + animObject.getName() + ".atlas"));
                skeletonLoader = new SkeletonJson(textureAtlas);
                skeletonData = skeletonLoader.readSkeletonData(Gdx.files.internal("cartoon/" + animObject.getName() + "/" + animObject.getName() + ".json"));
                animation = new SkeletonActor(animObject, skeletonData);
                // Each animation loops "active" on track 0 from creation.
                animation.animationState.setAnimation(0, "active", true);
                animGroup.addActor(animation);
            }
        }
        // Built after the animations so the button stage exists before onTouch can hit-test it.
        giftButton = new ButtonActor(map.getLayers().get("btn"));
        stage.addActor(giftButton);
    }

    public void update(float deltaTime) {
        stage.act(deltaTime);
        animGroup.act(deltaTime);
    }

    public void show() {
        // Animations are rendered before the stage, so the buttons appear above them.
        animGroup.renderWith(viewport.getCamera().combined);
        stage.draw();
    }

    /**
     * Screen coordinates are mapped through the stage's viewport, so touches land correctly at any
     * window size.
     */
    public void onTouch(float x, float y) {
        touchPoint = stage.screenToStageCoordinates(new Vector2(x, y));
        hitActor = (ToggleElement) giftButton.hit(touchPoint.x, touchPoint.y, true);
        if (hitActor != null) {
            // Only hits whose type is "btn" trigger actions; other hit elements are ignored.
            if (hitActor.type.equals("btn")) {
                hitName = hitActor.getName();
                if (hitName.equals("gift")) {
                    long prevTime = game.getLastGiftTime();
                    // elapsedSeconds is in whole seconds since the last gift. A gift is allowed only when
                    // strictly more than 86400 s (one day) have passed, and the new timestamp is
                    // saved before the screen changes.
                    long elapsedSeconds = (TimeUtils.millis() - prevTime) / 1000;
                    // one gift per day
                    if (elapsedSeconds > 86400){
                        game.setLastGiftTime(TimeUtils.millis());
                        game.setScreen(new GiftScreen(game, camera, new MainMenuScreen(game, camera)));
                    }
                }
                // The request flag is set before the ads screen is created, so that screen can
                // read it during construction.
                if (hitName.equals("watch_video")) {
                    game.setVideoRequested(true);
                    game.setScreen(new AdsScreen(game, camera, new MainMenuScreen(game, camera)));
                }
            }
        }
    }
}
