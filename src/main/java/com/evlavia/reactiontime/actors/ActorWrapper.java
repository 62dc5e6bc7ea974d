package com.evlavia.reactiontime.actors;

import com.badlogic.gdx.math.m;

/**
 * Plain actor that draws its element's region with the actor's own transform and alpha.
 */
public class ActorWrapper extends com.badlogic.gdx.g.a.b_2 {
    public com.badlogic.gdx.e.a.e element;
    public String kind = "btn";
    private m bounds;
    private com.badlogic.gdx.graphics.b_2 savedColor, tint;

    public ActorWrapper(com.badlogic.gdx.e.a.e el) {
        element = el;
        // Bounds copy the element's position and region size. Later only x and y are kept in step.
        bounds = new m(element.c(), element.d(), element.j().r(), element.j().s());
    }

    @Override
    protected void a() {
        bounds.a((int) o());
        bounds.b((int) p());
        super.a();
    }

    @Override
    public void a(com.badlogic.gdx.graphics.g2d.b_2 batch, float parentAlpha) {

        if (element != null) {

            savedColor = batch.c();
            // Alpha comes from the actor's colour while RGB is kept from the batch, so fades apply
            // per actor.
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
