/*
 * Plays a looping strip animation built from a map object's texture, set up from the object's
 * name, origin, position, size and scale. The actor ignores touch. act advances a private clock
 * while playing, and draw picks the key frame for that clock and tints it with the actor's alpha.
 */
package com.evlavia.reactiontime.actors;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.maps.objects.TextureMapObject;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;

public class AnimatedActor extends Actor {
    public TextureMapObject element;

    public String kind = "btn";
    private Rectangle bounds;

    private boolean playing;
    private Animation<TextureRegion> animation;

    private float stateTime = 0;
    private Color savedColor;
    private int regionWidth, regionHeight;

    public AnimatedActor(TextureMapObject el) {

        playing = true;

        element = el;
        bounds = new Rectangle(element.getX(), element.getY(), element.getTextureRegion().getRegionWidth(), element.getTextureRegion().getRegionHeight());
        setName(element.getName());
        // Disabled touch makes hit skip this actor, so it never takes input.
        this.setTouchable(Touchable.disabled);
        setOrigin(element.getOriginX(), element.getOriginY());
        setPosition(element.getX(), element.getY());
        setWidth((float) element.getTextureRegion().getRegionWidth());
        setHeight(element.getTextureRegion().getRegionHeight());
        setScale(element.getScaleX(), element.getScaleY());

        regionWidth = element.getTextureRegion().getRegionWidth();
        regionHeight = element.getTextureRegion().getRegionHeight();

        // The whole texture is split, not just the region, into tiles the size of the region, and
        // only the first row becomes frames. For example, a 512x128 texture with a 128x128 region
        // yields 4 frames.
        TextureRegion[][] tiles = TextureRegion.split(element.getTextureRegion().getTexture(), regionWidth, regionHeight);
        TextureRegion[] frames = tiles[0];
        // Each frame lasts 0.1 seconds, so 4 frames loop every 0.4 seconds.
        animation = new Animation<TextureRegion>(0.1f, frames);
        // A random start between 0 and 10 seconds puts separate copies at different points in the
        // loop.
        stateTime = MathUtils.random(0f, 10f);
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        if (this.playing) {
            // The clock uses the frame time from Gdx.graphics, not the delta argument, so a scaled
            // delta passed to act does not change the playback speed.
            stateTime += Gdx.graphics.getDeltaTime();
        }
    }

    @Override
    protected void positionChanged() {

        bounds.setX((int) getX());
        bounds.setY((int) getY());
        super.positionChanged();
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {

        if (element != null) {

            savedColor = new Color(batch.getColor());
            batch.setColor(new Color(savedColor.r, savedColor.g, savedColor.b, getColor().a));
            // While playing is false nothing is drawn at all, not even a still frame.
            if (playing) {
                batch.draw(animation.getKeyFrame(stateTime, true),
                        getX(), getY(),
                        getOriginX(), getOriginY(),
                        getWidth(), getHeight(),
                        getScaleX(), getScaleY(),
                        getRotation());
            }
            batch.setColor(savedColor);
        }
    }


}
