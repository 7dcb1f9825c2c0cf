/*
 * Grid adapter for the gallery index, with one cell per name in a thumbnail file-name string array
 * that is read once in the constructor. getView inflates or reuses an index_grid_entry cell and
 * sizes its thumbnail as a square from the gallery's mGalleryItemSize. It then asks the
 * ThumbnailLoader from getInstance for the asset under this gallery's folder. No item objects are
 * kept, so positions act both as ids and as indexes into the file names.
 */
package com.zenvolin.imagenesen3d;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

public final class Gallery71217IndexAdapter extends BaseAdapter {
    /**
     * File names in resource order. Their order fixes the grid positions, and their length is the
     * item count.
     */
    String[] indexFileNames;
    private Context context;
    private ThumbnailLoader imageLoader = null;

    final Gallery71217 gallery;
    int indexFilesRes;
    private final LayoutInflater inflater;
    Resources resources;

    public Gallery71217IndexAdapter(Gallery71217 gallery, Context context) {
        this.indexFilesRes = R.array.Gallery71217_photo_index_files;
        this.gallery = gallery;
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.resources = gallery.getResources();
        this.indexFileNames = this.resources.getStringArray(this.indexFilesRes);
        this.imageLoader = ThumbnailLoader.getInstance(context);
    }

    @Override
    public final int getCount() {
        return this.indexFileNames.length;
    }

    /**
     * Items are not exposed as objects. Callers work from positions, which getItemId returns
     * unchanged as ids.
     */
    @Override
    public final Object getItem(int i) {
        return null;
    }

    @Override
    public final long getItemId(int i) {
        return i;
    }

    @Override
    public final View getView(int pos, View view, ViewGroup parent) {
        Gallery71217ThumbnailHolder holder;
        ImageView imageView;
        if (pos >= 0) {
            // A new cell is inflated only when no recycled view is offered. Its holder goes into
            // the view's tag, so later reuse skips findViewById.
            if (view == null) {
                if (this.inflater != null) {
                    view = this.inflater.inflate(R.layout.index_grid_entry, parent, false);
                    if (view != null) {
                        holder = new Gallery71217ThumbnailHolder();
                        holder.thumbnail = (ImageView) view.findViewById(R.id.thumbnail);
                        // Each thumbnail is a square, mGalleryItemSize on both sides.
                        holder.thumbnail.setLayoutParams(new LinearLayout.LayoutParams(this.gallery.mGalleryItemSize, this.gallery.mGalleryItemSize));
                        view.setTag(holder);
                    }
                } else {
                    view = null;
                }
            }
            if (view != null) {
                // A recycled view brings back the holder stored at inflation. A view without one
                // gets no thumbnail.
                holder = (Gallery71217ThumbnailHolder) view.getTag();
                if (!(holder == null || holder.thumbnail == null)) {
                    imageView = holder.thumbnail;
                    // For example, position 2 loads the folder prefix plus indexFileNames[2]. A
                    // position past the array's end throws ArrayIndexOutOfBoundsException.
                    String assetPath = "Gallery71217/gallery_520632_528969_71217/" + this.indexFileNames[pos];
                    ThumbnailRequest request = new ThumbnailRequest(imageView, assetPath);
                    // The tag holds the requested path during the load and is cleared only when a
                    // drawable comes back at once. A tag that still holds a path therefore marks a
                    // view whose image was not applied here.
                    holder.thumbnail.setTag(assetPath);
                    BitmapDrawable drawable = this.imageLoader.loadDrawable(assetPath, request);
                    if (!(drawable == null || imageView == null)) {
                        imageView.setImageDrawable(drawable);
                        imageView.setTag(null);
                    }
                }
            }
        }
        return pos >= 0 ? view : null;
    }
}
