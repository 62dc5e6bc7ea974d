package com.evlavia.reactiontime.actors;

import com.badlogic.gdx.graphics.g2d.o;
import com.badlogic.gdx.math.n;

/**
 * Icon that either drifts across the design area or stays in place while fading in and out,
 * depending on the constructor used.
 */
public class FloatingIcon extends com.badlogic.gdx.g.a.b_2 {
    private Float speed;
    public com.badlogic.gdx.graphics.n texture;
    private o sprite;

    public String kind = "btn";
    /**
     * Design-space size used for the bounds; edge spawns and the 200-unit off-screen margin are
     * measured against it.
     */
    public float designWidth = 1080;
    public float designHeight = 1920;

    private n bounds;
    private n position;
    private n velocity;
    private float scale, alpha;
    private float rotation;

    private com.badlogic.gdx.graphics.b_2 savedColor, tint;
    private int spawnSide;
    /**
     * When true, the act step only changes alpha and never moves the icon; when false, it moves
     * and rotates at full opacity.
     */
    private Boolean fadingIn;

    /**
     * Fade mode: alpha starts at 0 and resetRandom sets fadingIn, so this icon pulses in place and
     * never drifts.
     */
    public FloatingIcon(com.badlogic.gdx.graphics.n texture) {
        tint = new com.badlogic.gdx.graphics.b_2();
        speed = 20f;
        alpha = 0;
        fadingIn = false;

        bounds = new n(designWidth, designHeight);
        position = new n();
        velocity = new n();

        this.texture = texture;
        this.sprite = new o(texture);
        this.sprite.a(0, 0, texture.e(), texture.a());
        resetRandom();
    }

    /**
     * Drift mode: side picks the spawn edge by parity, and spe is the upper end of the speed
     * range, with 5 as the lower end.
     */
    public FloatingIcon(com.badlogic.gdx.graphics.n texture, Integer side, Float spe) {
        tint = new com.badlogic.gdx.graphics.b_2();
        speed = 20f;
        fadingIn = false;

        bounds = new n(designWidth, designHeight);
        position = new n();
        velocity = new n();

        spawnSide = side;
        this.texture = texture;
        this.sprite = new o(texture);
        this.sprite.a(0, 0, texture.e(), texture.a());
        speed = com.badlogic.gdx.math.f.a(5f, spe);
        resetToEdge();

    }

    private void resetToEdge() {
        // Even sides start just left of the area, at x between -150 and -100. Odd sides start near
        // the top, at y from height-150 up to -100.
        if (spawnSide % 2 == 0) {
            position.d = com.badlogic.gdx.math.f.a( -150, -100);
            position.e = com.badlogic.gdx.math.f.a( -100f, bounds.e);
        } else {
            position.d = com.badlogic.gdx.math.f.a( -150f, bounds.d + 150);
            position.e = com.badlogic.gdx.math.f.a(bounds.e - 150, -100f);
        }

        // Velocity is multiplied by speed and delta in the act step. For example, 5 * 20 * 0.016
        // moves about 1.6 units per frame.
        velocity.d = com.badlogic.gdx.math.f.a( -5, 5); // regulate speed here
        velocity.e = com.badlogic.gdx.math.f.a( -5, 5);

        scale = com.badlogic.gdx.math.f.a(0.3f, 1.15f);
        rotation = com.badlogic.gdx.math.f.a(0f, 360f);
        // Drift mode draws at full opacity, since alpha never changes outside fade mode.
        alpha = 1;
    }


    private void resetRandom() {
        position.d = com.badlogic.gdx.math.f.a(0f, bounds.d);
        position.e = com.badlogic.gdx.math.f.a(0f, bounds.e);

        // In fade mode, velocity.d drives alpha, not position. A negative value pushes alpha below
        // 0 on the next frame, which triggers another reset.
        velocity.d = com.badlogic.gdx.math.f.a( -1f, 1f); // regulate speed here
        velocity.e = com.badlogic.gdx.math.f.a( -0.5f, 0.5f);

        scale = com.badlogic.gdx.math.f.a(0.5f, 1.5f);
        rotation = com.badlogic.gdx.math.f.a(0f, 360f);
        fadingIn = true;
    }

    @Override
    public void a(float delta) {
        if (!fadingIn) {
            // The 200-unit margin lets an icon leave the screen completely before it respawns at
            // an edge.
            if (position.d > bounds.d + 200 || position.e > bounds.e + 200 || position.d < -200 || position.e < -200)
                resetToEdge();
            position.b(velocity.d * speed * delta, velocity.e * speed * delta);
            // Rotation grows by speed degrees per second.
            rotation += speed * delta;
        } else {
            if (alpha < 0) resetRandom();
            // Above 1 the sign flips, so alpha turns back down. With velocity.d = 0.5, a full fade
            // in and out takes about 4 seconds.
            if (alpha > 1) velocity.d *= -1;

            alpha += velocity.d * delta;
        }

        super.a(delta);
    }

    //Draw the floating sprite
    @Override
    public void a(com.badlogic.gdx.graphics.g2d.b_2 batch, float parentAlpha) {

        // The batch colour is saved and restored after drawing, so this icon's alpha does not tint
        // later actors.
        savedColor = batch.c();
        tint.I = savedColor.I;
        tint.J = savedColor.J;
        tint.K = savedColor.K;
        tint.L = alpha;
        tint.a();
        batch.a(tint);

        // The origin is half the sprite size, so scale and rotation pivot around the sprite's
        // centre.
        batch.a(
                sprite,
                position.d, position.e,
                sprite.r() / 2, sprite.s() / 2,
                sprite.r(), sprite.s(),
                scale, scale,
                rotation);

        batch.a(savedColor);

    }

}
