package com.evlavia.reactiontime.tutorial;

import com.a.a.o;
import com.a.a.p;
import com.evlavia.reactiontime.MainGame;
import com.evlavia.reactiontime.actors.SkeletonActor;
import com.evlavia.reactiontime.effects.AnimationGroup;
import com.evlavia.reactiontime.effects.ParticleEffects;
import com.evlavia.reactiontime.ui.BackgroundActor;
import com.evlavia.reactiontime.ui.ButtonActor;
import com.evlavia.reactiontime.ui.LabelGroup;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.e.a.d_2;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.g2d.m;
import com.badlogic.gdx.graphics.j;
import com.badlogic.gdx.input.GestureDetector;
import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.maps.tiled.TiledMap;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.RunnableAction;
import com.badlogic.gdx.utils.Scaling;
import com.badlogic.gdx.utils.viewport.ScalingViewport;

public class TutorialScreen implements GestureDetector.GestureListener, Screen
{

    private Stage tutorialGroup, buttonGroup, textGroup;
    private ParticleEffects backgroundEffect;
    private Actor  selectedActor;
    private Actor[] tutorialActors;
    private LabelGroup tutorialText;
    private Actor skillElement3, skillElement4, skillElement7, skillElement8,
            skillElement9, skillElement10, skillElement11,skillElement12, skillElement13, skillElement5, skillElement6;
    private Actor element2_1, element2_2, element2_3, element2_4,element3_2,element3_1;
    private Actor element4_1;
    private m batch;
    private Actor farElement1, farElement2;
    private Actor testElement;
    private Actor firstSkillElement, secondSkillElement, itemTimerLabel, tutorTextEnd, topView;
    private j camera;
    private ScalingViewport fillViewport;
    private com.badlogic.gdx.utils.c.c_2 uiViewport;
    private Actor topItemElement, itemElement1, itemElement2;
    private Actor flashButton, frozenButton, bottomButton, blackHoleDownElement,bottomRedElement1, bottomRedElement2;
    private Actor blackHoleElement1, blackHoleElement2, blackHoleElement3, blackHoleElement4, frozenViewCount;
    private Actor frozenTimerLabel, frozenPoint, flashPoint,bombView;
    private Actor bombButton, frozenView;
    private BackgroundActor handGroup;
    private static final float WORLD_WIDTH = 1080;
    private static final float WORLD_HEIGHT = 1920;
    private MainGame game;
    private float freezeSecondsLeft = 5.0f;
    private float lastTouchX = 0.0f;
    private float lastTouchY = 0.0f;
    private boolean rewardCoinsActive = false;
    private boolean rewardCoinVisible = false;
    private boolean penaltyCoinVisible = false;
    private boolean flashPending = false;
    private boolean restartPending = false;
    private boolean bombActive = false;
    private boolean clusterAnimating = false;
    private boolean sequenceAnimating = false;
    private boolean transitionLocked = false;
    private boolean freezeActive = false;
    // Кадры анимации
    TextureRegion[] pulseFramesA;
    TextureRegion[] pulseFramesB;

    // Анимации
    Animation<TextureRegion> pulseAnimA;
    Animation<TextureRegion> pulseAnimB;
    private AnimationGroup coinStage;
    private SkeletonActor rewardCoin;
    private SkeletonActor penaltyCoin;
    float animTimer = 0;
    TextureRegion currentFrame;
    float itemTimer  = 240;
    public TutorialScreen(final MainGame game, j camera)
    {
        this.game = game;
        this.camera = camera;
        // The constructor fixes two things: the pulse strips are the first row of 107x107 cells
        // from textures 8 and 9, and the tutorial map is loaded synchronously here so that show
        // can read it right away.
        Gdx.input.a(true);
        Texture slicedSheetA = game.getTextures()[8];
        Texture slicedSheetB = game.getTextures()[9];
        pulseFramesA = TextureRegion.a(slicedSheetA, 107, 107)[0];
        pulseFramesB = TextureRegion.a(slicedSheetB, 107, 107)[0];
        // Both pulse animations use 0.027 s per frame and are played looping in render.
        pulseAnimA = new Animation<>(0.027f, pulseFramesA);
        pulseAnimB = new Animation<>(0.027f, pulseFramesB);
        game.assetManager.c("maps/3_tutoring/test28.tmx", TiledMap.class);
        // This blocks until the queued map has loaded, because show fetches the map without
        // waiting.
        game.assetManager.b();
       }


