package com.evlavia.reactiontime.actors;

import com.badlogic.gdx.graphics.g2d.o;
import com.badlogic.gdx.math.m;

/**
 * Element whose region slides along a horizontal strip of equal segments.
 */
public class SegmentElement extends com.badlogic.gdx.g.a.b_2 {
    public com.badlogic.gdx.e.a.e element;
    public String type;
    private m bounds;
    private o sprite;
    private com.badlogic.gdx.graphics.b_2 savedColor, tint;

    public SegmentElement(com.badlogic.gdx.e.a.e el) {
        element = el;
        type = element.b().a("type") != null ? element.b().a("type").toString() : "other";

        bounds = new m(element.c(), element.d(), element.j().r(), element.j().s());
        b(element.a());
        this.a(com.badlogic.gdx.g.a.h.disabled);
        // The origin is placed at the region's centre, so rotation and scale pivot there.
        e(element.j().r() / 2, element.j().s() / 2);
        f(element.i());

        a(element.c(), element.d(), element.j().r(), element.j().s());
        f(element.g(), element.h());

        sprite = element.j();

    }

    @Override
    public void a(float delta) {
        super.a(delta);
    }

    public void setSegment(int n) {
        if (element != null) {
            // Segment n starts at n times the actor's width. For example, n = 2 with width 40
            // starts at x = 80. Segments are 0-based.
            sprite.a(((int) q() * n), 0, (int) q(), (int) r());
        }
    }


    @Override
    public void a(com.badlogic.gdx.graphics.g2d.b_2 batch, float parentAlpha) {


        if (element != null) {
            savedColor = batch.c();
            tint = new com.badlogic.gdx.graphics.b_2(savedColor.I, savedColor.J, savedColor.K, z().L);
            batch.a(tint);

            batch.a(element.j(),
                    o(), p(),
                    u(), v(),
                    q(), r(),
                    w(), x(),
                    y());

            batch.a(savedColor);
        }
    }
}
