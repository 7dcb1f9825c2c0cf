/*
 * Names the three slide choices, with NONE meaning no slide at all.
 */
package com.zenvolin.imagenesen3d;

/**
 * Where a SlideInAnimator's view slides out of sight; NONE keeps it in place.
 */
public enum SlideDirection {
    UP, DOWN, NONE
}
