/*
 * Reports whether an activity may still start a slide, by its finishing state.
 */
package com.zenvolin.imagenesen3d;

import android.app.Activity;

final class ActivityUtils {
    private ActivityUtils() {
    }

    /**
     * A finishing activity schedules no slide.
     */
    static boolean canAnimate(Activity activity) {
        return !activity.isFinishing();
    }
}
