/*
 * Draws a whole texture through a region with its origin at the center. The batch keeps its RGB
 * and takes the actor's alpha. It always draws at offset (0, 0) with a scale of 1 and no rotation,
 * so the actor's own position, scale and rotation are not used, and placement comes only from the
 * transform of the enclosing group.
 */
package com.evlavia.reactiontime.actors;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;

public class PlainImageActor extends Actor {
    public String kind = "btn";
    private TextureRegion sprite;
    private Color tint;
    private Color savedColor;
    private Vector2 offset;

    public PlainImageActor(Texture texture) {
        tint = new Color();
        sprite = new TextureRegion(texture);
        // The region covers the full texture, so the drawn size equals the texture's pixel size.
        sprite.setRegion(0, 0, texture.getWidth(), texture.getHeight());
        offset = new Vector2(0, 0);
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        savedColor = new Color(batch.getColor());
        tint.r = savedColor.r;
        tint.g = savedColor.g;
        tint.b = savedColor.b;
        tint.a = getColor().a;
        // Clamping keeps every color component within 0 to 1 before it is handed to the batch.
        tint.clamp();
        batch.setColor(tint);

        batch.draw(
                sprite,
                offset.x, offset.y,
                sprite.getRegionWidth() / 2, sprite.getRegionHeight() / 2,
                sprite.getRegionWidth(), sprite.getRegionHeight(),
                1, 1,
                0);

        batch.setColor(savedColor);
    }
}
