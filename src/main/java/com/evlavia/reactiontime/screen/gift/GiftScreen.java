/*
 * Shows a gift screen that, after a fixed delay, reveals one randomly chosen reward and grants it
 * when the player presses the pick-up element. The constructor loads the Tiled map synchronously.
 * show() builds the viewports, stages, buttons, label and Spine skeleton actors from the map's
 * layers, then picks the reward and installs input. render(float) adds up elapsed time and draws
 * particles, the UI stage, the skeletons and finally the world stage; once the delay has passed,
 * it makes the chosen reward's actors visible. Touches reach touchDown and then tap or fling,
 * which call handleButtonPress to grant the reward, open the menu and release resources.
 */
package com.evlavia.reactiontime.screen.gift;

import com.esotericsoftware.spine.SkeletonData;
import com.esotericsoftware.spine.SkeletonJson;
import com.evlavia.reactiontime.EventTracker;
import com.evlavia.reactiontime.MainGame;
import com.evlavia.reactiontime.actors.SkeletonActor;
import com.evlavia.reactiontime.actors.ToggleElement;
import com.evlavia.reactiontime.actors2.AnimationGroup;
import com.evlavia.reactiontime.actors2.ParticleEffects;
import com.evlavia.reactiontime.menu.MainMenuScreen;
import com.evlavia.reactiontime.ui.ButtonActor;
import com.evlavia.reactiontime.ui.LabelGroup;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.input.GestureDetector;
import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.maps.objects.RectangleMapObject;
import com.badlogic.gdx.maps.tiled.TiledMap;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Scaling;
import com.badlogic.gdx.utils.viewport.FillViewport;
import com.badlogic.gdx.utils.viewport.FitViewport;
import com.badlogic.gdx.utils.viewport.ScalingViewport;

import java.util.Random;

/**
 * Acts as its own GestureListener, so setupInput can hand this instance straight to the
 * GestureDetector.
 */
public class GiftScreen implements GestureDetector.GestureListener,Screen {

    private FitViewport worldViewport;
    private ScalingViewport uiViewport;
    /**
     * Virtual portrait size shared by all three viewports built in show().
     */
    private float width = 1080, height = 1920;

    private SpriteBatch batch;
    private MainGame game;
    private OrthographicCamera camera;
    private Screen returnScreen;
    /**
     * Used only for the particle layer, which is drawn first and fills the whole screen.
     */
    private FillViewport viewport;
    private ParticleEffects particles;
    private Stage worldGroup;
    private Stage uiGroup;

    /**
     * Set by touchDown and read later by tap and fling, so a press acts on the element that was
     * under the finger when it went down.
     */
    private ToggleElement pressedButton;
    private ButtonActor actionButton;
    private ButtonActor background;


    private AnimationGroup animations;
    /**
     * Every atlas created in show() is kept here so that disposeResources can release it.
     */
    private final Array<TextureAtlas> atlases = new Array<TextureAtlas>();
    private SkeletonActor bombsAnimation;
    private SkeletonActor flashAnimation;
    private SkeletonActor iceAnimation;
    private SkeletonActor coinAnimation;

    private LabelGroup coinLabel;
    private Actor pickUpActor;

    /**
     * Seconds since the first render. When it passes pickUpDelay the reward is revealed; at 60
     * frames per second that is on frame 152, since 151 × 1/60 ≈ 2.517 is not yet above 2.52.
     */
    private float elapsed;
    private float pickUpDelay = 2.52f;


    private final int bombSkillLevel = 1;
    private final int flashSkillLevel = 1;
    private final int iceSkillLevel = 1;

    /**
     * Shown as "20 RC" on the label and granted through addStat when the coin gift is picked
     * up.
     */
    private final int coinReward = 20;


    /**
     * Stays true until the first frame after the delay. handleButtonPress ignores "pick_up" while
     * it is true, so the reward cannot be claimed before it is shown.
     */
    private boolean firstFrame = true;

    /**
     * The coin gift must stay last: pickRandomSkill leaves out the final entry unless the game is
     * the full version.
     */
    private String[] pickUpItems = new String[]{ "skill_bombs", "skill_flashs", "skill_ices", "gift_coint" };
    private String selectedSkill;



