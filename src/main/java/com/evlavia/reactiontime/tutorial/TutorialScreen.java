/*
 * Plays a scripted, hands-off demo of one of five tutorial steps, picked by
 * game.getTutorialStage(), then hands over to GameplayScreen. The constructor loads the pulse
 * animations and the map; show builds three scene2d stages from the map's layers, collects the
 * stars into tutorialActors, loads the Spine skeletons and calls showTutorialStep, which starts
 * chains of scene2d actions whose RunnableAction callbacks start each next link. Those callbacks
 * set flags (coins, pulses, locks) that render reads every frame while it acts the stages and
 * draws the layers in a fixed order. Each step ends in runSwapAndAdvance, either from its last
 * star link or, in the freeze step, from render's countdown, and that swap's callback switches
 * screens and calls disposeResources once neither flashChainActive nor transitionLocked holds.
 */
package com.evlavia.reactiontime.tutorial;

import com.esotericsoftware.spine.SkeletonData;
import com.esotericsoftware.spine.SkeletonJson;
import com.evlavia.reactiontime.MainGame;
import com.evlavia.reactiontime.actors.SkeletonActor;
import com.evlavia.reactiontime.actors2.AnimationGroup;
import com.evlavia.reactiontime.actors2.ParticleEffects;
import com.evlavia.reactiontime.ui.BackgroundActor;
import com.evlavia.reactiontime.ui.ButtonActor;
import com.evlavia.reactiontime.ui.LabelGroup;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.maps.objects.RectangleMapObject;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.input.GestureDetector;
import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.maps.tiled.TiledMap;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.RunnableAction;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Scaling;
import com.badlogic.gdx.utils.viewport.FillViewport;
import com.badlogic.gdx.utils.viewport.FitViewport;
import com.badlogic.gdx.utils.viewport.ScalingViewport;

/**
 * Acts as the input processor while shown only so that the previous screen's handling is replaced;
 * every gesture callback returns false, so touches never change the demo, which runs on timed
 * actions alone.
 */
public class TutorialScreen implements GestureDetector.GestureListener, Screen
{

    /**
     * All three stages are built on uiViewport: tutorialStage holds the map layers and the hand,
     * textStage the labels, buttonStage the buttons layer. Each is disposed only in
     * disposeResources.
     */
    private Stage tutorialStage, buttonStage, textStage;
    private ParticleEffects backgroundEffect;
    /**
     * Star at whose position render draws the pulseAnimB frame while sequenceAnimating holds; only
     * the flash-chain callbacks set it, and while it is still null render draws nothing there.
     */
    private Actor  selectedActor;
    /**
     * Fixed 26-slot table filled in show; the chain methods reach stars only by index, so moving
     * an actor to another slot changes which star each step animates. Example: slot 24 is
     * element3_1, where the bomb step starts, and slot 25 is flash_point, where the flash step
     * starts.
     */
    private Actor[] tutorialActors;
    private LabelGroup tutorialText;
    /**
     * Named stars from the skill_elements layer; most are reached through tutorialActors, while
     * the bomb callback and render's cluster pulse use several of these fields directly.
     */
    private Actor skillElement3, skillElement4, skillElement7, skillElement8,
            skillElement9, skillElement10, skillElement11,skillElement12, skillElement13, skillElement5, skillElement6;
    private Actor element2_1, element2_2, element2_3, element2_4,element3_2,element3_1;
    private Actor element4_1;
    /**
     * Opened around the particle pass and used to draw the pulse frames directly; the stages,
     * built with only a viewport, draw through batches of their own.
     */
    private SpriteBatch batch;
    /**
     * farElement1 is the actor that every runSwapAndAdvance call moves toward farElement2, so its
     * action list holds at most one pending screen-switch timer at a time.
     */
    private Actor farElement1, farElement2;
    private Actor testElement;
    private Actor firstSkillElement, secondSkillElement, itemTimerLabel, tutorTextEnd, topView;
    /**
     * Not used for drawing here; it is only passed on to the GameplayScreen built at the end.
     */
    private OrthographicCamera camera;
    private ScalingViewport scalingViewport;
    private FitViewport uiViewport;
    private Actor topItemElement, itemElement1, itemElement2;
    private Actor flashButton, frozenButton, bottomButton, blackHoleDownElement,bottomRedElement1, bottomRedElement2;
    private Actor blackHoleElement1, blackHoleElement2, blackHoleElement3, blackHoleElement4, frozenViewCount;
    private Actor frozenTimerLabel, frozenPoint, flashPoint,bombView;
    private Actor bombButton, frozenView;
    /**
     * Group from the obj_hand layer; the dragHandToward methods animate its first child, and
     * getChildren().first() throws if the group is empty.
     */
    private BackgroundActor handGroup;
    /**
     * Virtual portrait size shared by uiViewport and gameViewport; the stages and the particle
     * background are laid out in these units.
     */
    private static final float WORLD_WIDTH = 1080;
    private static final float WORLD_HEIGHT = 1920;
    private MainGame game;
    /**
     * Freeze countdown in seconds, lowered by render's delta only while freezeActive holds; it is
     * never reset, so each screen instance runs the freeze once.
     */
    private float freezeSecondsLeft = 5.0f;
    /**
     * Point the coins are placed at, 65 units lower; dragHandTowardPairThree and
     * dragHandTowardPairSix set it to the star the pair's mover lands on.
     */
    private float lastTouchX = 0.0f;
    private float lastTouchY = 0.0f;
    private boolean rewardCoinsActive = false;
    /**
     * Read at the top of every render: while set, rewardCoin is placed at lastTouch, shown and
     * advanced; the pair three and pair six callbacks set it and the end of the next swap clears
     * it.
     */
    private boolean rewardCoinVisible = false;
    private boolean penaltyCoinVisible = false;
    private boolean flashPending = false;
    private boolean restartPending = false;
    /**
     * While true, every swap callback returns before switching screens; animateFlashStep sets it,
     * flash links three to five set it again, and flash link six clears it for the final swap.
     */
    private boolean flashChainActive = false;
    /**
     * Bomb pulse flag: set by animateBombTarget's callback and cleared by render once animTimer
     * passes 0.3 s.
     */
    private boolean clusterAnimating = false;
    /**
     * Flash pulse flag: set by each flash-link callback and cleared by render once animTimer
     * passes 0.3 s.
     */
    private boolean sequenceAnimating = false;
    /**
     * Held across the six-pair chain of step 1, so the swap started by pair three does not leave
     * the screen; pair six clears it before its final swap.
     */
    private boolean transitionLocked = false;
    /**
     * Set only by step 4 in showTutorialStep; while it holds, render shows the freeze overlay and
     * counts freezeSecondsLeft down.
     */
    private boolean freezeActive = false;
    // Кадры анимации
    TextureRegion[] pulseFramesA;
    /**
     * Both frame arrays are the first row of 107 by 107 tiles cut in the constructor from texture
     * slots 8 and 9.
     */
    TextureRegion[] pulseFramesB;

    // Анимации
    Animation<TextureRegion> pulseAnimA;
    /**
     * Played at selectedActor during the flash chain; pulseAnimA plays over the nine bomb-cluster
     * stars.
     */
    Animation<TextureRegion> pulseAnimB;
    /**
     * Holds every skeleton from the anim layer, both coins included; acted before the stages each
     * frame and rendered last, above everything else.
     */
    private AnimationGroup coinStage;
    /**
     * Every atlas opened for the anim skeletons, kept only so disposeResources can release them.
     */
    private Array<TextureAtlas> atlases = new Array<>();
    private SkeletonActor rewardCoin;
    private SkeletonActor penaltyCoin;
    /**
     * Elapsed time of the current pulse, shared by both pulse kinds and set back to 0 when a pulse
     * ends past 0.3 s.
     */
    float animTimer = 0;
    TextureRegion currentFrame;
    /**
     * Seconds on the item-step clock, starting at 240, which reads 4:00; render lowers it only in
     * step 5.
     */
    float itemTimer  = 240;
    /**
     * Sets up what does not depend on screen size: the two pulse animations and a blocking load of
     * the tutorial map, so that show can fetch the map at once.
     */
    public TutorialScreen(final MainGame game, OrthographicCamera camera)
    {
        this.game = game;
        this.camera = camera;
        // The back key is caught, so the system does not act on it while this screen runs; nothing
        // in this class handles it.
        Gdx.input.setCatchKey(Input.Keys.BACK, true);
        // Slots 8 and 9 of the game's texture array must hold sheets at least 107 pixels high, or
        // split yields no first row.
        Texture slicedSheetA = game.getTextures()[8];
        Texture slicedSheetB = game.getTextures()[9];
        // split cuts the sheet into a grid of 107 by 107 regions; only row 0 is kept, read left to
        // right as the frame order.
        pulseFramesA = TextureRegion.split(slicedSheetA, 107, 107)[0];
        pulseFramesB = TextureRegion.split(slicedSheetB, 107, 107)[0];
        // Each frame lasts 0.027 s; example: a 0.3 s pulse reaches frame index 11, since 0.3 /
        // 0.027 is about 11.1, wrapping round when looping over a shorter row.
        pulseAnimA = new Animation<>(0.027f, pulseFramesA);
        pulseAnimB = new Animation<>(0.027f, pulseFramesB);
        // finishLoading blocks until this map and anything else already queued is loaded;
        // disposeResources unloads the map again.
        game.assets.load("maps/3_tutoring/test28.tmx", TiledMap.class);
        game.assets.finishLoading();
       }


