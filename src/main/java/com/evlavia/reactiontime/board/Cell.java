package com.evlavia.reactiontime.board;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.e.a.e;
import com.badlogic.gdx.g.a.h;
import com.badlogic.gdx.graphics.g2d.o;
import com.badlogic.gdx.graphics.n;
import com.badlogic.gdx.math.m;

public class Cell extends com.badlogic.gdx.g.a.b_2{

    public String text;

    public float offsetX, offsetY;
    public String message = "";
    public n texture;
    public boolean enabled = false;

    n overlay = null;
    private e stage;
    m bounds;

    boolean paused = false;

    //effects
    float stateTime = 0;

    private boolean exploding = false;

    String label;
    public int score;
    o region;

    com.badlogic.gdx.graphics.g2d.a_2<o> animation;
    com.badlogic.gdx.graphics.g2d.a_2<o> boomAnimation;
    com.badlogic.gdx.graphics.g2d.a_2<o> flashAnimation;
    com.badlogic.gdx.graphics.g2d.a_2<o> disposeAnimation;
    int frame;

    private com.badlogic.gdx.graphics.b_2 savedColor;

    public Cell(e stage, n[] textures) {
        this.stage = stage;

        bounds = new m((int)o(),(int)p(),(int)q(),(int)r());

        // textures needs at least ten entries; indices 7, 8 and 9 supply the dispose, boom and
        // flash sheets.
        n disposeTex = textures[7];
        n boomTex = textures[8];
        n flashTex = textures[9];

        o[] boomFrames = o.a(boomTex, 107, 107)[0];
        o[] flashFrames = o.a(flashTex, 107, 107)[0];
        o[] disposeFrames = o.a(disposeTex, 107, 107)[0];

        // At 0.027 per frame, the 0.3 limit below shows about 11 frames before the effect ends.
        boomAnimation = new com.badlogic.gdx.graphics.g2d.a_2<>(0.027f, boomFrames);
        flashAnimation = new com.badlogic.gdx.graphics.g2d.a_2<>(0.027f, flashFrames);
        disposeAnimation = new com.badlogic.gdx.graphics.g2d.a_2<>(0.027f, disposeFrames);
        frame = 1;
    }

    @Override
    public com.badlogic.gdx.g.a.b_2 a(float touchX, float touchY, boolean touchable) {
        if (touchable && m() != h.enabled) return null;
        if(bounds.b(new m(touchX,touchY,bounds.e,bounds.f))) return this;
        return super.a(touchX,touchY,touchable);
    }

    public void setBoundsPosition(float x, float y) {
        bounds.a((int)x);
        bounds.b((int)y);
    }

    public void play(String animationID){
        // An unknown id still starts the effect with the previous animation, which is null before
        // any valid id has been played.
        exploding = true;

        if(animationID.equals("boom")){
            animation = boomAnimation;
        }

        if(animationID.equals("flash")){
            animation = flashAnimation;
        }

        if(animationID.equals("dispose")){
            animation = disposeAnimation;
        }
    }
    @Override
    public void a(float delta) {
        super.a(delta);

        if(exploding){
            stateTime += Gdx.graphics.f();

            // Once past 0.3 the effect ends and normal drawing resumes on the next frame.
            if(stateTime > 0.3f){
                exploding = false;
                stateTime = 0;
            }
        }

    }

    @Override
    public void a(com.badlogic.gdx.graphics.g2d.b_2 batch, float alpha) {

        savedColor = batch.c();
        batch.a(new com.badlogic.gdx.graphics.b_2(savedColor.I,savedColor.J, savedColor.K,z().L));

        if(exploding){

            o framee = animation.a(stateTime,true);
            batch.a(framee,o() , p(),u(),v(),q(),r(),w(),x(),y());
        }

        else{
            // While paused, the base image is skipped but the overlay is still drawn.
            if(!paused){
                // A set texture takes precedence over region; both are drawn at 135 by 135.
                if(texture==null)
                    batch.a(region,o(),p(),u(),v(),135,135,w(),x(),y());
                else
                    batch.a(new o(texture, 0, 0, texture.e(), texture.a()),o(), p(),u(),v(),135,135,w(),x(), y());
            }

            if(overlay !=null)
                batch.a(new o(overlay, 0, 0, 135, 135), o(), p(),u(),v(),overlay.e(),overlay.a(),w(),x(),y());
        }

        // Restores the color saved above so later draws on this batch keep the original color.
        batch.a(savedColor);
    }
}