    /**
     * Loads the map and waits for it, so that show() can read it through getMap at once.
     */
    public GiftScreen(MainGame game, OrthographicCamera camera, Screen returnScreen) {
        this.game = game;
        this.camera = camera;
        this.returnScreen = returnScreen;
        Gdx.input.setCatchKey(Input.Keys.BACK, true);
        game.assets.load("maps/11_gift/map.tmx", TiledMap.class);
        game.assets.finishLoading();
    }

    @Override
    public void show() {

        uiViewport = new ScalingViewport(Scaling.fill, width, height);
        worldViewport = new FitViewport(width,height);
        viewport = new FillViewport(width, height);
        TiledMap map = game.getMap("maps/11_gift/map.tmx");
        batch = new SpriteBatch();
        particles = new ParticleEffects(viewport, game.getEffects());

        worldGroup = new Stage(worldViewport);
        uiGroup = new Stage(uiViewport);



        // The "btn" layer becomes the hit target for every touch in touchDown.
        actionButton = new ButtonActor(map.getLayers().get("btn"));
        worldGroup.addActor(actionButton);



        // The button layer must contain an actor named "pick_up", or the next line throws a
        // NullPointerException.
        pickUpActor = actionButton.findActor("pick_up");
        // Hidden until the reward is shown in render(float).
        pickUpActor.setVisible(false);

        background = new ButtonActor(map.getLayers().get("bg"));
        worldGroup.addActor(background);



        coinLabel = new LabelGroup(map.getLayers().get("txt"), game.getFonts());
        coinLabel.setLabelTextAndAlignment("txt_coin", coinReward + " RC", 1);
        coinLabel.setVisible(false);


        worldGroup.addActor(coinLabel);

        animations = new AnimationGroup(worldViewport);


        // Each rectangle on the "anim" layer names a folder under cartoon/ that holds an .atlas
        // and a .json of the same name; for example "skill_bombs" loads
        // cartoon/skill_bombs/skill_bombs.atlas.
        for (MapObject mapObject : map.getLayers().get("anim").getObjects())
        {
            if (mapObject instanceof RectangleMapObject)
            {
                RectangleMapObject mapCartoon = (RectangleMapObject)mapObject;
                TextureAtlas animationAtlas = new TextureAtlas(Gdx.files.internal("cartoon/" + mapCartoon.getName() + "/" + mapCartoon.getName() + ".atlas"));
                atlases.add(animationAtlas);
                SkeletonJson animationLoader = new SkeletonJson(animationAtlas);
                // The scale must be set before readSkeletonData, because it applies to the data as
                // it is read.
                if (mapCartoon.getName().equals("gift_add_coin"))
                    animationLoader.setScale(.75f);
                SkeletonData skeletonData = animationLoader.readSkeletonData(Gdx.files.internal("cartoon/" + mapCartoon.getName() + "/" + mapCartoon.getName() + ".json"));
                SkeletonActor animationActor = new SkeletonActor (mapCartoon, skeletonData);
                if (mapCartoon.getName().equals("skill_bombs"))
                {
                    bombsAnimation = animationActor;
                    bombsAnimation.setVisible(false);
                    animations.addActor(bombsAnimation);
                }
                else if (mapCartoon.getName().equals("skill_flashs"))
                {
                    flashAnimation = animationActor;
                    flashAnimation.setVisible(false);
                    animations.addActor(flashAnimation);
                }
                else if (mapCartoon.getName().equals("skill_ices"))
                {
                    iceAnimation = animationActor;
                    iceAnimation.setVisible(false);
                    animations.addActor(iceAnimation);
                }
                // This check is a separate if, so every actor except the coin one, including the
                // three skill actors kept above, reaches the else branch and starts its looping
                // "active" animation.
                if (mapCartoon.getName().equals("gift_add_coin"))
                {
                    coinAnimation = animationActor;
                    coinAnimation.setVisible(false);
                    animations.addActor(coinAnimation);
                }
                else
                {
                    animationActor.animationState.setAnimation(0, "active", true);
                    animations.addActor(animationActor);
                }
            }
        }

        if (game.hasTutorial())
            game.clearTutorialRequest();

        // The reward must be chosen here, because render(float) calls equals on selectedSkill every
        // frame after the delay.
        pickRandomSkill();
        setupInput();
    }


