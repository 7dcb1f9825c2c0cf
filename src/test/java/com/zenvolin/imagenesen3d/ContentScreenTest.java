/*
 * Robolectric tests that open a gallery's index screen, tap a grid cell and check the content
 * screen that opens: which photo, title and caption the shown page has, that a tap toggles the
 * text on the current page and on pages built later, that captions stay hidden when off, that the
 * wallpaper item sets the shown photo and toasts once, and that Up finishes the screen.
 */
package com.zenvolin.imagenesen3d;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ContentScreenTest {
    /**
     * Asset folder of gallery 71216, from which the expected photo paths below are built.
     */
    private static final String FOLDER = "Gallery71216/gallery_520632_528969_71216/";

    private static View shownPage(Activity content) {
        ViewPager pager = (ViewPager) content.findViewById(R.id.pager);
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            // The shown page is the child whose left edge sits at the pager's scroll offset;
            // neighbouring pages lie to either side of it.
            if (page.getLeft() - pager.getScrollX() == 0) {
                return page;
            }
        }
        throw new AssertionError("no page shown");
    }

    private static String text(View page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    private static boolean textShown(View page) {
        return page.findViewById(R.id.title).getVisibility() == View.VISIBLE
                && page.findViewById(R.id.caption).getVisibility() == View.VISIBLE;
    }

    private static Activity openFromGrid(Class<? extends Activity> screen, int position) throws Exception {
        // Builds and sets up the given index screen, then returns what Screens.tapCell gives for
        // the cell at position, the activity the tests treat as the content screen.
        return Screens.tapCell(Screens.fromLauncher(screen).setup().get(), position);
    }

    @Test
    public void tapOnSecondCellShowsSecondPhotoThenSwipesToThird() throws Exception {
        // Position 1 is the second cell, so the pager must open on photo2.jpg.
        Activity content = openFromGrid(Gallery71216.class, 1);

        View page = shownPage(content);
        assertTrue(Screens.showsAsset((ImageView) page.findViewById(R.id.photo), FOLDER + "photo2.jpg"));
        assertEquals("Green sphere", text(page, R.id.title));
        assertEquals("A green sphere on the floor.", text(page, R.id.caption));

        ((ViewPager) content.findViewById(R.id.pager)).setCurrentItem(2, false);
        Screens.idle();

        // After jumping to position 2 without a smooth scroll and idling, the third photo must be
        // the page at the scroll offset.
        page = shownPage(content);
        assertTrue(Screens.showsAsset((ImageView) page.findViewById(R.id.photo), FOLDER + "photo3.jpg"));
        assertEquals("Blue cone", text(page, R.id.title));
    }

    @Test
    public void tapOnPhotoTogglesTitleAndCaption() throws Exception {
        Activity content = openFromGrid(Gallery71216.class, 0);
        ViewPager pager = (ViewPager) content.findViewById(R.id.pager);

        shownPage(content).findViewById(R.id.photo).performClick();
        assertTrue(shownPage(content).findViewById(R.id.title).getVisibility() == View.GONE);
        assertTrue(shownPage(content).findViewById(R.id.caption).getVisibility() == View.GONE);

        // Page 2 is made only now, after the tap.
        pager.setCurrentItem(1, false);
        Screens.idle();
        // Stepping through page 1 first makes the pager build page 2 through getItem, which reads
        // the already flipped visible flag, so its title starts hidden.
        pager.setCurrentItem(2, false);
        Screens.idle();
        assertEquals("Blue cone", text(shownPage(content), R.id.title));
        assertTrue(shownPage(content).findViewById(R.id.title).getVisibility() == View.GONE);

        // A second tap flips visible back, and the page reached after the first tap shows both
        // title and caption again.
        shownPage(content).findViewById(R.id.photo).performClick();
        assertTrue(textShown(shownPage(content)));
    }

    @Test
    public void captionsStayHiddenWhenCaptionsAreOff() throws Exception {
        Gallery71216_Content content = (Gallery71216_Content) openFromGrid(Gallery71216.class, 0);
        // Built directly with visible true and showCaptions false, outside the pager, so only
        // setVisible's caption rule decides what shows.
        PhotoViewerFragment page = PhotoViewerFragment.newInstance(FOLDER + "photo1.jpg", "Red cube", "A red cube in the light.", true, false);
        content.getSupportFragmentManager().beginTransaction().add(R.id.contentLayout, page).commit();
        content.getSupportFragmentManager().executePendingTransactions();

        assertEquals(View.VISIBLE, page.getView().findViewById(R.id.title).getVisibility());
        assertEquals(View.GONE, page.getView().findViewById(R.id.caption).getVisibility());
    }

    @Test
    public void wallpaperItemSetsShownPhotoAndToastsOnce() throws Exception {
        Activity content = openFromGrid(Gallery71216.class, 1);

        // Position 1 again, so the wallpaper must be photo2.jpg, the photo on screen.
        assertTrue(shadowOf(content).clickMenuItem(R.id.menu_set_wallpaper));

        WallpaperManager wallpaperManager = WallpaperManager.getInstance(content);
        assertTrue(Screens.showsAsset(shadowOf(wallpaperManager).getBitmap(WallpaperManager.FLAG_SYSTEM), FOLDER + "photo2.jpg"));
        // The broadcast is sent by hand; only the first one may toast, because the receiver lowers
        // settingWallpaper.
        content.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        Screens.idle();
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals(content.getString(R.string.wallpaper_set_successfully), ShadowToast.getTextOfLatestToast());
        // A second identical broadcast must not raise the count, since the flag is already down.
        content.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        Screens.idle();
        assertEquals(1, ShadowToast.shownToastCount());
    }

    @Test
    public void upReturnsToTheIndex() throws Exception {
        Activity content = openFromGrid(Gallery71216.class, 1);

        // The home item goes to ActionBarHelper.handleItem or super; either way the screen must
        // end up finishing.
        assertTrue(shadowOf(content).clickMenuItem(android.R.id.home));

        assertTrue(content.isFinishing());
    }

    @Test
    public void gallery71217TapTogglesText() throws Exception {
        tapTogglesText(Gallery71217.class, "Cyan prism");
    }

    @Test
    public void gallery71218TapTogglesText() throws Exception {
        tapTogglesText(Gallery71218.class, "Purple helix");
    }

    /**
     * Shared check for the other galleries: the second cell's title must match, and one tap must
     * hide it.
     */
    private static void tapTogglesText(Class<? extends Activity> screen, String title) throws Exception {
        Activity content = openFromGrid(screen, 1);
        View page = shownPage(content);
        assertEquals(title, text(page, R.id.title));

        page.findViewById(R.id.photo).performClick();

        assertEquals(View.GONE, page.findViewById(R.id.title).getVisibility());
    }
}
