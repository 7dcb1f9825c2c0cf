/*
 * Feeds the photo pager: page i is a PhotoViewerFragment built from entry i of the parallel file,
 * title and caption string arrays. On top of the fragment state handling of
 * FragmentStatePagerAdapter, it keeps a weak reference to each position's live fragment for
 * getCachedFragment. instantiateItem refreshes that reference and destroyItem clears it.
 */
package com.zenvolin.imagenesen3d;

import android.content.res.Resources;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public final class Gallery71216PagerAdapter extends FragmentStatePagerAdapter {
    /**
     * Maps a boxed position to a WeakReference of that page's fragment. Entries are cleared but
     * never removed, and the weak reference does not keep a fragment alive.
     */
    private Map fragmentRefs = new HashMap();

    final Gallery71216_Content content;

    public Gallery71216PagerAdapter(Gallery71216_Content content, FragmentManager mgr) {
        super(mgr);
        this.content = content;
    }

    /**
     * Returns null for a position that was never instantiated or was destroyed, or whose fragment
     * has been collected.
     */
    public final Fragment getCachedFragment(int i) {
        WeakReference ref = (WeakReference) fragmentRefs.get(i);
        if (ref != null) {
            return (Fragment) ref.get();
        }
        return null;
    }

    @Override
    public final Fragment getItem(int i) {
        Fragment fragment = null;
        Resources res = this.content.getResources();
        if (res != null) {
            // All three arrays are read again on every call and must line up by index. If one is
            // shorter than photo_files, its later pages throw.
            String[] photoFiles = res.getStringArray(R.array.Gallery71216_photo_files);
            String[] photoTitles = res.getStringArray(R.array.Gallery71216_photo_titles);
            String[] photoCaptions = res.getStringArray(R.array.Gallery71216_photo_captions);
            if (!(photoFiles == null || photoTitles == null || photoCaptions == null)) {
                String fileName = "Gallery71216/gallery_520632_528969_71216/" + photoFiles[i];
                String title = photoTitles[i];
                // visible and showCaptions are captured as they are at this moment. Later changes
                // on the content screen do not reach a fragment that already exists.
                fragment = PhotoViewerFragment.newInstance(fileName, title, photoCaptions[i], this.content.visible, this.content.showCaptions);
            }
        }
        return fragment;
    }

    @Override
    public final int getCount() {
        // The page count comes from photo_files alone.
        return this.content.getResources().getStringArray(R.array.Gallery71216_photo_files).length;
    }

    @Override
    public final void destroyItem(ViewGroup container, int pos, Object obj) {
        super.destroyItem(container, pos, obj);
        WeakReference ref = (WeakReference) this.fragmentRefs.get(pos);
        if (ref != null) {
            ref.clear();
        }
    }

    @Override
    public final Object instantiateItem(ViewGroup container, int pos) {
        // The superclass either restores a saved fragment or calls getItem. The cast assumes that
        // every page is a PhotoViewerFragment.
        Object instantiateItem = super.instantiateItem(container, pos);
        if (instantiateItem != null) {
            PhotoViewerFragment fragment = (PhotoViewerFragment) instantiateItem;
            WeakReference fragmentRef = (WeakReference) this.fragmentRefs.get(pos);
            if (fragmentRef != null) {
                // A stale reference at this position is cleared before it is replaced.
                fragmentRef.clear();
            }
            this.fragmentRefs.put(pos, new WeakReference(fragment));
        }
        return instantiateItem;
    }
}
