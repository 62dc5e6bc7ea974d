package com.evlavia.reactiontime.ui.levelselect;

import com.evlavia.reactiontime.actors.ToggleElement;
import com.evlavia.reactiontime.board.BoardScreen;
import com.evlavia.reactiontime.effects.ParticleEffects;
import com.evlavia.reactiontime.ui.BackgroundActor;
import com.evlavia.reactiontime.ui.ButtonActor;
import com.evlavia.reactiontime.ui.LabelGroup;
import com.evlavia.reactiontime.MainGame;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.g2d.m;
import com.badlogic.gdx.graphics.j;
import com.badlogic.gdx.input.GestureDetector;
import com.badlogic.gdx.k;
import com.badlogic.gdx.maps.tiled.TiledMap;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.Scaling;
import com.badlogic.gdx.utils.viewport.ScalingViewport;

public class LevelSelectScreen implements GestureDetector.GestureListener, Screen {

    // common
    private MainGame game;
    private j previousScreen;
    private m batch;

    // layout
    private float designWidth = 1080.0F;
    private float designHeight = 1920.0F;
    private BackgroundActor centerPanel;

    // input
    private ToggleElement pressedButton;

    // other
    private int mode;
    private String saveKey;

    private int world;
    private int level;

    // groups
    private Stage mainGroup;
    private Stage topGroup;

    private ButtonActor checkableGroup;

    private LabelGroup messageLabel;
    private ParticleEffects particles;

    private com.badlogic.gdx.g.a.b_2 blackHole;

    private com.badlogic.gdx.utils.c.b_2 topBuffer;
    private com.badlogic.gdx.utils.c.c_2 centerBuffer;
    private ScalingViewport bottomBuffer;

    /**
     * Queues the level-select map and calls b() on the asset manager before b() on this screen
     * reads the map through game.getMap.
     */
    public LevelSelectScreen(MainGame game, j previousScreen, int mode, String saveKey, int wordIndex, int levelIndex) {
        this.game = game;
        this.previousScreen = previousScreen;
        this.world = wordIndex;
        this.level = levelIndex;

        this.mode = mode;
        this.saveKey = saveKey;
        this.game.assets.c("maps/8_1_level_select/map2.tmx", TiledMap.class);
        this.game.assets.b();
        // Catches the back key so the system does not handle it; the same call is repeated in
        // setupInput.
        Gdx.input.a(true);
    }

    @Override
    public void b() {
        // The bottom viewport's virtual height is the screen height from c(), but never below
        // 1920, so tall screens get extra room while shorter ones keep the design height.
        int height = (Gdx.graphics.c() > 1920) ? Gdx.graphics.c() : 1920;

        this.bottomBuffer = new ScalingViewport(Scaling.fillX, designWidth, height);
        this.centerBuffer = new com.badlogic.gdx.utils.c.c_2(designWidth, designHeight);
        this.topBuffer = new com.badlogic.gdx.utils.c.b_2(designWidth, designHeight);

        TiledMap map = game.getMap("maps/8_1_level_select/map2.tmx");
        com.badlogic.gdx.graphics.g2d.c_2[] regions = game.getRegions();

        this.batch = new m();

        this.particles = new ParticleEffects(topBuffer, game.getParticleData());

        // groups
        this.mainGroup = new Stage(centerBuffer);
        this.topGroup = new Stage(bottomBuffer);

        // top panel
        BackgroundActor topPanel = new BackgroundActor(map.a().a("top_panel"));
        topGroup.addActor(topPanel);

        // checkable buttons
        checkableGroup = new ButtonActor(map.a().a("checkable"));

        mainGroup.addActor(checkableGroup);

        // center panel
        centerPanel = new BackgroundActor(map.a().a("center_panel"));
        mainGroup.addActor(centerPanel);
        // The black hole is looked up inside the center panel, so that panel's map layer must hold
        // an actor named "black_hole".
        blackHole = centerPanel.findActor("black_hole");
        blackHole.d(false);

        messageLabel = new LabelGroup(map.a().a("txt"), regions);
        mainGroup.addActor(messageLabel);
        // input
        setupInput();
    }

