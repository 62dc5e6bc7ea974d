package com.evlavia.reactiontime.helper;

import com.a.a.o;
import com.a.a.p;
import com.evlavia.reactiontime.MainGame;
import com.evlavia.reactiontime.actors.SkeletonActor;
import com.evlavia.reactiontime.actors.ToggleElement;
import com.evlavia.reactiontime.animation.AnimationGroup;
import com.evlavia.reactiontime.menu.MainMenuScreen;
import com.evlavia.reactiontime.screen.rating.RatingScreen;
import com.evlavia.reactiontime.shop2.CoinShopScreen;
import com.evlavia.reactiontime.ui.ButtonActor;
import com.evlavia.reactiontime.ui.LabelGroup;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.e.a.d_2;
import com.badlogic.gdx.e.b.b_2;
import com.badlogic.gdx.e.f;
import com.badlogic.gdx.g.a.g;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.j;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.c.c_2;

/**
 * Menu panel showing high score and coins, with buttons that lead to the coin shop or the rating
 * screen. Labels sit on a separate overlay stage, which is drawn after the button stage.
 */
public class RatingPanel {
    private o skeletonData;
    private p skeletonLoader;
    private TextureAtlas textureAtlas;
    private g stage;
    private g stageOverlay;
    private AnimationGroup animGroup;
    private d_2 animActor;
    private ButtonActor okButton;
    private final MainGame game;
    private b_2 map;
    private SkeletonActor animation;
    private c_2 viewport;
    private Vector2 touchPoint;
    private final j camera;
    private ToggleElement hitActor;
    private String hitName;
    private LabelGroup scoreLabel;

    public RatingPanel(MainGame game, j camera) {
        this.game = game;
        this.camera = camera;
        viewport = new c_2(1080f, 1920f);
        stage = new g(viewport);
        stageOverlay = new g(viewport);
        map = (b_2) this.game.assets.a("maps/helper/rating.tmx");
        initAnimations();
    }

    /**
     * Same as the other constructor but uses a map passed in by the caller.
     */
    public RatingPanel(MainGame game, j camera, b_2 map) {
        this.game = game;
        this.camera = camera;
        viewport = new c_2(1080f, 1920f);
        stage = new g(viewport);
        stageOverlay = new g(viewport);
        this.map = map;
        initAnimations();
    }

    private void initAnimations() {
        animGroup = new AnimationGroup(viewport);
        for (f child : this.map.a().a("rating_anim").g()) {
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
        okButton = new ButtonActor(map.a().a("btn"));
        stage.b(okButton);

        // The label must be created before refreshHighScore() is called, because that method
        // writes into scoreLabel.
        scoreLabel = new LabelGroup(map.a().a("rating_txt"), game.getLabelStyle());
        refreshHighScore();
        stageOverlay.b(scoreLabel);
    }

    public void update(float deltaTime) {
        stage.a(deltaTime);
        stageOverlay.a(deltaTime);
        animGroup.act(deltaTime);
    }

    public void show() {
        animGroup.setProjectionMatrix(viewport.b().f);
        stage.a();
        stageOverlay.a();
    }

    /**
     * Whatever was touched, the labels are refreshed afterwards, so the values stay current after
     * any return from another screen.
     */
    public void onTouch(float x, float y) {
        touchPoint = stage.b(new Vector2(x, y));
        hitActor = (ToggleElement) okButton.hit(touchPoint.d, touchPoint.e, true);
        if (hitActor != null) {
            if (hitActor.type.equals("btn")) {
                hitName = hitActor.getAction();
                if (hitName.equals("coins")) {
                    game.a(new CoinShopScreen(game, camera, new MainMenuScreen(game, camera)));
                }
                if (hitName.equals("rating")) {
                    game.a(new RatingScreen(game, camera, new MainMenuScreen(game, camera)));
                }
            }
        }
        refreshHighScore();
    }

    public void refreshHighScore() {
        // Values are read from preferences and converted with toString(), so a missing key would
        // give null here and the call would fail.
        scoreLabel.setLabelText("score", game.getPreference("high_score").toString());
        scoreLabel.setLabelText("coins", game.getPreference("coins").toString());
    }

    /**
     * true shows the score and coins from the last game; false goes back to the saved high score
     * and total coins.
     */
    public void showScores(boolean isNextGame) {
        if (isNextGame) {
            scoreLabel.setLabelText("score", game.getPreference("game_score").toString());
            scoreLabel.setLabelText("coins", game.getPreference("game_coins").toString());
        } else {
            refreshHighScore();
        }
    }
}
