package com.evlavia.reactiontime.ui;

import com.evlavia.reactiontime.actors.FloatingIcon;
import com.evlavia.reactiontime.actors.PlainImageActor;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;

/**
 * The space background built from the background textures: the first one is drawn whole
 * behind the rest, the last three (the stars) pulse in place and the others (the rocks) drift
 * in from the edges. Nothing in it is touchable.
 */
public class TextLabel extends Group {

    private static final int STARS = 3;

    public TextLabel(Texture[] textures) {
        setTouchable(Touchable.disabled);
        if (textures != null && textures.length > 0) {
            addActor(new PlainImageActor(textures[0]));
            for (int i = 1; i < textures.length; i++) {
                // With 6 textures, 0 is the backdrop, 1 and 2 drift, and 3 to 5 pulse. With 4 or
                // fewer, every texture after the first pulses.
                if (i >= textures.length - STARS) {
                    addActor(new FloatingIcon(textures[i]));
                } else {
                    addActor(new FloatingIcon(textures[i], i, 20f));
                }
            }
        }
    }
}
