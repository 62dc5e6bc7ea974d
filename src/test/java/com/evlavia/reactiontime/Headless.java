package com.evlavia.reactiontime;

import static org.mockito.ArgumentMatchers.anyInt;
import static org.mockito.ArgumentMatchers.eq;
import static org.mockito.Mockito.doAnswer;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.backends.headless.HeadlessApplicationConfiguration;
import com.badlogic.gdx.backends.headless.mock.graphics.MockGraphics;
import com.badlogic.gdx.backends.headless.mock.input.MockInput;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.maps.MapProperties;
import com.badlogic.gdx.math.Rectangle;
import java.io.File;
import java.nio.IntBuffer;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Runs the game on libGDX's headless backend with a mocked GL, one game per test JVM, and lets
 * a test act on the game's own thread.
 */
public final class Headless {

    public static MainGame game;

    private Headless() {
    }

    /**
     * Starts the game with fresh preferences, as a first run, and waits until the loading screen
     * has loaded everything and built the shared panels.
     */
    public static synchronized MainGame start() {
        // There is one game per JVM, so later calls return the first one. The method is
        // synchronized so that two tests starting at once build only one game.
        if (game != null) {
            return game;
        }
        File home = new File("target/home");
        // The headless backend keeps preferences under user.home, so an emptied home makes each
        // JVM a first run. The property is set before the application is made.
        deleteTree(home);
        home.mkdirs();
        System.setProperty("user.home", home.getAbsolutePath());
        // Mockito's default of 0 would mean no shader, no program and a failed compile or link.
        // These answers report success instead.
        GL20 gl = mock(GL20.class);
        when(gl.glCreateShader(anyInt())).thenReturn(1);
        when(gl.glCreateProgram()).thenReturn(1);
        doAnswer(call -> ((IntBuffer) call.getArgument(2)).put(0, 1)).when(gl)
                .glGetShaderiv(anyInt(), eq(GL20.GL_COMPILE_STATUS), org.mockito.ArgumentMatchers.any());
        doAnswer(call -> ((IntBuffer) call.getArgument(2)).put(0, 1)).when(gl)
                .glGetProgramiv(anyInt(), eq(GL20.GL_LINK_STATUS), org.mockito.ArgumentMatchers.any());
        // A ModelBatch asks for the texture units, a mesh for buffer names.
        doAnswer(call -> ((IntBuffer) call.getArgument(1)).put(0, 16)).when(gl)
                .glGetIntegerv(eq(GL20.GL_MAX_TEXTURE_IMAGE_UNITS), org.mockito.ArgumentMatchers.any());
        when(gl.glGenBuffer()).thenReturn(1);
        // GL is set before the application is built, so create() already goes through the mock.
        Gdx.gl = Gdx.gl20 = gl;
        HeadlessApplicationConfiguration config = new HeadlessApplicationConfiguration();
        // The loop aims at 120 frames a second, about 8 ms each, which sets how fast call() and
        // waitFor() get answers.
        config.updatesPerSecond = 120;
        game = new MainGame();
        new HeadlessApplication(game, config) {
            // These are installed on the loop's thread before super.mainLoop() runs the game,
            // replacing any set earlier, so the game sees only these.
            @Override
            protected void mainLoop() {
                // A 540x960 window, the design size scaled by half, as the start opens it.
                Gdx.graphics = new MockGraphics() {
                    @Override
                    public float getDeltaTime() {
                        // Frame time still comes from the application's own graphics, which the
                        // loop keeps updating.
                        return graphics.getDeltaTime();
                    }

                    @Override
                    public int getWidth() {
                        return 540;
                    }

                    @Override
                    public int getHeight() {
                        return 960;
                    }

                    @Override
                    public int getBackBufferWidth() {
                        return 540;
                    }

                    @Override
                    public int getBackBufferHeight() {
                        return 960;
                    }
                };
                // This keeps the processor the screen sets, so tap() and back() can feed it
                // events.
                Gdx.input = new MockInput() {
                    private InputProcessor processor;

                    @Override
                    public void setInputProcessor(InputProcessor processor) {
                        this.processor = processor;
                    }

                    @Override
                    public InputProcessor getInputProcessor() {
                        return processor;
                    }
                };
                super.mainLoop();
            }
        };
        // ratingPanel being set is taken as the sign that loading is done.
        waitFor(() -> game.ratingPanel != null);
        return game;
    }

