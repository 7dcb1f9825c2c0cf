/*
 * Checks the launcher's grid screens under a fixed 500 x 700 dp mdpi configuration, so the column
 * count and cell size have known values. Each test builds a gallery through Screens.fromLauncher.
 * Where thumbnails matter, it waits with Screens.awaitThumbnails until every cell has a drawable,
 * then compares cells with the asset images by size and centre pixel. One test drives
 * ThumbnailLoader and ThumbnailRequest directly to pin down the cache and the check that a
 * recycled view still wants the loaded image. The last two repeat the grid and tap checks for the
 * other two galleries.
 */
package com.zenvolin.imagenesen3d;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.BitmapDrawable;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * At mdpi one dp equals one pixel, so the sizes asserted here hold in both units.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w500dp-h700dp-mdpi")
public class IndexScreenTest {
    private static final String FOLDER = "Gallery71216/gallery_520632_528969_71216/";

    @Test
    public void launcherOpensTheGridSizedForTheDisplay() {
        Gallery71216 gallery = Screens.fromLauncher(Gallery71216.class).setup().get();

        GridView grid = (GridView) gallery.findViewById(R.id.gridview);
        // One cell per entry of the gallery's thumbnail file array.
        assertEquals(gallery.getResources().getStringArray(R.array.Gallery71216_photo_index_files).length, grid.getCount());
        // 500 x 700: min(166, 233) = 166, 500 / 166 rounds up to 4 columns of 500 / 4 - 4.
        assertEquals(4, grid.getNumColumns());
        assertEquals(121, gallery.mGalleryItemSize);
        assertEquals(gallery.getString(R.string.gallery71216_name), gallery.getSupportActionBar().getTitle());
    }

    @Test
    public void aboutItemShowsDialogZero() {
        Gallery71216 gallery = Screens.fromLauncher(Gallery71216.class).setup().get();

        assertTrue(shadowOf(gallery).clickMenuItem(R.id.menu_about));

        // The about item is expected to open the activity's managed dialog with id 0.
        Dialog dialog = shadowOf(gallery).getDialogById(0);
        assertTrue(dialog.isShowing());
        assertEquals(gallery.getString(R.string.about_message), ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void everyCellShowsItsOwnThumbnail() throws Exception {
        Gallery71216 gallery = Screens.fromLauncher(Gallery71216.class).setup().get();
        GridView grid = (GridView) gallery.findViewById(R.id.gridview);

        // Thumbnails arrive asynchronously, so cells are checked only after every one of them has
        // a drawable.
        Screens.awaitThumbnails(grid);

        String[] thumbnails = gallery.getResources().getStringArray(R.array.Gallery71216_photo_index_files);
        for (int i = 0; i < grid.getCount(); i++) {
            ImageView thumbnail = (ImageView) grid.getChildAt(i).findViewById(R.id.thumbnail);
            assertTrue(Screens.showsAsset(thumbnail, FOLDER + thumbnails[i]));
            // Each thumbnail view is sized to the computed cell size, 121 by 121.
            assertEquals(121, thumbnail.getLayoutParams().width);
            assertEquals(121, thumbnail.getLayoutParams().height);
            // No tag may remain once a thumbnail is shown.
            assertNull(thumbnail.getTag());
        }
    }

    @Test
    public void loaderCachesAndSkipsRecycledViews() throws Exception {
        Gallery71216 gallery = Screens.fromLauncher(Gallery71216.class).setup().get();
        // Waiting lets the grid's own thumbnail loads finish before the loader is driven by hand.
        Screens.awaitThumbnails((GridView) gallery.findViewById(R.id.gridview));
        ThumbnailLoader loader = ThumbnailLoader.getInstance(gallery);
        String path = FOLDER + "thumb2.jpg";
        ImageView view = new ImageView(gallery);

        // A non-null result, and the very same object on the second call, show that the drawable
        // is served from a cache keyed by path.
        BitmapDrawable first = loader.loadDrawable(path, new ThumbnailRequest(view, path));
        assertTrue(first != null);
        assertSame(first, loader.loadDrawable(path, new ThumbnailRequest(view, path)));

        // The cell was recycled for another photo before this one arrived.
        view.setTag(FOLDER + "thumb3.jpg");
        // onLoaded finds thumb3.jpg in the view's tag, not its own path. It must therefore leave
        // both the image and the tag untouched.
        new ThumbnailRequest(view, path).onLoaded(first);
        assertNull(view.getDrawable());
        assertEquals(FOLDER + "thumb3.jpg", view.getTag());
    }

    @Test
    public void gallery71217OpensItsOwnGridAndContent() throws Exception {
        opensItsOwnGridAndContent(Gallery71217.class, "71217", R.array.Gallery71217_photo_index_files, Gallery71217_Content.class);
    }

    @Test
    public void gallery71218OpensItsOwnGridAndContent() throws Exception {
        opensItsOwnGridAndContent(Gallery71218.class, "71218", R.array.Gallery71218_photo_index_files, Gallery71218_Content.class);
    }

    /**
     * n is the gallery number as it appears in the asset folder; for example, "71217" gives
     * Gallery71217/gallery_520632_528969_71217/. After every thumbnail is checked, tapping
     * position 2 must open that gallery's content screen with index_position 2.
     */
    private static void opensItsOwnGridAndContent(Class<? extends Activity> screen, String n, int thumbnailsArray, Class<?> content) throws Exception {
        Activity gallery = Screens.fromLauncher(screen).setup().get();
        GridView grid = (GridView) gallery.findViewById(R.id.gridview);
        Screens.awaitThumbnails(grid);
        String[] thumbnails = gallery.getResources().getStringArray(thumbnailsArray);
        for (int i = 0; i < grid.getCount(); i++) {
            assertTrue(Screens.showsAsset((ImageView) grid.getChildAt(i).findViewById(R.id.thumbnail), "Gallery" + n + "/gallery_520632_528969_" + n + "/" + thumbnails[i]));
        }

        // tapCell builds and sets up the activity from the intent that the tap recorded.
        Activity opened = Screens.tapCell(gallery, 2);

        assertSame(content, opened.getClass());
        // The default -1 matches no position, so a missing extra fails the check.
        assertEquals(2, opened.getIntent().getIntExtra("index_position", -1));
    }
}
