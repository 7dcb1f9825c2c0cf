/*
 * Reports by SDK level whether the device lacks wallpaper support.
 */
package com.zenvolin.imagenesen3d;

import android.os.Build;

final class DeviceCheck {
    private DeviceCheck() {
    }

    /**
     * WallpaperManager came with API 5, so older devices cannot set a wallpaper. Needs no
     * context, as the galleries ask while they are constructed.
     */
    static boolean isWallpaperDisabled() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.ECLAIR;
    }
}
