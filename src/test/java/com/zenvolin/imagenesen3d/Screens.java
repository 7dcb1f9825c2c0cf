/*
 * Shared helpers that make every test reach a screen the way a user would. fromLauncher looks up
 * the screen's launcher entry, so a test fails if the manifest does not expose one. tapCell and
 * longPressChoose act on grid cells, then idle the main looper so the resulting intent or dialog
 * exists before the caller reads it. asset and read turn assets and streams into byte arrays for
 * exact comparison, while showsAsset compares images only by size and centre pixel. Nothing is
 * kept between calls; all state lives in Robolectric's shadows and the main looper.
 */
package com.zenvolin.imagenesen3d;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Drives the app as a user does: from its launcher entries, through the grid and its menus.
 */
final class Screens {
    /**
     * Static helpers only; the class is never instantiated.
     */
    private Screens() {
    }

    static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /** The launcher entry of the given screen, resolved through the package manager. */
    static <T extends Activity> ActivityController<T> fromLauncher(Class<T> screen) {
        // Restricted to this package, so launcher entries of other apps cannot match.
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app().getPackageName());
        for (ResolveInfo info : app().getPackageManager().queryIntentActivities(main, 0)) {
            if (info.activityInfo.name.equals(screen.getName())) {
                // The intent keeps the MAIN action and LAUNCHER category and adds the resolved
                // component, so the activity sees what the launcher would send.
                return Robolectric.buildActivity(screen, new Intent(main).setClassName(info.activityInfo.packageName, info.activityInfo.name));
            }
        }
        // Fails the test, rather than returning null, when the class has no launcher entry.
        throw new AssertionError(screen.getName() + " has no launcher entry");
    }

    static void idle() {
        // Runs every task queued on the paused main looper up to the current clock time, including
        // broadcasts, dialogs and posted callbacks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until every cell shows its thumbnail. */
    static void awaitThumbnails(GridView grid) throws InterruptedException {
        // Up to 500 rounds of idling plus a 10 ms sleep, about five seconds, because a thumbnail
        // may finish on another thread and post back to the main looper.
        for (int tries = 0; tries < 500; tries++) {
            idle();
            // Fewer children than items means some cells are not laid out and cannot be checked,
            // so that counts as not done.
            boolean all = grid.getChildCount() == grid.getCount();
            for (int i = 0; all && i < grid.getChildCount(); i++) {
                all = ((ImageView) grid.getChildAt(i).findViewById(R.id.thumbnail)).getDrawable() != null;
            }
            if (all) {
                return;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("thumbnails did not load");
    }

    /** Opens the screen that a tap on the grid's cell starts. */
    static Activity tapCell(Activity index, int position) throws ClassNotFoundException {
        GridView grid = (GridView) index.findViewById(R.id.gridview);
        // The position is passed as both the item position and the id.
        grid.performItemClick(grid.getChildAt(position), position, position);
        // The shadow only records the intent and this call removes it; nothing starts until
        // buildActivity below.
        Intent started = shadowOf(index).getNextStartedActivity();
        // The class comes from the intent's component, so the test gets the screen the app chose
        // rather than one it assumed.
        Class<? extends Activity> screen = Class.forName(started.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(screen, started).setup().get();
    }

    /** Long-presses the grid's cell and chooses the context menu's item with that title. */
    static void longPressChoose(Activity index, int position, int title) {
        GridView grid = (GridView) index.findViewById(R.id.gridview);
        // Children are indexed directly, so the position must be a cell that is laid out.
        grid.getChildAt(position).performLongClick();
        idle();
        // The menu must be an AlertDialog with a list for this lookup to find it.
        AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
        ListView items = menu.getListView();
        for (int i = 0; i < items.getAdapter().getCount(); i++) {
            // Items are matched by their displayed text against the resource string, so their
            // order does not matter; the first match wins.
            if (items.getAdapter().getItem(i).toString().equals(app().getString(title))) {
                shadowOf(menu).clickOnItem(i);
                idle();
                return;
            }
        }
        throw new AssertionError("no menu item " + app().getString(title));
    }

    static byte[] asset(String path) throws IOException {
        return read(app().getAssets().open(path));
    }

    static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        // read returns -1 only at the end of the stream, and n may be smaller than the buffer, so
        // only n bytes are copied each time.
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        // The stream is closed here, so callers hand it over.
        in.close();
        return out.toByteArray();
    }

    /** True when the bitmap has the asset image's size and colour. */
    static boolean showsAsset(Bitmap bitmap, String path) throws IOException {
        Bitmap expected = BitmapFactory.decodeStream(app().getAssets().open(path));
        // Only width, height and the centre pixel are compared; for example, a 200 x 150 bitmap is
        // sampled at (100, 75). Images that differ elsewhere but match in size and centre colour
        // also pass.
        return bitmap.getWidth() == expected.getWidth() && bitmap.getHeight() == expected.getHeight()
                && bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2) == expected.getPixel(expected.getWidth() / 2, expected.getHeight() / 2);
    }

    static boolean showsAsset(ImageView view, String path) throws IOException {
        // Fails the test outright, instead of returning false, when the view has no
        // BitmapDrawable, including when it has no drawable yet.
        assertTrue(view.getDrawable() instanceof BitmapDrawable);
        return showsAsset(((BitmapDrawable) view.getDrawable()).getBitmap(), path);
    }
}