    @Override
    public void b()
    {
            game.setTutorialMode(true);
            game.setTutorialShown(true);
            // The virtual height of the fill viewport is never below 1920; taller screens use
            // their real height in pixels.
            int postScaleWidth = Gdx.graphics.c()>1920? Gdx.graphics.c():1920;

            fillViewport = new ScalingViewport(Scaling.fillX, WORLD_WIDTH, postScaleWidth);
            uiViewport = new com.badlogic.gdx.utils.c.c_2( WORLD_WIDTH,WORLD_HEIGHT);
            gameViewport = new com.badlogic.gdx.utils.c.b_2( WORLD_WIDTH, WORLD_HEIGHT);
            TiledMap level = game.getMap("maps/3_tutoring/test28.tmx");
            com.badlogic.gdx.graphics.g2d.c_2[] tiles = game.getFonts();
            batch = new m();
            backgroundEffect = new ParticleEffects(gameViewport,game.getParticleEffect());
            tutorialGroup = new Stage(uiViewport);
            buttonGroup = new Stage(uiViewport);
            textGroup = new Stage(uiViewport);

            // Every scene actor comes from a named layer of the tutorial map, so the layer and
            // object names must match the map file, or the lookups below return nothing to use.
            BackgroundActor tutorial = new BackgroundActor(level.a().a("tutorial"));
            tutorialGroup.b(tutorial);
            bombView = tutorial.a("bomb_view");
            bombView.d(false);
            frozenView = tutorial.a("froze_view");
            frozenView.d(false);
            topView = tutorial.a("top_view");
            topView.d(false);

            tutorialText = new LabelGroup(level.a().a("text"), tiles);
            textGroup.b(tutorialText);
            tutorTextEnd = tutorialText.a("tutor_text_end");
            tutorTextEnd.d(false);
            frozenTimerLabel = tutorialText.a("fr_timer");
            frozenTimerLabel.d(false);
            itemTimerLabel = tutorialText.a("item_timer");
            itemTimerLabel.d(false);

            BackgroundActor button = new BackgroundActor(level.a().a("btn"));
            tutorialGroup.b(button);
            frozenButton = button.a("froze_bt");
            frozenButton.d(false);
            flashButton = button.a("flash_bt");
            flashButton.d(false);
            bombButton = button.a("bomb_bt");
            bombButton.d(false);
            bottomButton = button.a("bottom_bt");
            bottomButton.d(true);

            BackgroundActor tutorialElements = new BackgroundActor(level.a().a("skill_elements"));
            tutorialGroup.b(tutorialElements);
            firstSkillElement = tutorialElements.a("element1_1");
            secondSkillElement = tutorialElements.a("element1_2");
            skillElement8 = tutorialElements.a("element1_8");
            skillElement9 = tutorialElements.a("element1_9");
            skillElement10 = tutorialElements.a("element1_10");
            skillElement11 = tutorialElements.a("element1_11");
            bottomRedElement1 = tutorialElements.a("bottom_red1");
            bottomRedElement1.d(true);
            bottomRedElement2 = tutorialElements.a("bottom_red2");
            bottomRedElement2.d(true);
            // skillElement13 is first set to "element5" and hidden, then replaced further down by
            // "element1_13", so the hidden actor is no longer held in this field.
            skillElement13 = tutorialElements.a("element5");
            skillElement13.d(false);
            skillElement3 = tutorialElements.a("element1_3");
            skillElement4 = tutorialElements.a("element1_4");
            element3_2 = tutorialElements.a("element3_2");
            skillElement7 = tutorialElements.a("element1_7");
            skillElement12 = tutorialElements.a("element1_12");
            skillElement13 = tutorialElements.a("element1_13");
            skillElement5 = tutorialElements.a("element1_5");
            skillElement6 = tutorialElements.a("element1_6");
            element2_1 = tutorialElements.a("element2_1");
            element2_2 = tutorialElements.a("element2_2");
            element2_3 = tutorialElements.a("element2_3");
            element2_4 = tutorialElements.a("element2_4");
            farElement1 = tutorialElements.a("element_far1");
            farElement2 = tutorialElements.a("element_far2");
            testElement = tutorialElements.a("elTest");
            element4_1 = tutorialElements.a("element4_1");
            frozenPoint = tutorialElements.a("froze_point");
            flashPoint = tutorialElements.a("flash_point");
            topItemElement = tutorialElements.a("top_item_el");
            topItemElement.d(false);
            itemElement1 = tutorialElements.a("item_element1");
            itemElement2 = tutorialElements.a("item_element2");
            itemElement1.d(false);
            itemElement2.d(false);
            blackHoleElement1 = tutorialElements.a("black_hole_element");
            blackHoleElement2 = tutorialElements.a("black_hole_element2");
            blackHoleElement3 = tutorialElements.a("black_hole_element3");
            blackHoleElement4 = tutorialElements.a("black_hole_element4");
            blackHoleElement1.d(false);
            blackHoleElement2.d(false);
            blackHoleElement3.d(false);
            blackHoleElement4.d(false);
            blackHoleDownElement = tutorialElements.a("bh_down_el");
            element3_1 = tutorialElements.a("element3_1");
            // Looks up the item elements a second time and hides them again; the result is the
            // same as the earlier lookup.
            itemElement1 = tutorialElements.a("item_element1");
            itemElement2 = tutorialElements.a("item_element2");
            itemElement1.d(false);
            itemElement2.d(false);
            frozenViewCount = tutorialElements.a("froze_view_count");
            frozenViewCount.d(false);
            // The index order here is what every animate and drag method relies on: pairs (0,1),
            // (2,3) and so on through (10,11) for the star steps, 21 and 22 for the items, 24 for
            // the bomb and 25 for the flash start point. Reordering this list changes every step.
            tutorialActors = new Actor[26];
            tutorialActors[0] = firstSkillElement;
            tutorialActors[1] = secondSkillElement;
            tutorialActors[2] = skillElement8;
            tutorialActors[3] = skillElement9;
            tutorialActors[4] = skillElement10;
            tutorialActors[5] = skillElement11;
            tutorialActors[6] = skillElement3;
            tutorialActors[7] = skillElement4;
            tutorialActors[8] = element3_2;
            tutorialActors[9] = skillElement7;
            tutorialActors[10] = skillElement12;
            tutorialActors[11] = skillElement13;
            tutorialActors[12] = skillElement5;
            tutorialActors[13] = skillElement6;
            tutorialActors[14] = element2_1;
            tutorialActors[15] = element2_2;
            tutorialActors[16] = element2_3;
            tutorialActors[17] = element2_4;
            tutorialActors[18] = blackHoleElement2;
            tutorialActors[19] = testElement;
            tutorialActors[20] = element4_1;
            tutorialActors[21] = itemElement1;
            tutorialActors[22] = itemElement2;
            tutorialActors[23] = frozenPoint;
            tutorialActors[24] = element3_1;
            tutorialActors[25] = flashPoint;

            handGroup = new BackgroundActor(level.a().a("obj_hand"));
            tutorialGroup.b(handGroup);

            ButtonActor buttonActor = new ButtonActor(level.a().a("buttons"));
            buttonGroup.b(buttonActor);

            coinStage = new AnimationGroup(uiViewport);
            // Each object in the "anim" layer names a folder under cartoon/ that holds an .atlas
            // and a .json file with the same name; every skeleton starts its looping "active"
            // animation on track 0.
            for(MapObject object : level.a().a("anim").g())
            {
                if(object instanceof d_2)
                {
                    d_2 coin = (d_2) object;
                    TextureAtlas atlas = new TextureAtlas(Gdx.files.b("cartoon/" + coin.a() + "/" + coin.a() + ".atlas"));
                    o skeletonData = new p(atlas).a(Gdx.files.b("cartoon/" + coin.a() + "/" + coin.a() + ".json"));
                    SkeletonActor skeletonActor = new SkeletonActor(coin, skeletonData);
                    // Only the coin objects named "1_reaction_coin" and "minus_1_reaction_coin"
                    // are kept in fields; render needs both of them, so the map must contain both
                    // or render fails on a null field.
                    if (coin.a().equals("1_reaction_coin"))
                    {
                        rewardCoin = skeletonActor;
                        rewardCoin.d(false);
                        coinStage.b(rewardCoin);
                        skeletonActor.state.a(0, "active",true);
                    }
                    else if (coin.a().equals("minus_1_reaction_coin"))
                    {
                        penaltyCoin = skeletonActor;
                        penaltyCoin.d(false);
                        coinStage.b(penaltyCoin);
                        skeletonActor.state.a(0, "active",true);
                    }
                    else
                    {
                        skeletonActor.state.a(0, "active",true);
                        coinStage.b(skeletonActor);
                    }

                }
            }

        showTutorialStep();

      }

    private com.badlogic.gdx.utils.c.b_2 gameViewport;
    @Override
    public void a(final float delta)

