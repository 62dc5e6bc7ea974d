package com.evlavia.reactiontime.ui;

import com.evlavia.reactiontime.actors.HighlightElement;
import com.evlavia.reactiontime.board.Cell;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.maps.MapLayer;
import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.maps.objects.TextureMapObject;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.utils.Array;

/**
 * The level's item slots: one HighlightElement per map object of the layer, with the level's item
 * picture as the highlight. selectItems picks the slots of the items to find; they then show the
 * item picture. A null layer yields an empty group.
 */
public class GameElementsGroup extends Group {

    /**
     * This holds only the last slot built.
     */
    private HighlightElement element;
    private Array<HighlightElement> selectedItems = new Array<HighlightElement>();
    private Array<Cell> itemCells = new Array<Cell>();

    public GameElementsGroup(MapLayer layer, TextureRegion item) {
        if (layer != null) {
            for (MapObject object : layer.getObjects()) {
                if (object instanceof TextureMapObject) {
                    TextureMapObject elementObject = (TextureMapObject) object;
                    // Every slot gets the same item picture.
                    element = new HighlightElement(elementObject, item);
                    element.setBounds(elementObject.getX(), elementObject.getY(),
                            elementObject.getProperties().get("width", Float.class),
                            elementObject.getProperties().get("height", Float.class));
                    // Slots never take hits, so a hit test goes on to other actors.
                    element.setTouchable(Touchable.disabled);
                    addActor(element);
                }
            }
        }
    }

    /**
     * Picks count slots at random (all of them when there are fewer) and selects them; the others
     * are deselected.
     */
    public void selectItems(int count) {
        // Only HighlightElement children count as slots.
        Array<HighlightElement> slots = new Array<HighlightElement>();
        for (Actor actor : getChildren()) {
            if (actor instanceof HighlightElement) {
                slots.add((HighlightElement) actor);
            }
        }
        // Each call makes a new random order, and the first count slots are selected. With 5 slots
        // and count 2, 2 are selected and 3 deselected; a count of 0 or less selects none.
        slots.shuffle();
        // The previous selection is dropped before the new one is built.
        selectedItems.clear();
        for (int i = 0; i < slots.size; i++) {
            slots.get(i).setSelected(i < count);
            if (i < count) {
                selectedItems.add(slots.get(i));
            }
        }
    }

    public Array<HighlightElement> getSelectedItems() {
        // This is the live list, not a copy: the next selectItems call clears and refills it under
        // any caller holding it.
        return selectedItems;
    }

    /** The board cells that carry the selected items. */
    public void setItemCells(Array<Cell> cells) {
        itemCells = cells;
    }
}
