/*
 * Draws one frame of a sprite sheet held in a texture region, chosen by a column and a row.
 * setFrame stores the indices, and draw moves the region to that frame before drawing it with the
 * actor's color multiplied by the parent alpha. A second constructor takes a separate region for
 * the frames, while bounds still come from the map object.
 */
package com.evlavia.reactiontime.actors;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.maps.objects.TextureMapObject;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.Actor;

public class SpriteSheetElement extends Actor {
    public TextureMapObject element;
    public String type;
    private Rectangle bounds;
    private TextureRegion sprite;
    private Color tint;
    public boolean selected = false;
    private int column = 1;
    private int row = 1;

    public SpriteSheetElement(TextureMapObject el) {
        element = el;
        // The map property "type" is read as a string, and "element" is used when it is absent.
        type = element.getProperties().get("type") != null ? element.getProperties().get("type").toString() : "element";
        bounds = new Rectangle(element.getX(), element.getY(), element.getTextureRegion().getRegionWidth(), element.getTextureRegion().getRegionHeight());
        sprite = element.getTextureRegion();
    }

    public SpriteSheetElement(TextureMapObject el, TextureRegion region) {
        sprite = region;
        // The region is moved to the sheet's top-left corner and keeps its size, so frame 1,1
        // starts at the origin.
        region.setRegion(0, 0, region.getRegionWidth(), region.getRegionHeight());
        element = el;
        type = element.getProperties().get("type") != null ? element.getProperties().get("type").toString() : "element";
        // Bounds use the map object's region size, not the size of the region that was passed in.
        bounds = new Rectangle(element.getX(), element.getY(), element.getTextureRegion().getRegionWidth(), element.getTextureRegion().getRegionHeight());
    }

    @Override
    public Actor hit(float x, float y, boolean touchable) {
        return super.hit(x, y, touchable);
    }

    @Override
    protected void positionChanged() {
        bounds.setX((int) getX());
        bounds.setY((int) getY());
        super.positionChanged();
    }

    /**
     * Both are 1-based.
     */
    public void setFrame(int column, int row) {
        this.column = column;
        this.row = row;
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        // getColor returns the actor's live color, not a copy, so tint is only read here and never
        // changed.
        tint = getColor();
        batch.setColor(tint.r, tint.g, tint.b, tint.a * parentAlpha);
        if (element != null) {
            if (row >= 0) {
                // The frame size is the region's own width and height, which setRegion keeps the
                // same, so every step is one frame. For 64x64 frames, setFrame(3, 2) gives (128,
                // 64).
                sprite.setRegion(sprite.getRegionWidth() * (column - 1), sprite.getRegionHeight() * (row - 1), sprite.getRegionWidth(), sprite.getRegionHeight());
                batch.draw(sprite, getX(), getY(), getOriginX(), getOriginY(), getWidth(), getHeight(), getScaleX(), getScaleY(), getRotation());
            } else {
                // Frames are laid out three per row
                int row;
                int col;

                // Column 5 maps to row 1 and col 2, giving the offset (w, h). Any column above 6
                // lands on row 2, so column 8 gives (w, 2h).
                if (column <= 3) {
                    row = 0;
                    col = column;
                } else if (column <= 6) {
                    row = 1;
                    col = column - 3;
                } else {
                    row = 2;
                    col = column - 6;
                }
                sprite.setRegion(sprite.getRegionWidth() * (col - 1), sprite.getRegionHeight() * row, sprite.getRegionWidth(), sprite.getRegionHeight());
                batch.draw(sprite, getX(), getY(), getOriginX(), getOriginY(), getWidth(), getHeight(), getScaleX(), getScaleY(), getRotation());
            }
        }
    }
}
