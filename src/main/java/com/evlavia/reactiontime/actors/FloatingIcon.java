package com.evlavia.reactiontime.actors;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;

/**
 * Icon that either drifts across the design area or stays in place while fading in and out,
 * depending on the constructor used.
 */
public class FloatingIcon extends Actor {
    private Float speed;
    public Texture texture;
    private TextureRegion sprite;

    public String kind = "btn";
    /**
     * Design-space size used for the bounds; edge spawns and the 200-unit off-screen margin are
     * measured against it.
     */
    public float designWidth = 1080;
    public float designHeight = 1920;

    private Vector2 bounds;
    private Vector2 position;
    private Vector2 velocity;
    private float scale, alpha;
    private float rotation;

    private Color savedColor, tint;
    private int spawnSide;
    /**
     * When true, the act step only changes alpha and never moves the icon; when false, it moves
     * and rotates at full opacity.
     */
    private Boolean fadeMode;

    /**
     * Fade mode: alpha starts at 0 and resetRandom sets fadeMode, so this icon pulses in place and
     * never drifts.
     */
    public FloatingIcon(Texture texture) {
        tint = new Color();
        speed = 20f;
        alpha = 0;
        fadeMode = false;

        bounds = new Vector2(designWidth, designHeight);
        position = new Vector2();
        velocity = new Vector2();

        this.texture = texture;
        this.sprite = new TextureRegion(texture);
        this.sprite.setRegion(0, 0, texture.getWidth(), texture.getHeight());
        resetRandom();
    }

    /**
     * Drift mode: side picks the spawn edge by parity, and maxSpeed is the upper end of the speed
     * range, with 5 as the lower end.
     */
    public FloatingIcon(Texture texture, Integer side, Float maxSpeed) {
        tint = new Color();
        speed = 20f;
        fadeMode = false;

        bounds = new Vector2(designWidth, designHeight);
        position = new Vector2();
        velocity = new Vector2();

        spawnSide = side;
        this.texture = texture;
        this.sprite = new TextureRegion(texture);
        this.sprite.setRegion(0, 0, texture.getWidth(), texture.getHeight());
        speed = MathUtils.random(5f, maxSpeed);
        resetToEdge();

    }

    private void resetToEdge() {
        // Even sides start just left of the area, at x between -150 and -100. Odd sides start near
        // the top, at y from height-150 up to -100.
        if (spawnSide % 2 == 0) {
            position.x = MathUtils.random( -150, -100);
            position.y = MathUtils.random( -100f, bounds.y);
        } else {
            position.x = MathUtils.random( -150f, bounds.x + 150);
            position.y = MathUtils.random(bounds.y - 150, -100f);
        }

        // Velocity is multiplied by speed and delta in the act step. For example, 5 * 20 * 0.016
        // moves about 1.6 units per frame.
        velocity.x = MathUtils.random( -5, 5); // regulate speed here
        velocity.y = MathUtils.random( -5, 5);

        scale = MathUtils.random(0.3f, 1.15f);
        rotation = MathUtils.random(0f, 360f);
        // Drift mode draws at full opacity, since alpha never changes outside fade mode.
        alpha = 1;
    }


    private void resetRandom() {
        position.x = MathUtils.random(0f, bounds.x);
        position.y = MathUtils.random(0f, bounds.y);

        // In fade mode, velocity.x drives alpha, not position. A negative value pushes alpha below
        // 0 on the next frame, which triggers another reset.
        velocity.x = MathUtils.random( -1f, 1f); // regulate speed here
        velocity.y = MathUtils.random( -0.5f, 0.5f);

        scale = MathUtils.random(0.5f, 1.5f);
        rotation = MathUtils.random(0f, 360f);
        fadeMode = true;
    }

    @Override
    public void act(float delta) {
        if (!fadeMode) {
            // The 200-unit margin lets an icon leave the screen completely before it respawns at
            // an edge.
            if (position.x > bounds.x + 200 || position.y > bounds.y + 200 || position.x < -200 || position.y < -200)
                resetToEdge();
            position.add(velocity.x * speed * delta, velocity.y * speed * delta);
            // Rotation grows by speed degrees per second.
            rotation += speed * delta;
        } else {
            if (alpha < 0) resetRandom();
            // Above 1 the sign flips, so alpha turns back down. With velocity.x = 0.5, a full fade
            // in and out takes about 4 seconds.
            if (alpha > 1) velocity.x *= -1;

            alpha += velocity.x * delta;
        }

        super.act(delta);
    }

    //Draw the floating sprite
    @Override
    public void draw(Batch batch, float parentAlpha) {

        // The batch colour is saved and restored after drawing, so this icon's alpha does not tint
        // later actors.
        savedColor = new Color(batch.getColor());
        tint.r = savedColor.r;
        tint.g = savedColor.g;
        tint.b = savedColor.b;
        tint.a = alpha;
        tint.clamp();
        batch.setColor(tint);

        // The origin is half the sprite size, so scale and rotation pivot around the sprite's
        // centre.
        batch.draw(
                sprite,
                position.x, position.y,
                sprite.getRegionWidth() / 2, sprite.getRegionHeight() / 2,
                sprite.getRegionWidth(), sprite.getRegionHeight(),
                scale, scale,
                rotation);

        batch.setColor(savedColor);

    }

}
