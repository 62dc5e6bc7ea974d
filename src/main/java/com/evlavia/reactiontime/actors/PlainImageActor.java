package com.evlavia.reactiontime.actors;

import com.badlogic.gdx.graphics.g2d.o;
import com.badlogic.gdx.math.n;

/**
 * Draws a whole texture unscaled at a fixed offset of 0,0, ignoring the actor's position.
 */
public class PlainImageActor extends com.badlogic.gdx.g.a.b_2 {
    public String kind = "btn";
    private o sprite;
    private com.badlogic.gdx.graphics.b_2 tint;
    private com.badlogic.gdx.graphics.b_2 savedColor;
    private n offset;

    public PlainImageActor(com.badlogic.gdx.graphics.n texture) {
        tint = new com.badlogic.gdx.graphics.b_2();
        sprite = new o(texture);
        sprite.a(0, 0, texture.e(), texture.a());
        offset = new n(0, 0);
    }

    @Override
    public void a(com.badlogic.gdx.graphics.g2d.b_2 batch, float parentAlpha) {
        savedColor = batch.c();
        tint.I = savedColor.I;
        tint.J = savedColor.J;
        tint.K = savedColor.K;
        // Only the actor's alpha is taken. RGB stays from the batch, and the batch colour is
        // restored after drawing.
        tint.L = z().L;
        tint.a();
        batch.a(tint);

        batch.a(
                sprite,
                offset.d, offset.e,
                sprite.r() / 2, sprite.s() / 2,
                sprite.r(), sprite.s(),
                1, 1,
                0);

        batch.a(savedColor);
    }
}
