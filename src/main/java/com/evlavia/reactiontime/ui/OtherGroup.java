package com.evlavia.reactiontime.ui;

import com.evlavia.reactiontime.actors.RotatingImage;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.maps.MapLayer;
import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.maps.objects.RectangleMapObject;
import com.badlogic.gdx.maps.objects.TextureMapObject;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;

/**
 * Draws the given texture once per map object of the layer, at the object's place and named after
 * it. The images are not touchable, so hits on the Stage holding this group pass through to
 * the buttons. A null layer yields an empty group.
 */
public class OtherGroup extends Group {

    private RotatingImage image;

    /**
     * The one texture backs every image, and the group never disposes it.
     */
    public OtherGroup(MapLayer layer, Texture texture) {
        if (layer != null) {
            for (MapObject object : layer.getObjects()) {
                if (object instanceof TextureMapObject) {
                    TextureMapObject imageObject = (TextureMapObject) object;
                    image = new RotatingImage(texture);
                    image.setName(imageObject.getName());
                    // Only the object's place is taken; its size in the map is not used.
                    image.setPosition(imageObject.getX(), imageObject.getY());
                    image.setTouchable(Touchable.disabled);
                    addActor(image);
                }

                // An object is never both types, so each object adds one image at most. Other
                // object kinds are skipped.
                if (object instanceof RectangleMapObject) {
                    RectangleMapObject imageArea = (RectangleMapObject) object;
                    image = new RotatingImage(texture);
                    image.setName(imageArea.getName());
                    image.setPosition(imageArea.getRectangle().x, imageArea.getRectangle().y);
                    image.setTouchable(Touchable.disabled);
                    addActor(image);
                }
            }
        }
    }
}
