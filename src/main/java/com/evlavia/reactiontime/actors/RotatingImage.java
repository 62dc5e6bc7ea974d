package com.evlavia.reactiontime.actors;

import com.badlogic.gdx.graphics.g2d.o;
import com.badlogic.gdx.graphics.n;

/**
 * Draws the whole texture using the actor's position, origin, scale and rotation.
 */
public class RotatingImage extends com.badlogic.gdx.g.a.b_2 {

    public n texture;
    private o sprite;
    private com.badlogic.gdx.graphics.b_2 savedColor;
    private com.badlogic.gdx.graphics.b_2 tint;

    /**
     * Only the texture is set here, so position, origin and scale come entirely from the caller.
     */
    public RotatingImage(n texture) {
        this.texture = texture;
    }

    @Override
    public void a(com.badlogic.gdx.graphics.g2d.b_2 batch, float parentAlpha) {

        savedColor = batch.c();
        tint = new com.badlogic.gdx.graphics.b_2(savedColor.I, savedColor.J, savedColor.K, z().L);
        batch.a(tint);
        // A new region is built on every draw, so texture changes show up without any further
        // call.
        sprite = new o(texture, 0, 0, texture.e(), texture.a());
        batch.a(sprite, o(), p(),
                u(), v(),
                135f, 135f,
                w(), x(), y());
        batch.a(savedColor);

    }
}
