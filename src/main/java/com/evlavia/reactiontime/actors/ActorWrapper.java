/*
 * Draws a map object's texture region as a scene2d actor, using the actor's own position, origin,
 * size, scale and rotation. The batch keeps its RGB but takes the actor's alpha, and the batch
 * color is put back afterwards. The constructor seeds a private bounds rectangle from the map
 * object's position and region size, and positionChanged keeps its x and y in step. The
 * constructor sets no actor size, so the caller must set width and height or the region draws at
 * zero size.
 */
package com.evlavia.reactiontime.actors;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.maps.objects.TextureMapObject;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.Actor;

public class ActorWrapper extends Actor {
    public TextureMapObject element;
    public String kind = "btn";
    private Rectangle bounds;
    private Color savedColor, tint;

    public ActorWrapper(TextureMapObject el) {
        element = el;
        bounds = new Rectangle(element.getX(), element.getY(), element.getTextureRegion().getRegionWidth(), element.getTextureRegion().getRegionHeight());
    }

    @Override
    protected void positionChanged() {
        // The int casts drop the fraction toward zero, so x = 12.7 gives a bounds x of 12.
        bounds.setX((int) getX());
        bounds.setY((int) getY());
        super.positionChanged();
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {

        if (element != null) {

            // The batch color is copied so it can be restored after drawing. Without the restore,
            // actors drawn later would inherit this alpha.
            savedColor = new Color(batch.getColor());
            tint = new Color(savedColor.r, savedColor.g, savedColor.b, getColor().a);

            batch.setColor(tint);

            batch.draw(element.getTextureRegion(),
                    getX(), getY(),
                    getOriginX(), getOriginY(),
                    getWidth(), getHeight(),
                    getScaleX(), getScaleY(),
                    getRotation());

            batch.setColor(savedColor);
        }
    }
}
