package com.evlavia.reactiontime.actors2;

import com.evlavia.reactiontime.ui.BackgroundActor;
import com.badlogic.gdx.g.a.g;
import com.badlogic.gdx.math.e;
import com.badlogic.gdx.utils.ar;

/**
 * Every method here assumes child 0 is a BackgroundActor. Any other first child fails the cast,
 * and an empty layer fails before it.
 */
public class MaskLayer extends g {

    private long elapsed;
    private long lastTime;

    private BackgroundActor scene;

    public MaskLayer(com.badlogic.gdx.utils.c.b_2 worldViewport) {
        super(worldViewport);
        lastTime = ar.b();
    }

    public void hideByName(String name, boolean input){

        scene = (BackgroundActor)i().a(0);

        for(com.badlogic.gdx.g.a.b_2 actor : scene.G()){
            // Matching uses equals on A(), so a child with a null A() throws. Every child with the
            // same name is affected, not just the first. The input flag picks between the two
            // action forms.
            if(actor.A().equals(name)){
                if(input){
                    actor.a(com.badlogic.gdx.g.a.a.a_2.b(0f));
                }else{
                    actor.a(com.badlogic.gdx.g.a.a.a_2.a(0f));
                }
            }
        }
    }

    public void showByName(String name, boolean input){

        scene = (BackgroundActor)i().a(0);

            for(com.badlogic.gdx.g.a.b_2 actor : scene.G()){
                if(actor.A().equals(name)){
                    if(input){
                        actor.a(com.badlogic.gdx.g.a.a.a_2.b(1f, e.a));
                    }else{
                        actor.a(com.badlogic.gdx.g.a.a.a_2.a(1.5f));
                    }
                }
            }
    }

    @Override
    public com.badlogic.gdx.g.a.b_2 a(float x, float y, boolean touchable) {
        // y is negated before hit testing, e.g. y = 300 is tested at -300.
        return super.a(x,y * -1f, touchable);
    }

    @Override
    public void a(float delta) {
        super.a(delta);

        elapsed = ar.a(lastTime);

        // lastTime restarts each time more than 800 has passed since it was last set.
        if(elapsed > 800L){
            lastTime = ar.b();
        }

    }

    public void hideAll() {
        scene = (BackgroundActor)i().a(0);

        for(com.badlogic.gdx.g.a.b_2 actor : scene.G()){
            actor.a(com.badlogic.gdx.g.a.a.a_2.a(0f));
        }
    }
}
