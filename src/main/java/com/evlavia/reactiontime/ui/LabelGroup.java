/*
 * Turns a Tiled map layer into scene2d actors and lets callers reach them by name. The constructor
 * styles each label from its object's optional size and color properties and places it in the
 * object's rectangle. The setters look labels up by name to change their text, alignment, color or
 * visibility. updateLabels sets SegmentElement frames from MainGame's label state.
 */
package com.evlavia.reactiontime.ui;

import com.evlavia.reactiontime.MainGame;
import com.evlavia.reactiontime.actors.SegmentElement;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.maps.MapLayer;
import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.maps.objects.RectangleMapObject;
import com.badlogic.gdx.maps.objects.TextureMapObject;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;

/**
 * Builds one child actor per map object: a styled label for each RectangleMapObject and a
 * SegmentElement for each TextureMapObject. A null layer yields an empty group.
 */
public class LabelGroup extends Group {

    /**
     * These fields are reused as scratch space for each map object, so after construction they
     * refer to the last label or segment built.
     */
    private Label.LabelStyle labelStyle;
    private TextureMapObject segmentObject;
    private RectangleMapObject labelArea;
    private Label styledLabel;
    private SegmentElement segmentElement;

    /**
     * The fonts array is indexed directly by the "size" value, so it must reach index 36 and any
     * size a map uses.
     */
    public LabelGroup(MapLayer layer, BitmapFont[] fonts){
        if(layer!=null) {
            for (MapObject object : layer.getObjects()) {
                if (object instanceof RectangleMapObject) {
                    labelArea = (RectangleMapObject) object;
                    labelStyle = new Label.LabelStyle();
                    // A size property of "48" selects fonts[48], and a missing property selects
                    // fonts[36]. A non-numeric size throws NumberFormatException, and the color
                    // property must already be a Color object.
                    labelStyle.font = labelArea.getProperties().get("size") != null ? fonts[Integer.parseInt(labelArea.getProperties().get("size").toString())] : fonts[36];
                    labelStyle.fontColor = labelArea.getProperties().get("color") != null ? (Color) labelArea.getProperties().get("color") : Color.WHITE;
                    // This covers a size that points to a null entry in the fonts array, for
                    // example a font size that was never loaded.
                    if(labelStyle.font==null){
                        labelStyle.font = fonts[36];
                    }
                    // The object's name is used both as the label's initial text and as its lookup
                    // key for the setters.
                    styledLabel = new Label(labelArea.getName(), labelStyle);
                    styledLabel.setName(labelArea.getName());
                    styledLabel.setTouchable(Touchable.disabled);
                    styledLabel.setSize(labelArea.getRectangle().width, labelArea.getRectangle().height);
                    styledLabel.setPosition(labelArea.getRectangle().x, labelArea.getRectangle().y);
                    styledLabel.setAlignment(Align.center);
                    addActor(styledLabel);
                }

                if (object instanceof TextureMapObject) {
                    segmentObject = (TextureMapObject) object;
                    segmentElement = new SegmentElement(segmentObject);
                    addActor(segmentElement);
                }
            }
        }
    }

    public void updateLabels(int index, MainGame mainGame){

        // SET ELEMENT STATE ACCORDING TO NAME
        for (Actor actor : getChildren()) {
            if (actor instanceof SegmentElement) {
                SegmentElement labelEntity = ((SegmentElement) actor);

                // Only segments whose name starts with "label_" take part. The third part is the
                // slot number, so "label_a_3" queries getLabelState(index, 3); a name with fewer
                // than three parts throws.
                String[] nameParts = labelEntity.getName().split("_");
                if(nameParts[0].equals("label")){
                    Integer[] showLabel = mainGame.getLabelState(index, Integer.parseInt(nameParts[2]));
                    // The two returned values are compared with equals; when they match the
                    // segment shows frame 1, and otherwise frame 0.
                    if(showLabel[0].equals(showLabel[1])){
                        labelEntity.setSegment(1);
                    }else{
                        labelEntity.setSegment(0);
                    }
                }

            }
        }

    }

    /**
     * This finds the first child with the given name. When none matches, it returns a new unnamed
     * Actor rather than null, so callers get an actor with no effect on the group.
     */
    public Actor findActor(String name){
        for(Actor actor : getChildren()){
            if(actor.getName().equals(name)){
                return actor;
            }
        }

        return new Actor();
    }

    public void setLabelColor(String name, Color color){
        for (Actor actor : getChildren()) {
            if (actor instanceof Label) {
                Label labelEntity = ((Label) actor);
                if(actor.getName().equals(name)) {
                    // This changes the shared LabelStyle object, so any other label using the same
                    // style instance changes colour too.
                    labelEntity.getStyle().fontColor = color;
                }
            }
        }
    }

    public void setLabelText(String name, String title){
        for (Actor actor : getChildren()) {
            if (actor instanceof Label) {
                Label labelEntity = ((Label) actor);
                if(actor.getName().equals(name)) {
                    // Setting text also makes the label visible again after setLabelEnabled(name,
                    // false).
                    labelEntity.setText(title);
                    labelEntity.setVisible(true);
                }
            }
        }
    }

    public void setLabelTextAndAlignment(String name, String title, Integer alignment){
        for (Actor actor : getChildren()) {
            if (actor instanceof Label) {
                Label labelEntity = ((Label) actor);
                if(actor.getName().equals(name)) {
                    // The alignment is applied before the text so the new text is laid out
                    // with it.
                    labelEntity.setAlignment(alignment);
                    labelEntity.setText(title);
                    labelEntity.setVisible(true);
                }
            }
        }
    }


    /**
     * Every label with a matching name is affected, so duplicate names in the map all toggle
     * together.
     */
    public void setLabelEnabled(String name, Boolean isEnabled){
        for (Actor actor : getChildren()) {
            if (actor instanceof Label) {
                Label labelEntity = ((Label) actor);
                if(actor.getName().equals(name)) {
                    labelEntity.setVisible(isEnabled);
                }
            }
        }
    }


}
