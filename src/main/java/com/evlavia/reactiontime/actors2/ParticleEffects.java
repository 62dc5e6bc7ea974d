package com.evlavia.reactiontime.actors2;

import com.evlavia.reactiontime.ui.TextLabel;
import com.badlogic.gdx.g.a.g;
import com.badlogic.gdx.graphics.n;

/**
 * A group over the world viewport holding one TextLabel built from the given textures. Its update
 * and draw overrides only defer to super.
 */
public class ParticleEffects extends g{

    public float designWidth = 1080;
    public float designHeight = 1920;

    private TextLabel space;

    public ParticleEffects(com.badlogic.gdx.utils.c.b_2 worldViewport, n[] m) {
        super(worldViewport);

        space = new TextLabel(m);
        b(space);

    }

    @Override
    public void a(float delta) {
        super.a(delta);
    }

    @Override
    public void a() {
        super.a();
    }
}