    /** Runs the call on the game's thread, between two frames, and returns its result. */
    public static <T> T call(Callable<T> callable) {
        AtomicReference<T> result = new AtomicReference<>();
        AtomicReference<Throwable> failure = new AtomicReference<>();
        CountDownLatch done = new CountDownLatch(1);
        // Runnables posted here run on the game's thread before its next frame.
        Gdx.app.postRunnable(() -> {
            try {
                result.set(callable.call());
            } catch (Throwable e) {
                failure.set(e);
            } finally {
                done.countDown();
            }
        });
        try {
            // The 20 s limit makes a stuck game fail the test instead of hanging it.
            if (!done.await(20, TimeUnit.SECONDS)) {
                throw new AssertionError("the game's thread did not run the call");
            }
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        // A failed assertion is rethrown as it is, keeping its message. Anything else is wrapped
        // in an AssertionError.
        if (failure.get() instanceof AssertionError) {
            throw (AssertionError) failure.get();
        }
        if (failure.get() != null) {
            throw new AssertionError(failure.get());
        }
        return result.get();
    }

    public static void run(Runnable runnable) {
        call(() -> {
            runnable.run();
            return null;
        });
    }

    /** Waits, frame after frame, until the condition holds on the game's thread. */
    public static void waitFor(Callable<Boolean> condition) {
        // The wait is 20 s in all, and each try costs a frame's round trip plus 10 ms.
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            // Gdx.app is null until the application has been built.
            if (Gdx.app != null && call(condition)) {
                return;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("timed out; the screen is " + screen());
    }

    /** Taps the window at a point of the 1080x1920 design space (y up), through the screen's input. */
    public static void tap(float x, float y) {
        run(() -> {
            InputProcessor input = Gdx.input.getInputProcessor();
            // Design coordinates become window ones by halving both axes and flipping y, since the
            // window is 540x960 with y down. For example, (540, 1920) gives (270, 0), the top
            // middle. The cast rounds toward zero.
            input.touchDown((int) (x / 2), (int) ((1920 - y) / 2), 0, 0);
            // Down and up come at once at one point, which a GestureDetector reads as a tap.
            input.touchUp((int) (x / 2), (int) ((1920 - y) / 2), 0, 0);
        });
    }

    /** Taps the middle of a named object of a loaded map's layer. */
    public static void tap(String map, String layer, String name) {
        Rectangle area = call(() -> {
            // The map must be loaded and must hold the layer and object, or this throws. The
            // object's x and y are taken as design coordinates.
            MapObject object = game.getMap(map).getLayers().get(layer).getObjects().get(name);
            MapProperties properties = object.getProperties();
            return new Rectangle(properties.get("x", Float.class), properties.get("y", Float.class),
                    properties.get("width", Float.class), properties.get("height", Float.class));
        });
        tap(area.x + area.width / 2, area.y + area.height / 2);
    }

    /** Presses the phone's back key. */
    public static void back() {
        run(() -> {
            // The key events go straight to the screen's processor, as the device's back key
            // would.
            Gdx.input.getInputProcessor().keyDown(Input.Keys.BACK);
            Gdx.input.getInputProcessor().keyUp(Input.Keys.BACK);
        });
    }

    public static Screen screen() {
        return game.getScreen();
    }

    /** Waits until the game shows a screen of the given class and returns it. */
    public static <T extends Screen> T waitForScreen(Class<T> type) {
        waitFor(() -> type.isInstance(game.getScreen()));
        return type.cast(game.getScreen());
    }

    private static void deleteTree(File file) {
        // listFiles returns null for a plain file or a missing path, which is then just deleted. A
        // failed delete is ignored.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteTree(child);
            }
        }
        file.delete();
    }
}