    @Override
    public void render(float delta) {
        Gdx.gl.glClearColor(1, 1, 1, 1);
        // clear the colour buffer
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        elapsed += delta;
        particles.act(delta);
        worldGroup.act(delta);
        uiGroup.act(delta);

        animations.act(delta);

        // Particles are drawn first, through the fill viewport, so everything after them draws on
        // top.
        viewport.apply();
        batch.setProjectionMatrix(viewport.getCamera().combined);
        batch.begin();
        particles.draw();
        batch.end();


        worldViewport.apply();
        batch.setProjectionMatrix(worldViewport.getCamera().combined);
        uiViewport.apply();
        batch.setProjectionMatrix(uiViewport.getCamera().combined);
        batch.begin();
        uiGroup.draw();
        worldViewport.apply();

        animations.renderWith(worldViewport.getCamera().combined);

        // This block runs on every frame after the delay, so the code inside it must be harmless
        // to repeat.
        if (elapsed > pickUpDelay)
        {
            // "gift_pick_up" must be one of the "anim" layer objects. The visible check switches
            // it to "active2" only once; restarting it every frame would freeze it on its first
            // pose.
            SkeletonActor pickUpAnimation = animations.findActor("gift_pick_up");
            if (!pickUpAnimation.visible) {
                pickUpAnimation.visible = true;
                pickUpAnimation.animationState.setAnimation(0, "active2", true);
            }



        // Runs once, on the first frame after the delay. It starts the pick-up event and, by
        // clearing firstFrame, unlocks the "pick_up" press.
        if (firstFrame)
        {
            EventTracker.startPickUp();
            firstFrame = false;
        }

            // Only the actors for the chosen reward are made visible. The coin gift also shows the
            // "20 RC" label.
            if (selectedSkill.equals("skill_bombs"))
            {
                bombsAnimation.setVisible(true);
                pickUpActor.setVisible(true);
            }
            else if (selectedSkill.equals("skill_flashs"))
            {
                flashAnimation.setVisible(true);
                pickUpActor.setVisible(true);
            }
            else if (selectedSkill.equals("skill_ices"))
            {
                iceAnimation.setVisible(true);
                pickUpActor.setVisible(true);
            }
            else if (selectedSkill.equals("gift_coint"))
            {
                coinAnimation.setVisible(true);
                pickUpActor.setVisible(true);
                coinLabel.setVisible(true);
            }
        }



        // The world stage is drawn last, after the current batch has been ended, so its background
        // and buttons appear above the skeletons.
        batch.end();
        batch.begin();

        worldGroup.draw();

        batch.end();

    }

    @Override
    public void resize(int width, int height) {

        worldViewport.update(width, height);
        uiViewport.update(width, height);
            viewport.update(width, height, true);
            // Places the UI stage's bottom edge at the world viewport's bottom gutter minus the
            // safe inset. For example, a gutter of 120 px with an inset of 40 gives a y of 80.
            int offset = worldViewport.getBottomGutterHeight() - (int) game.getSafeInsets().x;
            uiGroup.getViewport().setScreenPosition(uiViewport.getScreenX(), offset);

    }

    /**
     * dispose() is empty, so this is where the screen's resources are released. handleButtonPress
     * calls it only after the menu screen has been set.
     */
    public void disposeResources() {
        batch.dispose();
        worldGroup.dispose();
        uiGroup.dispose();
        particles.dispose();
        animations.dispose();
        for (TextureAtlas atlas : atlases) {
            atlas.dispose();
        }
    }

    @Override
    public void pause() {

    }

    @Override
    public void resume() {

    }

    @Override
    public void hide() {

    }

    @Override
    public void dispose() {

    }

    /**
     * The gesture detector gets each event first. The adapter after it acts only on the back key,
     * so taps are handled through the GestureListener methods.
     */
    private void setupInput()
    {
        Gdx.input.setCatchKey(Input.Keys.BACK, true);
        InputProcessor inputAdapter = new InputProcessor() {
            @Override
            public boolean scrolled(float amountX, float amountY) {
                return false;
            }

            @Override
            public boolean keyUp(int keycode) {
                return false;
            }

            @Override
            public boolean keyDown(int keycode) {
                // Android back key
                if (keycode == Input.Keys.BACK) {
                    goBack();
                    // Returning true marks the key as handled, so later processors do not see it.
                    return true;
                }
                return false;
            }

            @Override
            public boolean keyTyped(char character) {
                return false;
            }

            @Override
            public boolean touchDown(int screenX, int screenY, int pointer, int button) {
                return false;
            }

            @Override
            public boolean touchUp(int screenX, int screenY, int pointer, int button) {
                return false;
            }

            @Override
            public boolean touchCancelled(int screenX, int screenY, int pointer, int button) {
                return false;
            }


            @Override
            public boolean mouseMoved(int screenX, int screenY) {
                return false;
            }

            @Override
            public boolean touchDragged(int screenX, int screenY, int pointer) {
                return false;
            }
        };

        GestureDetector gestureDetector = new GestureDetector(this);
        InputMultiplexer multiplexer = new InputMultiplexer();
        multiplexer.addProcessor(gestureDetector);
        multiplexer.addProcessor(inputAdapter);
        Gdx.input.setInputProcessor(multiplexer);
    }
    /**
     * Back key and "back" button both return to the screen passed in the constructor, or to the
     * menu when none was passed.
     */
    private void goBack()
    {
        game.setScreen(returnScreen != null ? returnScreen : new MainMenuScreen(game, camera));
    }

