/*
 * Non-instantiable holder whose run hook, called at the end of onCreate, does nothing.
 */
package com.zenvolin.imagenesen3d;

import android.app.Activity;

/**
 * Runs last in each screen's onCreate. The app has no startup task.
 */
final class StartupTasks {
    private StartupTasks() {
    }

    static void run(Activity activity) {
    }
}
