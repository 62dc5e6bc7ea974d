package com.evlavia.reactiontime.board.effects;

import com.badlogic.gdx.graphics.OrthographicCamera;

import java.util.Random;

// Shakes the camera with a strength that fades out over the given duration
public class EffectPlayer{

    private float duration;
    private float elapsed;
    private float intensity;
    private Random random = new Random();

    public void start(float intensity, float duration){
        this.elapsed = 0;
        // Takes milliseconds and stores seconds, so 500 becomes 0.5.
        this.duration = duration / 1000;
        this.intensity = intensity;
    }

    public void update(float delta, OrthographicCamera camera){
        if(elapsed < duration){
            // Strength falls linearly to zero: halfway through it is half of intensity times
            // camera.zoom.
            float magnitude = intensity * camera.zoom * ((duration - elapsed) / duration);
            // Each axis moves by at most half the magnitude either way.
            float x = -(random.nextFloat() - 0.5f) * magnitude;
            float y = -(random.nextFloat() - 0.5f) * magnitude;
            camera.translate(x, y);
            elapsed+=delta;
        }
    }
}