    @Override
    public void show()
    {
            // Marks the tutorial on the game object as running and as already seen before any
            // actor is built.
            game.setTutorialActive(true);
            game.setTutorialShown(true);
            // The demo takes no input, but it must replace the previous screen's input handling.
            Gdx.input.setInputProcessor(new GestureDetector(this));
            // The virtual height of the scaling viewport is never below 1920; taller screens use
            // their real height in pixels.
            int viewportHeight = Gdx.graphics.getHeight()>1920? Gdx.graphics.getHeight():1920;

            scalingViewport = new ScalingViewport(Scaling.fillX, WORLD_WIDTH, viewportHeight);
            // uiViewport letterboxes the 1080 by 1920 world; the three stages, the pulse frames
            // and the coins all draw through it.
            uiViewport = new FitViewport( WORLD_WIDTH,WORLD_HEIGHT);
            // gameViewport fills the whole screen, cropping the world if needed; only the particle
            // background is drawn with it.
            gameViewport = new FillViewport( WORLD_WIDTH, WORLD_HEIGHT);
            // Fetches the map loaded in the constructor; each layer name used below must exist in
            // it, as get returns null for a missing name.
            TiledMap level = game.getMap("maps/3_tutoring/test28.tmx");
            BitmapFont[] fonts = game.getFonts();
            batch = new SpriteBatch();
            // The background effect is tied to gameViewport, so it covers the full screen while
            // the UI is letterboxed.
            backgroundEffect = new ParticleEffects(gameViewport,game.getEffects());
            tutorialStage = new Stage(uiViewport);
            buttonStage = new Stage(uiViewport);
            textStage = new Stage(uiViewport);

            BackgroundActor tutorial = new BackgroundActor(level.getLayers().get("tutorial"));
            tutorialStage.addActor(tutorial);
            // findActor looks a child up by name and returns null when none matches, so every name
            // used here must exist in its layer before setVisible runs. The bomb, freeze and top
            // overlays start hidden, and each step reveals only the one it needs.
            bombView = tutorial.findActor("bomb_view");
            bombView.setVisible(false);
            frozenView = tutorial.findActor("froze_view");
            frozenView.setVisible(false);
            topView = tutorial.findActor("top_view");
            topView.setVisible(false);

            // Labels from the text layer are later written by name through setLabelText, such as
            // tutor_text, fr_timer and item_timer.
            tutorialText = new LabelGroup(level.getLayers().get("text"), fonts);
            textStage.addActor(tutorialText);
            tutorTextEnd = tutorialText.findActor("tutor_text_end");
            // tutor_text_end, fr_timer and item_timer start hidden; render reveals the timer of
            // step 4 and the end text and clock of step 5.
            tutorTextEnd.setVisible(false);
            frozenTimerLabel = tutorialText.findActor("fr_timer");
            frozenTimerLabel.setVisible(false);
            itemTimerLabel = tutorialText.findActor("item_timer");
            itemTimerLabel.setVisible(false);

            // The btn layer goes on tutorialStage, unlike the buttons layer below, which goes on
            // buttonStage and so draws above the pulses.
            BackgroundActor button = new BackgroundActor(level.getLayers().get("btn"));
            tutorialStage.addActor(button);
            frozenButton = button.findActor("froze_bt");
            // The three power-up buttons start hidden, and render shows the one its step explains
            // on every frame; bottom_bt stays visible in every step.
            frozenButton.setVisible(false);
            flashButton = button.findActor("flash_bt");
            flashButton.setVisible(false);
            bombButton = button.findActor("bomb_bt");
            bombButton.setVisible(false);
            bottomButton = button.findActor("bottom_bt");
            bottomButton.setVisible(true);

            // Stars of every step come from this one layer; whatever a step does not use stays
            // visible as a static grid.
            BackgroundActor tutorialElements = new BackgroundActor(level.getLayers().get("skill_elements"));
            tutorialStage.addActor(tutorialElements);
            firstSkillElement = tutorialElements.findActor("element1_1");
            secondSkillElement = tutorialElements.findActor("element1_2");
            skillElement8 = tutorialElements.findActor("element1_8");
            skillElement9 = tutorialElements.findActor("element1_9");
            skillElement10 = tutorialElements.findActor("element1_10");
            skillElement11 = tutorialElements.findActor("element1_11");
            bottomRedElement1 = tutorialElements.findActor("bottom_red1");
            // Both bottom reds stay visible until the bomb callback hides them in step 3 or
            // showTutorialStep hides them in step 5.
            bottomRedElement1.setVisible(true);
            bottomRedElement2 = tutorialElements.findActor("bottom_red2");
            bottomRedElement2.setVisible(true);
            skillElement13 = tutorialElements.findActor("element5");
            skillElement13.setVisible(false);
            skillElement3 = tutorialElements.findActor("element1_3");
            skillElement4 = tutorialElements.findActor("element1_4");
            element3_2 = tutorialElements.findActor("element3_2");
            skillElement7 = tutorialElements.findActor("element1_7");
            skillElement12 = tutorialElements.findActor("element1_12");
            skillElement13 = tutorialElements.findActor("element1_13");
            skillElement5 = tutorialElements.findActor("element1_5");
            skillElement6 = tutorialElements.findActor("element1_6");
            element2_1 = tutorialElements.findActor("element2_1");
            element2_2 = tutorialElements.findActor("element2_2");
            element2_3 = tutorialElements.findActor("element2_3");
            element2_4 = tutorialElements.findActor("element2_4");
            farElement1 = tutorialElements.findActor("element_far1");
            farElement2 = tutorialElements.findActor("element_far2");
            testElement = tutorialElements.findActor("elTest");
            element4_1 = tutorialElements.findActor("element4_1");
            frozenPoint = tutorialElements.findActor("froze_point");
            flashPoint = tutorialElements.findActor("flash_point");
            topItemElement = tutorialElements.findActor("top_item_el");
            // The item tiles and their top marker start hidden; only step 5 reveals them, and the
            // marker only after the item pair has met.
            topItemElement.setVisible(false);
            itemElement1 = tutorialElements.findActor("item_element1");
            itemElement2 = tutorialElements.findActor("item_element2");
            itemElement1.setVisible(false);
            itemElement2.setVisible(false);
            blackHoleElement1 = tutorialElements.findActor("black_hole_element");
            blackHoleElement2 = tutorialElements.findActor("black_hole_element2");
            blackHoleElement3 = tutorialElements.findActor("black_hole_element3");
            blackHoleElement4 = tutorialElements.findActor("black_hole_element4");
            // The four black-hole stars start hidden; only blackHoleElement2 is stored in
            // tutorialActors, at slot 18.
            blackHoleElement1.setVisible(false);
            blackHoleElement2.setVisible(false);
            blackHoleElement3.setVisible(false);
            blackHoleElement4.setVisible(false);
            // Kept visible; it is one of the nine stars that the bomb callback hides and the
            // cluster pulse covers.
            blackHoleDownElement = tutorialElements.findActor("bh_down_el");
            element3_1 = tutorialElements.findActor("element3_1");
            itemElement1 = tutorialElements.findActor("item_element1");
            itemElement2 = tutorialElements.findActor("item_element2");
            itemElement1.setVisible(false);
            itemElement2.setVisible(false);
            frozenViewCount = tutorialElements.findActor("froze_view_count");
            // Shown by render on every frame of step 4.
            frozenViewCount.setVisible(false);
            // Slots 0 to 11 form the six star pairs of step 1, taken two at a time (0 onto 1, 2
            // onto 3, up to 10 onto 11). The flash chain visits 25, 3, 5, 2, 0, 4 and 1; the bomb
            // step moves 24 onto 8; step 5 moves 21 onto 22.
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

            // Added after the star layers, so the hand draws above the stars it points at.
            handGroup = new BackgroundActor(level.getLayers().get("obj_hand"));
            tutorialStage.addActor(handGroup);

            // The buttons layer lives on buttonStage, which render draws after the pulses and the
            // freeze overlay.
            ButtonActor buttonActor = new ButtonActor(level.getLayers().get("buttons"));
            buttonStage.addActor(buttonActor);

            // The coin group shares uiViewport, so coins placed at star coordinates land on those
            // stars.
            coinStage = new AnimationGroup(uiViewport);
            // Each rectangle object names a folder under cartoon/ holding name.atlas and
            // name.json; objects of other shapes are skipped.
            for(MapObject object : level.getLayers().get("anim").getObjects())
            {
                if(object instanceof RectangleMapObject)
                {
                    RectangleMapObject animObject = (RectangleMapObject) object;
                    // Stored before parsing so disposeResources releases every atlas opened here.
                    TextureAtlas atlas = new TextureAtlas(Gdx.files.internal("cartoon/" + animObject.getName() + "/" + animObject.getName() + ".atlas"));
                    atlases.add(atlas);
                    // SkeletonJson resolves the skeleton's attachments from this atlas, so the
                    // atlas and json of one folder must belong together.
                    SkeletonData skeletonData = new SkeletonJson(atlas).readSkeletonData(Gdx.files.internal("cartoon/" + animObject.getName() + "/" + animObject.getName() + ".json"));
                    SkeletonActor skeletonActor = new SkeletonActor(animObject, skeletonData);
                    // Both coins are kept in fields and start hidden, since render places and
                    // shows them per frame from the coin flags. Every skeleton loops the animation
                    // named active on track 0, so each json must contain it.
                    if (animObject.getName().equals("1_reaction_coin"))
                    {
                        rewardCoin = skeletonActor;
                        rewardCoin.setVisible(false);
                        coinStage.addActor(rewardCoin);
                        skeletonActor.animationState.setAnimation(0, "active",true);
                    }
                    else if (animObject.getName().equals("minus_1_reaction_coin"))
                    {
                        penaltyCoin = skeletonActor;
                        penaltyCoin.setVisible(false);
                        coinStage.addActor(penaltyCoin);
                        skeletonActor.animationState.setAnimation(0, "active",true);
                    }
                    else
                    {
                        // Any other skeleton is shown at once and loops for the whole step.
                        skeletonActor.animationState.setAnimation(0, "active",true);
                        coinStage.addActor(skeletonActor);
                    }

                }
            }

        // Runs only after every actor exists, because the chains read star positions at the moment
        // they build their actions.
        showTutorialStep();

      }

