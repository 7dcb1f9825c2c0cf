/*
 * Fixed switches: prefersChooser is always true, hasAlternative is always false and
 * showAlternative does nothing, so any branch that depends on them always goes the same way.
 */
package com.zenvolin.imagenesen3d;

import android.app.Activity;

/**
 * The switches of the wallpaper job: the exported photo is offered through a chooser, and when
 * no activity takes it the app has no alternative picker, so the galleries set it directly.
 */
final class WallpaperSupport {
    private WallpaperSupport() {
    }

    static boolean prefersChooser() {
        return true;
    }

    static boolean hasAlternative() {
        return false;
    }

    static void showAlternative(Activity activity) {
    }
}
