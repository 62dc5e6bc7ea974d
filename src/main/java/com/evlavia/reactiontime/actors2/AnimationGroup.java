package com.evlavia.reactiontime.actors2;

import com.evlavia.reactiontime.actors.SkeletonActor;
import com.badlogic.gdx.g.a.g;
import com.badlogic.gdx.graphics.g2d.k;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.utils.ar;
import com.badlogic.gdx.utils.c.e;

/**
 * Draws its children with its own batch and the matrix given to renderWith. renderWith casts every
 * child to SkeletonActor, while findActor skips other types.
 */
public class AnimationGroup extends g{

    private k spriteBatch = new k();
    private long lastTime = ar.b();

    private SkeletonActor actor;

    public AnimationGroup(e viewport) {
        super(viewport);
    }

    public AnimationGroup(com.badlogic.gdx.utils.c.c_2 uiViewport) {
        super(uiViewport);
    }

    public AnimationGroup(com.badlogic.gdx.utils.c.a_2 worldViewport) {
        super(worldViewport);
    }

    @Override
    public void a(float delta) {
        super.a(delta);
    }

    /**
     * Children are drawn between begin and end of the private batch. super.a() runs only after
     * that batch is closed.
     */
    public void renderWith(Matrix4 camera){

        spriteBatch.h().a(camera);
        spriteBatch.a();

        for(com.badlogic.gdx.g.a.b_2 i : i()){
            actor = (SkeletonActor)i;
            actor.render(spriteBatch);
        }

        spriteBatch.b();
        super.a();
    }

    public SkeletonActor findActor(String name){

        for(com.badlogic.gdx.g.a.b_2 i : i()){
            if(i instanceof SkeletonActor){
                actor = (SkeletonActor)i;
                // A null name is skipped before equals. The first match wins, and no match returns
                // null.
                if(i.A() != null){
                    if(i.A().equals(name)){
                        return actor;
                    }
                }
            }
        }

        return null;
    }

}