    /**
     * Declared here but assigned in show before any use.
     */
    private FillViewport gameViewport;
    @Override
    public void render(final float delta)

    { tutorialText.setLabelText("tutor_text","");
        // Coins and the item label are hidden first and shown again below only while their flags
        // hold, so clearing a flag removes them on the next frame; tutor_text is likewise emptied
        // before the step text is set.
        rewardCoin.setVisible(false);
        rewardCoin.setAdvancing(false);
        penaltyCoin.setVisible(false);
        penaltyCoin.setAdvancing(false);
        itemTimerLabel.setVisible(false);
        if (rewardCoinVisible)
        {
            // Example: a star at (300, 900) puts the reward coin at (300, 835), 65 units below the
            // star.
            rewardCoin.setCenter(lastTouchX, lastTouchY - 65.0f);
            rewardCoin.setVisible(true);
            rewardCoin.setAdvancing(true);
        }
        if (penaltyCoinVisible)
        {
            penaltyCoin.setCenter(lastTouchX, lastTouchY - 65.0f);
            penaltyCoin.setVisible(true);
            penaltyCoin.setAdvancing(true);
        }
        // These are independent checks, so only the one matching the current step writes text;
        // steps 1 to 4 write tutor_text, while step 5 writes tutor_text_end and leaves tutor_text
        // empty.
        if(game.getTutorialStage() == 1)
        {
            tutorialText.setLabelText("tutor_text", "Drag and drop a star  onto another\n" +
                    " star of the same color to eliminate them both.\n" +
                    "Your goal is to prevent the grid\n" +
                    " on the screen from filling up with objects.");
        }
        if(game.getTutorialStage() == 2)
        {flashButton.setVisible(true);
            tutorialText.setLabelText("tutor_text","When the Lightning Power-Up is activated,\n" +
                    " you can pick up a star of any color and drag\n" +
                    "it around the screen rapidly to eliminate\n" +
                    "as many of the same colored stars as possible.\n" +
                    " This lasts for 99 connections!");}
        if(game.getTutorialStage() == 3)
        {bombButton.setVisible(true);
            tutorialText.setLabelText("tutor_text","Once you've activated the Bomb\n" +
                    " Power-Up,click anywhere on the screen\n" +
                    "to destroy a cluster of stars in that area.");}

        if(game.getTutorialStage() == 4)
        {frozenViewCount.setVisible(true);frozenTimerLabel.setVisible(true); frozenButton.setVisible(true);
            tutorialText.setLabelText("tutor_text","The Freeze Power-Up freezes time\n" +
                    " on the screen for 5 seconds.Use that time\n" +
                    "to match as many stars as possible before\n" +
                    "new ones start popping up again");}

        if(game.getTutorialStage() == 5)
        {
            // The end text stays visible once shown, since render never hides it again.
            tutorTextEnd.setVisible(true);
            tutorialText.setLabelText("tutor_text_end","In order to complete each level\n" +
                    " there are two special item tiles that you must\n" +
                    "find and match together.");

             // The clock is lowered before it is formatted, so the first frame already shows under
             // 240; example: 239.98 gives 3 minutes and 59 seconds, so 3:59.
             itemTimer = itemTimer - delta;
             // itemTimer counts down by the frame's time. Example: 240 gives "4:00" and 125.5
             // gives "2:05"; the zero pad is added when the seconds part is below 10.
             String itemTimerText = (int) itemTimer/60 +":"+ ((itemTimer%60 <10)? "0" : "")+ (int)itemTimer%60 ;
             itemTimerLabel.setVisible(true);
             tutorialText.setLabelText("item_timer",itemTimerText);
        }

        // The frame is cleared to white before any layer draws.
        Gdx.gl.glClearColor(1, 1, 1, 1);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        // Everything acts before anything draws. The coin flags were read above, before this act,
        // so a coin raised by a callback during this act first shows on the next frame.
        backgroundEffect.act(delta);
        coinStage.act(delta);
        textStage.act(delta);
        tutorialStage.act(delta);
        // The last swap's end, run by the act above, may have switched screens and disposed this
        // screen's batch and stages; then nothing more of this frame runs.
        if (game.getScreen() != this)
        {
            return;
        }
        // buttonStage acts only after the screen check, since a switch during the act above has
        // already disposed it.
        buttonStage.act(delta);
        // apply sets the GL viewport to the full-screen area before the background draws with this
        // viewport's camera.
        gameViewport.apply();
        batch.setProjectionMatrix(gameViewport.getCamera().combined);
        batch.begin();
        backgroundEffect.draw();
        batch.end();
        // Switches the GL viewport and projection back to the letterboxed UI area; tutorialStage
        // draws before textStage, so labels sit above the stars and the hand.
        uiViewport.apply();
        batch.setProjectionMatrix(uiViewport.getCamera().combined);
        batch.begin();
        tutorialStage.draw();
        textStage.draw();
        batch.end();
        // Bomb pulse: one shared pulseAnimA frame is drawn at the lower-left corner of each of the
        // nine stars the bomb callback hid, at the region's own size. It lasts until animTimer
        // passes 0.3 s.
        if(clusterAnimating)
        {
            animTimer += Gdx.graphics.getDeltaTime();
            currentFrame = pulseAnimA.getKeyFrame(animTimer, true);
            uiViewport.apply();
            batch.setProjectionMatrix(uiViewport.getCamera().combined);
            batch.begin();
            batch.draw(currentFrame, testElement.getX(), testElement.getY());
            batch.draw(currentFrame, skillElement6.getX(), skillElement6.getY());
            batch.draw(currentFrame, bottomRedElement1.getX(), bottomRedElement1.getY());
            batch.draw(currentFrame, element2_3.getX(), element2_3.getY());
            batch.draw(currentFrame, blackHoleDownElement.getX(), blackHoleDownElement.getY());
            batch.draw(currentFrame, firstSkillElement.getX(), firstSkillElement.getY());
            batch.draw(currentFrame, bottomRedElement2.getX(), bottomRedElement2.getY());
            batch.draw(currentFrame, skillElement10.getX(), skillElement10.getY());
            batch.draw(currentFrame, element3_2.getX(), element3_2.getY());

            batch.end();

            // Когда время вышло — завершаем анимацию
            if (animTimer > 0.3f) {
                clusterAnimating = false;
                animTimer = 0;
            }
        }

        // Flash pulse: same timing as the bomb pulse, drawn once at selectedActor, which each
        // flash callback sets just before raising sequenceAnimating.
        if(sequenceAnimating)
        {
            animTimer += Gdx.graphics.getDeltaTime();
            currentFrame = pulseAnimB.getKeyFrame(animTimer, true);
            uiViewport.apply();
            batch.setProjectionMatrix(uiViewport.getCamera().combined);
            batch.begin();
            if (getSelectedActor() != null)
            {
                batch.draw(currentFrame, getSelectedActor().getX(), getSelectedActor().getY());
            } batch.end();
            if (animTimer > 0.3f) {
                sequenceAnimating = false;
                animTimer = 0;
            }
        }
        // frozenView is forced visible on every frame while the freeze runs, and hidden once when
        // it ends.
        if(freezeActive)
        {
            frozenView.setVisible(true);
            // At 60 frames per second about 300 frames pass before the 5 s run out.
            freezeSecondsLeft -= delta;
            String timerText = String.valueOf((int)freezeSecondsLeft);
            tutorialText.setLabelText("fr_timer",timerText);
            // From 5.0 the label shows 4, 3, 2, 1, 0 and the step ends once the 5 s are used up.
            if(freezeSecondsLeft <= 0)
            {
                // freezeActive is cleared first, so the swap starts only once; its callback
                // follows 2.4 s later (1 s wait, 0.4 s shrink, 1 s slide).
                freezeActive = false;
                frozenView.setVisible(false);
                // The swap finishes with flashChainActive and transitionLocked false in the freeze
                // step, so it moves on to the game screen.
                runSwapAndAdvance(farElement1,farElement2,1f);
            }
        }
        // buttonStage and the coins are drawn last, so they sit above the pulse frames and the
        // freeze overlay.
        uiViewport.apply();
        batch.setProjectionMatrix(uiViewport.getCamera().combined);
        batch.begin();
        buttonStage.draw();
        // The coins render with the UI camera's matrix, the same space in which render placed them
        // at lastTouch.
        coinStage.renderWith(uiViewport.getCamera().combined);
        batch.end();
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
     * Starts the animations of the current step once per show; a stage outside 1 to 5 starts
     * nothing, so the screen then never switches by itself.
     */
    private void showTutorialStep()
    {
        if(game.getTutorialStage() == 1)
        {
            // The star chain and the hand chain start together, and each of their links takes 2.2
            // s, so the hand stays over the star being moved.
            animatePairOne(tutorialActors);
            dragHandTowardPairOne(tutorialActors);
        }
        else if(game.getTutorialStage() == 2)
        {skillElement13.setVisible(true);skillElement11.setVisible(true);flashButton.setVisible(true);
           // animateFlashStep first has the hand tap the flash point; the flash links start from
           // its callback.
           animateFlashStep(tutorialActors);
         }
        else if(game.getTutorialStage() == 3)
        {
            // The bomb step starts with the hand tapping element3_1; its callback runs the move
            // onto element3_2 and the cluster removal.
            animateBombStep(tutorialActors);
        }
        else if(game.getTutorialStage() == 4)
        {
            // Step 4 has no action chain: render's countdown drives it, and the game's timer and
            // spawning are switched off for the demo.
            freezeActive = true;
            handGroup.setVisible(false);
            frozenButton.setVisible(true);
            game.setTimerEnabled(false);
            game.setSpawnEnabled(false);
        }
        else if(game.getTutorialStage() == 5)
        {
            // Step 5 trades the bottom reds for the top view and the two item tiles before the
            // item pair animates.
            bottomRedElement1.setVisible(false);
            bottomRedElement2.setVisible(false);
            topView.setVisible(true);
            itemElement1.setVisible(true);
            itemElement2.setVisible(true);
            animateItemPair(tutorialActors);
            dragHandTowardItemPair(tutorialActors);

         }
    }

    /**
     * First link of step 1's six-pair chain. Each link snaps the mover to its own spot, shows it,
     * waits 1 s, nudges it 10 units up and right, shrinks it to 0.9 over 0.4 s, slides it onto its
     * partner plus 10 in 0.5 s, grows it back over 0.3 s and hides it, 2.2 s in all.
     */
    private void animatePairOne(final Actor... actors)
    {   transitionLocked = true;
        // The RunnableAction is last in the sequence, so it runs only after the mover has landed
        // and been hidden.
        RunnableAction endAction = new RunnableAction();

        endAction.setRunnable(new Runnable() {
            @Override
            public void run() {

                // Hiding the partner as the mover disappears makes both stars read as eliminated;
                // the next link then starts at once.
                actors[1].setVisible(false);
                animatePairTwo(actors);

            }
        });
        Actor actorA = actors[0];

        // clearActions drops any earlier sequence on this star, so two chains never move it at
        // once.
        actorA.clearActions();
        // getX and getY are read now, while the actions are built, so the slide targets where the
        // partner stands at this moment.
        actorA.addAction(
                Actions.sequence(
                        Actions.hide(),
                        Actions.moveTo(actors[0].getX(), actors[0].getY()),
                        Actions.show(),
                        Actions.delay(1f, Actions.sequence(
                                Actions.moveTo(actors[0].getX() + 10, actors[0].getY() + 10) ,
                                Actions.scaleTo(0.9f, 0.9f, 0.4f, Interpolation.swing),
                                Actions.moveTo(actors[1].getX() + 10, actors[1].getY() + 10 , 0.5f, Interpolation.linear),
                                Actions.scaleTo(1f, 1f, 0.3f, Interpolation.swing),
                                Actions.hide())),
                        endAction));
    }

    /**
     * Second link: star 2 onto star 3 with the same 2.2 s timing; its callback hides star 3 and
     * starts the third link.
     */
    private void animatePairTwo(final Actor... actors)
    {
        RunnableAction endAction = new RunnableAction();

        endAction.setRunnable(new Runnable() {
            @Override
            public void run() {

                actors[3].setVisible(false);
                animatePairThree(actors);
            }
        });
        Actor actorA = actors[2];

        actorA.clearActions();
        actorA.addAction(
                Actions.sequence(
                        Actions.hide(),
                        Actions.moveTo(actors[2].getX(), actors[2].getY()),
                        Actions.show(),
                        Actions.delay(1f, Actions.sequence(
                                Actions.moveTo(actors[2].getX() + 10, actors[2].getY() + 10) ,
                                Actions.scaleTo(0.9f, 0.9f, 0.4f, Interpolation.swing),
                                Actions.moveTo(actors[3].getX() + 10, actors[3].getY() + 10 , 0.5f, Interpolation.linear),
                                Actions.scaleTo(1f, 1f, 0.3f, Interpolation.swing),
                                Actions.hide())),
                        endAction));
    }

    /**
     * Third link: star 4 onto star 5. Its callback shows the reward coin at star 5 and starts a 1
     * s swap whose end, 2.4 s later, clears the coin and returns without switching, because
     * transitionLocked still holds.
     */
    private void animatePairThree(final Actor... actors)
    {
        RunnableAction endAction = new RunnableAction();

        endAction.setRunnable(new Runnable() {
            @Override
            public void run() {

                rewardCoinsActive = true;
                rewardCoinVisible = true;
                actors[5].setVisible(false);
                // Started before the fourth link, so the swap runs alongside it; the fourth link
                // ends at 2.2 s, just before the swap's end at 2.4 s.
                runSwapAndAdvance(farElement1,farElement2,1f);
                animatePairFour(actors);
            }
        });
        Actor actorA = actors[4];

        actorA.clearActions();
        actorA.addAction(
                Actions.sequence(
                        Actions.hide(),
                        Actions.moveTo(actors[4].getX(), actors[4].getY()),
                        Actions.show(),
                        Actions.delay(1f, Actions.sequence(
                                Actions.moveTo(actors[4].getX() + 10, actors[4].getY() + 10) ,
                                Actions.scaleTo(0.9f, 0.9f, 0.4f, Interpolation.swing),
                                Actions.moveTo(actors[5].getX() + 10, actors[5].getY() + 10 , 0.5f, Interpolation.linear),
                                Actions.scaleTo(1f, 1f, 0.3f, Interpolation.swing),
                                Actions.hide())),
                        endAction));
    }

    /**
     * Hand part of step 1: the same timing as the star link but 100 units lower, so the hand does
     * not cover the star; its callback starts the next hand link.
     */
    private void dragHandTowardPairOne(final Actor... actors)
    {   RunnableAction endAction = new RunnableAction();
        endAction.setRunnable(new Runnable() {
            @Override
            public void run() {
                dragHandTowardPairTwo(actors);
            }
        });

        // The hand is the first child of the obj_hand group, shared by every hand animation, so
        // each new hand link replaces the previous one.
        Actor handActor = handGroup.getChildren().first();

        handActor.clearActions();
        handActor.addAction(
                Actions.sequence(
                        Actions.hide(),
                        Actions.moveTo(actors[0].getX(), actors[0].getY() - 100),
                        Actions.show(),
                        Actions.delay(1f, Actions.sequence(Actions.moveTo(actors[0].getX() + 10, actors[0].getY() - 100), Actions.scaleTo(0.9f, 0.9f, 0.4f, Interpolation.swing), Actions.moveTo(actors[1].getX() + 10, actors[1].getY() - 100 , 0.5f, Interpolation.linear), Actions.scaleTo(1f, 1f, 0.3f, Interpolation.swing))),
                        endAction));
    }

    /**
     * Second hand link, over stars 2 and 3.
     */
    private void dragHandTowardPairTwo(final Actor... actors)
    {   RunnableAction endAction = new RunnableAction();
        endAction.setRunnable(new Runnable() {
            @Override
            public void run() {
                dragHandTowardPairThree(actors);
            }
        });

        Actor handActor = handGroup.getChildren().first();
        handActor.clearActions();
        handActor.addAction(
                Actions.sequence(
                        Actions.hide(),
                        Actions.moveTo(actors[2].getX(), actors[2].getY() - 100),
                        Actions.show(),
                        Actions.delay(1f, Actions.sequence(Actions.moveTo(actors[2].getX() + 10, actors[2].getY() - 100), Actions.scaleTo(0.9f, 0.9f, 0.4f, Interpolation.swing), Actions.moveTo(actors[3].getX() + 10, actors[3].getY() - 100 , 0.5f, Interpolation.linear), Actions.scaleTo(1f, 1f, 0.3f, Interpolation.swing))),
                        endAction));
    }

    /**
     * Third hand link, over stars 4 and 5.
     */
    private void dragHandTowardPairThree(final Actor... actors)
    {   RunnableAction endAction = new RunnableAction();
        endAction.setRunnable(new Runnable() {
            @Override
            public void run() {
                dragHandTowardPairFour(actors);
            }
        });
                    // Captured as this link starts, 4.4 s into the step, and read by render from
                    // the moment the third star link's callback raises the coin, 2.2 s later.
                    lastTouchX = actors[5].getX();
                    lastTouchY = actors[5].getY();
        Actor handActor = handGroup.getChildren().first();

        handActor.clearActions();
        handActor.addAction(
                Actions.sequence(
                        Actions.hide(),
                        Actions.moveTo(actors[4].getX(), actors[4].getY() - 100),
                        Actions.show(),
                        Actions.delay(1f, Actions.sequence(Actions.moveTo(actors[4].getX() + 10, actors[4].getY() - 100), Actions.scaleTo(0.9f, 0.9f, 0.4f, Interpolation.swing), Actions.moveTo(actors[5].getX() + 10, actors[5].getY() - 100 , 0.5f, Interpolation.linear), Actions.scaleTo(1f, 1f, 0.3f, Interpolation.swing))),
                        endAction));
    }

    /**
     * Fourth hand link, over stars 6 and 7; from here on each hand link ends hidden.
     */
    private void dragHandTowardPairFour(final Actor... actors)
    {   RunnableAction endAction = new RunnableAction();
        endAction.setRunnable(new Runnable() {
            @Override
            public void run() {
                dragHandTowardPairFive(actors);
             }
        });

        Actor handActor = handGroup.getChildren().first();

        handActor.clearActions();
        handActor.addAction(
                Actions.sequence(
                        Actions.hide(),
                        Actions.moveTo(actors[6].getX(), actors[6].getY() - 100),
                        Actions.show(),
                        Actions.delay(1f, Actions.sequence(Actions.moveTo(actors[6].getX() + 10, actors[6].getY() - 100), Actions.scaleTo(0.9f, 0.9f, 0.4f, Interpolation.swing), Actions.moveTo(actors[7].getX() + 10, actors[7].getY() - 100 , 0.5f, Interpolation.linear), Actions.scaleTo(1f, 1f, 0.3f, Interpolation.swing), Actions.hide())),
                        endAction));
    }

    /**
     * Fifth hand link, over stars 8 and 9.
     */
    private void dragHandTowardPairFive(final Actor... actors)
    {   RunnableAction endAction = new RunnableAction();
        endAction.setRunnable(new Runnable() {
            @Override
            public void run() {
                dragHandTowardPairSix(actors);
            }
        });

        Actor handActor = handGroup.getChildren().first();

        handActor.clearActions();
        handActor.addAction(
                Actions.sequence(
                        Actions.hide(),
                        Actions.moveTo(actors[8].getX(), actors[8].getY() - 100),
                        Actions.show(),
                        Actions.delay(1f, Actions.sequence(Actions.moveTo(actors[8].getX() + 10, actors[8].getY() - 100), Actions.scaleTo(0.9f, 0.9f, 0.4f, Interpolation.swing), Actions.moveTo(actors[9].getX() + 10, actors[9].getY() - 100 , 0.5f, Interpolation.linear), Actions.scaleTo(1f, 1f, 0.3f, Interpolation.swing), Actions.hide())),
                        endAction));
    }

    /**
     * Last hand link: its callback is empty, so the hand chain stops here, hidden by the final
     * step of its sequence.
     */
    private void dragHandTowardPairSix(final Actor... actors)
    {   RunnableAction endAction = new RunnableAction();
        endAction.setRunnable(new Runnable() {
            @Override
            public void run() {
            }
        });
        // Read by render once the sixth star link's callback raises the reward coin at star 11.
        lastTouchX = actors[11].getX();
        lastTouchY = actors[11].getY();
        Actor handActor = handGroup.getChildren().first();

        handActor.clearActions();
        handActor.addAction(
                Actions.sequence(
                        Actions.hide(),
                        Actions.moveTo(actors[10].getX(), actors[10].getY() - 100),
                        Actions.show(),
                        Actions.delay(1f, Actions.sequence(Actions.moveTo(actors[10].getX() + 10, actors[10].getY() - 100), Actions.scaleTo(0.9f, 0.9f, 0.4f, Interpolation.swing), Actions.moveTo(actors[11].getX() + 10, actors[11].getY() - 100 , 0.5f, Interpolation.linear), Actions.scaleTo(1f, 1f, 0.3f, Interpolation.swing), Actions.hide())),
                        endAction));
    }

    /**
     * Fourth link: star 6 onto star 7; its callback hides star 7 and starts the fifth link.
     */
    private void animatePairFour(final Actor... actors) {
        RunnableAction endAction = new RunnableAction();

        endAction.setRunnable(new Runnable() {
            @Override
            public void run() {

                actors[7].setVisible(false);
                animatePairFive(actors);
            }
        });
        Actor actorA = actors[6];

        actorA.clearActions();
        actorA.addAction(
                Actions.sequence(
                        Actions.hide(),
                        Actions.moveTo(actors[6].getX(), actors[6].getY()),
                        Actions.show(),
                        Actions.delay(1f, Actions.sequence(
                                Actions.moveTo(actors[6].getX() + 10, actors[6].getY() + 10) ,
                                Actions.scaleTo(0.9f, 0.9f, 0.4f, Interpolation.swing),
                                Actions.moveTo(actors[7].getX() + 10, actors[7].getY() + 10 , 0.5f, Interpolation.linear),
                                Actions.scaleTo(1f, 1f, 0.3f, Interpolation.swing),
                                Actions.hide())),
                        endAction));
    }

    /**
     * Fifth link: star 8 onto star 9; its callback hides star 9 and starts the last link.
     */
    private void animatePairFive(final Actor... actors) {
        RunnableAction endAction = new RunnableAction();

        endAction.setRunnable(new Runnable() {
            @Override
            public void run() {

                actors[9].setVisible(false);
                animatePairSix(actors);

            }
        });
        Actor actorA = actors[8];

        actorA.clearActions();
        actorA.addAction(
                Actions.sequence(
                        Actions.hide(),
                        Actions.moveTo(actors[8].getX(), actors[8].getY()),
                        Actions.show(),
                        Actions.delay(1f, Actions.sequence(
                                Actions.moveTo(actors[8].getX() + 10, actors[8].getY() + 10) ,
                                Actions.scaleTo(0.9f, 0.9f, 0.4f, Interpolation.swing),
                                Actions.moveTo(actors[9].getX() + 10, actors[9].getY() + 10 , 0.5f, Interpolation.linear),
                                Actions.scaleTo(1f, 1f, 0.3f, Interpolation.swing),
                                Actions.hide())),
                        endAction));
    }

    /**
     * Last link: star 10 onto star 11. Its callback shows the reward coin, clears transitionLocked
     * and starts a 1.5 s swap; 2.9 s later (1 + 0.4 + 1.5) that swap finds both locks clear and
     * switches to GameplayScreen.
     */
    private void animatePairSix(final Actor... actors) {
        RunnableAction endAction = new RunnableAction();

        endAction.setRunnable(new Runnable() {
            @Override
            public void run() {
                actors[11].setVisible(false);
                rewardCoinsActive = true;
                rewardCoinVisible = true;
                flashPending = false;
                // Must be cleared before the swap starts, or the swap's callback would return and
                // the screen would never switch.
                transitionLocked = false;
                runSwapAndAdvance(farElement1,farElement2,1.5f);

            }
        });
        Actor actorA = actors[10];

        actorA.clearActions();
        actorA.addAction(
                Actions.sequence(
                        Actions.hide(),
                        Actions.moveTo(actors[10].getX(), actors[10].getY()),
                        Actions.show(),
                        Actions.delay(1f, Actions.sequence(
                                Actions.moveTo(actors[10].getX()+10, actors[10].getY()+10),
                                Actions.scaleTo(0.9f, 0.9f, 0.4f, Interpolation.swing),
                                Actions.moveTo(actors[11].getX()+10, actors[11].getY()+10, 0.5f, Interpolation.linear),
                                Actions.scaleTo(1f, 1f, 0.3f, Interpolation.swing),
                                Actions.hide())),
                        endAction
                )
        );

    }

    /**
     * Opens the lightning step: the hand taps the flash point at index 25 and then the flash chain
     * starts. flashChainActive is set here and used as a lock that stops each swap inside the
     * chain from changing screens.
     */
    private void animateFlashStep(final Actor... actors)
    {
        // The hand's tap slides to the flash point's own spot, so it only shrinks and grows in
        // place; after 2.2 s the callback starts the first flash link and its hand together.
        RunnableAction endAction = new RunnableAction();
        endAction.setRunnable(new Runnable()
        {   @Override
            public void run()
            {
                animateFlashPairOne(actors);
                dragHandTowardFlashPairOne(actors);
            }
        });

        Actor handActor = handGroup.getChildren().first();

        handActor.clearActions();
        handActor.addAction(
                Actions.sequence(
                        Actions.hide(),
                        Actions.moveTo(actors[25].getX(), actors[25].getY()),
                        Actions.show(),
                        Actions.delay(1f, Actions.sequence(Actions.moveTo(actors[25].getX() + 10, actors[25].getY() - 20), Actions.scaleTo(0.9f, 0.9f, 0.4f, Interpolation.swing), Actions.moveTo(actors[25].getX() + 10, actors[25].getY() - 20 , 0.5f, Interpolation.linear), Actions.scaleTo(1f, 1f, 0.3f, Interpolation.swing))),
                        endAction));
        flashChainActive = true;
    }

    /**
     * Flash links differ from the step 1 links: the mover is not hidden at the end, and each
     * callback marks the landed star as selectedActor for the pulse, hides it and starts a 0.3 s
     * swap. That swap ends 1.7 s later, while flashChainActive still holds, so it only clears the
     * coin flags.
     */
    private void animateFlashPairOne(final Actor... actors)
    {
        RunnableAction endAction = new RunnableAction();
        endAction.setRunnable(new Runnable()
        {   @Override
            public void run()
            {
                // selectedActor is set before sequenceAnimating, so the pulse drawn on the next
                // frame sits on the star that was just reached.
                setSelectedActor(actors[3]);
                sequenceAnimating = true;
                actors[3].setVisible(false);
                runSwapAndAdvance(farElement1,farElement2,0.3f);
                animateFlashPairTwo(tutorialActors);
                dragHandTowardFlashPairTwo(tutorialActors);
            }
        });

        Actor actorA = actors[25];

        actorA.clearActions();
        actorA.addAction(
                Actions.sequence(
                        Actions.hide(),
                        Actions.moveTo(actors[25].getX(), actors[25].getY()),
                        Actions.show(),
                        Actions.delay(1f, Actions.sequence(
                                Actions.moveTo(actors[25].getX()+10, actors[25].getY()+10),
                                Actions.scaleTo(0.9f, 0.9f, 0.4f, Interpolation.swing),
                                Actions.moveTo(actors[3].getX()+10, actors[3].getY()+10, 0.5f, Interpolation.linear),
                                Actions.scaleTo(1f, 1f, 0.3f, Interpolation.swing))),
                        endAction
                )
        );
    }

    /**
     * The hand follows the flash path 20 units lower, matching the tap; its empty callback leaves
     * the hand where it stops, since the next star link starts the next hand link itself.
     */
    private void dragHandTowardFlashPairOne(final Actor... actors)
    {   RunnableAction endAction = new RunnableAction();
        endAction.setRunnable(new Runnable() {
            @Override
            public void run() {
            }
        });
        Actor handActor = handGroup.getChildren().first();

        handActor.clearActions();
        handActor.addAction(
                Actions.sequence(
                        Actions.hide(),
                        Actions.moveTo(actors[25].getX(), actors[25].getY()),
                        Actions.show(),
                        Actions.delay(1f, Actions.sequence(Actions.moveTo(actors[25].getX() + 10, actors[25].getY() - 20), Actions.scaleTo(0.9f, 0.9f, 0.4f, Interpolation.swing), Actions.moveTo(actors[3].getX() + 10, actors[3].getY() - 20 , 0.5f, Interpolation.linear), Actions.scaleTo(1f, 1f, 0.3f, Interpolation.swing))),
                        endAction));
    }

    /**
     * Each flash link moves the star that just landed onward: flash point to 3, then 3 to 5, 5 to
     * 2, 2 to 0, then through 0 to 4 and 4 to 1.
     */
    private void animateFlashPairTwo(final Actor... actors)
    {
        RunnableAction endAction = new RunnableAction();
        endAction.setRunnable(new Runnable()
        {   @Override
            public void run()
            {
                setSelectedActor(actors[5]);
                sequenceAnimating = true;
                // Star 2 is made visible because it is the target of the next link; stars 3 and 5
                // are hidden as reached.
                actors[2].setVisible(true);
                actors[3].setVisible(false);
                actors[5].setVisible(false);
                runSwapAndAdvance(farElement1,farElement2,0.3f);
                animateFlashPairThree(tutorialActors);
                dragHandTowardFlashPairThree(tutorialActors);
            }
        });

        Actor actorA = actors[3];

        actorA.clearActions();
        actorA.addAction(
                Actions.sequence(
                        Actions.hide(),
                        Actions.moveTo(actors[3].getX(), actors[3].getY()),
                        Actions.show(),
                        Actions.delay(1f, Actions.sequence(
                                Actions.moveTo(actors[3].getX()+10, actors[3].getY()+10),
                                Actions.scaleTo(0.9f, 0.9f, 0.4f, Interpolation.swing),
                                Actions.moveTo(actors[5].getX()+10, actors[5].getY()+10, 0.5f, Interpolation.linear),
                                Actions.scaleTo(1f, 1f, 0.3f, Interpolation.swing))),
                        endAction
                )
        );
    }

    /**
     * Second flash hand link, 100 units below the path from star 3 to star 5.
     */
    private void dragHandTowardFlashPairTwo(final Actor... actors)
    {   RunnableAction endAction = new RunnableAction();
        endAction.setRunnable(new Runnable() {
            @Override
            public void run() {
            }
        });
        Actor handActor = handGroup.getChildren().first();

        handActor.clearActions();
        handActor.addAction(
                Actions.sequence(
                        Actions.hide(),
                        Actions.moveTo(actors[3].getX(), actors[3].getY() - 100),
                        Actions.show(),
                        Actions.delay(1f, Actions.sequence(Actions.moveTo(actors[3].getX() + 10, actors[3].getY() - 100), Actions.scaleTo(0.9f, 0.9f, 0.4f, Interpolation.swing), Actions.moveTo(actors[5].getX() + 10, actors[5].getY() - 100 , 0.5f, Interpolation.linear), Actions.scaleTo(1f, 1f, 0.3f, Interpolation.swing))),
                        endAction));
    }

    /**
     * Third flash link: star 5 onto star 2. Its callback sets flashChainActive again, so this
     * link's swap also returns without switching.
     */
    private void animateFlashPairThree(final Actor... actors)
    {
        RunnableAction endAction = new RunnableAction();
        endAction.setRunnable(new Runnable()
        {   @Override
            public void run()
            {
                setSelectedActor(actors[2]);
                sequenceAnimating = true;
                actors[3].setVisible(false);
                actors[5].setVisible(false);
                actors[2].setVisible(false);
                flashChainActive = true;
                runSwapAndAdvance(farElement1,farElement2,0.3f);
                animateFlashPairFour(tutorialActors);
                dragHandTowardFlashPairFour(tutorialActors);
            }
        });

        Actor actorA = actors[5];

        actorA.clearActions();
        actorA.addAction(
                Actions.sequence(
                        Actions.hide(),
                        Actions.moveTo(actors[5].getX(), actors[5].getY()),
                        Actions.show(),
                        Actions.delay(1f, Actions.sequence(
                                Actions.moveTo(actors[5].getX()+10, actors[5].getY()+10),
                                Actions.scaleTo(0.9f, 0.9f, 0.4f, Interpolation.swing),
                                Actions.moveTo(actors[2].getX()+10, actors[2].getY()+10, 0.5f, Interpolation.linear),
                                Actions.scaleTo(1f, 1f, 0.3f, Interpolation.swing))),
                        endAction
                )
        );
    }

    /**
     * Third flash hand link, 100 units below the path from star 5 to star 2.
     */
    private void dragHandTowardFlashPairThree(final Actor... actors)
    {   RunnableAction endAction = new RunnableAction();
        endAction.setRunnable(new Runnable() {
            @Override
            public void run() {
            }
        });
        Actor handActor = handGroup.getChildren().first();

        handActor.clearActions();
        handActor.addAction(
                Actions.sequence(
                        Actions.hide(),
                        Actions.moveTo(actors[5].getX(), actors[5].getY() - 100),
                        Actions.show(),
                        Actions.delay(1f, Actions.sequence(Actions.moveTo(actors[5].getX() + 10, actors[5].getY() - 100), Actions.scaleTo(0.9f, 0.9f, 0.4f, Interpolation.swing), Actions.moveTo(actors[2].getX() + 10, actors[2].getY() - 100 , 0.5f, Interpolation.linear), Actions.scaleTo(1f, 1f, 0.3f, Interpolation.swing))),
                        endAction));
    }

    /**
     * Fourth flash link: star 2 onto star 0. Its callback hides every star reached so far and
     * keeps the lock set.
     */
    private void animateFlashPairFour(final Actor... actors)
    {
        RunnableAction endAction = new RunnableAction();
        endAction.setRunnable(new Runnable()
        {   @Override
            public void run()
            {
                setSelectedActor(actors[0]);
                sequenceAnimating = true;
                actors[3].setVisible(false);
                actors[5].setVisible(false);
                actors[2].setVisible(false);
                actors[0].setVisible(false);
                flashChainActive = true;
                runSwapAndAdvance(farElement1,farElement2,0.3f);
                animateFlashPairFive(tutorialActors);
                dragHandTowardFlashPairFive(tutorialActors);
            }
        });

        Actor actorA = actors[2];

        actorA.clearActions();
        actorA.addAction(
                Actions.sequence(
                        Actions.hide(),
                        Actions.moveTo(actors[2].getX(), actors[2].getY()),
                        Actions.show(),
                        Actions.delay(1f, Actions.sequence(
                                Actions.moveTo(actors[2].getX()+10, actors[2].getY()+10),
                                Actions.scaleTo(0.9f, 0.9f, 0.4f, Interpolation.swing),
                                Actions.moveTo(actors[0].getX()+10, actors[0].getY()+10, 0.5f, Interpolation.linear),
                                Actions.scaleTo(1f, 1f, 0.3f, Interpolation.swing))),
                        endAction
                )
        );
    }

    /**
     * Fourth flash hand link, 100 units below the path from star 2 to star 0.
     */
    private void dragHandTowardFlashPairFour(final Actor... actors)
    {   RunnableAction endAction = new RunnableAction();
        endAction.setRunnable(new Runnable() {
            @Override
            public void run() {
            }
        });
        Actor handActor = handGroup.getChildren().first();

        handActor.clearActions();
        handActor.addAction(
                Actions.sequence(
                        Actions.hide(),
                        Actions.moveTo(actors[2].getX(), actors[2].getY() - 100),
                        Actions.show(),
                        Actions.delay(1f, Actions.sequence(Actions.moveTo(actors[2].getX() + 10, actors[2].getY() - 100), Actions.scaleTo(0.9f, 0.9f, 0.4f, Interpolation.swing), Actions.moveTo(actors[0].getX() + 10, actors[0].getY() - 100 , 0.5f, Interpolation.linear), Actions.scaleTo(1f, 1f, 0.3f, Interpolation.swing))),
                        endAction));
    }

    /**
     * Fifth flash link. The mover is still star 2, which ended link four on star 0; its first
     * moveTo puts it on star 0's spot, read as the link is built, and it then slides to star 4.
     */
    private void animateFlashPairFive(final Actor... actors)
    {
        RunnableAction endAction = new RunnableAction();
        endAction.setRunnable(new Runnable()
        {   @Override
            public void run()
            {
                setSelectedActor(actors[4]);
                sequenceAnimating = true;
                actors[3].setVisible(false);
                actors[5].setVisible(false);
                actors[2].setVisible(false);
                actors[0].setVisible(false);
                actors[4].setVisible(false);
                flashChainActive = true;
                runSwapAndAdvance(farElement1,farElement2,0.3f);
                animateFlashPairSix(tutorialActors);
                dragHandTowardFlashPairSix(tutorialActors);
            }
        });

        Actor actorA = actors[2];

        actorA.clearActions();
        actorA.addAction(
                Actions.sequence(
                        Actions.hide(),
                        Actions.moveTo(actors[0].getX(), actors[0].getY()),
                        Actions.show(),
                        Actions.delay(1f, Actions.sequence(
                                Actions.moveTo(actors[0].getX()+10, actors[0].getY()+10),
                                Actions.scaleTo(0.9f, 0.9f, 0.4f, Interpolation.swing),
                                Actions.moveTo(actors[4].getX()+10, actors[4].getY()+10, 0.5f, Interpolation.linear),
                                Actions.scaleTo(1f, 1f, 0.3f, Interpolation.swing))),
                        endAction
                )
        );
    }

    /**
     * Fifth flash hand link, 100 units below the path from star 0 to star 4.
     */
    private void dragHandTowardFlashPairFive(final Actor... actors)
    {   RunnableAction endAction = new RunnableAction();
        endAction.setRunnable(new Runnable() {
            @Override
            public void run() {
            }
        });
        Actor handActor = handGroup.getChildren().first();

        handActor.clearActions();
        handActor.addAction(
                Actions.sequence(
                        Actions.hide(),
                        Actions.moveTo(actors[0].getX(), actors[0].getY() - 100),
                        Actions.show(),
                        Actions.delay(1f, Actions.sequence(Actions.moveTo(actors[0].getX() + 10, actors[0].getY() - 100), Actions.scaleTo(0.9f, 0.9f, 0.4f, Interpolation.swing), Actions.moveTo(actors[4].getX() + 10, actors[4].getY() - 100 , 0.5f, Interpolation.linear), Actions.scaleTo(1f, 1f, 0.3f, Interpolation.swing))),
                        endAction));
    }

    /**
     * Last flash link: star 2 again, snapped to star 4 and slid to star 1. Its callback clears
     * flashChainActive, so this link's swap, ending 1.7 s later, switches screens.
     */
    private void animateFlashPairSix(final Actor... actors)
    {
        RunnableAction endAction = new RunnableAction();
        endAction.setRunnable(new Runnable()
        {   @Override
            public void run()
            {
                setSelectedActor(actors[1]);
                sequenceAnimating = true;
                actors[3].setVisible(false);
                actors[5].setVisible(false);
                actors[2].setVisible(false);
                actors[0].setVisible(false);
                actors[4].setVisible(false);
                actors[1].setVisible(false);
                // Cleared before the swap starts; the swap started by link five ended 0.5 s
                // earlier (1.7 s against the 2.2 s link) with the lock still set, so only this
                // swap switches.
                flashChainActive = false;
                runSwapAndAdvance(farElement1,farElement2,0.3f);
            }
        });

        Actor actorA = actors[2];

        actorA.clearActions();
        actorA.addAction(
                Actions.sequence(
                        Actions.hide(),
                        Actions.moveTo(actors[4].getX(), actors[4].getY()),
                        Actions.show(),
                        Actions.delay(1f, Actions.sequence(
                                Actions.moveTo(actors[4].getX()+10, actors[4].getY()+10),
                                Actions.scaleTo(0.9f, 0.9f, 0.4f, Interpolation.swing),
                                Actions.moveTo(actors[1].getX()+10, actors[1].getY()+10, 0.5f, Interpolation.linear),
                                Actions.scaleTo(1f, 1f, 0.3f, Interpolation.swing))),
                        endAction
                )
        );
    }

    /**
     * Last flash hand link; its empty callback leaves the hand resting near star 1.
     */
    private void dragHandTowardFlashPairSix(final Actor... actors)
    {   RunnableAction endAction = new RunnableAction();
        endAction.setRunnable(new Runnable() {
            @Override
            public void run() {
            }
        });
        Actor handActor = handGroup.getChildren().first();

        handActor.clearActions();
        handActor.addAction(
                Actions.sequence(
                        Actions.hide(),
                        Actions.moveTo(actors[4].getX(), actors[4].getY() - 100),
                        Actions.show(),
                        Actions.delay(1f, Actions.sequence(Actions.moveTo(actors[4].getX() + 10, actors[4].getY() - 100), Actions.scaleTo(0.9f, 0.9f, 0.4f, Interpolation.swing), Actions.moveTo(actors[1].getX() + 10, actors[1].getY() - 100 , 0.5f, Interpolation.linear), Actions.scaleTo(1f, 1f, 0.3f, Interpolation.swing))),
                        endAction));
    }

    /**
     * The hand taps index 24 and then the bomb sweep follows. flashChainActive is not set on this
     * path, so the swap after the cluster can switch screens.
     */
    private void animateBombStep(final Actor... actors)
    {
        // After the 2.2 s tap on element3_1, the callback starts the star move and the hand move
        // toward element3_2 at the same moment.
        RunnableAction endAction = new RunnableAction();
        endAction.setRunnable(new Runnable()
        {   @Override
            public void run()
            {
                animateBombTarget(actors);
                dragHandTowardBombTarget(actors);
            }
        });

        Actor handActor = handGroup.getChildren().first();

        handActor.clearActions();
        handActor.addAction(
                Actions.sequence(
                        Actions.hide(),
                        Actions.moveTo(actors[24].getX(), actors[24].getY()),
                        Actions.show(),
                        Actions.delay(1f, Actions.sequence(Actions.moveTo(actors[24].getX() + 10, actors[24].getY() - 20), Actions.scaleTo(0.9f, 0.9f, 0.4f, Interpolation.swing), Actions.moveTo(actors[24].getX() + 10, actors[24].getY() - 20 , 0.5f, Interpolation.linear), Actions.scaleTo(1f, 1f, 0.3f, Interpolation.swing))),
                        endAction));
    }

    /**
     * Shows the bomb overlay at once, then moves element3_1 onto element3_2 in 2.2 s, ending
     * hidden. The callback hides the same nine stars that render's cluster pulse covers and starts
     * a 0.3 s swap, whose end 1.7 s later switches screens, since neither lock is set in this
     * step.
     */
    private void animateBombTarget(final Actor... actors)
    {
        bombView.setVisible(true);
        RunnableAction endAction = new RunnableAction();
        endAction.setRunnable(new Runnable()
        {   @Override
            public void run()
            {
                // Raised in the same callback that hides the stars, so within this frame's draw
                // the pulse frames take the place of the stars.
                clusterAnimating = true;
                testElement.setVisible(false);
                skillElement6.setVisible(false);
                bottomRedElement1.setVisible(false);
                element2_3.setVisible(false);
                blackHoleDownElement.setVisible(false);
                firstSkillElement.setVisible(false);
                bottomRedElement2.setVisible(false);
                skillElement10.setVisible(false);
                element3_2.setVisible(false);
                runSwapAndAdvance(farElement1,farElement2,0.3f);
            }
        });

        Actor actorA = actors[24];

        actorA.clearActions();
        actorA.addAction(
                Actions.sequence(
                        Actions.hide(),
                        Actions.moveTo(actors[24].getX(), actors[24].getY()),
                        Actions.show(),
                        Actions.delay(1f, Actions.sequence(
                                Actions.moveTo(actors[24].getX()+10, actors[24].getY()+10),
                                Actions.scaleTo(0.9f, 0.9f, 0.4f, Interpolation.swing),
                                Actions.moveTo(actors[8].getX()+10, actors[8].getY()+10, 0.5f, Interpolation.linear),
                                Actions.scaleTo(1f, 1f, 0.3f, Interpolation.swing),
                                Actions.hide())),
                        endAction
                )
        );
    }

    /**
     * Hand link for the bomb move, 20 units below the path; its empty callback ends the hand
     * chain.
     */
    private void dragHandTowardBombTarget(final Actor... actors)
    {   RunnableAction endAction = new RunnableAction();
        endAction.setRunnable(new Runnable() {
            @Override
            public void run() {
            }
        });
        Actor handActor = handGroup.getChildren().first();

        handActor.clearActions();
        handActor.addAction(
                Actions.sequence(
                        Actions.hide(),
                        Actions.moveTo(actors[24].getX(), actors[24].getY()),
                        Actions.show(),
                        Actions.delay(1f, Actions.sequence(Actions.moveTo(actors[24].getX() + 10, actors[24].getY() - 20), Actions.scaleTo(0.9f, 0.9f, 0.4f, Interpolation.swing), Actions.moveTo(actors[8].getX() + 10, actors[8].getY() - 20 , 0.5f, Interpolation.linear), Actions.scaleTo(1f, 1f, 0.3f, Interpolation.swing))),
                        endAction));
    }

    // Moves el1 toward el2; once done, switches to the game screen unless a tutorial sequence still runs.
    private void runSwapAndAdvance(final Actor el1, final Actor el2, final float duration) {
        // Ordering in the end callback matters: coin flags are cleared first, then flashChainActive
        // and transitionLocked each return early, so the switch to GameplayScreen happens only when
        // neither a flash chain nor the star pair chain is still running.
        RunnableAction endAction = new RunnableAction();
        endAction.setRunnable(new Runnable() {
            @Override
            public void run() {
                // The coin flags are cleared whatever the locks say, which is how each reward coin
                // disappears after its swap.
                rewardCoinsActive = false;
                rewardCoinVisible = false;
                penaltyCoinVisible = false;
                // Normally already false here, since render ends the pulse 0.3 s after it starts
                // while a swap takes at least 1.7 s.
                if (clusterAnimating) {
                    clusterAnimating = false;
                    runSwapAndAdvance(el1, el2, 1f);
                }
                if (flashPending) {
                    flashPending = false;
                }
                if (flashChainActive) {
                    return;
                }
                if (transitionLocked) {
                    return;
                }
                // Both branches build the same GameplayScreen and dispose this screen;
                // restartPending only decides whether the flag gets reset first.
                if (restartPending) {
                    restartPending = false;
                    // The new screen is installed before this one is disposed, and render stops
                    // right after the act that ran this, so the disposed stages and batch are not
                    // touched after the switch.
                    game.setScreen(new GameplayScreen(game, camera));
                    TutorialScreen.this.disposeResources();
                } else {
                    game.setScreen(new GameplayScreen(game, camera));
                    TutorialScreen.this.disposeResources();
                }
            }
        });
        // el1 is always farElement1 here; clearing its actions before adding the new sequence
        // means a newer swap throws away a pending older one together with its callback.
        el1.clearActions();
        // Time to the callback is a 1 s wait plus a 0.4 s shrink plus the given slide; example:
        // 0.3 gives 1.7 s and 1.5 gives 2.9 s.
        el1.addAction(
                Actions.sequence(
                        Actions.hide(),
                        Actions.moveTo(el1.getX(), el1.getY()),
                        Actions.show(),
                        Actions.delay(1f, Actions.sequence(
                                Actions.moveTo(el1.getX() + 10, el1.getY() + 10),
                                Actions.scaleTo(0.9f, 0.9f, 0.4f, Interpolation.swing),
                                Actions.moveTo(el2.getX() + 10, el2.getY() + 10, duration, Interpolation.linear))),
                        endAction));
    }

    /**
     * Step 5's only star link: item tile 21 onto item tile 22 in 2.2 s. Its callback shows the top
     * item marker and starts a 1.5 s swap that switches screens 2.9 s later, about 5.1 s into the
     * step, when the clock reads about 3:54.
     */
    private void animateItemPair(final Actor... actors)
    {
        RunnableAction endAction = new RunnableAction();
        endAction.setRunnable(new Runnable()
        {   @Override
            public void run()
            {
                topItemElement.setVisible(true);
                runSwapAndAdvance(farElement1,farElement2,1.5f);
            }
        });

        Actor actorA = actors[21];
        actorA.clearActions();
        actorA.addAction(
                Actions.sequence(
                        Actions.hide(),
                        Actions.moveTo(actors[21].getX(), actors[21].getY()),
                        Actions.show(),
                        Actions.delay(1f, Actions.sequence(
                                Actions.moveTo(actors[21].getX()+10, actors[21].getY()+10),
                                Actions.scaleTo(0.9f, 0.9f, 0.4f, Interpolation.swing),
                                Actions.moveTo(actors[22].getX()+10, actors[22].getY()+10, 0.5f, Interpolation.linear),
                                Actions.scaleTo(1f, 1f, 0.3f, Interpolation.swing),
                                Actions.hide())),
                        endAction
                )
        );
    }

    /**
     * Hand link for the item pair, 100 units below the path; its empty callback ends the hand
     * chain.
     */
    private void dragHandTowardItemPair(final Actor... actors)
    {   RunnableAction endAction = new RunnableAction();
        endAction.setRunnable(new Runnable() {
            @Override
            public void run() {
            }
        });
        Actor handActor = handGroup.getChildren().first();

        handActor.clearActions();
        handActor.addAction(
                Actions.sequence(
                        Actions.hide(),
                        Actions.moveTo(actors[21].getX(), actors[21].getY() - 100),
                        Actions.show(),
                        Actions.delay(1f, Actions.sequence(Actions.moveTo(actors[21].getX() + 10, actors[21].getY() - 100), Actions.scaleTo(0.9f, 0.9f, 0.4f, Interpolation.swing), Actions.moveTo(actors[22].getX() + 10, actors[22].getY() - 100 , 0.5f, Interpolation.linear), Actions.scaleTo(1f, 1f, 0.3f, Interpolation.swing))),
                        endAction));
    }

    @Override
    public void resize(int width, int height)
    {
        // The two centering viewports move their cameras to the middle; the scaling viewport
        // does not. The tutorial stage's root is then sized to the UI world.
        uiViewport.update(width, height, true);
        scalingViewport.update(width, height);
        gameViewport.update(width, height, true);
        tutorialStage.getViewport().setScreenPosition(uiViewport.getScreenX(), uiViewport.getScreenY());
    }

    /**
     * Releases what the constructor and show created; dispose below is empty, so this is the only
     * release path, called from the swap callback right after setScreen. The two pulse textures
     * come from the game's texture array and are left alone.
     */
    public void disposeResources()
    {
        batch.dispose();
        tutorialStage.dispose();
        buttonStage.dispose();
        textStage.dispose();
        backgroundEffect.dispose();
        coinStage.dispose();
        for (TextureAtlas atlas : atlases)
        {
            atlas.dispose();
        }
        // Counterpart of the constructor's load; the map must not be read again through this
        // screen afterwards.
        game.assets.unload("maps/3_tutoring/test28.tmx");
    }

    /**
     * Every gesture callback returns false, leaving events unhandled; the demo advances on timed
     * actions alone.
     */
    @Override
    public boolean longPress(float x, float y)
    {
        return false;
    }

    @Override
    public boolean pan(float x, float y, float deltaX, float deltaY)
    {
        return false;
    }

    @Override
    public boolean fling(float velocityX, float velocityY, int button)
    {
        return false;
    }

    @Override
    public boolean touchDown(float x, float y, int pointer, int button)
    {
        return false;
    }

    @Override
    public boolean pinch(Vector2 initialPointer1, Vector2 initialPointer2, Vector2 pointer1, Vector2 pointer2)
    {
        return false;
    }

    @Override
    public boolean zoom(float initialDistance, float distance)
    {
        return false;
    }

    /**
     * Taps do not skip or speed up the demo; the step ends only through its swap.
     */
    @Override
    public boolean tap(float x, float y, int pointer, int button)
    {
        return false;
    }

    @Override
    public void pause()
    {
    }

    @Override
    public boolean panStop(float x, float y, int pointer, int button)
    {
        return false;
    }

    @Override
    public void resume()
    {
    }

    /**
     * Nothing is released on hide; resources go only through disposeResources.
     */
    @Override
    public void hide()
    {
    }

    /**
     * Left empty: the swap callback already called disposeResources, so nothing remains to free
     * here.
     */
    @Override
    public void dispose()
    {
    }

    @Override
    public void pinchStop()
    {
    }
}
