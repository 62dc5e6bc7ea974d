package com.evlavia.reactiontime.ui;

import com.evlavia.reactiontime.actors.ToggleElement;
import com.badlogic.gdx.maps.MapLayer;
import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.maps.objects.RectangleMapObject;
import com.badlogic.gdx.maps.objects.TextureMapObject;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;

/**
 * Builds one ToggleElement per map object of a background layer, named after the object
 * and sized from it. The elements stay touchable, so a hit on this group, or on a Stage holding it,
 * returns a ToggleElement, as the screens' casts expect. A null layer yields an empty group.
 */
public class BackgroundActor extends Group {

    /**
     * This holds only the last element built; the group's children are the elements.
     */
    private ToggleElement element;

    public BackgroundActor(MapLayer layer) {
        if (layer != null) {
            for (MapObject object : layer.getObjects()) {
                // The two checks are separate, but an object is never both types, so each object
                // adds at most one element. Other object kinds are skipped.
                if (object instanceof TextureMapObject) {
                    TextureMapObject backgroundObject = (TextureMapObject) object;
                    element = new ToggleElement(backgroundObject);
                    // The object must carry width and height properties, which are read below. A
                    // missing one is null, and unboxing it throws.
                    element.setName(backgroundObject.getName());
                    // The object's size as Tiled drew it; its region can be reshaped by a pressed look.
                    element.setBounds(backgroundObject.getX(), backgroundObject.getY(),
                            backgroundObject.getProperties().get("width", Float.class),
                            backgroundObject.getProperties().get("height", Float.class));
                    element.setTouchable(Touchable.enabled);
                    addActor(element);
                }

                if (object instanceof RectangleMapObject) {
                    RectangleMapObject backgroundArea = (RectangleMapObject) object;
                    element = new ToggleElement(backgroundArea);
                    element.setName(backgroundArea.getName());
                    element.setBounds(backgroundArea.getRectangle().x, backgroundArea.getRectangle().y,
                            backgroundArea.getRectangle().width, backgroundArea.getRectangle().height);
                    element.setTouchable(Touchable.enabled);
                    addActor(element);
                }
            }
        }
    }
}
