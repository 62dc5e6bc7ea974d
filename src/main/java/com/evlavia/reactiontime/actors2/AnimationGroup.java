/*
 * Holds Spine skeleton actors as a scene2d stage and draws them through its own PolygonSpriteBatch
 * with a projection the caller passes in, then runs the normal stage draw. findActor looks a
 * skeleton up by name, and both methods reuse the actor field as a scratch slot.
 */
package com.evlavia.reactiontime.actors2;

import com.evlavia.reactiontime.actors.SkeletonActor;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.TimeUtils;
import com.badlogic.gdx.utils.viewport.ExtendViewport;
import com.badlogic.gdx.utils.viewport.FitViewport;
import com.badlogic.gdx.utils.viewport.Viewport;

public class AnimationGroup extends Stage{

    private PolygonSpriteBatch spriteBatch = new PolygonSpriteBatch();
    private long lastTime = TimeUtils.millis();

    private SkeletonActor actor;

    public AnimationGroup(Viewport viewport) {
        super(viewport);
    }

    /**
     * The FitViewport and ExtendViewport overloads pass straight to Stage just like the Viewport
     * one. Java picks the most specific overload, so a FitViewport argument lands here.
     */
    public AnimationGroup(FitViewport uiViewport) {
        super(uiViewport);
    }

    public AnimationGroup(ExtendViewport worldViewport) {
        super(worldViewport);
    }

    @Override
    public void act(float delta) {
        super.act(delta);
    }

    /**
     * Children are drawn between begin and end of the private batch. super.draw() runs only
     * after that batch is closed.
     */
    public void renderWith(Matrix4 projection){

        spriteBatch.getProjectionMatrix().set(projection);
        spriteBatch.begin();

        // Every child must be a SkeletonActor, or the cast throws ClassCastException.
        for(Actor child : getActors()){
            actor = (SkeletonActor)child;
            actor.draw(spriteBatch);
        }

        spriteBatch.end();
        super.draw();
    }

    /**
     * Returns the first SkeletonActor child whose name equals name. Other actor types and unnamed
     * children are skipped, and null comes back when nothing matches.
     */
    public SkeletonActor findActor(String name){

        for(Actor child : getActors()){
            if(child instanceof SkeletonActor){
                actor = (SkeletonActor)child;
                if(child.getName() != null){
                    if(child.getName().equals(name)){
                        return actor;
                    }
                }
            }
        }

        return null;
    }

}
