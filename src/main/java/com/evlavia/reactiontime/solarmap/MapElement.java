package com.evlavia.reactiontime.solarmap;

import com.badlogic.gdx.e.a.e;
import com.badlogic.gdx.graphics.g2d.o;
import com.badlogic.gdx.math.m;

public class MapElement extends com.badlogic.gdx.g.a.b_2 {

    public e mapObject;
    public String type;
    public boolean selected = false;
    private boolean highlighted = false;
    private o region;
    private m bounds;

    public MapElement(e object) {
        mapObject = object;
        // Falls back to "element" when the tiled object has no "type" property, so type is never
        // null.
        type = object.b().a("type") != null ? object.b().a("type").toString() : "element";
        bounds = new m(object.c(), object.d(), object.j().r(), object.j().s());
        region = object.j();
    }

    public void setHighlighted(Boolean value) {
        highlighted = value;
    }

    @Override
    public void a(com.badlogic.gdx.graphics.g2d.b_2 batch, float parentAlpha) {
        com.badlogic.gdx.graphics.b_2 color = z();
        batch.a(color.I, color.J, color.K, color.L * parentAlpha);
        if (mapObject!=null) {
            com.badlogic.gdx.graphics.b_2 oldColor = new com.badlogic.gdx.graphics.b_2(batch.c());
            if (highlighted)
                batch.a(com.badlogic.gdx.graphics.b_2.e);
            batch.a(region, o(), p(), u(), v(), q(), r(), w(), x(), y());
            // Restores the batch color saved before drawing, so the highlight tint does not spill
            // into later draws in the same batch.
            batch.a(oldColor);
        }
    }

}
