package com.evlavia.reactiontime.actors2;

import com.badlogic.gdx.g.a.g;
import com.badlogic.gdx.utils.ar;
import com.badlogic.gdx.utils.c.e;

/**
 * A layer that restarts lastTime whenever more than 800 has passed. counter starts at 1.
 */
public class ItemLayer extends g {

    private long elapsed;
    private long lastTime;
    private int counter = 1;

    public ItemLayer(e viewport) {
        super(viewport);
        lastTime = ar.b();

    }

    @Override
    public void a(float delta) {
        super.a(delta);

        elapsed = ar.a(lastTime);

        if(elapsed > 800L){
            lastTime = ar.b();
        }

    }

    @Override
    public void a() {
        super.a();
    }
}
