/*
 * Opens the content screen for the tapped index cell by starting an activity through
 * ActivityLauncher.
 */
package com.zenvolin.imagenesen3d;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

final class Gallery71218ItemClickListener implements AdapterView.OnItemClickListener {
    final Gallery71218 gallery;

    Gallery71218ItemClickListener(Gallery71218 gallery) {
        this.gallery = gallery;
    }

    @Override
    public final void onItemClick(AdapterView adapterView, View view, int i, long id) {
        try {
            // The target class is resolved by name on every click. If it cannot be found, the
            // empty catch below drops the click with no feedback.
            Class clazz = Class.forName("com.zenvolin.imagenesen3d.Gallery71218_Content");
            Intent intent = new Intent(gallery, clazz);
            // Activities above an existing content screen are cleared instead of stacking
            // another one.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // The tapped grid position is handed over under the key index_position.
            intent.putExtra("index_position", i);
            ActivityLauncher.startActivity(gallery, intent);
        } catch (ClassNotFoundException e) {
        }
    }
}