    /**
     * "back" and "pick_up" are checked in separate ifs. A "pick_up" press grants the reward, ends
     * the pick-up event, opens the menu with this screen as its return target, and then frees this
     * screen's resources.
     */
    private void handleButtonPress()
    {
        if (pressedButton != null) {
            game.playClickSound();
            String type = pressedButton.getName();
            if (type.equals("back"))
                goBack();
            if (type.equals("pick_up") && !firstFrame)
            {
                if (selectedSkill.equals("skill_bombs")) {
                    game.addStat("skill_bombs", 1);
                }
                else if (selectedSkill.equals("skill_flashs")) {
                    game.addStat("skill_flashs", 1);
                }
                else if (selectedSkill.equals("skill_ices")) {
                    game.addStat("skill_ices", 1);
                }
                else if (selectedSkill.equals("gift_coint")) {
                    // Coins are added as one stat of coinReward (20), while each skill adds 1 to
                    // its own stat.
                    game.addStat("coins", coinReward);
                }

                EventTracker.endPickUp();
                game.setScreen(new MainMenuScreen(game, camera, this));
                disposeResources();
            }
        }
    }
    @Override
    public boolean touchDown(float x, float y, int pointer, int button) {

        // Touches are mapped into world-stage coordinates, and the same point is also used for the
        // UI-stage fallback below.
        Vector2 stageCoord = worldGroup.screenToStageCoordinates(new Vector2(x, y));

        // Touching the button actor flips its toggle and saves the new state at once on
        // touch-down. The tap or fling then acts on the same element.
        pressedButton = (ToggleElement) actionButton.hit(stageCoord.x, stageCoord.y, true);
        if (pressedButton != null)
        {
            pressedButton.setActiveShifted(!pressedButton.getActive());
            game.saveSetting(pressedButton.getName(), pressedButton.getActive());
        }

            if (pressedButton == null)
                pressedButton = (ToggleElement) uiGroup.hit(stageCoord.x, stageCoord.y, true);

        return false;
    }

    @Override
    public boolean tap(float x, float y, int count, int button) {
        // Only elements whose type is "btn" trigger an action, and both tap and fling lead to
        // it.
        if (pressedButton != null && pressedButton.type.equals("btn"))
            handleButtonPress();
        return false;
    }

    @Override
    public boolean fling(float velocityX, float velocityY, int button) {
        if (pressedButton != null && pressedButton.type.equals("btn"))
            handleButtonPress();
        return false;
    }

    @Override
    public boolean pan(float x, float y, float deltaX, float deltaY) {
        return false;
    }

    @Override
    public boolean zoom(float initialDistance, float distance) {
        return false;
    }

    @Override
    public boolean longPress(float x, float y) {
        return false;
    }

    @Override
    public boolean panStop(float x, float y, int pointer, int button) {
        return false;
    }

    /**
     * A full version draws from nextInt(4), so indices 0 to 3 are possible. Otherwise nextInt(3)
     * gives 0 to 2, which leaves out "gift_coint". A new Random is made on each call.
     */
    private void pickRandomSkill()
    {
        int nextItem;
        if (game.isFullVersion())
            nextItem = new Random().nextInt(pickUpItems.length);
        else
            nextItem = new Random().nextInt(pickUpItems.length - 1);
        selectedSkill = pickUpItems[ nextItem ];
    }
    @Override
    public boolean pinch(Vector2 initialPointer1, Vector2 initialPointer2, Vector2 pointer1, Vector2 pointer2) {
        return false;
    }

    @Override
    public void pinchStop() {
    }
}
