/*
 * Wraps a Spine skeleton as a scene2d actor that is placed by a rectangle from the map. Each
 * constructor takes the rectangle's bounds, moves the actor's position to the rectangle's center,
 * and rebuild creates the skeleton and an animation state that plays the "active" animation. act
 * copies the actor's position onto the skeleton, advances and applies the animation, and updates
 * the world transform. The skeleton only appears when the caller passes a PolygonSpriteBatch to
 * draw.
 */
package com.evlavia.reactiontime.actors;

import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.AnimationStateData;
import com.esotericsoftware.spine.Skeleton;
import com.esotericsoftware.spine.SkeletonData;
import com.esotericsoftware.spine.SkeletonRenderer;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.maps.objects.RectangleMapObject;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;

public class SkeletonActor extends Actor {

    public AnimationState animationState;
    public Skeleton skeleton;
    public Boolean visible = false;

    private SkeletonData skeletonData;
    private Boolean advancing = true;
    private Boolean looping = true;
    private Boolean flipped = false;
    private float pivotX, pivotY;
    private float centerX, centerY;
    private SkeletonRenderer renderer;

    public SkeletonActor(RectangleMapObject el, SkeletonData _skeletonData) {
        skeletonData = _skeletonData;

        this.setTouchable(Touchable.disabled);
        // This width and height from the skeleton data are replaced straight away by the
        // rectangle's size in setBounds below.
        setWidth(_skeletonData.getWidth());
        setHeight(_skeletonData.getHeight());
        setName(el.getName());

        // The optional "flip" property mirrors the skeleton along x when rebuild runs.
        if (el.getProperties().get("flip") != null)
            flipped = el.getProperties().get("flip", Boolean.class);

        setBounds(el.getRectangle().getX(), el.getRectangle().getY(), el.getRectangle().getWidth(), el.getRectangle().getHeight());


        centerX = getX() + getWidth() / 2;
        centerY = getY() + getHeight() / 2;
        // The actor's x and y now mark the rectangle's center, which becomes the skeleton's root
        // position. For example, a rectangle at (100, 50) with size 200x100 gives (200, 100).
        setPosition(centerX, centerY);

        renderer = new SkeletonRenderer();

        rebuild();
    }

    public SkeletonActor(RectangleMapObject el, SkeletonData _skeletonData, Boolean _looping) {
        skeletonData = _skeletonData;
        // This value is read only by rebuild, which the constructor calls a few lines below.
        looping = _looping;

        this.setTouchable(Touchable.disabled);
        setWidth(_skeletonData.getWidth());
        setHeight(_skeletonData.getHeight());
        setName(el.getName());

        if (el.getProperties().get("flip") != null)
            flipped = el.getProperties().get("flip", Boolean.class);

        setBounds(el.getRectangle().getX(), el.getRectangle().getY(), el.getRectangle().getWidth(), el.getRectangle().getHeight());

        centerX = getX() + getWidth() / 2;
        centerY = getY() + getHeight() / 2;
        setPosition(centerX, centerY);

        renderer = new SkeletonRenderer();

        rebuild();
    }

    public void setSkeletonData(SkeletonData data) {
        skeletonData = data;
        // Replacing the data builds a new skeleton and state, so the "active" animation restarts
        // from its beginning.
        rebuild();
    }

    public void setAdvancing(boolean advancing) {
        this.advancing = advancing;
    }

    public void setLooping(boolean looping) {
        // looping is read only in rebuild, so the change takes effect at the next setSkeletonData
        // call and not on the animation already playing.
        this.looping = looping;
    }

    private void rebuild() {
        skeleton = new Skeleton(skeletonData);
        if (flipped) skeleton.setFlipX(true);
        AnimationStateData stateData = new AnimationStateData(this.skeletonData);
        animationState = new AnimationState(stateData);
        // The skeleton data must hold an animation named "active", and it goes on track 0.
        animationState.setAnimation(0, "active", this.looping);
    }

    public void setCenter(float x, float y) {
        // x and y are treated as the bottom-left corner, and half the actor size is added to reach
        // the pivot.
        pivotX = x + getWidth() / 2f;
        pivotY = y + getHeight() / 2f;
        setPosition(pivotX, pivotY);
    }

    /**
     * This is an overload, not an override of draw(Batch, float), so the stage's draw pass never
     * reaches it and the caller must call it directly.
     */
    public void draw(PolygonSpriteBatch batch) {
        // isVisible reads the Actor's own flag, set with setVisible. The public visible field
        // above is a separate value.
        if (isVisible()) {
            renderer.draw(batch, this.skeleton);
        }
    }

    @Override
    public void act(float delta) {
        // set the skeleton position before its world transform is updated
        skeleton.setPosition(getX(), getY());

        // While advancing is off, time stands still but the pose is still applied, so the skeleton
        // holds its current frame. The frame time from Gdx.graphics is used, not delta.
        if (advancing) this.animationState.update(Gdx.graphics.getDeltaTime());
        this.animationState.apply(skeleton);
        // The world transform has to be updated after apply, or the renderer would draw the bones
        // in their previous pose.
        skeleton.updateWorldTransform();
        super.act(delta);
    }
}
