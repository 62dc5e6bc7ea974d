package com.evlavia.reactiontime.actors;

import com.badlogic.gdx.graphics.g2d.o;
import com.badlogic.gdx.math.m;

/**
 * Element drawn from a sheet of equal frames, chosen with setFrame.
 */
public class SpriteSheetElement extends com.badlogic.gdx.g.a.b_2 {
    public com.badlogic.gdx.e.a.e element;
    public String type;
    private m bounds;
    private o sprite;
    private com.badlogic.gdx.graphics.b_2 tint;
    public boolean selected = false;
    private int column = 1;
    private int row = 1;

    public SpriteSheetElement(com.badlogic.gdx.e.a.e el) {
        element = el;
        type = element.b().a("type") != null ? element.b().a("type").toString() : "element";
        bounds = new m(element.c(), element.d(), element.j().r(), element.j().s());
        sprite = element.j();
    }

    public SpriteSheetElement(com.badlogic.gdx.e.a.e el, o address) {
        sprite = address;
        // The supplied region is reset to start at 0,0 with its current size.
        address.a(0, 0, address.r(), address.s());
        element = el;
        type = element.b().a("type") != null ? element.b().a("type").toString() : "element";
        bounds = new m(element.c(), element.d(), element.j().r(), element.j().s());
    }

    @Override
    public com.badlogic.gdx.g.a.b_2 a(float x, float y, boolean touchable) {
        return super.a(x, y, touchable);
    }

    @Override
    protected void a() {
        bounds.a((int) o());
        bounds.b((int) p());
        super.a();
    }

    /**
     * The parameter names are swapped against the fields: r goes into column and c into row. Both
     * are 1-based.
     */
    public void setFrame(int r, int c) {
        column = r;
        row = c;
    }

    @Override
    public void a(com.badlogic.gdx.graphics.g2d.b_2 batch, float parentAlpha) {
        tint = z();
        // Alpha is multiplied by parentAlpha here, unlike the sibling actors. The batch colour is
        // not restored afterwards.
        batch.a(tint.I, tint.J, tint.K, tint.L * parentAlpha);
        if (element != null) {
            // A non-negative row picks a frame directly. For example, column 2 and row 3 start at
            // (1*w, 2*h).
            if (row >= 0) {
                sprite.a(sprite.r() * (column - 1), sprite.s() * (row - 1), sprite.r(), sprite.s());
                batch.a(sprite, o(), p(), u(), v(), q(), r(), w(), x(), y());
            } else {
                // Frames are laid out three per row
                int row;
                int col;

                // A negative row lays frames three per row. For example, column 5 becomes row 1,
                // column 2, with x = w and y = h.
                if (column <= 3) {
                    row = 0;
                    col = column;
                } else if (column <= 6) {
                    row = 1;
                    col = column - 3;
                } else {
                    row = 2;
                    col = column - 6;
                }
                sprite.a(sprite.r() * (col - 1), sprite.s() * row, sprite.r(), sprite.s());
                batch.a(sprite, o(), p(), u(), v(), q(), r(), w(), x(), y());
            }
        }
    }
}
