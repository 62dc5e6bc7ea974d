/*
 * Shows a texture region from a map object in one of two looks, active or inactive, by moving the
 * object's region within its texture. setActive moves it between the texture's top-left corner and
 * the position it had at construction, and setActiveShifted uses an x offset equal to the bounds'
 * width instead. draw renders that region with the actor's alpha, and both setters size the region
 * from the actor's width and height, which this class never sets.
 */
package com.evlavia.reactiontime.actors;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.maps.objects.RectangleMapObject;
import com.badlogic.gdx.maps.objects.TextureMapObject;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.Actor;

public class ToggleElement extends Actor {
    public TextureMapObject element = null;
    public String type;
    private Rectangle bounds;
    private boolean active = false;

    private Color savedColor, tint;
    private int regionX = 0;
    private int regionY = 0;

    public ToggleElement(RectangleMapObject el) {
        // When built from a rectangle, element stays null, so setActive, setActiveShifted and draw
        // skip all their texture work and only the type and the active flag change.
        type = el.getProperties().get("type") != null ? el.getProperties().get("type").toString() : "btn";
        bounds = el.getRectangle();
    }

    @Override
    public Actor hit(float x, float y, boolean touchable) {
        return super.hit(x, y, touchable);
    }

    public ToggleElement(TextureMapObject el) {
        element = el;
        type = element.getProperties().get("type") != null ? element.getProperties().get("type").toString() : "btn";
        bounds = new Rectangle(element.getX(), element.getY(), element.getTextureRegion().getRegionWidth(), element.getTextureRegion().getRegionHeight());

        // The starting region position is kept as the inactive frame's location.
        regionX = element.getTextureRegion().getRegionX();
        regionY = element.getTextureRegion().getRegionY();
    }

    @Override
    protected void positionChanged() {
        bounds.setX((int) getX());
        bounds.setY((int) getY());
        super.positionChanged();
    }

    public void setActive(boolean active) {
        if (element != null) {
            if (active) {
                // Active shows the frame at the texture origin. For a region that began at (100,
                // 0), active gives (0, 0) and inactive gives (100, 0) again. The actor's width and
                // height must be set first, or the region collapses to 0x0.
                element.getTextureRegion().setRegion(0, 0, (int) getWidth(), (int) getHeight());
            } else {
                element.getTextureRegion().setRegion(regionX, regionY, (int) getWidth(), (int) getHeight());
            }
        }
        // The flag is recorded even when there is no element to update.
        this.active = active;
    }

    public boolean getActive() {
        return active;
    }

    public void setActiveShifted(boolean active) {
        if (element != null) {
            if (active) {
                element.getTextureRegion().setRegion(0, 0, (int) getWidth(), (int) getHeight());
            } else {
                // Inactive look for sheets laid out side by side: x is taken from the bounds' width,
                // with y fixed at 0.
                element.getTextureRegion().setRegion((int) bounds.width, 0, (int) getWidth(), (int) getHeight());
            }
        }
        // setActiveShifted records the flag in the same way as setActive, whether or not an
        // element exists.
        this.active = active;
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {

        if (element != null) {

            // The batch color is copied so it can be restored, which stops later actors from
            // inheriting this actor's alpha.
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
