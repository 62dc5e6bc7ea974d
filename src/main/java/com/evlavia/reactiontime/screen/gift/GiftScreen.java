package com.evlavia.reactiontime.screen.gift;

import com.a.a.p;
import com.evlavia.reactiontime.EventTracker;
import com.evlavia.reactiontime.MainGame;
import com.evlavia.reactiontime.actors.SkeletonActor;
import com.evlavia.reactiontime.actors.ToggleElement;
import com.evlavia.reactiontime.effects.AnimationGroup;
import com.evlavia.reactiontime.effects.ParticleEffects;
import com.evlavia.reactiontime.menu.MainMenuScreen;
import com.evlavia.reactiontime.ui.ButtonActor;
import com.evlavia.reactiontime.ui.LabelGroup;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.e.f;
import com.badlogic.gdx.g.a.b_2;
import com.badlogic.gdx.g.a.g;
import com.badlogic.gdx.graphics.g2d.m;
import com.badlogic.gdx.graphics.g2d.n;
import com.badlogic.gdx.graphics.j;
import com.badlogic.gdx.k;
import com.badlogic.gdx.o;
import com.badlogic.gdx.utils.ah;
import com.badlogic.gdx.utils.c.c_2;
import com.badlogic.gdx.utils.c.d_2;

import java.util.Random;

/**
 * Gift screen. After a delay it shows one randomly chosen reward, and picking it up grants the
 * reward and moves to the main menu.
 */
public class GiftScreen implements com.badlogic.gdx.d.a_2.b_2,o {

    private c_2 worldStage;
    private d_2 uiStage;
    private float width = 1080, height = 1920;

    private m batch;
    private MainGame game;
    private j camera;
    private o returnScreen;
    private com.badlogic.gdx.utils.c.b_2 viewport;
    private ParticleEffects particles;
    private g worldGroup;
    private g uiGroup;

    private ToggleElement pressedButton;
    private ButtonActor actionButton;
    private ButtonActor background;


    private AnimationGroup animations;
    private SkeletonActor bombsAnimation;
    private SkeletonActor flashAnimation;
    private SkeletonActor iceAnimation;
    private SkeletonActor coinAnimation;

    private LabelGroup coinLabel;
    private b_2 pickUpActor;

    private float elapsed;
    /**
     * Seconds of accumulated render time before the reward and the pick-up animation appear.
     */
    private float pickUpDelay = 2.52f;


    private final int bombSkillLevel = 1;
    private final int flashSkillLevel = 1;
    private final int iceSkillLevel = 1;

    /**
     * Shown as "20 RC" on the label and granted through addCurrency when the coin gift is picked
     * up.
     */
    private final int coinReward = 20;


    /**
     * This stays true until the first frame after pickUpDelay. Until then handleButtonPress
     * ignores "pick_up", so the reward cannot be taken before it is shown.
     */
    private boolean firstFrame = true;

    /**
     * The coin entry must stay last. Without the full version, pickRandomSkill draws from length -
     * 1, so with 4 entries nextInt(3) yields 0 to 2 and the coin is never chosen.
     */
    private String[] pickUpItems = new String[]{ "skill_bombs", "skill_flashs", "skill_ices", "gift_coint" };
    private String selectedSkill;



    public GiftScreen(MainGame game, j camera, o returnScreen) {
        this.game = game;
        this.camera = camera;
        this.returnScreen = returnScreen;
        Gdx.input.a(true);
        game.assets.c("maps/11_gift/map.tmx", com.badlogic.gdx.e.b.b_2.class);
        game.assets.b();
    }

