/*
 * Lets a Tiled texture object act as a scene2d actor. The object's texture region is drawn at the
 * actor's own position, origin, size, scale and rotation, which the creator must set because they
 * start at zero. setHighlighted switches the draw to a flat gray.
 */
package com.evlavia.reactiontime.solarmap;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.maps.objects.TextureMapObject;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.Actor;

public class MapElement extends Actor {

    public TextureMapObject mapObject;
    public String type;
    public boolean selected = false;
    private boolean highlighted = false;
    private TextureRegion region;
    private Rectangle bounds;

    public MapElement(TextureMapObject object) {
        mapObject = object;
        // An object with no "type" property gets the type "element".
        type = object.getProperties().get("type") != null ? object.getProperties().get("type").toString() : "element";
        bounds = new Rectangle(object.getX(), object.getY(), object.getTextureRegion().getRegionWidth(), object.getTextureRegion().getRegionHeight());
        region = object.getTextureRegion();
    }

    public void setHighlighted(Boolean value) {
        highlighted = value;
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        Color color = getColor();
        batch.setColor(color.r, color.g, color.b, color.a * parentAlpha);
        if (mapObject!=null) {
            Color oldColor = new Color(batch.getColor());
            // Gray replaces both the actor tint and the parent alpha for this one draw, and the
            // copy taken above restores them afterwards.
            if (highlighted)
                batch.setColor(Color.GRAY);
            batch.draw(region, getX(), getY(), getOriginX(), getOriginY(), getWidth(), getHeight(), getScaleX(), getScaleY(), getRotation());
            batch.setColor(oldColor);
        }
    }

}
