/*
 * Draws like a plain scene2d Stage, and on each act restarts a millisecond timer once more than
 * 800 ms have passed since it last started.
 */
package com.evlavia.reactiontime.actors2;

import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.TimeUtils;
import com.badlogic.gdx.utils.viewport.Viewport;

public class ItemLayer extends Stage {

    private long elapsed;
    private long lastTime;
    private int counter = 1;

    public ItemLayer(Viewport viewport) {
        super(viewport);
        lastTime = TimeUtils.millis();

    }

    @Override
    public void act(float delta) {
        super.act(delta);

        elapsed = TimeUtils.timeSinceMillis(lastTime);

        // The test is strictly greater, so at 800 ms the timer keeps running and at 801 ms it
        // restarts from now.
        if(elapsed > 800L){
            lastTime = TimeUtils.millis();
        }

    }

    @Override
    public void draw() {
        super.draw();
    }
}
