package com.evlavia.reactiontime.actors;

import com.badlogic.gdx.graphics.a.e_2;
import com.badlogic.gdx.graphics.a.g_2;
import com.badlogic.gdx.math.o;

/**
 * Model instance whose transform is placed from public position and a fixed offset.
 */
public class ModelEntity extends g_2 {
    public o position = new o();
    private o offset = new o();
    private String name = "";
    public com.badlogic.gdx.math.a.a_2 transform = new com.badlogic.gdx.math.a.a_2();

    public ModelEntity(e_2 model, String _name, boolean _isStatic) {
        super(model, _name, _isStatic);
        // The transform object is handed to the base class first and then filled in, so later
        // edits go to the same instance.
        super.a(transform);
        transform.a(position);
        transform.b(offset);
        transform.a(this.i);
        // The offset is set after the calls above that use it, and halfHeight is derived from it,
        // about 5 for (0, 10, 0).
        offset.d(0, 10, 0);
        halfHeight = offset.a() / 2;
    }

    public String getName() {
        return this.f.c().a;
    }

    public float halfHeight;

}
