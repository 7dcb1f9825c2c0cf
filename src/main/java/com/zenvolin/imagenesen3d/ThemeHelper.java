/*
 * Looks the colour up by name at runtime through getIdentifier; an unknown name gives id 0, and
 * getColor then throws Resources.NotFoundException.
 */
package com.zenvolin.imagenesen3d;

import android.content.Context;
import android.content.res.Resources;

/**
 * Resolves a theme name to the action bar colour that the resources give as theme_<name>.
 */
final class ThemeHelper {
    int resolve(Context context, String name) {
        Resources res = context.getResources();
        return res.getColor(res.getIdentifier("theme_" + name, "color", context.getPackageName()));
    }
}
