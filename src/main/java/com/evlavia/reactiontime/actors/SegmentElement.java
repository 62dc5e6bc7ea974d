/*
 * Shows one segment of a horizontal strip held in a map object's texture region. The constructor
 * copies the object's name, rotation, position, size and scale onto the actor, with the origin at
 * the center. setSegment moves the region to the n-th frame, and draw renders that same region.
 */
package com.evlavia.reactiontime.actors;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.maps.objects.TextureMapObject;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;

public class SegmentElement extends Actor {
    public TextureMapObject element;
    public String type;
    private Rectangle bounds;
    private TextureRegion sprite;
    private Color savedColor, tint;

    public SegmentElement(TextureMapObject el) {
        element = el;
        // The map property "type" is read as a string, and "other" is used when it is absent.
        type = element.getProperties().get("type") != null ? element.getProperties().get("type").toString() : "other";

        bounds = new Rectangle(element.getX(), element.getY(), element.getTextureRegion().getRegionWidth(), element.getTextureRegion().getRegionHeight());
        setName(element.getName());
        this.setTouchable(Touchable.disabled);
        // The origin uses integer division, so an odd width of 41 gives an origin x of 20.
        setOrigin(element.getTextureRegion().getRegionWidth() / 2, element.getTextureRegion().getRegionHeight() / 2);
        setRotation(element.getRotation());

        // setBounds sets both the position and the size, and the size equals the region size.
        // setSegment relies on this size to step between frames.
        setBounds(element.getX(), element.getY(), element.getTextureRegion().getRegionWidth(), element.getTextureRegion().getRegionHeight());
        setScale(element.getScaleX(), element.getScaleY());

        sprite = element.getTextureRegion();

    }

    @Override
    public void act(float delta) {
        super.act(delta);
    }

    public void setSegment(int n) {
        if (element != null) {
            // sprite refers to the same region draw uses, so moving it changes what is shown.
            // Frame n starts at n times the actor width: a width of 40 and n=3 give x=120.
            // Counting is 0-based, and the height stays on row 0.
            sprite.setRegion(((int) getWidth() * n), 0, (int) getWidth(), (int) getHeight());
        }
    }


    @Override
    public void draw(Batch batch, float parentAlpha) {


        if (element != null) {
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
