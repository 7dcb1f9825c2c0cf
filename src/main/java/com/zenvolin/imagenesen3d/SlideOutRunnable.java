/*
 * Runnable that starts a stored animation on a stored view, so the start can be posted and run
 * later on the thread that takes it.
 */
package com.zenvolin.imagenesen3d;

import android.view.View;
import android.view.animation.Animation;

/**
 * Starts the slide of the view.
 */
final class SlideOutRunnable implements Runnable {
    private final View view;
    private final Animation animation;

    SlideOutRunnable(View view, Animation animation) {
        this.view = view;
        this.animation = animation;
    }

    @Override
    public void run() {
        view.startAnimation(animation);
    }
}
