package com.zenvolin.imagenesen3d;

/**
 * The type of SlideInAnimator's callback field.
 */
public interface AnimationCallback {
}
