/*
 * Launches the activity that the package manager reports as the app's launch intent, runs it
 * through setup, and prints its class, action bar title and grid size for a manual check. It
 * asserts nothing, so it fails only if resolving the launch intent, casting the activity or
 * finding the grid throws.
 */
package com.zenvolin.imagenesen3d;

import android.app.Activity;
import android.content.Intent;
import android.widget.GridView;

import com.actionbarsherlock.app.SherlockActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app as the launcher does and prints what its first screen shows. Not part of the
 * test suite: run it by name (see the README).
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() throws Exception {
        Intent launch = Screens.app().getPackageManager().getLaunchIntentForPackage(Screens.app().getPackageName());
        Class<? extends Activity> screen = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(screen, launch).setup().get();
        GridView grid = (GridView) activity.findViewById(R.id.gridview);
        System.out.println("Started " + screen.getName());
        // The cast assumes the launch screen is a SherlockActivity; any other class throws
        // ClassCastException.
        System.out.println("Action bar title: " + ((SherlockActivity) activity).getSupportActionBar().getTitle());
        System.out.println("Grid cells: " + grid.getCount() + " in " + grid.getNumColumns() + " columns");
    }
}
