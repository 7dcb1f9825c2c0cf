/*
 * Checks the grid's long-press menu end to end under Robolectric. Each test starts a gallery from
 * its launcher entry through Screens, long-presses a cell and picks a menu item by its title. It
 * then inspects the started intents, the exported files, the shadow wallpaper or the toasts. The
 * wallpaper tests cover two paths: with a chooser available, the photo is expected to be copied to
 * the public Pictures folder and offered through an ACTION_ATTACH_DATA chooser; when no activity
 * resolves, it is expected to land directly on the system wallpaper. The share tests walk the
 * first two cells of each of the three galleries and read every stream back through the content
 * provider.
 */
package com.zenvolin.imagenesen3d;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.widget.GridView;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileNotFoundException;
import java.nio.file.Files;

/**
 * The long-press menu of the grid: set as wallpaper and share.
 */
@RunWith(RobolectricTestRunner.class)
public class GridMenuTest {
    /**
     * Asset folder of the first gallery. Grid position p maps to photo(p + 1).jpg, so position 0
     * is photo1.jpg.
     */
    private static final String FOLDER = "Gallery71216/gallery_520632_528969_71216/";

    @Test
    public void wallpaperExportsThePhotoAndOffersItToAChooser() throws Exception {
        Gallery71216 gallery = Screens.fromLauncher(Gallery71216.class).setup().get();
        // The public Pictures subfolder where the exported copies are expected to appear.
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Imagenes en 3d");

        // The chooser is read straight after the first choice because getNextStartedActivity
        // removes one recorded intent. The second long-press then shows that a second export gets
        // a new name instead of overwriting the first.
        Screens.longPressChoose(gallery, 0, R.string.photo_context_menu_wallpaper);
        Intent chooser = shadowOf(gallery).getNextStartedActivity();
        Screens.longPressChoose(gallery, 1, R.string.photo_context_menu_wallpaper);

        // The files are named wallpaper.jpg, then wallpaper1.jpg. They are compared byte for byte
        // with the assets, so the export must keep each asset's bytes unchanged.
        assertArrayEquals(Screens.asset(FOLDER + "photo1.jpg"), Files.readAllBytes(new File(dir, "wallpaper.jpg").toPath()));
        assertArrayEquals(Screens.asset(FOLDER + "photo2.jpg"), Files.readAllBytes(new File(dir, "wallpaper1.jpg").toPath()));
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent target = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_ATTACH_DATA, target.getAction());
        assertEquals("image/*", target.getType());
        assertTrue(target.getData().toString().startsWith("content://media/"));
    }

    @Test
    public void withNoActivityForTheChooserTheWallpaperIsSetDirectly() throws Exception {
        setsWallpaperDirectly(Gallery71216.class, FOLDER + "photo2.jpg");
    }

    @Test
    public void gallery71217SetsWallpaperDirectly() throws Exception {
        setsWallpaperDirectly(Gallery71217.class, "Gallery71217/gallery_520632_528969_71217/photo2.jpg");
    }

    @Test
    public void gallery71218SetsWallpaperDirectly() throws Exception {
        setsWallpaperDirectly(Gallery71218.class, "Gallery71218/gallery_520632_528969_71218/photo2.jpg");
    }

    /**
     * Shared by the three galleries. The photo is the asset path of grid position 1; it must end
     * up on the system wallpaper and produce exactly one success toast.
     */
    private static void setsWallpaperDirectly(Class<? extends Activity> screen, String photo) throws Exception {
        Activity gallery = Screens.fromLauncher(screen).setup().get();
        // With checkActivities(true), the shadow application throws ActivityNotFoundException for
        // intents that nothing resolves. The chooser therefore cannot open, which forces the
        // direct wallpaper path.
        shadowOf(gallery.getApplication()).checkActivities(true);
        // A broadcast that the app did not cause toasts nothing.
        gallery.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        // Broadcasts are delivered only while the main looper runs, so idle() must come before
        // every toast count.
        Screens.idle();
        assertEquals(0, ShadowToast.shownToastCount());

        Screens.longPressChoose(gallery, 1, R.string.photo_context_menu_wallpaper);

        WallpaperManager wallpaperManager = WallpaperManager.getInstance(gallery);
        // showsAsset compares only the size and the centre pixel, not every pixel.
        assertTrue(Screens.showsAsset(shadowOf(wallpaperManager).getBitmap(WallpaperManager.FLAG_SYSTEM), photo));
        // The first change broadcast after the app set the wallpaper gives one toast. The repeat
        // below must not add another, so the app reacts once per wallpaper it set.
        gallery.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        Screens.idle();
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals(gallery.getString(R.string.wallpaper_set_successfully), ShadowToast.getTextOfLatestToast());
        gallery.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        Screens.idle();
        assertEquals(1, ShadowToast.shownToastCount());
    }

    @Test
    public void deviceWithWallpaperDisabledGetsNoWallpaperItem() {
        // The gallery asks the device while it is constructed.
        int sdk = Build.VERSION.SDK_INT;
        // SDK_INT is lowered only while the controller is built. The finally block restores the
        // real value even if construction throws, so the rest of this test runs with it.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 4);
        ActivityController<Gallery71216> controller;
        try {
            controller = Screens.fromLauncher(Gallery71216.class);
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
        // setup() runs onCreate and the later lifecycle steps with the real SDK_INT already back
        // in place.
        Gallery71216 gallery = controller.setup().get();

        ((GridView) gallery.findViewById(R.id.gridview)).getChildAt(0).performLongClick();
        Screens.idle();

        ListView items = ShadowAlertDialog.getLatestAlertDialog().getListView();
        // Exactly one item, Share: the wallpaper item is left out of the list rather than shown
        // disabled.
        assertEquals(1, items.getAdapter().getCount());
        assertEquals(gallery.getString(R.string.photo_context_menu_share), items.getAdapter().getItem(0).toString());
    }

    @Test
    public void shareSendsTheAssetThroughTheProvider() throws Exception {
        sharesThroughTheProvider(Gallery71216.class, FOLDER);
    }

    @Test
    public void gallery71217SharesThroughTheProvider() throws Exception {
        sharesThroughTheProvider(Gallery71217.class, "Gallery71217/gallery_520632_528969_71217/");
    }

    @Test
    public void gallery71218SharesThroughTheProvider() throws Exception {
        sharesThroughTheProvider(Gallery71218.class, "Gallery71218/gallery_520632_528969_71218/");
    }

    /**
     * For positions 0 and 1, the shared stream must be the provider URI of folder + photoN.jpg
     * with N = position + 1. For example, position 0 gives .../photo1.jpg. Reading that URI
     * through the ContentResolver must return the asset's exact bytes.
     */
    private static void sharesThroughTheProvider(Class<? extends Activity> screen, String folder) throws Exception {
        Activity gallery = Screens.fromLauncher(screen).setup().get();

        for (int position = 0; position < 2; position++) {
            Screens.longPressChoose(gallery, position, R.string.photo_context_menu_share);
            // Each choice records one chooser; removing it here lets the next pass of the loop see
            // its own.
            Intent chooser = shadowOf(gallery).getNextStartedActivity();
            assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
            Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(Intent.ACTION_SEND, send.getAction());
            assertEquals("image/jpeg", send.getType());
            Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
            String photo = folder + "photo" + (position + 1) + ".jpg";
            assertEquals("content://com.zenvolin.imagenesen3d.provider.FileAssetProvider/" + photo, stream.toString());
            assertArrayEquals(Screens.asset(photo), Screens.read(gallery.getContentResolver().openInputStream(stream)));
        }
    }

    @Test
    public void providerAnswersAMissingAssetWithFileNotFound() throws Exception {
        // Same authority and folder as a real share; only the file name has no asset behind it.
        Uri missing = Uri.parse("content://com.zenvolin.imagenesen3d.provider.FileAssetProvider/" + FOLDER + "none.jpg");
        try {
            // No activity is started, so the provider alone must answer. A missing asset must
            // surface as FileNotFoundException; any other outcome reaches fail() or escapes the
            // catch.
            Screens.app().getContentResolver().openInputStream(missing);
            fail();
        } catch (FileNotFoundException expected) {
        }
    }
}