    { tutorialText.setLabelText("tutor_text","");
        rewardCoin.d(false);
        rewardCoin.setAdvancing(false);
        penaltyCoin.d(false);
        penaltyCoin.setAdvancing(false);
        itemTimerLabel.d(false);
        if (rewardCoinVisible)
        {
            // The coin is drawn 65 units below the last spot the hand touched.
            rewardCoin.setCenter(lastTouchX, lastTouchY - 65.0f);
            rewardCoin.d(true);
            rewardCoin.setAdvancing(true);
        }
        if (penaltyCoinVisible)
        {
            penaltyCoin.setCenter(lastTouchX, lastTouchY - 65.0f);
            penaltyCoin.d(true);
            penaltyCoin.setAdvancing(true);
        }
        // The text checks are independent ifs, so if more than one tutorial mode were on, the last
        // matching text would win.
        if(game.isStarTutorial())
        {
            tutorialText.setLabelText("tutor_text", "Drag and drop a star  onto another\n" +
                    " star of the same color to eliminate them both.\n" +
                    "Your goal is to prevent the grid\n" +
                    " on the screen from filling up with objects.");
        }
        if(game.isLightningTutorial())
        {flashButton.d(true);
            tutorialText.setLabelText("tutor_text","When the Lightning Power-Up is activated,\n" +
                    " you can pick up a star of any color and drag\n" +
                    "it around the screen rapidly to eliminate\n" +
                    "as many of the same colored stars as possible.\n" +
                    " This lasts for 99 connections!");}
        if(game.isBombTutorial())
        {bombButton.d(true);
            tutorialText.setLabelText("tutor_text","Once you've activated the Bomb\n" +
                    " Power-Up,click anywhere on the screen\n" +
                    "to destroy a cluster of stars in that area.");}

        if(game.isFreezeTutorial())
        {frozenViewCount.d(true);frozenTimerLabel.d(true); frozenButton.d(true);
            tutorialText.setLabelText("tutor_text","The Freeze Power-Up freezes time\n" +
                    " on the screen for 5 seconds.Use that time\n" +
                    "to match as many stars as possible before\n" +
                    "new ones start popping up again");}

        if(game.isItemTutorial())
        {
            tutorTextEnd.d(true);
            tutorialText.setLabelText("tutor_text_end","In order to complete each level\n" +
                    " there are two special item");

             // Nothing stops the countdown at zero, so once it passes zero the minutes and seconds
             // turn negative.
             itemTimer = itemTimer - 0.033f;
             // itemTimer counts down by a fixed 0.033 per frame, not by delta, so its speed
             // follows the frame rate. Example: 240 gives "4:00" and 125.5 gives "2:05"; the zero
             // pad is added when the seconds part is 10 or less.
             String itemTimerText = (int) itemTimer/60 +":"+ ((itemTimer%60 <=10)? "0" : "")+ (int)itemTimer%60 ;
             itemTimerLabel.d(true);
             tutorialText.setLabelText("item_timer",itemTimerText);
        }

        Gdx.gl.glClearColor(1, 1, 1, 1);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        backgroundEffect.a(delta);
        coinStage.a(delta);
        textGroup.a(delta);
        tutorialGroup.a(delta);
        buttonGroup.a(delta);
        // Particles are drawn with the game viewport's camera, and the stages with the UI
        // viewport; each batch begin needs the matching projection set before it.
        gameViewport.a();
        batch.a(gameViewport.b().f);
        batch.a();
        backgroundEffect.a();
        batch.b();
        uiViewport.a();
        batch.a(uiViewport.b().f);
        batch.a();
        tutorialGroup.a();
        textGroup.a();
        batch.b();
        if(clusterAnimating)
        {
            animTimer += Gdx.graphics.f();
            currentFrame = pulseAnimA.a(animTimer, true);
            uiViewport.a();
            batch.a(uiViewport.b().f);
            batch.a();
            // Pulse frames are drawn at the bottom-left position of each cleared actor, and these
            // are the same nine actors that animateBombTarget hides.
            batch.a(currentFrame, testElement.o(), testElement.p());
            batch.a(currentFrame, skillElement6.o(), skillElement6.p());
            batch.a(currentFrame, bottomRedElement1.o(), bottomRedElement1.p());
            batch.a(currentFrame, element2_3.o(), element2_3.p());
            batch.a(currentFrame, blackHoleDownElement.o(), blackHoleDownElement.p());
            batch.a(currentFrame, firstSkillElement.o(), firstSkillElement.p());
            batch.a(currentFrame, bottomRedElement2.o(), bottomRedElement2.p());
            batch.a(currentFrame, skillElement10.o(), skillElement10.p());
            batch.a(currentFrame, element3_2.o(), element3_2.p());

            batch.b();

            // Когда время вышло — завершаем анимацию
            if (animTimer > 0.3f) {
                clusterAnimating = false;
                animTimer = 0;
            }
        }

        if(sequenceAnimating)
        {
            animTimer += Gdx.graphics.f();
            currentFrame = pulseAnimB.a(animTimer, true);
            uiViewport.a();
            batch.a(uiViewport.b().f);
            batch.a();
            // The selection may be null before any flash step has picked an actor; in that case
            // only the batch begin and end run.
            if (getSelectedActor() != null)
            {
                batch.a(currentFrame, getSelectedActor().o(), getSelectedActor().p());
            } batch.b();
            // sequenceAnimating shares animTimer with clusterAnimating, so if both run in the same
            // frame each one advances the other's timer.
            if (animTimer > 0.3f) {
                sequenceAnimating = false;
                animTimer = 0;
            }
        }
        if(freezeActive)
        {
            frozenView.d(true);
            freezeSecondsLeft -= delta;
            String timerText = String.valueOf((int)freezeSecondsLeft);
            tutorialText.setLabelText("fr_timer",timerText);
            // The cast truncates, so the freeze ends once fewer than one second is left; from 5.0
            // the label shows 4, 3, 2, 1, 0 and the step ends after about 4 s, not 5.
            if((int)freezeSecondsLeft == 0)
            {
                freezeActive = false;
                frozenView.d(false);
                // The swap finishes with bombActive and transitionLocked false in the freeze step,
                // so it moves on to the game screen.
                runSwapAndAdvance(farElement1,farElement2,1f);
            }
        }
        // buttonGroup and the coins are drawn last, so they sit above the pulse frames and the
        // freeze overlay.
        uiViewport.a();
        batch.a(uiViewport.b().f);
        batch.a();
        buttonGroup.a();
        coinStage.a(uiViewport.b().f);
        batch.b();
    }

    private void setSelectedActor(Actor actor)
    {
        selectedActor = actor;
    }

    private Actor getSelectedActor()
    {
        return selectedActor;
    }

    /**
     * Runs only the first mode that is set, in this order: star, lightning, bomb, freeze, item.
     */
    private void showTutorialStep()
    {
        if(game.isStarTutorial())
        {
            animatePairOne(tutorialActors);
            dragHandTowardPairOne(tutorialActors);
        }
        else if(game.isLightningTutorial())
        {skillElement13.d(true);skillElement11.d (true);flashButton.d(true);
           animateSkipStep(tutorialActors);
         }
        else if(game.isBombTutorial())
        {
            animateBombStep(tutorialActors);
        }
        else if(game.isFreezeTutorial())
        {
            // Freeze has no hand animation. render counts the five seconds down and turns off the
            // game timer and spawning while it runs.
            freezeActive = true;
            handGroup.d(false);
            frozenButton.d(true);
            game.setTimerEnabled(false);
            game.setSpawnEnabled(false);
        }
        else if(game.isItemTutorial())
        {
            bottomRedElement1.d(false);
            bottomRedElement2.d(false);
            topView.d(true);
            itemElement1.d(true);
            itemElement2.d(true);
            animateItemPair(tutorialActors);
            dragHandTowardItemPair(tutorialActors);

         }
    }

