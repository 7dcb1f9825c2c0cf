/*
 * Contract for objects that supply an array of class names, given a Context.
 */
package com.zenvolin.imagenesen3d;

import android.content.Context;

public interface ClassNamesSource {
    String[] getClassNamesArray(Context context);
}
