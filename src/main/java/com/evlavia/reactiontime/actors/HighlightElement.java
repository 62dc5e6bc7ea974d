package com.evlavia.reactiontime.actors;

import com.badlogic.gdx.graphics.g2d.o;
import com.badlogic.gdx.math.m;

/**
 * Element that can swap to a highlight sprite or draw one centred on top of itself.
 */
public class HighlightElement extends com.badlogic.gdx.g.a.b_2 {
    public com.badlogic.gdx.e.a.e element;
    public String type;
    private m bounds;
    private o sprite, highlightSprite;
    private com.badlogic.gdx.graphics.b_2 savedColor;
    private boolean highlighted = false;
    private boolean transparentBg = false;
    public boolean selected = false;

    public HighlightElement(com.badlogic.gdx.e.a.e el, o highlightTexture) {
        b(el.a());
        highlightSprite = highlightTexture;
        element = el;
        type = element.b().a("type") != null ? element.b().a("type").toString() : "element";
        bounds = new m(element.c(), element.d(), element.j().r(), element.j().s());
        sprite = element.j();
    }

    @Override
    public com.badlogic.gdx.g.a.b_2 a(float x, float y, boolean touchable) {
        return super.a(x, y, touchable);
    }

    @Override
    protected void a() {
        // Unlike the sibling actors, the bounds also follow the actor's width and height.
        bounds.d(r());
        bounds.c(q());
        bounds.a((int) o());
        bounds.b((int) p());
        super.a();
    }

    public void setHighlightSprite(o highlightTexture) {
        highlightSprite = highlightTexture;
    }

    public void setHighlighted(boolean c) {
        highlighted = c;
    }

    public void setTransparentBg(boolean c) {
        transparentBg = c;
    }

    /**
     * Deselecting resets the element's region to the top-left tile at the actor's size before
     * using it again.
     */
    public void setSelected(boolean c) {
        this.selected = c;

        if (!c) {
            element.j().a(0, 0, (int) q(), (int) r());
            sprite = element.j();
        } else {
            // setHighlightSprite does not refresh this, so a selected element keeps the old
            // highlight until it is selected again.
            sprite = highlightSprite;
        }
    }


    @Override
    public void a(com.badlogic.gdx.graphics.g2d.b_2 batch, float parentAlpha) {


        if (element != null) {

            savedColor = batch.c();
            batch.a(new com.badlogic.gdx.graphics.b_2(savedColor.I, savedColor.J, savedColor.K, z().L));
            batch.a(sprite,
                    o(), p(),
                    u(), v(),
                    q(), r(),
                    w(), x(),
                    y());

            if (highlighted) {
                // The current colour is kept so the overlay colour below does not leak into the
                // rest of the draw.
                com.badlogic.gdx.graphics.b_2 b = new com.badlogic.gdx.graphics.b_2(batch.c());
                if (!transparentBg)
                    batch.a(com.badlogic.gdx.graphics.b_2.e);
                // The overlay is centred on the actor, with origin 0,0, so it scales and rotates
                // about its own corner.
                batch.a(highlightSprite, o() + q() / 2 - highlightSprite.r() / 2, p() + r() / 2 - highlightSprite.s() / 2, 0, 0, highlightSprite.r(), highlightSprite.s(), w(), x(), y());
                batch.a(b);
            }

            batch.a(savedColor);
        }

    }
}
