package com.evlavia.reactiontime.ui;

import com.evlavia.reactiontime.MainGame;
import com.evlavia.reactiontime.actors.ToggleElement;
import com.badlogic.gdx.maps.MapLayer;
import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.maps.objects.RectangleMapObject;
import com.badlogic.gdx.maps.objects.TextureMapObject;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;

/**
 * Builds one touchable ToggleElement per map object of a button layer, named after the object
 * and sized from it. A null layer yields an empty group.
 */
public class ButtonActor extends Group {

    /**
     * This holds only the last button built; the group's children are the buttons.
     */
    private ToggleElement button;

    public ButtonActor(MapLayer layer) {
        if (layer != null) {
            for (MapObject object : layer.getObjects()) {
                // An object is never both types, so each object adds at most one button. Other
                // object kinds, such as polygons, are skipped.
                if (object instanceof TextureMapObject) {
                    TextureMapObject buttonObject = (TextureMapObject) object;
                    button = new ToggleElement(buttonObject);
                    // The object must carry width and height properties, which are read below. A
                    // missing one is null, and unboxing it throws.
                    button.setName(buttonObject.getName());
                    // The object's size as Tiled drew it; its region can be reshaped by a pressed look.
                    button.setBounds(buttonObject.getX(), buttonObject.getY(),
                            buttonObject.getProperties().get("width", Float.class),
                            buttonObject.getProperties().get("height", Float.class));
                    // Named children let a screen find a button by its map object's name.
                    button.setTouchable(Touchable.enabled);
                    addActor(button);
                }

                if (object instanceof RectangleMapObject) {
                    RectangleMapObject buttonArea = (RectangleMapObject) object;
                    button = new ToggleElement(buttonArea);
                    button.setName(buttonArea.getName());
                    button.setBounds(buttonArea.getRectangle().x, buttonArea.getRectangle().y,
                            buttonArea.getRectangle().width, buttonArea.getRectangle().height);
                    button.setTouchable(Touchable.enabled);
                    addActor(button);
                }
            }
        }
    }

    public ButtonActor(MapLayer layer, MainGame game) {
        this(layer);
    }
}