    /**
     * Step one of the star chain. It locks screen changes so that the swaps started in the middle
     * of the chain cannot leave the tutorial early; the lock is released only in animatePairSix.
     */
    private void animatePairOne(final Actor... actors)
    {   transitionLocked = true;
        RunnableAction endAction = new RunnableAction();

        endAction.a(new Runnable() {
            @Override
            public void run() {

                actors[1].d(false);
                animatePairTwo(actors);

            }
        });
        Actor actorA = actors[0];

        actorA.g();
        // This action pattern is used throughout the file: clear old actions, jump to the start,
        // wait one second, nudge by 10, shrink to 0.9, slide to the partner in 0.5 s, and grow
        // back. The partner's position is read once, when the action is built.
        actorA.a(
                Actions.a(
                        Actions.b(),
                        Actions.a(actors[0].o(), actors[0].p()),
                        Actions.a(),
                        Actions.a(1, Actions.a(
                                Actions.a(actors[0].o() + 10, actors[0].p() + 10) ,
                                Actions.c(0.9f, 0.9f, 0.4f, Interpolation.K),
                                Actions.a(actors[1].o() + 10, actors[1].p() + 10 , 0.5f, Interpolation.a),
                                Actions.c(1f, 1f, 0.3f, Interpolation.K),
                                Actions.b())),
                        endAction));
    }

    private void animatePairTwo(final Actor... actors)
    {
        RunnableAction endAction = new RunnableAction();

        endAction.a(new Runnable() {
            @Override
            public void run() {

                actors[3].d(false);
                animatePairThree(actors);
            }
        });
        Actor actorA = actors[2];

        actorA.g();
        actorA.a(
                Actions.a(
                        Actions.b(),
                        Actions.a(actors[2].o(), actors[2].p()),
                        Actions.a(),
                        Actions.a(1, Actions.a(
                                Actions.a(actors[2].o() + 10, actors[2].p() + 10) ,
                                Actions.c(0.9f, 0.9f, 0.4f, Interpolation.K),
                                Actions.a(actors[3].o() + 10, actors[3].p() + 10 , 0.5f, Interpolation.a),
                                Actions.c(1f, 1f, 0.3f, Interpolation.K),
                                Actions.b())),
                        endAction));
    }

    private void animatePairThree(final Actor... actors)
    {
        RunnableAction endAction = new RunnableAction();

        endAction.a(new Runnable() {
            @Override
            public void run() {

                // This swap shows the coin halfway through, but it cannot change screens because
                // transitionLocked is still set.
                rewardCoinsActive = true;
                rewardCoinVisible = true;
                actors[5].d(false);
                runSwapAndAdvance(farElement1,farElement2,1f);
                animatePairFour(actors);
            }
        });
        Actor actorA = actors[4];

        actorA.g();
        actorA.a(
                Actions.a(
                        Actions.b(),
                        Actions.a(actors[4].o(), actors[4].p()),
                        Actions.a(),
                        Actions.a(1, Actions.a(
                                Actions.a(actors[4].o() + 10, actors[4].p() + 10) ,
                                Actions.c(0.9f, 0.9f, 0.4f, Interpolation.K),
                                Actions.a(actors[5].o() + 10, actors[5].p() + 10 , 0.5f, Interpolation.a),
                                Actions.c(1f, 1f, 0.3f, Interpolation.K),
                                Actions.b())),
                        endAction));
    }

    /**
     * The hand copies each star move, but 100 units lower, so it stays under the element it
     * follows. Each drag step chains into the next one.
     */
    private void dragHandTowardPairOne(final Actor... actors)
    {   RunnableAction endAction = new RunnableAction();
        endAction.a(new Runnable() {
            @Override
            public void run() {
                dragHandTowardPairTwo(actors);
            }
        });

        // The hand is the first child of the obj_hand group, so that layer must contain at least
        // one actor.
        Actor handActor = handGroup.G().c();

        handActor.g();
        handActor.a(
                Actions.a(
                        Actions.b(),
                        Actions.a(actors[0].o(), actors[0].p() - 100),
                        Actions.a(),
                        Actions.a(1, Actions.a(Actions.a(actors[0].o() + 10, actors[0].p() - 100), Actions.c(0.9f, 0.9f, 0.4f, Interpolation.K), Actions.a(actors[1].o() + 10, actors[1].p() - 100 , 0.5f, Interpolation.a), Actions.c(1f, 1f, 0.3f, Interpolation.K))),
                        endAction));
    }

    private void dragHandTowardPairTwo(final Actor... actors)
    {   RunnableAction endAction = new RunnableAction();
        endAction.a(new Runnable() {
            @Override
            public void run() {
                dragHandTowardPairThree(actors);
            }
        });

        Actor handActor = handGroup.G().c();
        handActor.g();
        handActor.a(
                Actions.a(
                        Actions.b(),
                        Actions.a(actors[2].o(), actors[2].p() - 100),
                        Actions.a(),
                        Actions.a(1, Actions.a(Actions.a(actors[2].o() + 10, actors[2].p() - 100), Actions.c(0.9f, 0.9f, 0.4f, Interpolation.K), Actions.a(actors[3].o() + 10, actors[3].p() - 100 , 0.5f, Interpolation.a), Actions.c(1f, 1f, 0.3f, Interpolation.K))),
                        endAction));
    }

    private void dragHandTowardPairThree(final Actor... actors)
    {   RunnableAction endAction = new RunnableAction();
        endAction.a(new Runnable() {
            @Override
            public void run() {
                dragHandTowardPairFour(actors);
            }
        });
                    // Records the point where the matching coin will be shown; it is set before
                    // the move, from the target's current position.
                    lastTouchX = actors[5].o();
                    lastTouchY = actors[5].p();
        Actor handActor = handGroup.G().c();

        handActor.g();
        handActor.a(
                Actions.a(
                        Actions.b(),
                        Actions.a(actors[4].o(), actors[4].p() - 100),
                        Actions.a(),
                        Actions.a(1, Actions.a(Actions.a(actors[4].o() + 10, actors[4].p() - 100), Actions.c(0.9f, 0.9f, 0.4f, Interpolation.K), Actions.a(actors[5].o() + 10, actors[5].p() - 100 , 0.5f, Interpolation.a), Actions.c(1f, 1f, 0.3f, Interpolation.K))),
                        endAction));
    }

    private void dragHandTowardPairFour(final Actor... actors)
    {   RunnableAction endAction = new RunnableAction();
        endAction.a(new Runnable() {
            @Override
            public void run() {
                dragHandTowardPairFive(actors);
             }
        });

        Actor handActor = handGroup.G().c();

        handActor.g();
        handActor.a(
                Actions.a(
                        Actions.b(),
                        Actions.a(actors[6].o(), actors[6].p() - 100),
                        Actions.a(),
                        Actions.a(1, Actions.a(Actions.a(actors[6].o() + 10, actors[6].p() - 100), Actions.c(0.9f, 0.9f, 0.4f, Interpolation.K), Actions.a(actors[7].o() + 10, actors[7].p() - 100 , 0.5f, Interpolation.a), Actions.c(1f, 1f, 0.3f, Interpolation.K), Actions.b())),
                        endAction));
    }

