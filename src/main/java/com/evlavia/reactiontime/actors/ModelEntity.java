package com.evlavia.reactiontime.actors;

import com.badlogic.gdx.graphics.g3d.Model;
import com.badlogic.gdx.graphics.g3d.ModelInstance;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.math.collision.BoundingBox;

/**
 * Model instance whose transform is placed from public position and a fixed offset.
 */
public class ModelEntity extends ModelInstance {
    public Vector3 position = new Vector3();
    private Vector3 offset = new Vector3();
    private String name = "";
    public BoundingBox boundingBox = new BoundingBox();

    public ModelEntity(Model model, String nodeId, boolean mergeTransform) {
        super(model, nodeId, mergeTransform);
        // The bounding box is handed to the base class first and then filled in, so later
        // edits go to the same instance.
        super.calculateBoundingBox(boundingBox);
        boundingBox.getCenter(position);
        boundingBox.getDimensions(offset);
        boundingBox.mul(super.transform);
        // The offset (the box's dimensions) is scaled by (0, 10, 0), and halfHeight is derived
        // from it: 5 times the box's height.
        offset.scl(0, 10, 0);
        halfHeight = offset.len() / 2;
    }

    public String getName() {
        return this.nodes.first().id;
    }

    public float halfHeight;

}
