/*
 * Shows one gallery's photos as a grid of thumbnails, with a long-press menu to set a photo as
 * wallpaper or share it; a tap goes to Gallery71218ItemClickListener. onCreate sizes the grid from
 * the display, wires the adapter and menus, and registers a wallpaper-change receiver that
 * onDestroy removes. Grid positions serve as menu item ids, and onContextItemSelected turns them
 * back into asset paths through getPhotoAssetPath. A wallpaper is set in one of two ways. The
 * asset can be streamed into WallpaperManager, which raises settingWallpaper until
 * clearSettingWallpaper lowers it. Or the asset is exported to shared storage and offered to other
 * apps through a chooser.
 */
package com.zenvolin.imagenesen3d;

import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.ContextMenu;
import android.view.Display;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Gallery71218 extends SherlockActivity {
	/**
	 * -1 means the index is not loaded yet. onCreate fills it from resources, and onStart
	 * reapplies it each time the screen is shown.
	 */
	int themeIndex = -1;
	/**
	 * Created in onCreate only when the layout has a grid view; otherwise it stays null.
	 */
	Gallery71218IndexAdapter imageAdapter;
	private static ThemeHelper themeHelper = new ThemeHelper();

	private int selectedPosition = -1;

	/**
	 * Fixed when the activity is constructed. Below API 5 it is false, which removes the wallpaper
	 * entry from the context menu and makes group 1 do nothing.
	 */
	private boolean canSetWallpaper = !DeviceCheck.isWallpaperDisabled();

	private boolean canShare = true;

	/**
	 * Raised just before each direct WallpaperManager.setStream call. It is lowered on that call's
	 * IOException or by clearSettingWallpaper. Handing the photo to the chooser never raises it.
	 */
	boolean settingWallpaper = false;

	/**
	 * Registered in onCreate and unregistered in onDestroy. The two calls must stay paired,
	 * because unregistering a receiver that was never registered throws IllegalArgumentException.
	 */
	private final BroadcastReceiver wallpaperReceiver = new Gallery71218WallpaperReceiver(this);

	int mGalleryItemSize = 0;
	private int mNumGridColumns = 0;

	private Uri exportPhoto(int index, boolean wallpaperUse)
	{
		Uri exportedUri = null;
		File exportedFile = null;
		String fileAssetPath = getPhotoAssetPath(index);

		if (fileAssetPath == "")
				return exportedUri;

		Uri photoAssetUri = Uri.parse(fileAssetPath);
		if(photoAssetUri != null) {
			String fileName = photoAssetUri.getLastPathSegment();

			// The extension includes the dot: for photo.jpg, lastIndexOf gives 5 and ext is .jpg.
			String ext = fileName.substring(fileName.lastIndexOf("."));

			if (wallpaperUse) {
				if (null != fileName && !"".equals(fileName)) {
					ext = fileName.substring(fileName.lastIndexOf("."));

					fileName = "wallpaper";
				} else {
					fileName = "wallpaper";
					ext = ".jpg";
				}
			}
			else {
				if (null != fileName && !"".equals(fileName)) {
				} else {
					fileName = "image";
					ext = ".jpg";
				}
			}

			File dir = null;

			// From API 8 the system's public Pictures directory is used; older devices build the
			// same layout by hand under the storage root.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
				dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Imagenes en 3d");
			}
			else {
				dir = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Imagenes en 3d");
			}

			// If the folder cannot be made, the failure shows up later as the copy's IOException,
			// which deletes the file.
			if (!dir.exists()) {
				dir.mkdirs();
			}

			boolean externalStorageIsAvailable = false;
			String dirPath = dir.getAbsolutePath();

			if (dirPath != null) {
				externalStorageIsAvailable = true;
				dirPath = uniqueFileName(dirPath, fileName, ext);
			}

			if (externalStorageIsAvailable == true)
			{
				exportedUri = Uri.parse(dirPath);

				if (exportedUri != null) {
					exportedFile = new File(exportedUri.getPath());
				}

				if (exportedFile != null) {
					try {
						// openFd works only on assets stored uncompressed in the APK. A compressed
						// asset throws IOException here, and the catch treats it like any other
						// failed copy.
						AssetFileDescriptor afd = getResources().getAssets().openFd(fileAssetPath);
						copyStream(afd, exportedFile);

						// The media scan lets the system's image index learn of the new file,
						// which the chooser path looks up by path. The broadcast is delivered
						// asynchronously, so the entry may not exist yet when that lookup runs.
						Intent mediaScanIntent = new Intent(android.content.Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, exportedUri);
						sendBroadcast(mediaScanIntent);
					} catch (IOException e) {
						e.printStackTrace();
						exportedFile.delete();
					}
				}
			}
		}
		return exportedUri;
	}

	/**
	 * Maps a grid position to the asset path of its photo. It returns the empty string when the
	 * resource array holds an empty entry there, and callers test for that before using the path.
	 * An index outside the array throws ArrayIndexOutOfBoundsException.
	 */
	private String getPhotoAssetPath(int index)
	{
		String[] assetPaths = getResources().getStringArray(R.array.Gallery71218_photo_files);

		return (!"".equals(assetPaths[index]))
				? "Gallery71218/gallery_520632_528969_71218/" + assetPaths[index]
				: "";
	}

	private static String uniqueFileName(String dirPath, String fileName, String ext) {
		String uniqueFilePath = "";

		File file = null;
		String uniqueName = fileName + ext;
		file = new File(dirPath, uniqueName);
		int i = 0;

		while (file.exists()) {
			i++;
			uniqueName = fileName + i + ext;
			file = new File(dirPath, uniqueName);
		}

		uniqueFilePath = "file://" + dirPath + File.separator + uniqueName;

		return uniqueFilePath;
	}

	/**
	 * Streams the asset into outFile 8192 bytes at a time, creating the file or truncating it.
	 * Both streams are closed in finally, whether the copy succeeds or fails. Any IOException is
	 * printed and rethrown, so exportPhoto can delete the partial file.
	 */
	private static void copyStream(AssetFileDescriptor afd, File outFile) throws IOException
	{
		InputStream in = null;
		OutputStream out = null;

		try {
			in = new BufferedInputStream(afd.createInputStream());
			out = new BufferedOutputStream(new FileOutputStream(outFile));

			byte[] buffer = new byte[8192];
			int bytesRead;

			// read returns -1 only at the end of the asset. Only bytesRead bytes are written,
			// because the last read is usually short.
			while ((bytesRead = in.read(buffer)) != -1) {
				out.write(buffer, 0, bytesRead);
			}
		} catch (IOException e) {
			e.printStackTrace();

			throw e;
		} finally {
			try {
				if (in != null)
				{
					in.close();
				}
				if (out != null)
				{
					out.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
				throw e;
			}
		}
	}

	@Override
	public void onBackPressed() {
		ActivityHooks.onBackPressed(this);

		super.onBackPressed();
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		boolean returnValue = false;
		Intent intent = null;
		int photoIndex = -1;

		// The item id is the grid position that onCreateContextMenu stored. The group id names the
		// action: 1 for wallpaper, 3 for share.
		photoIndex = item.getItemId();

		if (photoIndex != -1) {
			switch (item.getGroupId()) {
				case 1:
					if (canSetWallpaper) {
						if ((canSetWallpaper)) {
							// Below Gingerbread, unless WallpaperSupport.prefersChooser() is true,
							// the asset is streamed straight into WallpaperManager. In every other
							// case the photo is exported and passed to a chooser of apps that
							// accept ACTION_ATTACH_DATA.
							if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !WallpaperSupport.prefersChooser()) {
								String wallpaperPath = getPhotoAssetPath(photoIndex);
								if (wallpaperPath != "") {
									try {
										// Raised before setStream. The catch lowers it again
										// because the wallpaper was not changed.
										this.settingWallpaper = true;
										InputStream stream = this.getResources().getAssets().open(wallpaperPath);
										try {
											WallpaperManager.getInstance(this).setStream(stream);
										} finally {
											stream.close();
										}
									} catch (IOException e) {
										this.settingWallpaper = false;
										Toast.makeText( Gallery71218.this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
									}
								}
							} else {
								if (canSetWallpaper) {
									int fileRef = -1;
									String wallpaperAssetPath = getPhotoAssetPath(photoIndex);
									if (wallpaperAssetPath != "") {
										// canSetWallpaper is true on this branch, so the export is
										// named wallpaper plus the asset's extension.
										Uri wallpaperUri = exportPhoto(photoIndex, canSetWallpaper);
										File wallpaperFile = new File(wallpaperUri.getPath());
										String wallpaperPath = wallpaperFile.getAbsolutePath();

										Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Images.Media._ID}, MediaStore.Images.Media.DATA + "=? ", new String[]{wallpaperPath}, null);
										if (cursor != null && cursor.moveToFirst()) {
											fileRef = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media._ID));
											wallpaperUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "" + fileRef);
										} else if (wallpaperFile.exists()) {
											ContentValues mediaValues = new ContentValues();
											mediaValues.put( MediaStore.Images.Media.DATA, wallpaperPath );
											wallpaperUri = getContentResolver().insert( MediaStore.Images.Media.EXTERNAL_CONTENT_URI, mediaValues );
										} else {
											wallpaperUri = null;
											Toast.makeText( Gallery71218.this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
										}
										if (cursor != null) {
											cursor.close();
										}
										if (wallpaperUri != null) {
											Intent wallpaperIntent = new Intent( Intent.ACTION_ATTACH_DATA );
											wallpaperIntent.setDataAndType( wallpaperUri, "image/*" );
											wallpaperIntent.putExtra("mimeType", "image/*");
											Intent chooseWallpaperIntent = Intent.createChooser(wallpaperIntent, getString(R.string.set_as_chooser_title));
											chooseWallpaperIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
											try {
												startActivity(chooseWallpaperIntent);
											} catch (ActivityNotFoundException e) {
												if (WallpaperSupport.hasAlternative()) {
													WallpaperSupport.showAlternative(this);
												} else {
													try {
														String wallpaperPath2 = getPhotoAssetPath(photoIndex);
														if (wallpaperPath2 != "") {
															try {
																this.settingWallpaper = true;
																InputStream stream = this.getResources().getAssets().open(wallpaperPath2);
																try {
																	WallpaperManager.getInstance(this).setStream(stream);
																} finally {
																	stream.close();
																}
															} catch (IOException e2) {
																this.settingWallpaper = false;
																Toast.makeText( Gallery71218.this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
															}
														}
													} catch (NullPointerException e2) {
													}
												}
											}
										}
									}
								}
							}
						}
					}
					break;
				// This class's onCreateContextMenu only adds groups 1 and 3, so group 2 only
				// returns true.
				case 2:
					break;
				case 3:
					if (canShare) {
						if (canShare) {
							Intent shareIntent = new Intent(Intent.ACTION_SEND);
							shareIntent.setType("image/jpeg");
							String shareFile = getPhotoAssetPath(photoIndex);
							if (shareFile != "") {
								Uri sharedURI = Uri.parse("content://com.zenvolin.imagenesen3d.provider.FileAssetProvider/" + shareFile);
								shareIntent.putExtra(Intent.EXTRA_STREAM, sharedURI);
								intent = Intent.createChooser(shareIntent, getString(R.string.share_using));
							}
						}
						if (intent != null) {
							startActivity(intent);
						}
					}
					break;
				// Any group other than 1 to 3 goes to super and skips the true that handled groups
				// return.
				default:

					return super.onContextItemSelected(item);
			}
			returnValue = true;
		} else {
			returnValue = super.onContextItemSelected(item);
		}
		return returnValue;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.photo_index_gallery71218);

		IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);

		this.registerReceiver(wallpaperReceiver, filter);

		if(themeIndex == -1) {
			themeIndex = ActionBarHelper.loadThemeIndex(this);
		}
		ActionBar actionBar = super.getSupportActionBar();
		if(actionBar!=null) {
			// Up navigation stays off on this index screen, while the _Content screens turn it on.
			// applyTheme then replaces the background that configure set with the color of the
			// configured theme.
			ActionBarHelper.configure(actionBar, false, themeHelper.resolve(this, "classic"));
			ActionBarHelper.applyTheme(this, actionBar, themeIndex);
		}

		GridView gridview = (GridView) findViewById(R.id.gridview);

		if (gridview != null) {
			WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
			Display display = wm.getDefaultDisplay();

			// The first size is a third of the shorter screen side. On a 500 by 400 display that
			// is min(166, 133) = 133.
			mGalleryItemSize = Math.min((display.getWidth() / 3), (display.getHeight() / 3));

			// Integer division rounds down: 500 / 133 = 3 columns.
			mNumGridColumns = (display.getWidth() / mGalleryItemSize);

			// When the division left a remainder, one more column is added so the cells never
			// overflow the width. Here 3 < 3.76, so the count becomes 4.
			if (mNumGridColumns < ((double) display.getWidth() / mGalleryItemSize)) {
				mNumGridColumns++;
			}

			// The final size is the width per column minus 4: 500 / 4 - 4 = 121 pixels. A 480 by
			// 800 screen gives 3 columns of 156.
			mGalleryItemSize = (display.getWidth() / mNumGridColumns) - 4;

			imageAdapter = new Gallery71218IndexAdapter(this, this);
			gridview.setNumColumns(mNumGridColumns);
			gridview.setAdapter(imageAdapter);

			// Registers the grid for long presses, which open the menu that onCreateContextMenu
			// builds.
			if ((this.canSetWallpaper) || (canShare)) {
				this.registerForContextMenu(gridview);
			}

			gridview.setOnItemClickListener(new Gallery71218ItemClickListener(this));
		}

		// ActivityHooks records this activity here. Its onStop and onDestroy calls below only act
		// after this attach.
		ActivityHooks.attach( this, (LinearLayout)findViewById(R.id.contentLayout));

		StartupTasks.run( this );
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		menu.setHeaderTitle(R.string.photo_context_menu_title);

		// The cast holds because only the grid view is registered for this menu, and its long
		// presses supply AdapterContextMenuInfo with the pressed position.
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo)menuInfo;

		if(canSetWallpaper)
		{
			// The position is stored as the item id so onContextItemSelected knows which photo was
			// pressed; the group id tells it the action.
			menu.add(1, info.position, 0, R.string.photo_context_menu_wallpaper);
		}

		if(canShare)
		{
			menu.add(3, info.position, 0, R.string.photo_context_menu_share);
		}
	}
	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
			case 0:
				// Dialog 0 is the about box that ActionBarHelper.handleItem opens through
				// showDialog(0).
				return DialogFactory.create(this);
		}
		return super.onCreateDialog(id);
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getSupportMenuInflater();

		if (inflater != null) {
			ActionBarHelper.inflateMenu(inflater, menu);
		}
		return super.onCreateOptionsMenu(menu);
	}
	@Override
	public void onDestroy() {
		// The banner detaches before super.onDestroy, and the receiver registered in onCreate is
		// removed last.
		ActivityHooks.onDestroy( this );
		super.onDestroy();
		if(null != this.wallpaperReceiver) {
			this.unregisterReceiver(wallpaperReceiver);
		}
	}
	@Override
	public boolean onOptionsItemSelected(
			com.actionbarsherlock.view.MenuItem item) {
		// Home finishes the screen and about opens dialog 0. Anything else goes to super.
		if (ActionBarHelper.handleItem(this, item)) {
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
	@Override
	protected void onPause() {
		ActivityHooks.onPause( this );
		super.onPause();
	}
	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		super.onPrepareDialog(id, dialog);
	}
	@Override
	protected void onResume() {
		super.onResume();
		ActivityHooks.onResume( this );
	}
	@Override
	protected void onStart() {
		super.onStart();
		ActivityHooks.onStart(this);

		// Reapplies the stored theme each time the screen becomes visible again. updateTheme skips
		// a null action bar.
		ActionBarHelper.updateTheme(super.getSupportActionBar(), themeIndex);
	}
	@Override
	protected void onStop() {
		super.onStop();
		ActivityHooks.onStop( this );
	}

	/**
	 * Static and package-private, so code that holds the activity, such as the receiver built with
	 * it above, can lower the flag.
	 */
	static void clearSettingWallpaper(Gallery71218 gallery) {
		gallery.settingWallpaper = false;
	}
}
