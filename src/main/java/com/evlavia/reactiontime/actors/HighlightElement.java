/*
 * Draws a map object's texture region as an actor. A second highlight region can be used in two
 * ways: it can be laid over the actor, centered on it, or it can replace the actor's own sprite
 * while the actor is selected. setHighlighted turns the overlay on or off, setSelected swaps the
 * base sprite, and setTransparentBg chooses whether the overlay is drawn gray or in the current
 * batch color.
 */
package com.evlavia.reactiontime.actors;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.maps.objects.TextureMapObject;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.Actor;

public class HighlightElement extends Actor {
    public TextureMapObject element;
    public String type;
    private Rectangle bounds;
    private TextureRegion sprite, highlightSprite;
    private Color savedColor;
    private boolean highlighted = false;
    private boolean transparentBg = false;
    public boolean selected = false;

    public HighlightElement(TextureMapObject el, TextureRegion highlightTexture) {
        setName(el.getName());
        highlightSprite = highlightTexture;
        element = el;
        // The map property "type" is read as a string, and "element" is used when it is absent.
        type = element.getProperties().get("type") != null ? element.getProperties().get("type").toString() : "element";
        bounds = new Rectangle(element.getX(), element.getY(), element.getTextureRegion().getRegionWidth(), element.getTextureRegion().getRegionHeight());
        sprite = element.getTextureRegion();
    }

    @Override
    public Actor hit(float x, float y, boolean touchable) {
        return super.hit(x, y, touchable);
    }

    @Override
    protected void positionChanged() {
        // Unlike its siblings, this keeps the bounds' width and height in step too, but only when
        // the position changes.
        bounds.setHeight(getHeight());
        bounds.setWidth(getWidth());
        bounds.setX((int) getX());
        bounds.setY((int) getY());
        super.positionChanged();
    }

    public void setHighlightSprite(TextureRegion highlightTexture) {
        highlightSprite = highlightTexture;
    }

    public void setHighlighted(boolean highlighted) {
        this.highlighted = highlighted;
    }

    public void setTransparentBg(boolean transparentBg) {
        this.transparentBg = transparentBg;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;

        if (!selected) {
            // Deselecting rewrites the map object's own region to the texture's top-left corner,
            // sized to the actor. Every other user of that region sees the change, and the actor's
            // size must be set first, or the region becomes 0x0.
            element.getTextureRegion().setRegion(0, 0, (int) getWidth(), (int) getHeight());
            sprite = element.getTextureRegion();
        } else {
            // While selected, the highlight region replaces the base sprite entirely.
            sprite = highlightSprite;
        }
    }


    @Override
    public void draw(Batch batch, float parentAlpha) {


        if (element != null) {

            savedColor = new Color(batch.getColor());
            batch.setColor(new Color(savedColor.r, savedColor.g, savedColor.b, getColor().a));
            batch.draw(sprite,
                    getX(), getY(),
                    getOriginX(), getOriginY(),
                    getWidth(), getHeight(),
                    getScaleX(), getScaleY(),
                    getRotation());

            // The overlay is centered on the actor. For example, an actor at x=100 that is 200
            // wide, with a 120-wide highlight, gives 100 + 100 - 60 = 140. The half width uses
            // integer division, so 121 gives 60.
            if (highlighted) {
                Color batchColor = new Color(batch.getColor());
                // Color.GRAY replaces the alpha as well, so the gray overlay ignores the actor's
                // fade.
                if (!transparentBg)
                    batch.setColor(Color.GRAY);
                batch.draw(highlightSprite, getX() + getWidth() / 2 - highlightSprite.getRegionWidth() / 2, getY() + getHeight() / 2 - highlightSprite.getRegionHeight() / 2, 0, 0, highlightSprite.getRegionWidth(), highlightSprite.getRegionHeight(), getScaleX(), getScaleY(), getRotation());
                batch.setColor(batchColor);
            }

            batch.setColor(savedColor);
        }

    }
}
