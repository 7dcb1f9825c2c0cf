/*
 * Pins down, with hand-made inputs, the arithmetic of TwoFingerGestureDetector,
 * Easing.easeOutCubic, and the show and hide rules of SlideInAnimator. twoFingers builds
 * two-pointer ACTION_MOVE events. The detector test sets downEvent by hand and feeds current
 * events to setEvent, which must derive span, vector, focus, time and pressure from the pair.
 * Banner is a minimal SlideInAnimator whose canShow flag the tests toggle. The slide-out test
 * advances the paused main looper by fixed durations to cross the banner's twenty-second timer.
 */
package com.zenvolin.imagenesen3d;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/**
 * The gesture detector's measures, the easing curve and the slide-in banner's rules.
 */
@RunWith(RobolectricTestRunner.class)
public class MotionRulesTest {
    /**
     * Builds a two-pointer ACTION_MOVE at the given event time with down time 0. Pointer 0 keeps
     * the default id 0 and pointer 1 gets id 1, so the ids differ.
     */
    private static MotionEvent twoFingers(long time, float x0, float y0, float p0, float x1, float y1, float p1) {
        MotionEvent.PointerProperties[] properties = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        MotionEvent.PointerCoords[] coords = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
        properties[1].id = 1;
        coords[0].x = x0;
        coords[0].y = y0;
        coords[0].pressure = p0;
        coords[1].x = x1;
        coords[1].y = y1;
        coords[1].pressure = p1;
        // After the coordinates, the arguments are meta state 0, button state 0, x and y precision
        // 1, device 0, edge flags 0, source 0 and flags 0.
        return MotionEvent.obtain(0, time, MotionEvent.ACTION_MOVE, 2, properties, coords, 0, 0, 1f, 1f, 0, 0, 0, 0);
    }

    @Test
    public void detectorMeasuresFromTheDownAndCurrentEvents() {
        TwoFingerGestureDetector detector = new TwoFingerGestureDetector(Screens.app(), new DefaultTwoFingerListener());
        // The down event, normally recorded on the first touch, is supplied by hand through the
        // field.
        detector.downEvent = twoFingers(100, 10, 10, 0.5f, 40, 50, 0.25f);

        detector.setEvent(twoFingers(160, 100, 10, 1f, 400, 410, 0.5f));

        // The current pointers differ by (300, 400), giving a span of 500. The vector length of 50
        // matches the down pair's difference, (30, 40). Focus is the current midpoint (250, 210),
        // time is 160 - 100, and the pressures are 1 + 0.5 and 0.5 + 0.25.
        assertEquals(500f, detector.getSpanLength(), 0.001f);
        assertEquals(50f, detector.getVectorLength(), 0.001f);
        assertEquals(250f, detector.focusX, 0.001f);
        assertEquals(210f, detector.focusY, 0.001f);
        assertEquals(60, detector.timeDelta);
        assertEquals(1.5f, detector.pressureSum, 0.001f);
        assertEquals(0.75f, detector.startPressureSum, 0.001f);

        // A second setEvent recomputes from the new event: a difference of (6, 8) gives 10, so no
        // earlier span is kept.
        detector.setEvent(twoFingers(170, 0, 0, 1f, 6, 8, 1f));
        assertEquals(10f, detector.getSpanLength(), 0.001f);

        // reset must clear both the recorded down event and the in-progress flag.
        detector.inProgress = true;
        detector.reset();
        assertNull(detector.downEvent);
        assertFalse(detector.inProgress);
    }

    @Test
    public void secondPointerRawPositionOfAnEventInsideAView() {
        // On the screen, the second pointer is at (300, 400).
        MotionEvent event = twoFingers(0, 120, 200, 1f, 300, 400, 1f);
        // As seen by a view whose top left corner is at (100, 150) on the screen.
        event.offsetLocation(-100, -150);

        // Locally, pointer 1 is now at (200, 250). The helpers are expected to return the screen
        // position (300, 400) by adding back the (100, 150) offset.
        assertEquals(300f, TwoFingerGestureDetector.getSecondPointerRawX(event), 0.001f);
        assertEquals(400f, TwoFingerGestureDetector.getSecondPointerRawY(event), 0.001f);
    }

    @Test
    public void easeOutCubicRunsFromZeroToTheChange() {
        // The middle value fits c * ((t/d - 1)^3 + 1): with t = 1 and d = 2, (0.5 - 1)^3 + 1 =
        // 0.875, and 0.875 * 8 = 7. t = 0 gives 0, and t = d gives the full change of 8.
        assertEquals(0f, Easing.easeOutCubic(0f, 8f, 2f), 0.0001f);
        assertEquals(7f, Easing.easeOutCubic(1f, 8f, 2f), 0.0001f);
        assertEquals(8f, Easing.easeOutCubic(2f, 8f, 2f), 0.0001f);
    }

    /**
     * Minimal banner: it inflates the grid entry layout, accepts any inflated view, and lets each
     * test switch canShow through the allowed field.
     */
    private static final class Banner extends SlideInAnimator {
        boolean allowed = true;

        @Override
        protected boolean canShow() {
            return allowed;
        }

        @Override
        protected int getLayoutId() {
            return R.layout.index_grid_entry;
        }

        @Override
        protected boolean onViewInflated(Activity activity, View view) {
            return true;
        }
    }

    @Test
    public void bannerShowsOnlyWhereItCan() {
        Activity activity = Screens.fromLauncher(Gallery71216.class).setup().get();
        FrameLayout container = new FrameLayout(activity);
        Banner banner = new Banner();

        // A null activity or container, or canShow returning false, must make show return false
        // without adding anything to the container.
        assertFalse(banner.show(null, container, SlideDirection.UP));
        assertFalse(banner.show(activity, null, SlideDirection.UP));
        banner.allowed = false;
        assertFalse(banner.show(activity, container, SlideDirection.UP));
        assertEquals(0, container.getChildCount());

        banner.allowed = true;
        // NONE still shows, and exactly one child is added.
        assertTrue(banner.show(activity, container, SlideDirection.NONE));
        assertEquals(1, container.getChildCount());
    }

    @Test
    public void bannerSlidesOutAfterTwentySecondsAndHides() {
        for (SlideDirection direction : new SlideDirection[] {SlideDirection.UP, SlideDirection.DOWN}) {
            // A fresh activity for each direction keeps the previous banner's view and timer from
            // affecting the next.
            Activity activity = Screens.fromLauncher(Gallery71216.class).setup().get();
            FrameLayout container = (FrameLayout) activity.findViewById(android.R.id.content);
            assertTrue(new Banner().show(activity, container, direction));
            // The banner's view is expected to be the last child of the content frame.
            View view = container.getChildAt(container.getChildCount() - 1);

            // At 19.9 s the banner is still visible. One more second, 20.9 s in total, must both
            // start and finish the slide-out and leave the view GONE.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(19900));
            assertEquals(View.VISIBLE, view.getVisibility());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            assertEquals(View.GONE, view.getVisibility());
        }
    }
}