    @Override
    public void render(float delta) {
        // Set Game World Message on the Center
        showMessage(world, level);

        // clear screen
        Gdx.gl.glClearColor(1, 1, 1, 1);
        // GL_COLOR_BUFFER_BIT
        Gdx.gl.glClear(16384);

        // update actors
        particles.update(delta);
        mainGroup.act(delta);
        topGroup.act(delta);
        // top viewport
        topBuffer.a();
        batch.a(topBuffer.b().f);
        batch.a();
        particles.draw();
        batch.b();

        // center viewport
        centerBuffer.a();

        batch.a(centerBuffer.b().f);
        batch.a();
        mainGroup.a();

        batch.b();

        // bottom viewport
        bottomBuffer.a();
        batch.a(bottomBuffer.b().f);
        batch.a();
        topGroup.a();

        batch.b();
    }

    /**
     * Pairs not listed leave the label's text as it was; when both checks in a world match, the
     * later setText wins.
     */
    private void showMessage(int world, int level) {
        // World 1
        if (world == 1) {
            if (level == 2) {
                messageLabel.setText("message_text", "Watch out for the black hole!\n Touching the black hole\n with an object will\n make you lose a coin.");
                // The black hole is hidden in b() and shown only for world 1, level 2.
                blackHole.d(true);

            }
            if (level == 5) {
                messageLabel.setText("message_text", " Did you know?\n - You earn 1 Reaction Coin\n per 10 successful connections. ");
            }
        }

        // World 2
        if (world == 2) {
            if (level == 2) {
                messageLabel.setText("message_text", " Want DOUBLE COINS\n or UNLIMITED LIVES?\n Check out the shop!  ");
            }
            if (level == 3) {
                messageLabel.setText("message_text", " Have you tried using\n the lightning power up?\n You can continuously match\n the same colors up to 99 connections! ");
            }
            if (level == 5) {
                messageLabel.setText("message_text", " Did you know?\n - You earn 1 free power up\n for every 35 perfect connections.  ");
            }
        }

        // World 3
        if (world == 3) {
            if (level == 1) {
                messageLabel.setText("message_text", " Did you know?\n - You can buy more power up\n skills with Reaction Coins.  ");
            }

            if (level == 2) {
                messageLabel.setText("message_text", " The faster you connect elements,\n the faster they appear!\n Watch out!  ");
            }
        }


        // World 5
        if (world == 5) {
            if (level == 1 || level == 3 || level == 5) {
                messageLabel.setText("message_text", "CONNECT THE SAME SHAPE \n Color does not matter. \n (Ready for the challenge?)");
            }
        }

        // World 6
        if (world == 6) {
            if (level == 2 || level == 4 || level == 6) {
                messageLabel.setText("message_text", "CONNECT ANY\n TWO SAME COLORS.\n Shapes does not matter. \n (Ready for the challenge?)");
            }
        }

        // World 7
        if (world == 7) {
            if (level == 1 || level == 2 || level == 6) {
                messageLabel.setText("message_text", "CONNECT THE SAME SHAPE \n Color does not matter. \n (Ready for the challenge?)");
            }
        }

        // World 8
        if (world == 8) {
            if (level == 2 || level == 4 || level == 5) {
                messageLabel.setText("message_text", "CONNECT ANY\n TWO SAME COLORS.\n Shapes does not matter. \n (Ready for the challenge?)");
            }
        }

        // World 9
        if (world == 9) {
            if (level == 1 || level == 6) {
                messageLabel.setText("message_text", "CONNECT THE SAME SHAPE \n Color does not matter. \n (Ready for the challenge?)");
            }

            if (level == 2 || level == 5) {
                messageLabel.setText("message_text", "CONNECT ANY\n TWO SAME COLORS.\n Shapes does not matter. \n (Ready for the challenge?)");
            }
        }
    }

