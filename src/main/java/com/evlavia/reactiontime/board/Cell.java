package com.evlavia.reactiontime.board;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.maps.objects.TextureMapObject;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;

public class Cell extends Actor{

    public String text;

    public float offsetX, offsetY;
    public String message = "";
    public Texture texture;
    public boolean enabled = false;

    Texture overlay = null;
    private TextureMapObject element;
    Rectangle bounds;

    boolean paused = false;

    //effects
    float stateTime = 0;

    private boolean exploding = false;

    String label;
    public int score;
    TextureRegion region;

    Animation<TextureRegion> animation;
    Animation<TextureRegion> boomAnimation;
    Animation<TextureRegion> flashAnimation;
    Animation<TextureRegion> disposeAnimation;
    int frame;

    private Color savedColor;

    // Board state, set by GameBoard: whether the cell holds an element, its type ("base_element",
    // "bomb_element", "stone_element", "item_element", ...), value and texture variant.
    public boolean active = false;
    public String type;
    public String value;
    public int variant;
    public String name;
    public int flag;
    public boolean special = false;
    public boolean lit = false;
    public TextureRegion itemTexture;

    // The cell's place on the board, where GameBoard puts it back.
    public float homeX, homeY;

    /** Places the cell at x, y (GameBoard passes homeX/homeY to put it back in its slot). */
    public void setHome(float x, float y) {
        setPosition(x, y);
    }

    /** The name GameBoard matches cells by ("cell_value_kind"). */
    public void setRegionName(String regionName) {
        setName(regionName);
    }

    /** Stops any running tween and effect and hides the cell at its normal size. */
    public void reset() {
        clearActions();
        exploding = false;
        stateTime = 0;
        setScale(1f);
        setVisible(false);
    }

    public void setLit(boolean lit) {
        this.lit = lit;
    }

    /** A cell that holds no element, so a stone can be placed on it. */
    public boolean isFree() {
        return !active;
    }

    public boolean isOccupied() {
        return active;
    }

    public Cell(TextureMapObject element, Texture[] textures) {
        this.element = element;

        bounds = new Rectangle((int)getX(),(int)getY(),(int)getWidth(),(int)getHeight());

        // textures needs at least ten entries; indices 7, 8 and 9 supply the dispose, boom and
        // flash sheets.
        Texture disposeTex = textures[7];
        Texture boomTex = textures[8];
        Texture flashTex = textures[9];

        TextureRegion[] boomFrames = TextureRegion.split(boomTex, 107, 107)[0];
        TextureRegion[] flashFrames = TextureRegion.split(flashTex, 107, 107)[0];
        TextureRegion[] disposeFrames = TextureRegion.split(disposeTex, 107, 107)[0];

        // At 0.027 per frame, the 0.3 limit below shows about 11 frames before the effect ends.
        boomAnimation = new Animation<>(0.027f, boomFrames);
        flashAnimation = new Animation<>(0.027f, flashFrames);
        disposeAnimation = new Animation<>(0.027f, disposeFrames);
        frame = 1;
    }

    @Override
    public Actor hit(float touchX, float touchY, boolean touchable) {
        if (touchable && getTouchable() != Touchable.enabled) return null;
        if(bounds.overlaps(new Rectangle(touchX,touchY,bounds.width,bounds.height))) return this;
        return super.hit(touchX,touchY,touchable);
    }

    public void setBoundsPosition(float x, float y) {
        bounds.setX((int)x);
        bounds.setY((int)y);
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
    public void act(float delta) {
        super.act(delta);

        if(exploding){
            stateTime += Gdx.graphics.getDeltaTime();

            // Once past 0.3 the effect ends and normal drawing resumes on the next frame.
            if(stateTime > 0.3f){
                exploding = false;
                stateTime = 0;
            }
        }

    }

    @Override
    public void draw(Batch batch, float alpha) {

        savedColor = new Color(batch.getColor());
        batch.setColor(new Color(savedColor.r,savedColor.g, savedColor.b,getColor().a));

        if(exploding){

            batch.draw(animation.getKeyFrame(stateTime,true),getX() , getY(),getOriginX(),getOriginY(),getWidth(),getHeight(),getScaleX(),getScaleY(),getRotation());
        }

        else{
            // While paused, the base image is skipped but the overlay is still drawn.
            if(!paused){
                // The board's region (on an item cell, its item picture) takes precedence over the
                // starting texture; all are drawn at 135 by 135.
                if(region!=null)
                    batch.draw(region,getX(),getY(),getOriginX(),getOriginY(),135,135,getScaleX(),getScaleY(),getRotation());
                else if(itemTexture!=null)
                    batch.draw(itemTexture,getX(),getY(),getOriginX(),getOriginY(),135,135,getScaleX(),getScaleY(),getRotation());
                else if(texture!=null)
                    batch.draw(new TextureRegion(texture, 0, 0, texture.getWidth(), texture.getHeight()),getX(), getY(),getOriginX(),getOriginY(),135,135,getScaleX(),getScaleY(), getRotation());
            }

            // The overlay (a special cell's mark) is drawn over the whole cell, like the texture.
            if(overlay !=null)
                batch.draw(new TextureRegion(overlay, 0, 0, overlay.getWidth(), overlay.getHeight()), getX(), getY(),getOriginX(),getOriginY(),135,135,getScaleX(),getScaleY(),getRotation());
        }

        // Restores the color saved above so later draws on this batch keep the original color.
        batch.setColor(savedColor);
    }
}
