/*
 * Measures a two-finger touch from two stored events: a copy of the gesture's start (downEvent)
 * and a copy of the latest event. From them it derives the current finger separation (span), the
 * separation at the start (vector), the current midpoint, the elapsed time and the pressure sums.
 * setEvent refreshes all of these and may run only after downEvent holds a two-pointer event.
 * Lengths are computed lazily and cached until the next setEvent, and reset recycles both stored
 * events.
 */
package com.zenvolin.imagenesen3d;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

public final class TwoFingerGestureDetector {
    MotionEvent downEvent;
    Context context;
    private MotionEvent prevEvent;

    boolean inProgress;
    private float spanX;
    private float spanY;
    float edgeSlop;
    private float spanLength;

    long timeDelta;
    float focusX;
    float focusY;
    boolean quickScale;
    float pressureSum;
    private float vectorX;
    private float vectorY;
    float startPressureSum;
    float cachedScaleFactor;
    float startSpanX;
    float startSpanY;

    private float vectorLength;
    TwoFingerListener listener;

    /**
     * Shifts pointer 1 by the offset between pointer 0's raw X and its view-local X. For example,
     * getX 100, getRawX 150 and getX(1) 300 give 350. The event must have two pointers.
     */
    static float getSecondPointerRawX(MotionEvent motionEvent) {
        // raw X position of the second pointer
        return motionEvent.getX(1) + motionEvent.getRawX() - motionEvent.getX();
    }

    static float getSecondPointerRawY(MotionEvent motionEvent) {
        // raw Y position of the second pointer
        return motionEvent.getY(1) + motionEvent.getRawY() - motionEvent.getY();
    }

    /**
     * Recycles the stored event copies, which this object owns, and nulls them so they cannot be
     * used after recycling.
     */
    final void reset() {
        if (downEvent != null) {
            downEvent.recycle();
            downEvent = null;
        }
        if (prevEvent != null) {
            prevEvent.recycle();
            prevEvent = null;
        }
        quickScale = false;
        inProgress = false;
    }

    /**
     * -1 marks a stale cache, which setEvent sets. A span of (3, 4) gives 5, kept until the next
     * setEvent. Before any setEvent the field is 0, so 0 is returned.
     */
    public final float getSpanLength() {
        if (spanLength == -1) {
            spanLength = (float) Math.sqrt(spanX * spanX + spanY * spanY);
        }
        return spanLength;
    }

    /**
     * Same lazy scheme for the vector taken from downEvent.
     */
    public final float getVectorLength() {
        if (vectorLength == -1) {
            vectorLength = (float) Math.sqrt(vectorX * vectorX + vectorY * vectorY);
        }
        return vectorLength;
    }

    public TwoFingerGestureDetector(Context context, TwoFingerListener listener) {
        ViewConfiguration configuration = ViewConfiguration.get(context);
        this.context = context;
        this.listener = listener;
        // Edge slop in pixels, scaled to this device's density.
        this.edgeSlop = configuration.getScaledEdgeSlop();
    }

    /**
     * downEvent must already hold an event with at least two pointers, or the reads below fail.
     */
    final void setEvent(MotionEvent motionEvent) {
        if (prevEvent != null) {
            prevEvent.recycle();
        }

        // A private copy is kept because the framework may recycle the caller's event after
        // dispatch.
        prevEvent = MotionEvent.obtain(motionEvent);
        spanLength = -1;
        vectorLength = -1;
        cachedScaleFactor = -1;
        MotionEvent motion = downEvent;
        MotionEvent event = prevEvent;

        float one_x = motion.getX(0);
        float one_y = motion.getY(0);
        float two_x = motion.getX(1);
        float two_y = motion.getY(1);
        float other_x = event.getX(0);
        float other_y = event.getY(0);
        float other_two_x = event.getX(1);
        float other_two_y = event.getY(1);
        // Span is measured on the latest event and vector on the down event, both from pointer 0
        // to pointer 1.
        float new_span_x = other_two_x - other_x;
        float new_span_y = other_two_y - other_y;
        float new_vec_x = two_x - one_x;
        float new_vec_y = two_y - one_y;

        spanX = new_span_x;
        spanY = new_span_y;
        vectorX = new_vec_x;
        vectorY = new_vec_y;
        // The focus is the midpoint of the two current pointers, so pointers at x 100 and 300 give
        // 200.
        focusX = new_span_x * 0.5f + other_x;
        focusY = new_span_y * 0.5f + other_y;
        // Milliseconds from the down event to this one.
        timeDelta = event.getEventTime() - motion.getEventTime();
        pressureSum = event.getPressure(1) + event.getPressure(0);
        startPressureSum = motion.getPressure(1) + motion.getPressure(0);
    }
}
