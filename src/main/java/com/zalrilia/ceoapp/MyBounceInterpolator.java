/*
 * Eases an animation with a damped cosine that starts at 0 and swings around 1 with shrinking
 * overshoots.
 */
package com.zalrilia.ceoapp;

import android.view.animation.Interpolator;

public class MyBounceInterpolator implements Interpolator{
     private double mAmplitude = 1;
    private double mFrequency = 7;
    MyBounceInterpolator(double amplitude, double frequency) {
        mAmplitude = amplitude;
        mFrequency = frequency;
    }
    /**
     * At time 0 this gives -1 times 1 times 1 plus 1, which is 0.
     */
    public float getInterpolation(float time) {
        return (float) (-1 * Math.pow(Math.E, -time/ mAmplitude) *
                Math.cos(mFrequency * time) + 1);
    }
}
