/*
 * Subclasses supply a layout id, a canShow gate and a hook that runs after inflation. show
 * inflates that layout and adds it to the given container. For UP or DOWN, when the activity
 * allows animation, it prepares a 500 ms translate of the view's full height and posts it inside a
 * SlideOutRunnable with a 20 second delay. The lifecycle hooks are empty defaults that subclasses
 * may override.
 */
package com.zenvolin.imagenesen3d;

import android.app.Activity;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

/**
 * Base for a view that is inflated into a container and, when animation is allowed, slides out of
 * sight later. Nothing in the app reads isShowing, isDismissed or callback.
 */
public abstract class SlideInAnimator {
    boolean isShowing = false;
    private boolean isDismissed = false;
    AnimationCallback callback;

    protected void onAttach(Activity activity) {
    }

    protected void onStop(Activity activity) {
    }

    protected void onDetach(Activity activity) {
    }

    protected abstract boolean canShow();

    protected abstract int getLayoutId();

    /**
     * Called after inflation and before the view is added. show ignores its return value.
     */
    protected abstract boolean onViewInflated(Activity activity, View view);

    public boolean show(Activity activity, ViewGroup vg, SlideDirection dir) {
        // With a null activity or container, nothing is inflated and the result is false.
        if ((activity == null) || (vg == null)) {
            return false;
        } else {
            LayoutInflater inflater = activity.getLayoutInflater();
            int layoutId = getLayoutId();
            View view = null;
            // canShow is checked first, so a subclass that declines never inflates its layout and
            // show returns false.
            if (canShow() && (inflater != null)) {
                // With a null root, the layout's own root layout params are not applied, and
                // addView later gives the view the container's defaults.
                view = inflater.inflate(layoutId, null);
                if (view != null) {
                    onViewInflated(activity, view);
                }
            }
            if (view == null) {
                return false;
            } else {
                // Once added, the view stays even if it never animates. dir must be non-null,
                // because switching on a null enum throws NullPointerException.
                vg.addView(view);

                // the view slides out of sight after 20 seconds
                switch (dir) {
                    case UP: {
                        // If canAnimate returns false, the view stays in place and no slide-out is
                        // scheduled.
                        if (ActivityUtils.canAnimate(activity)) {
                            // new Handler() binds to the calling thread's Looper, so show must run
                            // on a thread that has one.
                            Handler handler = new Handler();
                            // Y moves from 0 to -1.0 of the view's own height, so the view ends
                            // exactly one height above where it started.
                            TranslateAnimation animation = new TranslateAnimation(
                                    Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                                    Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, -1.0f
                            );
                            animation.setDuration(500);
                            // A factor of 1 gives a quadratic speed-up that starts slow and ends
                            // fast.
                            animation.setInterpolator(new AccelerateInterpolator(1));
                            animation.setAnimationListener(new SlideAnimationListener(view));
                            handler.postDelayed(new SlideOutRunnable(view, animation), 20000);
                        }
                        break;
                    }

                    case DOWN: {
                        if (ActivityUtils.canAnimate(activity)) {
                            Handler handler = new Handler();
                            // Same as UP but toward +1.0, which is one full height downward.
                            TranslateAnimation animation = new TranslateAnimation(
                                    Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                                    Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f
                            );
                            animation.setDuration(500);
                            animation.setInterpolator(new AccelerateInterpolator(1));
                            animation.setAnimationListener(new SlideAnimationListener(view));
                            handler.postDelayed(new SlideOutRunnable(view, animation), 20000);
                        }
                        break;
                    }

                    // Other directions add the view with no slide-out scheduled.
                    default: {
                        break;
                    }
                }

                return true;
            }

        }
    }
}
