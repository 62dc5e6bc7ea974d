package com.evlavia.reactiontime;

import static org.mockito.ArgumentMatchers.anyInt;
import static org.mockito.ArgumentMatchers.eq;
import static org.mockito.Mockito.doAnswer;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.backends.headless.HeadlessApplicationConfiguration;
import com.badlogic.gdx.graphics.GL20;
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

    /** Starts the game with fresh preferences, as a first run, and waits for its first screen. */
    public static synchronized MainGame start() {
        if (game != null) {
            return game;
        }
        File home = new File("target/home");
        deleteTree(home);
        home.mkdirs();
        System.setProperty("user.home", home.getAbsolutePath());
        GL20 gl = mock(GL20.class);
        when(gl.glCreateShader(anyInt())).thenReturn(1);
        when(gl.glCreateProgram()).thenReturn(1);
        doAnswer(call -> ((IntBuffer) call.getArgument(2)).put(0, 1)).when(gl)
                .glGetShaderiv(anyInt(), eq(GL20.GL_COMPILE_STATUS), org.mockito.ArgumentMatchers.any());
        doAnswer(call -> ((IntBuffer) call.getArgument(2)).put(0, 1)).when(gl)
                .glGetProgramiv(anyInt(), eq(GL20.GL_LINK_STATUS), org.mockito.ArgumentMatchers.any());
        Gdx.gl = Gdx.gl20 = gl;
        HeadlessApplicationConfiguration config = new HeadlessApplicationConfiguration();
        config.updatesPerSecond = 120;
        game = new MainGame();
        new HeadlessApplication(game, config);
        waitFor(() -> game.getScreen() != null);
        return game;
    }

    /** Runs the call on the game's thread, between two frames, and returns its result. */
    public static <T> T call(Callable<T> callable) {
        AtomicReference<T> result = new AtomicReference<>();
        AtomicReference<Exception> failure = new AtomicReference<>();
        CountDownLatch done = new CountDownLatch(1);
        Gdx.app.postRunnable(() -> {
            try {
                result.set(callable.call());
            } catch (Exception e) {
                failure.set(e);
            } finally {
                done.countDown();
            }
        });
        try {
            if (!done.await(20, TimeUnit.SECONDS)) {
                throw new AssertionError("the game's thread did not run the call");
            }
        } catch (InterruptedException e) {
            throw new AssertionError(e);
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
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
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

    public static Screen screen() {
        return game.getScreen();
    }

    /** Waits until the game shows a screen of the given class and returns it. */
    public static <T extends Screen> T waitForScreen(Class<T> type) {
        waitFor(() -> type.isInstance(game.getScreen()));
        return type.cast(game.getScreen());
    }

    private static void deleteTree(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteTree(child);
            }
        }
        file.delete();
    }
}
