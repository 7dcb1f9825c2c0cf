package com.zenvolin.imagenesen3d;

/**
 * The listener for receiving notifications when gestures occur.
 */
public interface TwoFingerListener {
    /**
     * Receives the detector itself, whose fields hold the gesture state.
     */
    boolean onTwoFingerEvent(TwoFingerGestureDetector detector);
}
