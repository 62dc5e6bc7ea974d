package com.evlavia.reactiontime.ui;

import com.badlogic.gdx.g.a.b.b_2;
import com.c.a.a.f;

/**
 * Label that calls V() once, on its first update after construction.
 */
class TypewriterLabel extends  f {
    private boolean started;

    public TypewriterLabel (CharSequence text, b_2.a_2 style) {
        super(text, style);

        started = true;
    }

    @Override
    protected void b () {
        super.b();
    }

    @Override
    public void a(float deltaTime) {
        super.a(deltaTime);

        // The flag keeps V() from running again on later frames.
        if (started) {
            V();
            started = false;
        }
    }
}
