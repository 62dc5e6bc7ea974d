/*
 * A stage that holds one TextLabel built from the given background textures, added at
 * construction. act and draw do nothing beyond Stage's own.
 */
package com.evlavia.reactiontime.actors2;

import com.evlavia.reactiontime.ui.TextLabel;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.viewport.FillViewport;

public class ParticleEffects extends Stage{

    public float designWidth = 1080;
    public float designHeight = 1920;

    private TextLabel space;

    public ParticleEffects(FillViewport worldViewport, Texture[] backgroundTextures) {
        super(worldViewport);

        space = new TextLabel(backgroundTextures);
        // As the first actor added, space is drawn beneath anything added later.
        addActor(space);

    }

    @Override
    public void act(float delta) {
        super.act(delta);
    }

    @Override
    public void draw() {
        super.draw();
    }
}
