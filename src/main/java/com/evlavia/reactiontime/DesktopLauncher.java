package com.evlavia.reactiontime;

import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;

/**
 * The start: opens the game in a desktop window, its 1080x1920 design size scaled down by half.
 */
public class DesktopLauncher {

    public static void main(String[] args) {
        Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
        config.setTitle("Reaction Time");
        // 540x960 is exactly half of 1080x1920, so the window keeps the 9:16 portrait shape.
        config.setWindowedMode(540, 960);
        new Lwjgl3Application(new MainGame(), config);
    }
}
