/*
 * Cubic ease-out that returns c*((t/d-1)^3+1). It rises from 0 at t=0 to c at t=d, and t=d/2 gives
 * 0.875c.
 */
package com.zenvolin.imagenesen3d;

public final class Easing {
    public static float easeOutCubic(float t, float c, float d) {
        return ((((t / d) - 1.0f) * ((t / d) - 1.0f) * ((t / d) - 1.0f)) + 1.0f) * c;
    }
}
