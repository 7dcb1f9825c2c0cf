/*
 * Two-finger listener that accepts every event by always returning true.
 */
package com.zenvolin.imagenesen3d;

public class DefaultTwoFingerListener implements TwoFingerListener {
    @Override
    public boolean onTwoFingerEvent(TwoFingerGestureDetector detector) {
        return true;
    }
}
