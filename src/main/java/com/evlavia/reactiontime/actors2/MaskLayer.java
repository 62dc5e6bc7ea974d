/*
 * Shows and hides the children of the stage's first actor, which must be a BackgroundActor, either
 * by name or all at once. It does this by adding alpha actions that take effect on the next act.
 * hit tests the negated y, and act restarts a timer every 800 ms.
 */
package com.evlavia.reactiontime.actors2;

import com.evlavia.reactiontime.ui.BackgroundActor;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.TimeUtils;
import com.badlogic.gdx.utils.viewport.FillViewport;

public class MaskLayer extends Stage {

    private long elapsed;
    private long lastTime;

    private BackgroundActor scene;

    public MaskLayer(FillViewport worldViewport) {
        super(worldViewport);
        lastTime = TimeUtils.millis();
    }

    public void hideByName(String name, boolean fade){

        // An empty stage throws IndexOutOfBoundsException here, and a first actor of another type
        // throws ClassCastException.
        scene = (BackgroundActor)getActors().get(0);

        for(Actor actor : scene.getChildren()){
            // Matching uses equals on getName(), so a child with a null name throws. Every child with the
            // same name is affected, not just the first. The fade flag picks between the two
            // action forms.
            if(actor.getName().equals(name)){
                if(fade){
                    // fadeOut with a duration of 0 finishes on its first act, so both branches
                    // reach alpha 0 in one step.
                    actor.addAction(Actions.fadeOut(0f));
                }else{
                    actor.addAction(Actions.alpha(0f));
                }
            }
        }
    }

    public void showByName(String name, boolean fade){

        scene = (BackgroundActor)getActors().get(0);

            for(Actor actor : scene.getChildren()){
                // Matching works as in hideByName, so a child with a null name throws here too.
                if(actor.getName().equals(name)){
                    if(fade){
                        actor.addAction(Actions.fadeIn(1f, Interpolation.linear));
                    }else{
                        actor.addAction(Actions.alpha(1.5f));
                    }
                }
            }
    }

    @Override
    public Actor hit(float x, float y, boolean touchable) {
        // The y passed on is negated. For example, a query at y=120 is tested at y=-120.
        return super.hit(x,y * -1f, touchable);
    }

    @Override
    public void act(float delta) {
        super.act(delta);

        elapsed = TimeUtils.timeSinceMillis(lastTime);

        if(elapsed > 800L){
            lastTime = TimeUtils.millis();
        }

    }

    public void hideAll() {
        scene = (BackgroundActor)getActors().get(0);

        for(Actor actor : scene.getChildren()){
            // Every child goes to alpha 0, whether it has a name or not.
            actor.addAction(Actions.alpha(0f));
        }
    }
}
