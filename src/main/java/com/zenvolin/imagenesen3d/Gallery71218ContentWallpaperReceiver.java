/*
 * Listens for wallpaper changes on behalf of one content screen, which registers it in onCreate;
 * it reads that screen's settingWallpaper flag and lowers it through the screen's static helper.
 */
package com.zenvolin.imagenesen3d;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

/**
 * Toasts success only while the content screen is setting a wallpaper. Any other broadcast is
 * ignored.
 */
final class Gallery71218ContentWallpaperReceiver extends BroadcastReceiver {
    final Gallery71218_Content content;

    Gallery71218ContentWallpaperReceiver(Gallery71218_Content content) {
        this.content = content;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        if (this.content.settingWallpaper) {
            Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
            // Lowering the flag means a repeated broadcast toasts nothing; the content screen test
            // expects exactly one toast.
            Gallery71218_Content.clearSettingWallpaper(this.content);
        }
    }
}
