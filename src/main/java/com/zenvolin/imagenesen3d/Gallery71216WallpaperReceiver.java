/*
 * Broadcast receiver for the gallery screen. While its settingWallpaper flag is set, a broadcast
 * shows a long success toast and clears the flag. Other broadcasts are ignored.
 */
package com.zenvolin.imagenesen3d;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

final class Gallery71216WallpaperReceiver extends BroadcastReceiver {
    final Gallery71216 gallery;

    Gallery71216WallpaperReceiver(Gallery71216 gallery) {
        this.gallery = gallery;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        if (this.gallery.settingWallpaper) {
            Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
            Gallery71216.clearSettingWallpaper(this.gallery);
        }
    }
}
