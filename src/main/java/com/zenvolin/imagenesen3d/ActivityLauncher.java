/*
 * Passes an intent straight to the given activity's startActivity.
 */
package com.zenvolin.imagenesen3d;

import android.app.Activity;
import android.content.Intent;

/**
 * Starts the screens that the galleries open.
 */
final class ActivityLauncher {
    private ActivityLauncher() {
    }

    static void startActivity(Activity activity, Intent intent) {
        activity.startActivity(intent);
    }
}