    @Override
    public void b() {

        uiStage = new d_2(ah.fill, width, height);
        worldStage = new c_2(width,height);
        viewport = new com.badlogic.gdx.utils.c.b_2(width, height);
        com.badlogic.gdx.e.b.b_2 map = game.getMap("maps/11_gift/map.tmx");
        batch = new m();
        particles = new ParticleEffects(viewport, game.getParticleAtlas());

        worldGroup = new g(worldStage);
        uiGroup = new g(uiStage);



        actionButton = new ButtonActor(map.a().a("btn"));
        worldGroup.b(actionButton);



        pickUpActor = actionButton.a("pick_up");
        // Hidden until the reward is shown in a(float).
        pickUpActor.d(false);

        background = new ButtonActor(map.a().a("bg"));
        worldGroup.b(background);



        com.badlogic.gdx.graphics.g2d.c_2 [] coinRegions = game.getCoinRegions();
        coinLabel = new LabelGroup(map.a().a("txt"), coinRegions);
        coinLabel.a("txt_coin", coinReward + " RC", 1);
        // Shown only when the coin gift is chosen.
        coinLabel.d(false);


        worldGroup.b(coinLabel);

        animations = new AnimationGroup(worldStage);


        // Each layer in "anim" names a folder under "cartoon/" that holds an atlas and a json of
        // the same name.
        for (f layer : map.a().a("anim").g())
        {
            if (layer instanceof com.badlogic.gdx.e.a.d_2)
            {
                com.badlogic.gdx.e.a.d_2 mapCartoon = (com.badlogic.gdx.e.a.d_2)layer;
                n animationAtlas = new n(Gdx.files.b("cartoon/" + mapCartoon.a() + "/" + mapCartoon.a() + ".atlas"));
                p animationLoader = new p(animationAtlas);
                // The scale must be set before the json is read for it to affect the loaded data.
                // Only the coin animation is drawn at 0.75.
                if (mapCartoon.a().equals("gift_add_coin"))
                    animationLoader.a(.75f);
                com.a.a.o skeletonData = animationLoader.a(Gdx.files.b("cartoon/" + mapCartoon.a() + "/" + mapCartoon.a() + ".json"));
                SkeletonActor animationActor = new SkeletonActor (mapCartoon, skeletonData);
                if (mapCartoon.a().equals("skill_bombs"))
                {
                    bombsAnimation = animationActor;
                    bombsAnimation.d(false);
                    animations.b(bombsAnimation);
                }
                else if (mapCartoon.a().equals("skill_flashs"))
                {
                    flashAnimation = animationActor;
                    flashAnimation.d(false);
                    animations.b(flashAnimation);
                }
                else if (mapCartoon.a().equals("skill_ices"))
                {
                    iceAnimation = animationActor;
                    iceAnimation.d(false);
                    animations.b(iceAnimation);
                }
                // This is a separate if, not part of the chain above, so the skill animations also
                // reach the else branch. They are then added a second time and started on "active"
                // while still hidden.
                if (mapCartoon.a().equals("gift_add_coin"))
                {
                    coinAnimation = animationActor;
                    coinAnimation.d(false);
                    animations.b(coinAnimation);
                }
                else
                {
                    // The animation loops on track 0.
                    animationActor.skeleton.a(0, "active", true);
                    animations.b(animationActor);
                }
            }
        }

        // The tutorial is shown before input is set up.
        if (game.hasTutorial())
            game.showTutorial();

        // The reward must be chosen here, because a(float) calls equals on selectedSkill every
        // frame after the delay.
        pickRandomSkill();
        setupInput();
    }


    @Override
    public void a(float delta) {
        Gdx.gl.glClearColor(1, 1, 1, 1);
        // clear the colour buffer
        Gdx.gl.glClear(16384);
        // Measures time since the screen was shown, which drives the pickUpDelay check.
        elapsed += delta;
        particles.act(delta);
        worldGroup.a(delta);
        uiGroup.a(delta);

        animations.a(delta);

        viewport.a();
        batch.a(viewport.b().f);
        batch.a();
        particles.draw();
        batch.b();


        worldStage.a();
        batch.a(worldStage.b().f);
        uiStage.a();
        batch.a(uiStage.b().f);
        batch.a();
        uiGroup.a();
        worldStage.a();

        animations.a(worldStage.b().f);

        if (elapsed > pickUpDelay)
        {
            // This expects an "anim" layer named "gift_pick_up". Without one, the visibility check
            // below dereferences null.
            SkeletonActor pickUpAnimation = animations.a("gift_pick_up");
            if (!pickUpAnimation.visible) {
                pickUpAnimation.visible = true;
                // visible guards this block, so the "active2" loop is started only once, not every
                // frame.
                pickUpAnimation.skeleton.a(0, "active2", true);
            }



        if (firstFrame)
        {
            // The start event is sent exactly once, and clearing firstFrame also unlocks the
            // pick-up button.
            EventTracker.startPickUp();
            firstFrame = false;
        }

            // The reveal repeats every frame after the delay. Only visibility flags are set, so
            // repeating it is harmless.
            if (selectedSkill.equals("skill_bombs"))
            {
                bombsAnimation.d(true);
                pickUpActor.d(true);
            }
            else if (selectedSkill.equals("skill_flashs"))
            {
                flashAnimation.d(true);
                pickUpActor.d(true);
            }
            else if (selectedSkill.equals("skill_ices"))
            {
                iceAnimation.d(true);
                pickUpActor.d(true);
            }
            else if (selectedSkill.equals("gift_coint"))
            {
                coinAnimation.d(true);
                pickUpActor.d(true);
                coinLabel.d(true);
            }
        }



        batch.b();
        batch.a();

        worldGroup.a();

        batch.b();

    }

    @Override
    public void a(int width, int height) {

        worldStage.a(width, height);
        uiStage.a(width, height);
            viewport.a(width, height, true);
            int offset = worldStage.i() - (int) game.getScreenSize().d;
            uiGroup.l().b(uiStage.e(), offset);

    }

