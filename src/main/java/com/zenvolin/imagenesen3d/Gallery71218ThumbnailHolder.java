/*
 * Per-cell holder that keeps the thumbnail ImageView and is stored as the cell view's tag.
 */
package com.zenvolin.imagenesen3d;

import android.widget.ImageView;

final class Gallery71218ThumbnailHolder {
    ImageView thumbnail = null;
}
