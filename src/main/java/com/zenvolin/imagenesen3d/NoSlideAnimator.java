/*
 * SlideInAnimator variant that never shows anything. canShow returns false and show is overridden
 * to return false at once, so no layout is inflated or added.
 */
package com.zenvolin.imagenesen3d;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

public final class NoSlideAnimator extends SlideInAnimator {
    @Override
    protected final boolean canShow() {
        return false;
    }

    @Override
    protected final int getLayoutId() {
        return 0;
    }

    @Override
    protected final boolean onViewInflated(Activity activity, View view) {
        return false;
    }

    @Override
    public final boolean show(Activity activity, ViewGroup container, SlideDirection dir) {
        return false;
    }
}