    private void dragHandTowardPairFive(final Actor... actors)
    {   RunnableAction endAction = new RunnableAction();
        endAction.a(new Runnable() {
            @Override
            public void run() {
                dragHandTowardPairSix(actors);
            }
        });

        Actor handActor = handGroup.G().c();

        handActor.g();
        handActor.a(
                Actions.a(
                        Actions.b(),
                        Actions.a(actors[8].o(), actors[8].p() - 100),
                        Actions.a(),
                        Actions.a(1, Actions.a(Actions.a(actors[8].o() + 10, actors[8].p() - 100), Actions.c(0.9f, 0.9f, 0.4f, Interpolation.K), Actions.a(actors[9].o() + 10, actors[9].p() - 100 , 0.5f, Interpolation.a), Actions.c(1f, 1f, 0.3f, Interpolation.K), Actions.b())),
                        endAction));
    }

    private void dragHandTowardPairSix(final Actor... actors)
    {   RunnableAction endAction = new RunnableAction();
        endAction.a(new Runnable() {
            @Override
            public void run() {
            }
        });
        // These coordinates come from index 11, which is the slot skillElement13 holds after being
        // reassigned.
        lastTouchX = actors[11].o();
        lastTouchY = actors[11].p();
        Actor handActor = handGroup.G().c();

        handActor.g();
        handActor.a(
                Actions.a(
                        Actions.b(),
                        Actions.a(actors[10].o(), actors[10].p() - 100),
                        Actions.a(),
                        Actions.a(1, Actions.a(Actions.a(actors[10].o() + 10, actors[10].p() - 100), Actions.c(0.9f, 0.9f, 0.4f, Interpolation.K), Actions.a(actors[11].o() + 10, actors[11].p() - 100 , 0.5f, Interpolation.a), Actions.c(1f, 1f, 0.3f, Interpolation.K), Actions.b())),
                        endAction));
    }

    private void animatePairFour(final Actor... actors) {
        RunnableAction endAction = new RunnableAction();

        endAction.a(new Runnable() {
            @Override
            public void run() {

                actors[7].d(false);
                animatePairFive(actors);
            }
        });
        Actor actorA = actors[6];

        actorA.g();
        actorA.a(
                Actions.a(
                        Actions.b(),
                        Actions.a(actors[6].o(), actors[6].p()),
                        Actions.a(),
                        Actions.a(1, Actions.a(
                                Actions.a(actors[6].o() + 10, actors[6].p() + 10) ,
                                Actions.c(0.9f, 0.9f, 0.4f, Interpolation.K),
                                Actions.a(actors[7].o() + 10, actors[7].p() + 10 , 0.5f, Interpolation.a),
                                Actions.c(1f, 1f, 0.3f, Interpolation.K),
                                Actions.b())),
                        endAction));
    }

    private void animatePairFive(final Actor... actors) {
        RunnableAction endAction = new RunnableAction();

        endAction.a(new Runnable() {
            @Override
            public void run() {

                actors[9].d(false);
                animatePairSix(actors);

            }
        });
        Actor actorA = actors[8];

        actorA.g();
        actorA.a(
                Actions.a(
                        Actions.b(),
                        Actions.a(actors[8].o(), actors[8].p()),
                        Actions.a(),
                        Actions.a(1, Actions.a(
                                Actions.a(actors[8].o() + 10, actors[8].p() + 10) ,
                                Actions.c(0.9f, 0.9f, 0.4f, Interpolation.K),
                                Actions.a(actors[9].o() + 10, actors[9].p() + 10 , 0.5f, Interpolation.a),
                                Actions.c(1f, 1f, 0.3f, Interpolation.K),
                                Actions.b())),
                        endAction));
    }

    private void animatePairSix(final Actor... actors) {
        RunnableAction endAction = new RunnableAction();

        endAction.a(new Runnable() {
            @Override
            public void run() {
                rewardCoinsActive = true;
                rewardCoinVisible = true;
                flashPending = false;
                // Clearing the lock before this final swap lets its end callback switch to the
                // game screen after 1.5 s.
                transitionLocked = false;
                runSwapAndAdvance(farElement1,farElement2,1.5f);

            }
        });
        Actor actorA = actors[10];

        actorA.g();
        actorA.a(
                Actions.a(
                        Actions.b(),
                        Actions.a(actors[10].o(), actors[10].p()),
                        Actions.a(),
                        Actions.a(1, Actions.a(
                                Actions.a(actors[10].o()+10, actors[10].p()+10),
                                Actions.c(0.9f, 0.9f, 0.4f, Interpolation.K),
                                Actions.a(actors[11].o()+10, actors[11].p()+10, 0.5f, Interpolation.a),
                                Actions.c(1f, 1f, 0.3f, Interpolation.K),
                                Actions.b())),
                        endAction
                )
        );

    }

    /**
     * Opens the lightning step: the hand taps the flash point at index 25 and then the flash chain
     * starts. bombActive is set here and reused as a lock that stops each swap inside the chain
     * from changing screens.
     */
    private void animateSkipStep(final Actor... actors)
    {
        RunnableAction endAction = new RunnableAction();
        endAction.a(new Runnable()
        {   @Override
            public void run()
            {
                animateFlashPairOne(actors);
                dragHandTowardFlashPairOne(actors);
            }
        });

        Actor handActor = handGroup.G().c();

        handActor.g();
        handActor.a(
                Actions.a(
                        Actions.b(),
                        Actions.a(actors[25].o(), actors[25].p()),
                        Actions.a(),
                        Actions.a(1, Actions.a(Actions.a(actors[25].o() + 10, actors[25].p() - 20), Actions.c(0.9f, 0.9f, 0.4f, Interpolation.K), Actions.a(actors[25].o() + 10, actors[25].p() - 20 , 0.5f, Interpolation.a), Actions.c(1f, 1f, 0.3f, Interpolation.K))),
                        endAction));
        // The flag is set right after the actions are queued, so it is already set before the tap
        // finishes.
        bombActive = true;
    }

    private void animateFlashPairOne(final Actor... actors)
    {
        RunnableAction endAction = new RunnableAction();
        endAction.a(new Runnable()
        {   @Override
            public void run()
            {
                setSelectedActor(actors[3]);
                sequenceAnimating = true;
                actors[3].d(false);
                runSwapAndAdvance(farElement1,farElement2,0.3f);
                // The next steps get the tutorialActors field, not this method's actors argument;
                // both point to the same array.
                animateFlashPairTwo(tutorialActors);
                dragHandTowardFlashPairTwo(tutorialActors);
            }
        });

        Actor actorA = actors[25];

        actorA.g();
        actorA.a(
                Actions.a(
                        Actions.b(),
                        Actions.a(actors[25].o(), actors[25].p()),
                        Actions.a(),
                        Actions.a(1, Actions.a(
                                Actions.a(actors[25].o()+10, actors[25].p()+10),
                                Actions.c(0.9f, 0.9f, 0.4f, Interpolation.K),
                                Actions.a(actors[3].o()+10, actors[3].p()+10, 0.5f, Interpolation.a),
                                Actions.c(1f, 1f, 0.3f, Interpolation.K))),
                        endAction
                )
        );
    }

