/*
 * Delivers a decoded thumbnail to its ImageView only if the view's tag still equals the requested
 * path, then clears the tag; a view never tagged with the path never receives the drawable.
 */
package com.zenvolin.imagenesen3d;

import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

/**
 * A thumbnail asked for one ImageView. A recycled view whose tag names another path by the time
 * the drawable arrives is left alone.
 */
final class ThumbnailRequest {
    private final ImageView imageView;
    private final String assetPath;

    ThumbnailRequest(ImageView imageView, String assetPath) {
        this.imageView = imageView;
        this.assetPath = assetPath;
    }

    void onLoaded(BitmapDrawable drawable) {
        if (assetPath.equals(imageView.getTag())) {
            imageView.setImageDrawable(drawable);
            imageView.setTag(null);
        }
    }
}
