/*
 * Draws a texture through a freshly built full-texture region at a fixed 135x135 size. The actor's
 * position, origin, scale and rotation are used, with the actor's alpha over the batch's RGB. The
 * class never changes rotation itself; it draws whatever rotation the actor holds.
 */
package com.evlavia.reactiontime.actors;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;

public class RotatingImage extends Actor {

    public Texture texture;
    private TextureRegion sprite;
    private Color savedColor;
    private Color tint;

    public RotatingImage(Texture texture) {
        this.texture = texture;
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {

        savedColor = new Color(batch.getColor());
        tint = new Color(savedColor.r, savedColor.g, savedColor.b, getColor().a);
        batch.setColor(tint);
        // A new region is built on every draw, always spanning the full texture.
        sprite = new TextureRegion(texture, 0, 0, texture.getWidth(), texture.getHeight());
        // The 135x135 size is fixed, so a texture of any size is stretched or shrunk to fit it.
        batch.draw(sprite, getX(), getY(),
                getOriginX(), getOriginY(),
                135f, 135f,
                getScaleX(), getScaleY(), getRotation());
        batch.setColor(savedColor);

    }
}