    public void disposeResources() {
        batch.d();
        worldGroup.d();
        uiGroup.d();
        particles.dispose();
        animations.d();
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

    private void setupInput()
    {
        Gdx.input.a(true);
        k inputAdapter = new k() {
            @Override
            public boolean c(int keycode) {
                return false;
            }

            @Override
            public boolean b(int keycode) {
                return false;
            }

            @Override
            public boolean a(int keycode) {
                // Android back key
                if (keycode == 4) {
                    goBack();
                    return true;
                }
                return false;
            }

            @Override
            public boolean a(char character) {
                return false;
            }

            @Override
            public boolean a(int screenX, int screenY, int pointer, int button) {
                return false;
            }

            @Override
            public boolean b(int screenX, int screenY, int pointer, int button) {
                return false;
            }


            @Override
            public boolean a(int screenX, int screenY) {
                return false;
            }

            @Override
            public boolean a(int screenX, int screenY, int pointer) {
                return false;
            }
        };

        com.badlogic.gdx.d.a_2 gestureDetector = new com.badlogic.gdx.d.a_2(this);
        com.badlogic.gdx.j multiplexer = new com.badlogic.gdx.j();
        multiplexer.a(gestureDetector);
        multiplexer.a(inputAdapter);
        Gdx.input.a(multiplexer);
    }
    /**
     * Back key and "back" button both return to the screen passed in the constructor.
     */
    private void goBack()
    {
        game.setScreen(returnScreen);
    }

    private void handleButtonPress()
    {
        if (pressedButton != null) {
            game.clearPopups();
            // "back" and "pick_up" are tested independently, so one element cannot trigger both.
            String type = pressedButton.A();
            if (type.equals("back"))
                goBack();
            if (type.equals("pick_up") && !firstFrame)
            {
                // Skills add one item each. The coin gift adds coinReward coins instead.
                if (selectedSkill.equals("skill_bombs")) {
                    game.addItem("skill_bombs", 1);
                }
                else if (selectedSkill.equals("skill_flashs")) {
                    game.addItem("skill_flashs", 1);
                }
                else if (selectedSkill.equals("skill_ices")) {
                    game.addItem("skill_ices", 1);
                }
                else if (selectedSkill.equals("gift_coint")) {
                    game.addCurrency("coins", coinReward);
                }

                EventTracker.endPickUp();
                // The screen is switched before resources are disposed, so this screen is no
                // longer current when its stages are disposed.
                game.setScreen(new MainMenuScreen(game, camera, this));
                disposeResources();
            }
        }
    }
    @Override
    public boolean a(float x, float y, int pointer, int button) {

        com.badlogic.gdx.math.n screenSpaceCoord = worldGroup.b(new com.badlogic.gdx.math.n(x, y));

        // Touching the button actor flips its toggle and saves the new state at once on
        // touch-down. The tap or long-press then acts on the same element.
        pressedButton = (ToggleElement) actionButton.a(screenSpaceCoord.d, screenSpaceCoord.e, true);
        if (pressedButton != null)
        {
            pressedButton.setActiveShifted(!pressedButton.getActive());
            game.saveToggle(pressedButton.A(), pressedButton.getActive());
        }

            if (pressedButton == null)
                pressedButton = (ToggleElement) uiGroup.a(screenSpaceCoord.d, screenSpaceCoord.e, true);

        return false;
    }

    @Override
    public boolean b(float x, float y, int pointer, int button) {
        // Only elements whose type is "btn" trigger an action, and both tap and long-press lead to
        // it.
        if (pressedButton != null && pressedButton.type.equals("btn"))
            handleButtonPress();
        return false;
    }

    @Override
    public boolean a(float x, float y, int pointer) {
        if (pressedButton != null && pressedButton.type.equals("btn"))
            handleButtonPress();
        return false;
    }

    @Override
    public boolean a(float x, float y, float deltaX, float deltaY) {
        return false;
    }

    @Override
    public boolean b(float x, float y) {
        return false;
    }

    @Override
    public boolean a(float x, float y) {
        return false;
    }

    @Override
    public boolean c(float x, float y, int count, int button) {
        return false;
    }

    private void pickRandomSkill()
    {
        int nextItem;
        // Without the full version the last entry, the coin gift, is excluded.
        if (game.isFullVersion())
            nextItem = new Random().nextInt(pickUpItems.length);
        else
            nextItem = new Random().nextInt(pickUpItems.length - 1);
        selectedSkill = pickUpItems[ nextItem ];
    }
    @Override
    public boolean a(com.badlogic.gdx.math.n pointer1, com.badlogic.gdx.math.n pointer2, com.badlogic.gdx.math.n pointer3, com.badlogic.gdx.math.n pointer4) {
        return false;
    }
}
