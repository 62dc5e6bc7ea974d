package com.evlavia.reactiontime.actors;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.o;
import com.badlogic.gdx.math.m;

/**
 * Animated actor cut from one row of equal frames, each the size of the element's region.
 */
public class AnimatedActor extends com.badlogic.gdx.g.a.b_2 {
    public com.badlogic.gdx.e.a.e element;

    public String kind = "btn";
    private m bounds;

    private boolean playing;
    private com.badlogic.gdx.graphics.g2d.a_2<o> animation;

    private float stateTime = 0;
    private com.badlogic.gdx.graphics.b_2 savedColor;
    private int regionWidth, regionHeight;

    public AnimatedActor(com.badlogic.gdx.e.a.e el) {

        playing = true;

        element = el;
        bounds = new m(element.c(), element.d(), element.j().r(), element.j().s());
        b(element.a());
        // This actor ignores touch input.
        this.a(com.badlogic.gdx.g.a.h.disabled);
        e(element.e(), element.f());
        b(element.c(), element.d());
        d((float) element.j().r());
        e(element.j().s());
        f(element.g(), element.h());

        regionWidth = element.j().r();
        regionHeight = element.j().s();

        // Only the first row of tiles becomes frames, at 0.1 seconds each; any further rows are
        // unused.
        o[][] tiles = o.a(element.j().k(), regionWidth, regionHeight);
        o[] animationStates = tiles[0];
        animation = new com.badlogic.gdx.graphics.g2d.a_2<o>(0.1f, animationStates);
        // A starting time between 0 and 10 means several copies are less likely to animate in
        // step.
        stateTime = com.badlogic.gdx.math.f.a(0f, 10f);
    }

    @Override
    public void a(float delta) {
        super.a(delta);
        if (this.playing) {
            // The time added comes from the graphics frame delta, not the delta argument, so
            // actions that scale delta do not change animation speed.
            stateTime += Gdx.graphics.f();
        }
    }

    @Override
    protected void a() {

        // Bounds follow the actor's position, truncated to whole units.
        bounds.a((int) o());
        bounds.b((int) p());
        super.a();
    }

    @Override
    public void a(com.badlogic.gdx.graphics.g2d.b_2 batch, float parentAlpha) {

        if (element != null) {

            savedColor = batch.c();
            batch.a(new com.badlogic.gdx.graphics.b_2(savedColor.I, savedColor.J, savedColor.K, z().L));
            // When playing is false nothing is drawn, though the colour is still saved and
            // restored.
            if (playing) {
                batch.a(animation.a(stateTime, true),
                        o(), p(),
                        u(), v(),
                        q(), r(),
                        w(), x(),
                        y());
            }
            batch.a(savedColor);
        }
    }


}
