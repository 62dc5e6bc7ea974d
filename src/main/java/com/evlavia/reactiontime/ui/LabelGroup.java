package com.evlavia.reactiontime.ui;

import com.evlavia.reactiontime.MainGame;
import com.evlavia.reactiontime.actors.SegmentElement;
import com.badlogic.gdx.e.d_2;
import com.badlogic.gdx.e.f;
import com.badlogic.gdx.g.a.b.b_2;
import com.badlogic.gdx.g.a.e;
import com.badlogic.gdx.g.a.h;
import com.badlogic.gdx.graphics.g2d.c_2;

/**
 * Builds one child actor per map object: a styled label for each d_2 object and a SegmentElement
 * for each e object. A null map yields an empty group.
 */
public class LabelGroup extends e {

    private b_2.a_2 labelStyle;
    private com.badlogic.gdx.e.a.e labelObject;
    private com.badlogic.gdx.e.a.d_2 mapLayer;
    private b_2 styledLabel;
    private SegmentElement labelActor;

    public LabelGroup(d_2 map, c_2[] font){
        if(map!=null) {
            for (f layer : map.g()) {
                if (layer instanceof com.badlogic.gdx.e.a.d_2) {
                    mapLayer = (com.badlogic.gdx.e.a.d_2) layer;
                    labelStyle = new b_2.a_2();
                    // The "size" property is parsed as an index into the font array, so it must be
                    // a valid index; a missing property falls back to entry 36.
                    labelStyle.a = mapLayer.b().a("size") != null ? font[Integer.parseInt(mapLayer.b().a("size").toString())] : font[36];
                    labelStyle.b = mapLayer.b().a("color") != null ? (com.badlogic.gdx.graphics.b_2) mapLayer.b().a("color") : com.badlogic.gdx.graphics.b_2.c;
                    // The array slot picked by "size" can itself be empty, so fall back to entry
                    // 36 again rather than build a label with no font.
                    if(labelStyle.a==null){
                        labelStyle.a = font[36];
                    }
                    // The object's name is used both as the initial text and as the actor name
                    // that the setters below look up.
                    styledLabel = new b_2(mapLayer.a(), labelStyle);
                    styledLabel.b(mapLayer.a());
                    styledLabel.a(h.disabled);
                    // Position and size are taken from the map object's bounds, so the label sits
                    // where it was placed in the map.
                    styledLabel.d(mapLayer.c().e, mapLayer.c().f);
                    styledLabel.b(mapLayer.c().c, mapLayer.c().d);
                    styledLabel.a(1);
                    b(styledLabel);
                }

                if (layer instanceof com.badlogic.gdx.e.a.e) {
                    labelObject = (com.badlogic.gdx.e.a.e) layer;
                    labelActor = new SegmentElement(labelObject);
                    b(labelActor);
                }
            }
        }
    }

    /**
     * Only SegmentElements named "label_<x>_<n>" are touched; the third part must parse as an int
     * or this throws.
     */
    public void updateLabels(int index, MainGame mainGame){

        // SET ELEMENT STATE ACCORDING TO NAME
        for (com.badlogic.gdx.g.a.b_2 actor : G()) {
            if (actor instanceof SegmentElement) {
                SegmentElement labelEntity = ((SegmentElement) actor);

                String[] labelName = labelEntity.A().split("_");
                if(labelName[0].equals("label")){
                    Integer[] showLabel = mainGame.getLabelState(index, Integer.parseInt(labelName[2]));
                    // State 1 when both values from getLabelState are equal, otherwise 0.
                    if(showLabel[0].equals(showLabel[1])){
                        labelEntity.setState(1);
                    }else{
                        labelEntity.setState(0);
                    }
                }

            }
        }

    }

    /**
     * Returns a new, unattached actor instead of null when no child has the name, so callers can
     * chain calls without a null check.
     */
    public com.badlogic.gdx.g.a.b_2 findActor(String name){
        for(com.badlogic.gdx.g.a.b_2 actor : G()){
            if(actor.A().equals(name)){
                return actor;
            }
        }

        return new com.badlogic.gdx.g.a.b_2();
    }

    /**
     * Only label children are changed; an actor with a matching name but another type is skipped.
     * Every matching label is updated, not just the first.
     */
    public void setLabelColor(String name, com.badlogic.gdx.graphics.b_2 color){
        for (com.badlogic.gdx.g.a.b_2 actor : G()) {
            if (actor instanceof b_2) {
                b_2 labelEntity = ((b_2) actor);
                if(actor.A().equals(name)) {
                    labelEntity.d_().b = color;
                }
            }
        }
    }

    public void setLabelText(String name, String title){
        for (com.badlogic.gdx.g.a.b_2 actor : G()) {
            if (actor instanceof b_2) {
                b_2 labelEntity = ((b_2) actor);
                if(actor.A().equals(name)) {
                    // Setting text also makes the label visible again, undoing an earlier
                    // setLabelEnabled(false).
                    labelEntity.a(title);
                    labelEntity.d(true);
                }
            }
        }
    }

    public void setLabelTextAndSize(String name, String title, Integer index){
        for (com.badlogic.gdx.g.a.b_2 actor : G()) {
            if (actor instanceof b_2) {
                b_2 labelEntity = ((b_2) actor);
                if(actor.A().equals(name)) {
                    // The size argument is applied before the text so the new text is laid out
                    // with it.
                    labelEntity.a(index);
                    labelEntity.a(title);
                    labelEntity.d(true);
                }
            }
        }
    }


    public void setLabelEnabled(String name, Boolean isEnabled){
        for (com.badlogic.gdx.g.a.b_2 actor : G()) {
            if (actor instanceof b_2) {
                b_2 labelEntity = ((b_2) actor);
                if(actor.A().equals(name)) {
                    labelEntity.d(isEnabled);
                }
            }
        }
    }


}
