/*
 * Keeps one slide-in banner animator per activity. The gallery screens call these hooks from their
 * matching lifecycle methods. attach must come first, because onStop and onDestroy only act on an
 * activity that attach recorded and skip any other.
 */
package com.zenvolin.imagenesen3d;

import android.app.Activity;
import android.view.ViewGroup;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * The lifecycle hooks of the slide-in banner. The banner is a NoSlideAnimator, as the app has
 * no banner service; its onAttach, onStop and onDetach follow the activity.
 */
final class ActivityHooks {
    /**
     * The keys are weak, so an activity that was not destroyed through onDestroy can still be
     * collected along with its animator.
     */
    private static final Map<Activity, SlideInAnimator> animators = new WeakHashMap<Activity, SlideInAnimator>();

    private ActivityHooks() {
    }

    static void attach(Activity activity, ViewGroup layout) {
        SlideInAnimator animator = new NoSlideAnimator();
        animators.put(activity, animator);
        animator.onAttach(activity);
        animator.show(activity, layout, SlideDirection.UP);
    }

    static void onStart(Activity activity) {
    }

    static void onResume(Activity activity) {
    }

    static void onPause(Activity activity) {
    }

    static void onStop(Activity activity) {
        SlideInAnimator animator = animators.get(activity);
        if (animator != null) {
            animator.onStop(activity);
        }
    }

    static void onBackPressed(Activity activity) {
    }

    static void onDestroy(Activity activity) {
        // Removing the entry here means a later onStop for the same activity finds nothing and
        // does nothing.
        SlideInAnimator animator = animators.remove(activity);
        if (animator != null) {
            animator.onDetach(activity);
        }
    }
}
