package com.evlavia.reactiontime.actors;

import com.a.a.n;
import com.a.a.o;
import com.a.a.q;
import com.badlogic.gdx.Gdx;

/**
 * Actor that positions and advances a skeleton animation. Drawing happens only through
 * draw(batch), not through the usual batch draw.
 */
public class SkeletonActor extends com.badlogic.gdx.g.a.b_2 {

    public com.a.a.b_2 animationState;
    public n skeleton;
    public Boolean visible = false;

    private o skeletonData;
    private Boolean advancing = true;
    private Boolean looping = true;
    private Boolean flipped = false;
    private float pivotX, pivotY;
    private float centerX, centerY;
    private q renderer;

    public SkeletonActor(com.badlogic.gdx.e.a.d_2 el, o _skeletonData) {
        skeletonData = _skeletonData;

        this.a(com.badlogic.gdx.g.a.h.disabled);
        d(_skeletonData.e());
        e(_skeletonData.f());
        b(el.a());

        // Flip is applied only when the property exists, so otherwise the default false stays.
        if (el.b().a("flip") != null)
            flipped = el.b().a("flip", Boolean.class);

        // Bounds come from the element, overriding the size set just above from the skeleton data.
        a(el.c().a(), el.c().b(), el.c().c(), el.c().d());


        // The resulting centre is passed on, placing the skeleton relative to the element's
        // middle.
        centerX = o() + q() / 2;
        centerY = p() + r() / 2;
        b(centerX, centerY);

        renderer = new q();

        rebuild();
    }

    public SkeletonActor(com.badlogic.gdx.e.a.d_2 el, o _skeletonData, Boolean _looping) {
        skeletonData = _skeletonData;
        looping = _looping;

        this.a(com.badlogic.gdx.g.a.h.disabled);
        d(_skeletonData.e());
        e(_skeletonData.f());
        b(el.a());

        if (el.b().a("flip") != null)
            flipped = el.b().a("flip", Boolean.class);

        a(el.c().a(), el.c().b(), el.c().c(), el.c().d());

        centerX = o() + q() / 2;
        centerY = p() + r() / 2;
        b(centerX, centerY);

        renderer = new q();

        rebuild();
    }

    public void setSkeletonData(o data) {
        skeletonData = data;
        rebuild();
    }

    public void setAdvancing(boolean a) {
        this.advancing = a;
    }

    /**
     * Takes effect only on the next rebuild, since the running track was started with the old
     * value.
     */
    public void setLooping(boolean l) {
        this.looping = l;
    }

    /**
     * Creates a fresh skeleton and state, which restarts the "active" animation on track 0. The
     * skeleton data must contain an animation with that name.
     */
    private void rebuild() {
        skeleton = new n(skeletonData);
        if (flipped) skeleton.a(true);
        com.a.a.c_2 stateData = new com.a.a.c_2(this.skeletonData);
        animationState = new com.a.a.b_2(stateData);
        animationState.a(0, "active", this.looping);
    }

    public void setCenter(float x, float y) {
        // x and y are shifted by half the actor's size, so they mark the corner and not the
        // centre.
        pivotX = x + q() / 2f;
        pivotY = y + r() / 2f;
        b(pivotX, pivotY);
    }

    public void draw(com.badlogic.gdx.graphics.g2d.k batch) {
        if (n()) {
            renderer.a(batch, this.skeleton);
        }
    }

    @Override
    public void a(float delta) {
        // set the skeleton position before its world transform is updated
        skeleton.a(o(), p());

        // Uses the graphics frame delta. With advancing false the pose is still applied, so the
        // skeleton stays frozen.
        if (advancing) this.animationState.a(Gdx.graphics.f());
        this.animationState.a(skeleton);
        skeleton.b();
        super.a(delta);
    }
}
