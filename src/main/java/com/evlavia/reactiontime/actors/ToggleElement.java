package com.evlavia.reactiontime.actors;

import com.badlogic.gdx.math.m;

/**
 * Two-state element that switches its region between the sheet's origin and its stored offset.
 */
public class ToggleElement extends com.badlogic.gdx.g.a.b_2 {
    public com.badlogic.gdx.e.a.e element = null;
    public String type;
    private m bounds;
    private boolean active = false;

    private com.badlogic.gdx.graphics.b_2 savedColor, tint;
    private int regionX = 0;
    private int regionY = 0;

    /**
     * This constructor leaves element null, so setActive only records the flag and draw renders
     * nothing.
     */
    public ToggleElement(com.badlogic.gdx.e.a.d_2 el) {
        // Falls back to "btn" when the element carries no type property.
        type = el.b().a("type") != null ? el.b().a("type").toString() : "btn";
        bounds = el.c();
    }

    @Override
    public com.badlogic.gdx.g.a.b_2 a(float x, float y, boolean touchable) {
        return super.a(x, y, touchable);
    }

    public ToggleElement(com.badlogic.gdx.e.a.e el) {
        element = el;
        type = element.b().a("type") != null ? element.b().a("type").toString() : "btn";
        bounds = new m(element.c(), element.d(), element.j().r(), element.j().s());

        // The region's original offset, restored when the element becomes inactive.
        regionX = element.j().p();
        regionY = element.j().q();
    }

    @Override
    protected void a() {
        bounds.a((int) o());
        bounds.b((int) p());
        super.a();
    }

    public void setActive(boolean a) {
        if (element != null) {
            if (a) {
                // The active look is the tile at the texture's top-left, sized to the actor.
                element.j().a(0, 0, (int) q(), (int) r());
            } else {
                element.j().a(regionX, regionY, (int) q(), (int) r());
            }
        }
        active = a;
    }

    public boolean getActive() {
        return active;
    }

    public void setActiveShifted(boolean a) {
        if (element != null) {
            if (a) {
                element.j().a(0, 0, (int) q(), (int) r());
            } else {
                // Inactive look for sheets laid out side by side: x is taken from the bounds' e
                // component, with y fixed at 0.
                element.j().a((int) bounds.e, 0, (int) q(), (int) r());
            }
        }
        active = a;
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