    private void dragHandTowardFlashPairOne(final Actor... actors)
    {   RunnableAction endAction = new RunnableAction();
        endAction.a(new Runnable() {
            @Override
            public void run() {
            }
        });
        Actor handActor = handGroup.G().c();

        handActor.g();
        handActor.a(
                Actions.a(
                        Actions.b(),
                        Actions.a(actors[25].o(), actors[25].p()),
                        Actions.a(),
                        Actions.a(1, Actions.a(Actions.a(actors[25].o() + 10, actors[25].p() - 20), Actions.c(0.9f, 0.9f, 0.4f, Interpolation.K), Actions.a(actors[3].o() + 10, actors[3].p() - 20 , 0.5f, Interpolation.a), Actions.c(1f, 1f, 0.3f, Interpolation.K))),
                        endAction));
    }

    private void animateFlashPairTwo(final Actor... actors)
    {
        RunnableAction endAction = new RunnableAction();
        endAction.a(new Runnable()
        {   @Override
            public void run()
            {
                setSelectedActor(actors[5]);
                sequenceAnimating = true;
                // Index 2 is shown again here for a moment, and it is hidden again at the next
                // step.
                actors[2].d(true);
                actors[3].d(false);
                actors[5].d(false);
                runSwapAndAdvance(farElement1,farElement2,0.3f);
                animateFlashPairThree(tutorialActors);
                dragHandTowardFlashPairThree(tutorialActors);
            }
        });

        Actor actorA = actors[3];

        actorA.g();
        actorA.a(
                Actions.a(
                        Actions.b(),
                        Actions.a(actors[3].o(), actors[3].p()),
                        Actions.a(),
                        Actions.a(1, Actions.a(
                                Actions.a(actors[3].o()+10, actors[3].p()+10),
                                Actions.c(0.9f, 0.9f, 0.4f, Interpolation.K),
                                Actions.a(actors[5].o()+10, actors[5].p()+10, 0.5f, Interpolation.a),
                                Actions.c(1f, 1f, 0.3f, Interpolation.K))),
                        endAction
                )
        );
    }

    private void dragHandTowardFlashPairTwo(final Actor... actors)
    {   RunnableAction endAction = new RunnableAction();
        endAction.a(new Runnable() {
            @Override
            public void run() {
            }
        });
        Actor handActor = handGroup.G().c();

        handActor.g();
        handActor.a(
                Actions.a(
                        Actions.b(),
                        Actions.a(actors[3].o(), actors[3].p() - 100),
                        Actions.a(),
                        Actions.a(1, Actions.a(Actions.a(actors[3].o() + 10, actors[3].p() - 100), Actions.c(0.9f, 0.9f, 0.4f, Interpolation.K), Actions.a(actors[5].o() + 10, actors[5].p() - 100 , 0.5f, Interpolation.a), Actions.c(1f, 1f, 0.3f, Interpolation.K))),
                        endAction));
    }

    private void animateFlashPairThree(final Actor... actors)
    {
        RunnableAction endAction = new RunnableAction();
        endAction.a(new Runnable()
        {   @Override
            public void run()
            {
                setSelectedActor(actors[2]);
                sequenceAnimating = true;
                actors[3].d(false);
                actors[5].d(false);
                actors[2].d(false);
                bombActive = true;
                runSwapAndAdvance(farElement1,farElement2,0.3f);
                animateFlashPairFour(tutorialActors);
                dragHandTowardFlashPairFour(tutorialActors);
            }
        });

        Actor actorA = actors[5];

        actorA.g();
        actorA.a(
                Actions.a(
                        Actions.b(),
                        Actions.a(actors[5].o(), actors[5].p()),
                        Actions.a(),
                        Actions.a(1, Actions.a(
                                Actions.a(actors[5].o()+10, actors[5].p()+10),
                                Actions.c(0.9f, 0.9f, 0.4f, Interpolation.K),
                                Actions.a(actors[2].o()+10, actors[2].p()+10, 0.5f, Interpolation.a),
                                Actions.c(1f, 1f, 0.3f, Interpolation.K))),
                        endAction
                )
        );
    }

    private void dragHandTowardFlashPairThree(final Actor... actors)
    {   RunnableAction endAction = new RunnableAction();
        endAction.a(new Runnable() {
            @Override
            public void run() {
            }
        });
        Actor handActor = handGroup.G().c();

        handActor.g();
        handActor.a(
                Actions.a(
                        Actions.b(),
                        Actions.a(actors[5].o(), actors[5].p() - 100),
                        Actions.a(),
                        Actions.a(1, Actions.a(Actions.a(actors[5].o() + 10, actors[5].p() - 100), Actions.c(0.9f, 0.9f, 0.4f, Interpolation.K), Actions.a(actors[2].o() + 10, actors[2].p() - 100 , 0.5f, Interpolation.a), Actions.c(1f, 1f, 0.3f, Interpolation.K))),
                        endAction));
    }

    private void animateFlashPairFour(final Actor... actors)
    {
        RunnableAction endAction = new RunnableAction();
        endAction.a(new Runnable()
        {   @Override
            public void run()
            {
                setSelectedActor(actors[0]);
                sequenceAnimating = true;
                actors[3].d(false);
                actors[5].d(false);
                actors[2].d(false);
                actors[0].d(false);
                bombActive = true;
                runSwapAndAdvance(farElement1,farElement2,0.3f);
                animateFlashPairFive(tutorialActors);
                dragHandTowardFlashPairFive(tutorialActors);
            }
        });

        Actor actorA = actors[2];

        actorA.g();
        actorA.a(
                Actions.a(
                        Actions.b(),
                        Actions.a(actors[2].o(), actors[2].p()),
                        Actions.a(),
                        Actions.a(1, Actions.a(
                                Actions.a(actors[2].o()+10, actors[2].p()+10),
                                Actions.c(0.9f, 0.9f, 0.4f, Interpolation.K),
                                Actions.a(actors[0].o()+10, actors[0].p()+10, 0.5f, Interpolation.a),
                                Actions.c(1f, 1f, 0.3f, Interpolation.K))),
                        endAction
                )
        );
    }