    @Override
    public void resize(int width, int height) {
        centerBuffer.a(width, height);
        bottomBuffer.a(width, height);
        topBuffer.a(width, height, true);

        // Offset is the center viewport's value from i() minus the top safe inset, so the top
        // group is shifted past a notch or status bar; resize the center buffer first or the
        // offset uses stale values.
        int offset = centerBuffer.i() - (int) game.getSafeInsets().top;

        topGroup.l().b(bottomBuffer.e(), offset);
    }

    private void openPressedButton() {
        if (pressedButton != null) {
            game.onScreenLeave();
            // Only the center button starts the board, carrying the same mode, save key, world and
            // level this screen was built with; onScreenLeave runs for any pressed button, even if
            // no screen follows.
            if (pressedButton.getName().equals("checkable_center_btn")) {
                game.setScreen(new BoardScreen(game, previousScreen, mode, saveKey, world, level));
            }
        }
    }

    private void setupInput() {
        Gdx.input.a(true);
        k inputProcessor = new k() {
            @Override
            public boolean a(int keycode) {
                // Android back key
                if (keycode == 4) {
                    onBackPressed();
                    return true;
                }

                return false;
            }

            @Override
            public boolean b(int keycode) {
                return false;
            }

            @Override
            public boolean a(char character) {
                return false;
            }

            @Override
            public boolean a(int x, int y) {
                return false;
            }

            @Override
            public boolean a(int x, int y, int pointer) {
                return false;
            }

            @Override
            public boolean a(int x, int y, int pointer, int button) {
                return false;
            }

            @Override
            public boolean b(int x, int y, int pointer, int button) {
                return false;
            }

            @Override
            public boolean c(int amount) {
                return false;
            }
        };
        GestureDetector gestureDetector = new GestureDetector(this);
        InputMultiplexer inputMultiplexer = new InputMultiplexer();

        // The gesture detector is added before the key processor, so gestures are checked first;
        // back keys reach the key processor because the touch methods there return false.
        inputMultiplexer.a(gestureDetector);
        inputMultiplexer.a(inputProcessor);

        Gdx.input.setInputProcessor(inputMultiplexer);
    }

    @Override
    public boolean a(float x, float y, int pointer, int button) {

        Vector2 iv = mainGroup.b(new Vector2(x, y));
        // The cast assumes every actor hit inside checkableGroup is a ToggleElement; any other
        // actor type there would throw ClassCastException.
        pressedButton = (ToggleElement) checkableGroup.hit(iv.x, iv.y, true);

        if (pressedButton != null) {
            // A touch-down flips the toggle and saves it at once under the button's name, so the
            // stored state follows every press, even one that ends in a fling.
            pressedButton.setChecked(!pressedButton.isChecked());
            game.saveToggle(pressedButton.getName(), pressedButton.isChecked());
        }

        // Top-group hits are only tried when no checkable button was hit, and they reuse the
        // coordinates converted by mainGroup rather than by the top group's own viewport.
        if (pressedButton == null)
            pressedButton = (ToggleElement) topGroup.hit(iv.x, iv.y, true);

        return false;
    }

    @Override
    public boolean b(float x, float y, int pointer, int button) {
        // Only actors whose type is "btn" open anything on release; checkable toggles were already
        // handled on touch-down.
        if (pressedButton != null && pressedButton.type.equals("btn"))
            openPressedButton();
        return false;
    }

    @Override
    public boolean b(float x, float y) {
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
    public boolean fling(float x, float y, int button) {
        // A fling also counts as a release here, so a swipe that started on a button still opens
        // it.
        if (pressedButton != null && pressedButton.type.equals("btn"))
            openPressedButton();
        return false;
    }

    private void onBackPressed() {
        a();
    }

    @Override
    public boolean a(float x, float y) {
        return false;
    }

    /**
     * Frees the batch, both stages and the particles; after this render must not run again.
     */
    public void a() {
        batch.d();
        mainGroup.d();
        topGroup.d();
        particles.dispose();
    }

    @Override
    public void g() {

    }

    @Override
    public void e() {

    }

    @Override
    public void c() {

    }

    @Override
    public void d() {

    }

    @Override
    public boolean c(float x, float y, int pointer, int button) {
        return false;
    }
}
