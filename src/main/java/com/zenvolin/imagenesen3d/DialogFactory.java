/*
 * Builds the about box: the app name as title, the about text, and an OK button that only closes
 * it.
 */
package com.zenvolin.imagenesen3d;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;

/**
 * Builds dialog 0, the about box that the app menu shows.
 */
final class DialogFactory {
    private DialogFactory() {
    }

    static Dialog create(Activity activity) {
        return new AlertDialog.Builder(activity)
                .setTitle(R.string.app_name)
                .setMessage(R.string.about_message)
                .setPositiveButton(android.R.string.ok, null)
                .create();
    }
}