    private void dragHandTowardFlashPairFour(final Actor... actors)
    {   RunnableAction endAction = new RunnableAction();
        endAction.a(new Runnable() {
            @Override
            public void run() {
            }
        });
        Actor handActor = handGroup.G().c();

        handActor.g();
        handActor.a(
                Actions.a(
                        Actions.b(),
                        Actions.a(actors[2].o(), actors[2].p() - 100),
                        Actions.a(),
                        Actions.a(1, Actions.a(Actions.a(actors[2].o() + 10, actors[2].p() - 100), Actions.c(0.9f, 0.9f, 0.4f, Interpolation.K), Actions.a(actors[0].o() + 10, actors[0].p() - 100 , 0.5f, Interpolation.a), Actions.c(1f, 1f, 0.3f, Interpolation.K))),
                        endAction));
    }

    private void animateFlashPairFive(final Actor... actors)
    {
        RunnableAction endAction = new RunnableAction();
        endAction.a(new Runnable()
        {   @Override
            public void run()
            {
                setSelectedActor(actors[4]);
                sequenceAnimating = true;
                actors[3].d(false);
                actors[5].d(false);
                actors[2].d(false);
                actors[0].d(false);
                actors[4].d(false);
                bombActive = true;
                runSwapAndAdvance(farElement1,farElement2,0.3f);
                animateFlashPairSix(tutorialActors);
                dragHandTowardFlashPairSix(tutorialActors);
            }
        });

        // Here actor 2 is moved, but its start comes from actor 0, so it first jumps to actor 0's
        // position. The sixth step works the same way, starting from actor 4.
        Actor actorA = actors[2];

        actorA.g();
        actorA.a(
                Actions.a(
                        Actions.b(),
                        Actions.a(actors[0].o(), actors[0].p()),
                        Actions.a(),
                        Actions.a(1, Actions.a(
                                Actions.a(actors[0].o()+10, actors[0].p()+10),
                                Actions.c(0.9f, 0.9f, 0.4f, Interpolation.K),
                                Actions.a(actors[4].o()+10, actors[4].p()+10, 0.5f, Interpolation.a),
                                Actions.c(1f, 1f, 0.3f, Interpolation.K))),
                        endAction
                )
        );
    }

    private void dragHandTowardFlashPairFive(final Actor... actors)
    {   RunnableAction endAction = new RunnableAction();
        endAction.a(new Runnable() {
            @Override
            public void run() {
            }
        });
        Actor handActor = handGroup.G().c();

        handActor.g();
        handActor.a(
                Actions.a(
                        Actions.b(),
                        Actions.a(actors[0].o(), actors[0].p() - 100),
                        Actions.a(),
                        Actions.a(1, Actions.a(Actions.a(actors[0].o() + 10, actors[0].p() - 100), Actions.c(0.9f, 0.9f, 0.4f, Interpolation.K), Actions.a(actors[4].o() + 10, actors[4].p() - 100 , 0.5f, Interpolation.a), Actions.c(1f, 1f, 0.3f, Interpolation.K))),
                        endAction));
    }

    private void animateFlashPairSix(final Actor... actors)
    {
        RunnableAction endAction = new RunnableAction();
        endAction.a(new Runnable()
        {   @Override
            public void run()
            {
                setSelectedActor(actors[1]);
                sequenceAnimating = true;
                actors[3].d(false);
                actors[5].d(false);
                actors[2].d(false);
                actors[0].d(false);
                actors[4].d(false);
                actors[1].d(false);
                // The last flash step clears the lock, so this swap's end callback moves on to the
                // game screen.
                bombActive = false;
                runSwapAndAdvance(farElement1,farElement2,0.3f);
            }
        });

        Actor actorA = actors[2];

        actorA.g();
        actorA.a(
                Actions.a(
                        Actions.b(),
                        Actions.a(actors[4].o(), actors[4].p()),
                        Actions.a(),
                        Actions.a(1, Actions.a(
                                Actions.a(actors[4].o()+10, actors[4].p()+10),
                                Actions.c(0.9f, 0.9f, 0.4f, Interpolation.K),
                                Actions.a(actors[1].o()+10, actors[1].p()+10, 0.5f, Interpolation.a),
                                Actions.c(1f, 1f, 0.3f, Interpolation.K))),
                        endAction
                )
        );
    }

    private void dragHandTowardFlashPairSix(final Actor... actors)
    {   RunnableAction endAction = new RunnableAction();
        endAction.a(new Runnable() {
            @Override
            public void run() {
            }
        });
        Actor handActor = handGroup.G().c();

        handActor.g();
        handActor.a(
                Actions.a(
                        Actions.b(),
                        Actions.a(actors[4].o(), actors[4].p() - 100),
                        Actions.a(),
                        Actions.a(1, Actions.a(Actions.a(actors[4].o() + 10, actors[4].p() - 100), Actions.c(0.9f, 0.9f, 0.4f, Interpolation.K), Actions.a(actors[1].o() + 10, actors[1].p() - 100 , 0.5f, Interpolation.a), Actions.c(1f, 1f, 0.3f, Interpolation.K))),
                        endAction));
    }

    /**
     * The hand taps index 24 and then the bomb sweep follows. bombActive is not set on this path,
     * so the swap after the cluster can switch screens.
     */
    private void animateBombStep(final Actor... actors)
    {
        RunnableAction endAction = new RunnableAction();
        endAction.a(new Runnable()
        {   @Override
            public void run()
            {
                animateBombTarget(actors);
                dragHandTowardBombTarget(actors);
            }
        });

        Actor handActor = handGroup.G().c();

        handActor.g();
        handActor.a(
                Actions.a(
                        Actions.b(),
                        Actions.a(actors[24].o(), actors[24].p()),
                        Actions.a(),
                        Actions.a(1, Actions.a(Actions.a(actors[24].o() + 10, actors[24].p() - 20), Actions.c(0.9f, 0.9f, 0.4f, Interpolation.K), Actions.a(actors[24].o() + 10, actors[24].p() - 20 , 0.5f, Interpolation.a), Actions.c(1f, 1f, 0.3f, Interpolation.K))),
                        endAction));
    }

    private void animateBombTarget(final Actor... actors)
    {
        // The bomb overlay appears at the start of the sweep and stays visible until the screen
        // changes.
        bombView.d(true);
        RunnableAction endAction = new RunnableAction();
        endAction.a(new Runnable()
        {   @Override
            public void run()
            {
                // Setting clusterAnimating makes render draw the pulse, and it also makes the
                // swap's end callback run one more swap before changing screens.
                clusterAnimating = true;
                testElement.d(false);
                skillElement6.d(false);
                bottomRedElement1.d(false);
                element2_3.d(false);
                blackHoleDownElement.d(false);
                firstSkillElement.d(false);
                bottomRedElement2.d(false);
                skillElement10.d(false);
                element3_2.d(false);
                runSwapAndAdvance(farElement1,farElement2,0.3f);
            }
        });

        Actor actorA = actors[24];

        actorA.g();
        actorA.a(
                Actions.a(
                        Actions.b(),
                        Actions.a(actors[24].o(), actors[24].p()),
                        Actions.a(),
                        Actions.a(1, Actions.a(
                                Actions.a(actors[24].o()+10, actors[24].p()+10),
                                Actions.c(0.9f, 0.9f, 0.4f, Interpolation.K),
                                Actions.a(actors[8].o()+10, actors[8].p()+10, 0.5f, Interpolation.a),
                                Actions.c(1f, 1f, 0.3f, Interpolation.K),
                                Actions.b())),
                        endAction
                )
        );
    }

