/*
 * Pages through one gallery's photos in a ViewPager fed by Gallery71216PagerAdapter, and offers a
 * menu item that sets the shown photo as wallpaper. onCreate registers a wallpaper-change
 * receiver, themes the action bar with an up arrow, and attaches the banner hooks. onDestroy
 * removes both again. The visible flag is the state the pages share: onClick flips it and pushes
 * it to the fragments the adapter still holds.
 */
package com.zenvolin.imagenesen3d;

import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;

import java.io.IOException;
import java.io.InputStream;

/**
 * The photos of the gallery one per page, opened at the position the index screen was tapped at.
 * A tap on a photo shows or hides the titles and captions.
 */
public class Gallery71216_Content extends SherlockFragmentActivity implements View.OnClickListener {
	private static ThemeHelper themeHelper = new ThemeHelper();

	/* Whether the pages show their title and caption, and whether captions are shown at all */
	boolean visible = true;
	boolean showCaptions = true;

	/* Set while the shown photo is being applied as wallpaper */
	boolean settingWallpaper = false;

	/* Receives Intents from action WALLPAPER_CHANGED */
	private final BroadcastReceiver wallpaperReceiver = new Gallery71216ContentWallpaperReceiver(this);

	private Gallery71216PagerAdapter pagerAdapter;
	private ViewPager pager;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.photo_content);
		// Paired with the unregister in onDestroy. Unregistering a receiver that was never
		// registered throws IllegalArgumentException, so the two calls must stay together.
		this.registerReceiver(wallpaperReceiver, new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED));

		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null) {
			// The up arrow set here is answered by ActionBarHelper.handleItem, which finishes this
			// screen. The background configure sets is then replaced by the one from applyTheme.
			ActionBarHelper.configure(actionBar, true, themeHelper.resolve(this, "classic"));
			ActionBarHelper.applyTheme(this, actionBar, ActionBarHelper.loadThemeIndex(this));
		}

		pagerAdapter = new Gallery71216PagerAdapter(this, getSupportFragmentManager());
		pager = (ViewPager) findViewById(R.id.pager);
		pager.setAdapter(pagerAdapter);
		// If the index_position extra is missing, the first photo opens.
		pager.setCurrentItem(getIntent().getIntExtra("index_position", 0));

		ActivityHooks.attach(this, (LinearLayout) findViewById(R.id.contentLayout));
		StartupTasks.run(this);
	}

	/* A tap on a photo: the pages held now take the new state, later ones get it from newInstance */
	@Override
	public void onClick(View view) {
		visible = !visible;
		int current = pager.getCurrentItem();
		// The window of current plus and minus one matches ViewPager's default of keeping one page
		// alive on each side. At page 0 the loop asks for -1, 0 and 1, and the null check skips
		// any index with no held fragment.
		for (int i = current - 1; i <= current + 1; i++) {
			PhotoViewerFragment fragment = (PhotoViewerFragment) pagerAdapter.getCachedFragment(i);
			if (fragment != null) {
				fragment.setVisible(visible);
			}
		}
	}

	private void setShownPhotoAsWallpaper() {
		String[] photoFiles = getResources().getStringArray(R.array.Gallery71216_photo_files);
		try {
			// Lowered by the receiver after the system's broadcast, or here if setting fails.
			this.settingWallpaper = true;
			// The pager position indexes photo_files directly, so page i shows entry i. The
			// finally block closes the stream even when setStream throws.
			InputStream stream = getAssets().open("Gallery71216/gallery_520632_528969_71216/" + photoFiles[pager.getCurrentItem()]);
			try {
				WallpaperManager.getInstance(this).setStream(stream);
			} finally {
				stream.close();
			}
		} catch (IOException e) {
			this.settingWallpaper = false;
			Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Both menus go into the same Menu. onOptionsItemSelected checks this screen's wallpaper
		// item before handing the rest to ActionBarHelper.
		getSupportMenuInflater().inflate(R.menu.content_menu, menu);
		ActionBarHelper.inflateMenu(getSupportMenuInflater(), menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.menu_set_wallpaper) {
			setShownPhotoAsWallpaper();
			return true;
		}
		// Home and about are handled there. Anything else returns false and goes to super.
		if (ActionBarHelper.handleItem(this, item)) {
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		// Dialog 0 is the about box that ActionBarHelper.handleItem opens through showDialog(0).
		if (id == 0) {
			return DialogFactory.create(this);
		}
		return super.onCreateDialog(id);
	}

	@Override
	public void onBackPressed() {
		ActivityHooks.onBackPressed(this);
		super.onBackPressed();
	}

	@Override
	protected void onStart() {
		super.onStart();
		ActivityHooks.onStart(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		ActivityHooks.onResume(this);
	}

	@Override
	protected void onPause() {
		ActivityHooks.onPause(this);
		super.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
		ActivityHooks.onStop(this);
	}

	@Override
	public void onDestroy() {
		// The banner detaches first, then the activity is torn down, and the receiver registered
		// in onCreate is removed last.
		ActivityHooks.onDestroy(this);
		super.onDestroy();
		this.unregisterReceiver(wallpaperReceiver);
	}

	/* Lowers the flag once the receiver has toasted the success */
	static void clearSettingWallpaper(Gallery71216_Content content) {
		content.settingWallpaper = false;
	}
}
