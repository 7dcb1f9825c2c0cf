/*
 * Sets up the action bar and the shared app menu for every screen. configure sets up navigation
 * and a first background. applyTheme and updateTheme then replace that background with the color
 * that ThemeHelper resolves from the action_bar_themes entry at the stored index. handleItem
 * answers the app menu and returns false for any item it does not know, so callers can pass that
 * item on to super.
 */
package com.zenvolin.imagenesen3d;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;

/**
 * The action bar's look, up navigation and the app menu, shared by every screen.
 */
final class ActionBarHelper {
    /**
     * A single ThemeHelper, created once with the class and shared by all calls to applyTheme.
     */
    private static final ThemeHelper themeHelper = new ThemeHelper();

    private ActionBarHelper() {
    }

    /**
     * The index into action_bar_themes, a setting that the resources hold.
     */
    static int loadThemeIndex(Context context) {
        return context.getResources().getInteger(R.integer.theme_index);
    }

    static void configure(ActionBar actionBar, boolean homeAsUp, int color) {
        actionBar.setDisplayHomeAsUpEnabled(homeAsUp);
        actionBar.setBackgroundDrawable(new ColorDrawable(color));
    }

    /**
     * The index must be a valid position in action_bar_themes, or the lookup throws
     * ArrayIndexOutOfBoundsException.
     */
    static void applyTheme(Context context, ActionBar actionBar, int index) {
        String[] themes = context.getResources().getStringArray(R.array.action_bar_themes);
        actionBar.setBackgroundDrawable(new ColorDrawable(themeHelper.resolve(context, themes[index])));
    }

    /**
     * A null action bar is skipped quietly. The color is resolved with the action bar's themed
     * context, not the activity's.
     */
    static void updateTheme(ActionBar actionBar, int index) {
        if (actionBar != null) {
            applyTheme(actionBar.getThemedContext(), actionBar, index);
        }
    }

    static void inflateMenu(MenuInflater inflater, Menu menu) {
        inflater.inflate(R.menu.app_menu, menu);
    }

    /**
     * Home (up) finishes the screen, which returns to the one below; about shows dialog 0.
     */
    static boolean handleItem(Activity activity, MenuItem item) {
        // Callers run their own items first and fall back to super when this returns false.
        switch (item.getItemId()) {
            case android.R.id.home:
                activity.finish();
                return true;
            case R.id.menu_about:
                activity.showDialog(0);
                return true;
            default:
                return false;
        }
    }
}