    private void dragHandTowardBombTarget(final Actor... actors)
    {   RunnableAction endAction = new RunnableAction();
        endAction.a(new Runnable() {
            @Override
            public void run() {
            }
        });
        Actor handActor = handGroup.G().c();

        handActor.g();
        handActor.a(
                Actions.a(
                        Actions.b(),
                        Actions.a(actors[24].o(), actors[24].p()),
                        Actions.a(),
                        Actions.a(1, Actions.a(Actions.a(actors[24].o() + 10, actors[24].p() - 20), Actions.c(0.9f, 0.9f, 0.4f, Interpolation.K), Actions.a(actors[8].o() + 10, actors[8].p() - 20 , 0.5f, Interpolation.a), Actions.c(1f, 1f, 0.3f, Interpolation.K))),
                        endAction));
    }

    // Moves el1 toward el2; once done, switches to the game screen unless a tutorial sequence still runs.
    private void runSwapAndAdvance(final Actor el1, final Actor el2, final float duration) {
        // Ordering in the end callback matters: coin flags are cleared first, then bombActive and
        // transitionLocked each return early, so the switch to GameScreen happens only when
        // neither a flash chain nor the star pair chain is still running.
        RunnableAction endAction = new RunnableAction();
        endAction.a(new Runnable() {
            @Override
            public void run() {
                rewardCoinsActive = false;
                rewardCoinVisible = false;
                penaltyCoinVisible = false;
                // A pending bomb cluster pulse restarts this same move for one more second, which
                // gives the pulse frames drawn in render time to finish before the outer call goes
                // on to the screen switch.
                if (clusterAnimating) {
                    clusterAnimating = false;
                    runSwapAndAdvance(el1, el2, 1f);
                }
                if (flashPending) {
                    flashPending = false;
                }
                if (bombActive) {
                    return;
                }
                if (transitionLocked) {
                    return;
                }
                // Both branches build the same GameScreen and dispose this screen; restartPending
                // only decides whether the flag gets reset first.
                if (restartPending) {
                    restartPending = false;
                    // The new screen is installed before this one is disposed, so this screen's
                    // stages, batch and tiled map are not touched after the switch.
                    game.a((Screen) new GameScreen(game, camera));
                    TutorialScreen.this.a();
                } else {
                    game.a((Screen) new GameScreen(game, camera));
                    TutorialScreen.this.a();
                }
            }
        });
        // Any earlier actions on el1 are cleared, so calling this again while a move is running
        // cancels the older end callback and only the newest one fires.
        el1.g();
        el1.a(
                Actions.a(
                        Actions.b(),
                        Actions.a(el1.o(), el1.p()),
                        Actions.a(),
                        Actions.a(1, Actions.a(
                                Actions.a(el1.o() + 10, el1.p() + 10),
                                Actions.c(0.9f, 0.9f, 0.4f, Interpolation.K),
                                Actions.a(el2.o() + 10, el2.p() + 10, duration, Interpolation.a))),
                        endAction));
    }

    /**
     * The item step ends by showing the top item and swapping; nothing locks it, so the screen
     * changes once the 1.5 s slide is done.
     */
    private void animateItemPair(final Actor... actors)
    {
        RunnableAction endAction = new RunnableAction();
        endAction.a(new Runnable()
        {   @Override
            public void run()
            {
                topItemElement.d(true);
                runSwapAndAdvance(farElement1,farElement2,1.5f);
            }
        });

        Actor actorA = actors[21];
        actorA.g();
        actorA.a(
                Actions.a(
                        Actions.b(),
                        Actions.a(actors[21].o(), actors[21].p()),
                        Actions.a(),
                        Actions.a(1, Actions.a(
                                Actions.a(actors[21].o()+10, actors[21].p()+10),
                                Actions.c(0.9f, 0.9f, 0.4f, Interpolation.K),
                                Actions.a(actors[22].o()+10, actors[22].p()+10, 0.5f, Interpolation.a),
                                Actions.c(1f, 1f, 0.3f, Interpolation.K),
                                Actions.b())),
                        endAction
                )
        );
    }

    private void dragHandTowardItemPair(final Actor... actors)
    {   RunnableAction endAction = new RunnableAction();
        endAction.a(new Runnable() {
            @Override
            public void run() {
            }
        });
        Actor handActor = handGroup.G().c();

        handActor.g();
        handActor.a(
                Actions.a(
                        Actions.b(),
                        Actions.a(actors[21].o(), actors[21].p() - 100),
                        Actions.a(),
                        Actions.a(1, Actions.a(Actions.a(actors[21].o() + 10, actors[21].p() - 100), Actions.c(0.9f, 0.9f, 0.4f, Interpolation.K), Actions.a(actors[22].o() + 10, actors[22].p() - 100 , 0.5f, Interpolation.a), Actions.c(1f, 1f, 0.3f, Interpolation.K))),
                        endAction));
    }

    @Override
    public void a(int width, int height)
    {
        // The two centering viewports move their cameras to the middle; the fill viewport does
        // not. The tutorial stage's root is then sized to the UI world.
        uiViewport.a(width, height, true);
        fillViewport.a(width, height);
        gameViewport.a(width, height, true);
        tutorialGroup.l().b(uiViewport.e(), uiViewport.f());
    }

    /**
     * Frees this screen's resources and unloads the tutorial map. After this, render must not run,
     * because the batch and stages are gone.
     */
    public void a()
    {
        batch.d();
        tutorialGroup.d();
        buttonGroup.d();
        textGroup.d();
        backgroundEffect.d();
        coinStage.d();
        game.assetManager.b("maps/3_tutoring/test28.tmx");
    }

    /**
     * All gesture callbacks return false, so no input is used by this screen; the tutorial only
     * plays its scripted steps.
     */
    @Override
    public boolean a(float x, float y)
    {
        return false;
    }

    @Override
    public boolean a(float x, float y, float deltaX, float deltaY)
    {
        return false;
    }

    @Override
    public boolean a(float velocityX, float velocityY, int button)
    {
        return false;
    }

    @Override
    public boolean a(float x, float y, int pointer, int button)
    {
        return false;
    }

    @Override
    public boolean a(Vector2 initialPointer1, Vector2 initialPointer2, Vector2 pointer1, Vector2 pointer2)
    {
        return false;
    }

    @Override
    public boolean b(float x, float y)
    {
        return false;
    }

    @Override
    public boolean b(float x, float y, int pointer, int button)
    {
        return false;
    }

    @Override
    public void c()
    {
    }

    @Override
    public boolean c(float x, float y, int pointer, int button)
    {
        return false;
    }

    @Override
    public void d()
    {
    }

    @Override
    public void e()
    {
    }

    @Override
    public void g()
    {
    }
}
