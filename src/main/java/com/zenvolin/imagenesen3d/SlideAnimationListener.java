/*
 * Animation listener that sets its view to GONE when the animation ends, so the view takes no
 * layout space after sliding out; start and repeat do nothing.
 */
package com.zenvolin.imagenesen3d;

import android.view.View;
import android.view.animation.Animation;

/**
 * Hides the view when its slide ends.
 */
final class SlideAnimationListener implements Animation.AnimationListener {
    private final View view;

    SlideAnimationListener(View view) {
        this.view = view;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        view.setVisibility(View.GONE);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
