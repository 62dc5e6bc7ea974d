package com.evlavia.reactiontime.ui;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.rafaskoberg.gdx.typinglabel.TypingLabel;

/**
 * Label that calls restart() once, on its first update after construction.
 */
class TypewriterLabel extends  TypingLabel {
    private boolean needsRestart;

    public TypewriterLabel (CharSequence text, Label.LabelStyle style) {
        super(text, style);

        needsRestart = true;
    }

    @Override
    protected void sizeChanged () {
        super.sizeChanged();
    }

    @Override
    public void act(float deltaTime) {
        super.act(deltaTime);

        // The flag keeps restart() from running again on later frames.
        if (needsRestart) {
            restart();
            needsRestart = false;
        }
    }
}
