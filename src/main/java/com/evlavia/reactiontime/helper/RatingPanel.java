/*
 * Shows a rating panel: looping skeleton animations, a button stage and an overlay stage of score
 * and coin labels, all on one 1080x1920 fit viewport, laid out from a tiled map. The map comes
 * from game.assets or from the caller, and initAnimations builds everything from its layers,
 * keeping each atlas for dispose. onTouch hit-tests the buttons, opens the coin shop or rating
 * screen, and then refreshes the labels. showScores switches the labels between last-game figures
 * and best score with total coins.
 */
package com.evlavia.reactiontime.helper;

import com.esotericsoftware.spine.SkeletonData;
import com.esotericsoftware.spine.SkeletonJson;
import com.evlavia.reactiontime.MainGame;
import com.evlavia.reactiontime.actors.SkeletonActor;
import com.evlavia.reactiontime.actors.ToggleElement;
import com.evlavia.reactiontime.actors2.AnimationGroup;
import com.evlavia.reactiontime.menu.MainMenuScreen;
import com.evlavia.reactiontime.screen.rating.RatingScreen;
import com.evlavia.reactiontime.shop2.CoinShopScreen;
import com.evlavia.reactiontime.ui.ButtonActor;
import com.evlavia.reactiontime.ui.LabelGroup;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.maps.objects.RectangleMapObject;
import com.badlogic.gdx.maps.tiled.TiledMap;
import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.viewport.FitViewport;

public class RatingPanel {
    private SkeletonData skeletonData;
    private SkeletonJson skeletonLoader;
    private TextureAtlas textureAtlas;
    /**
     * Holds every atlas created in initAnimations so dispose can release them.
     */
    private final Array<TextureAtlas> atlases = new Array<TextureAtlas>();
    private Stage stage;
    /**
     * Separate overlay stage drawn after the button stage, so the score labels sit above the
     * buttons.
     */
    private Stage stageOverlay;
    private AnimationGroup animGroup;
    private RectangleMapObject animObject;
    private ButtonActor panelButtons;
    private final MainGame game;
    private TiledMap map;
    private SkeletonActor animation;
    private FitViewport viewport;
    private Vector2 touchPoint;
    private final OrthographicCamera camera;
    private ToggleElement hitActor;
    private String hitName;
    private LabelGroup scoreLabel;

    public RatingPanel(MainGame game, OrthographicCamera camera) {
        this.game = game;
        this.camera = camera;
        viewport = new FitViewport(1080f, 1920f);
        stage = new Stage(viewport);
        stageOverlay = new Stage(viewport);
        map = (TiledMap) this.game.assets.get("maps/helper/rating.tmx");
        initAnimations();
    }

    /**
     * Lets the caller supply the layout map instead of the default rating map from game.assets.
     */
    public RatingPanel(MainGame game, OrthographicCamera camera, TiledMap map) {
        this.game = game;
        this.camera = camera;
        viewport = new FitViewport(1080f, 1920f);
        stage = new Stage(viewport);
        stageOverlay = new Stage(viewport);
        this.map = map;
        initAnimations();
    }

    private void initAnimations() {
        animGroup = new AnimationGroup(viewport);
        // An object named X on "rating_anim" loads cartoon/X/X.atlas and cartoon/X/X.json; only
        // rectangle objects are used.
        for (MapObject child : this.map.getLayers().get("rating_anim").getObjects()) {
            if (child instanceof RectangleMapObject) {
                animObject = (RectangleMapObject) child;
                textureAtlas = new TextureAtlas(Gdx.files.internal("cartoon/" + animObject.getName() + "/" + animObject.getName() + ".atlas"));
                atlases.add(textureAtlas);
                skeletonLoader = new SkeletonJson(textureAtlas);
                skeletonData = skeletonLoader.readSkeletonData(Gdx.files.internal("cartoon/" + animObject.getName() + "/" + animObject.getName() + ".json"));
                animation = new SkeletonActor(animObject, skeletonData);
                animation.animationState.setAnimation(0, "active", true);
                animGroup.addActor(animation);
            }
        }
        panelButtons = new ButtonActor(map.getLayers().get("btn"));
        stage.addActor(panelButtons);

        // The label group must exist before refreshHighScore, which writes into it. Its text is
        // filled before it is added to the overlay stage.
        scoreLabel = new LabelGroup(map.getLayers().get("rating_txt"), game.getFonts());
        refreshHighScore();
        stageOverlay.addActor(scoreLabel);
    }

    public void update(float deltaTime) {
        stage.act(deltaTime);
        stageOverlay.act(deltaTime);
        // The two stages and the animation group are advanced separately because the animations
        // are not on a stage.
        animGroup.act(deltaTime);
    }

    public void show() {
        // Animations first, then buttons, then labels, which gives back-to-front layering.
        animGroup.renderWith(viewport.getCamera().combined);
        stage.draw();
        stageOverlay.draw();
    }

    public void onTouch(float x, float y) {
        // Converts window coordinates through the stage's viewport before hit-testing the button
        // actor.
        touchPoint = stage.screenToStageCoordinates(new Vector2(x, y));
        hitActor = (ToggleElement) panelButtons.hit(touchPoint.x, touchPoint.y, true);
        if (hitActor != null) {
            // Only elements of type "btn" act; "coins" opens the coin shop and "rating" opens the
            // rating screen.
            if (hitActor.type.equals("btn")) {
                hitName = hitActor.getName();
                if (hitName.equals("coins")) {
                    game.setScreen(new CoinShopScreen(game, camera, new MainMenuScreen(game, camera)));
                }
                if (hitName.equals("rating")) {
                    game.setScreen(new RatingScreen(game, camera, new MainMenuScreen(game, camera)));
                }
            }
        }
        // Runs after every touch, hit or not, so the labels revert to best score and total coins,
        // replacing any last-game figures set by showScores.
        refreshHighScore();
    }

    /**
     * Writes the stored high score and coin total into the "score" and "coins" labels of the
     * overlay.
     */
    public void refreshHighScore() {
        // Values are read from preferences; a missing key reads as 0.
        scoreLabel.setLabelText("score", String.valueOf(game.getStat("high_score")));
        scoreLabel.setLabelText("coins", String.valueOf(game.getStat("coins")));
    }

    /**
     * True shows the last game's score and coins in the same two labels; false restores the best
     * score and total coins through refreshHighScore.
     */
    public void showScores(boolean lastGame) {
        if (lastGame) {
            scoreLabel.setLabelText("score", String.valueOf(game.getStat("game_score")));
            scoreLabel.setLabelText("coins", String.valueOf(game.getStat("game_coins")));
        } else {
            refreshHighScore();
        }
    }

    /**
     * Releases both stages and the animation group, then every atlas collected during
     * initAnimations.
     */
    public void dispose() {
        stage.dispose();
        stageOverlay.dispose();
        animGroup.dispose();
        for (TextureAtlas atlas : atlases) {
            atlas.dispose();
        }
    }
}
