/*
 * An Android activity that shows the app's bundled asset images in a grid and offers, through a
 * long-press context menu, to set an image as wallpaper or to share it. Wallpaper requests either
 * stream the asset straight into WallpaperManager or export it to the public Pictures folder,
 * where they resolve a MediaStore uri and open a "set as" chooser. Sharing hands out a content uri
 * built from the asset path. The settingWallpaper flag is shared with a WALLPAPER_CHANGED
 * receiver, which is registered in onCreate and unregistered in onDestroy. Grid geometry is
 * computed once in onCreate from the display size.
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

/**
 * Each lifecycle callback is forwarded to ActivityHooks. Pause forwards before calling super;
 * resume, start and stop forward after it.
 */
public class Gallery71216 extends SherlockActivity {
	/**
	 * -1 means the theme has not been loaded yet; onCreate loads it only in that case, and onStart
	 * reapplies it.
	 */
	int themeIndex = -1;
	/**
	 * Built in onCreate only when the layout contains the grid view; it stays null otherwise.
	 */
	Gallery71216IndexAdapter imageAdapter;
	/**
	 * Static, so one helper is shared by every instance of this activity.
	 */
	private static ThemeHelper themeHelper = new ThemeHelper();

	private int selectedPosition = -1;
	/**
	 * Evaluated once when the activity object is constructed. It gates both the wallpaper menu
	 * entry and the wallpaper branch of the menu handler.
	 */
	private boolean canSetWallpaper = !DeviceCheck.isWallpaperDisabled();

	/**
	 * Gates the share menu entry and the share branch. Together with canSetWallpaper it decides
	 * whether the grid gets a context menu at all.
	 */
	private boolean canShare = true;

	
	/* Set while an image is being applied directly as wallpaper */
	boolean settingWallpaper = false;
	
	/* Receives Intents from action WALLPAPER_CHANGED */
	private final BroadcastReceiver wallpaperReceiver = new Gallery71216WallpaperReceiver(this);
	
	/**
	 * Edge length of a thumbnail in pixels. It is 0 until onCreate computes it from the display.
	 */
	int mGalleryItemSize = 0;
	/**
	 * Column count, derived in onCreate together with mGalleryItemSize.
	 */
	private int mNumGridColumns = 0;
					
    /*
     * This creates the directory folders and file of the image that is being
     * exported as a file so that it can be set as the wallpaper or sent as an
     * MMS or something similar.
     * Returns the Uri of the image
     */
    private Uri exportPhoto(int index, boolean wallpaperUse)
    {
            // Stays null when the asset path is empty, so callers get null instead of a uri.
            Uri exportedUri = null;
            File exportedFile = null;
            String fileAssetPath = getPhotoAssetPath(index);

            /* Getting photo failed so we return no uri */
            if (fileAssetPath == "")
                    return exportedUri;

            // The asset path is relative, so its last segment is the bare asset file name, for
            // example "photo.png".
            Uri photoAssetUri = Uri.parse(fileAssetPath);
            if(photoAssetUri != null) {
                    String fileName = photoAssetUri.getLastPathSegment();
                    // Keeps the dot, so "photo.png" gives ".png".
                    String ext = fileName.substring(fileName.lastIndexOf("."));

                    // For wallpaper export the asset's extension is kept but the base name becomes
                    // "wallpaper", so "photo.png" ends up as wallpaper.png, or wallpaper1.png and
                    // so on if that name is taken.
                    if (wallpaperUse) {
                            if (null != fileName && !"".equals(fileName)) {
                                    //extract file extension
                                    ext = fileName.substring(fileName.lastIndexOf("."));
                                    fileName = "wallpaper"; //actual name will be wallpaper+number+ext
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

                    //make the directory structure if needed
                    File dir = null;

                    // getExternalStoragePublicDirectory exists only from API level 8, so older
                    // devices build the same Pictures path by hand under the storage root.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                            dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Imagenes en 3d");
                    }
                    else {
                            dir = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Imagenes en 3d");
                    }

                    // mkdirs also creates any missing parent folders.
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
                                            // openFd throws an IOException, for example for an
                                            // asset stored compressed. The catch logs it and
                                            // deletes any partial copy, so the caller finds no
                                            // file behind the returned uri.
                                            AssetFileDescriptor afd = getResources().getAssets().openFd(fileAssetPath);
                                            copyStream(afd, exportedFile);

                                            // Asks the media scanner to index the new file so it
                                            // appears in galleries. The broadcast is sent only
                                            // after the copy succeeded.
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

    /*
     * Retrieve the asset path for a given photo index so we can move it
     * to external storage and display it in the launched intent
     */
    private String getPhotoAssetPath(int index)
    {
    	// Index is the grid position and must lie inside the bounds of this resource array.
    	String[] assetPaths = getResources().getStringArray(R.array.Gallery71216_photo_files);

        // An entry "a.jpg" yields "Gallery71216/gallery_520632_528969_71216/a.jpg" inside the
        // assets; an empty entry yields "", which callers check for before opening anything.
        return (!"".equals(assetPaths[index]))
                        ? "Gallery71216/gallery_520632_528969_71216/" + assetPaths[index]
                        : "";
    }

    /* Builds a file uri in dirPath whose name does not exist yet, appending a counter if needed */
    private static String uniqueFileName(String dirPath, String fileName, String ext) {
            // Tries the plain name first, then fileName+1+ext, fileName+2+ext, and so on until a
            // free name is found.
            String uniqueFilePath = "";

            File file = null;
            String uniqueName = fileName + ext;
            file = new File(dirPath, uniqueName);
            int i = 0;

            while (file.exists()) {
                    i++;
                    uniqueName = fileName + i + ext; // append counter
                    file = new File(dirPath, uniqueName);
            }

            uniqueFilePath = "file://" + dirPath + File.separator + uniqueName;

            return uniqueFilePath;
    }
    
    /**
     * Copies the asset bytes behind afd into outFile, overwriting it. Any read or write failure is
     * printed and rethrown, so exportPhoto's catch can delete the partial file.
     */
    private static void copyStream(AssetFileDescriptor afd, File outFile) throws IOException
    {
    	        InputStream in = null;
    	        OutputStream out = null;

    	        try {
    	                in = new BufferedInputStream(afd.createInputStream());
    	                out = new BufferedOutputStream(new FileOutputStream(outFile));

    	                // Copies in 8 KB chunks; read returns -1 at the end of the asset.
    	                byte[] buffer = new byte[8192];
    	                int bytesRead;

    	                while ((bytesRead = in.read(buffer)) != -1) {
    	                        out.write(buffer, 0, bytesRead);
    	                }
    	        } catch (IOException e) {
    	                e.printStackTrace();
    	                throw e;
    	        } finally {
    	                // Both streams are closed in finally whether or not the copy failed; a
    	                // failure while closing is rethrown as well.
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
	    // The hook runs before the default back handling, which finishes the activity.
	    ActivityHooks.onBackPressed(this);
		
		super.onBackPressed();
	}
	
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		boolean returnValue = false;
		Intent intent = null;
		int photoIndex = -1;
		
        // The item id is the grid position stored by onCreateContextMenu, and the group id selects
        // the action.
        photoIndex = item.getItemId();
        /* Meaning there was an item selected */
        if (photoIndex != -1) {
                // Group 1 is wallpaper and group 3 is share, matching onCreateContextMenu. Group 2
                // is consumed without any action, and any other group goes to the superclass.
                switch (item.getGroupId()) {
                        case 1:
                                if (canSetWallpaper) {
                                        if ((canSetWallpaper)) {
                                                // Before Gingerbread, unless WallpaperSupport asks
                                                // for the chooser, the asset is streamed straight
                                                // into WallpaperManager without being exported to a
                                                // file.
                                                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !WallpaperSupport.prefersChooser()) {
                                                	String wallpaperPath = getPhotoAssetPath(photoIndex);
                                                    if (wallpaperPath != "") {
                                                    	try {
                                                    		// The flag is raised before setStream so the
                                                    		// WALLPAPER_CHANGED receiver can tell that the
                                                    		// change came from here. It is lowered again only on
                                                    		// failure; on success the receiver clears it.
                                                    		this.settingWallpaper = true;
                                                    		InputStream stream = this.getResources().getAssets().open(wallpaperPath);   
                                                    		try {
                                                    			WallpaperManager.getInstance(this).setStream(stream);
                                                    		} finally {
                                                    			// The asset stream is closed even when setStream
                                                    			// throws. An IOException from either step lands in
                                                    			// the catch below.
                                                    			stream.close();
                                                    		}
                                                    	} catch (IOException e) {
                                                    		this.settingWallpaper = false;
                                                    		Toast.makeText( Gallery71216.this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                                    	}
                                                    }
                                                } else {
                                                        if (canSetWallpaper) {
                                                                int fileRef = -1;
                                                                String wallpaperAssetPath = getPhotoAssetPath(photoIndex);
                                                                if (wallpaperAssetPath != "") {
                                                                        Uri wallpaperUri = exportPhoto(photoIndex, canSetWallpaper);
                                                                        File wallpaperFile = new File(wallpaperUri.getPath());
                                                                        String wallpaperPath = wallpaperFile.getAbsolutePath();
                                                                        // Looks for a MediaStore row whose DATA column is
                                                                        // the exported path. If one exists its id gives a
                                                                        // content uri. If not, a row is inserted for the
                                                                        // file, because the scan broadcast in exportPhoto
                                                                        // returns before any scan is done. When the file is
                                                                        // missing, the failure is toasted and no chooser is
                                                                        // shown; a failed insert shows no chooser either.
                                                                        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Images.Media._ID}, MediaStore.Images.Media.DATA + "=? ", new String[]{wallpaperPath}, null);
                                                                        if (cursor != null && cursor.moveToFirst()) {
                                                                                // An existing row's id is appended to the images
                                                                                // content uri, for example .../images/media/42 for
                                                                                // id 42.
                                                                                fileRef = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media._ID));
                                                                                wallpaperUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "" + fileRef);
                                                                        } else if (wallpaperFile.exists()) {
                                                                                ContentValues mediaValues = new ContentValues();
                                                                                mediaValues.put( MediaStore.Images.Media.DATA, wallpaperPath );
                                                                                wallpaperUri = getContentResolver().insert( MediaStore.Images.Media.EXTERNAL_CONTENT_URI, mediaValues );
                                                                        } else {
                                                                                wallpaperUri = null;
                                                                                Toast.makeText( Gallery71216.this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                                                        }
                                                                        // The cursor is closed only after all three cases,
                                                                        // because the first case reads from it.
                                                                        if (cursor != null) {
                                                                                cursor.close();
                                                                        }
                                                                        if (wallpaperUri != null) {
                                                                                // ATTACH_DATA with an image type lets any app that
                                                                                // accepts images as wallpaper or contact photo offer
                                                                                // itself. The extra repeats the type for receivers
                                                                                // that read it from there.
                                                                                Intent wallpaperIntent = new Intent( Intent.ACTION_ATTACH_DATA );
                                                                                wallpaperIntent.setDataAndType( wallpaperUri, "image/*" );
                                                                                wallpaperIntent.putExtra("mimeType", "image/*");
                                                                                Intent chooseWallpaperIntent = Intent.createChooser(wallpaperIntent, getString(R.string.set_as_chooser_title));
                                                                                // NEW_TASK makes the chooser start in its own task.
                                                                                chooseWallpaperIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                                                try {
                                                                                        startActivity(chooseWallpaperIntent);
                                                                                } catch (ActivityNotFoundException e) {
                                                                                        /* No activity can take the image, so fall back */
                                                                                        if (WallpaperSupport.hasAlternative()) {
                                                                                                WallpaperSupport.showAlternative(this);
                                                                                        } else {
                                                                                                // This is the same direct WallpaperManager path as
                                                                                                // the pre-Gingerbread branch, used only when no
                                                                                                // alternative screen exists.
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
                                                                                                        		Toast.makeText( Gallery71216.this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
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
                        case 2:
                                break;
                        case 3:
                                if (canShare) {
                                        if (canShare) {
                                                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                                                // The share intent always declares JPEG, whatever
                                                // the asset's extension is.
                                                shareIntent.setType("image/jpeg");
                                                String shareFile = getPhotoAssetPath(photoIndex);
                                                if (shareFile != "") {
                                                        // The uri is the provider authority followed by the
                                                        // full asset path, so sharing needs no copy on
                                                        // external storage.
                                                        Uri sharedURI = Uri.parse("content://com.zenvolin.imagenesen3d.provider.FileAssetProvider/" + shareFile);
                                                        shareIntent.putExtra(Intent.EXTRA_STREAM, sharedURI);
                                                        intent = Intent.createChooser(shareIntent, getString(R.string.share_using));
                                                }
                                        }
                                        // intent stays null when the asset path is empty, and then
                                        // nothing is started.
                                        if (intent != null) {
                                                startActivity(intent);
                                        }
                                }
                                break;
                        default:
                                return super.onContextItemSelected(item);
                }
                // Groups 1 to 3 are always reported as consumed, even when nothing was started.
                returnValue = true;
        } else {
                returnValue = super.onContextItemSelected(item);
        }
        return returnValue;
	}

    @Override
        public void onCreate(Bundle savedInstanceState) {
                super.onCreate(savedInstanceState);

                // The layout must be set before the findViewById calls below.
                setContentView(R.layout.photo_index_gallery71216);

                // Register to receive the WallpaperReceiver
                IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
                // Registered for the whole activity lifetime; onDestroy unregisters it, because a
                // receiver left registered would leak the activity.
                this.registerReceiver(wallpaperReceiver, filter);
                
                if(themeIndex == -1) {
                	// Loaded only when the field still holds its initial -1.
                	themeIndex = ActionBarHelper.loadThemeIndex(this);
                }
                ActionBar actionBar = super.getSupportActionBar();
                if(actionBar!=null) {
                	ActionBarHelper.configure(actionBar, false, themeHelper.resolve(this, "classic"));
                	ActionBarHelper.applyTheme(this, actionBar, themeIndex);
                }

                // Everything below that depends on the grid is skipped when the layout has no
                // gridview. The hooks and startup tasks after that block still run.
                GridView gridview = (GridView) findViewById(R.id.gridview);

                if (gridview != null) {
                        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
                        Display display = wm.getDefaultDisplay();

                        /* Calculate a reasonable size to make the thumbnails always fit on the screen */
                        mGalleryItemSize = Math.min((display.getWidth() / 3), (display.getHeight() / 3));

                        /* Now figure out how many get to be on a row */
                        mNumGridColumns = (display.getWidth() / mGalleryItemSize);
                        // If the width does not divide evenly, an extra column is added: 800/266 =
                        // 3 in integer division but 3.007 as a double, so 4 columns. A width of
                        // 480 with size 160 stays at 3.
                        if (mNumGridColumns < ((double) display.getWidth() / mGalleryItemSize)) {
                                mNumGridColumns++;
                        }

                        /* Split the width over the columns, leaving 4 pixels for spacing */
                        mGalleryItemSize = (display.getWidth() / mNumGridColumns) - 4;

                        // The activity is passed twice, as context and as the gallery instance the
                        // adapter works with.
                        imageAdapter = new Gallery71216IndexAdapter(this, this);
                        gridview.setNumColumns(mNumGridColumns);
                        gridview.setAdapter(imageAdapter);

                        if ((this.canSetWallpaper) || (canShare)) {
                                // With neither action available, long presses show no menu.
                                this.registerForContextMenu(gridview);
                        }

                        /* Set up an OnItemClickListener */
                        gridview.setOnItemClickListener(new Gallery71216ItemClickListener(this));
                }
                
        		// Expects the layout to contain a LinearLayout with id contentLayout.
        		ActivityHooks.attach( this, (LinearLayout)findViewById(R.id.contentLayout));

        		// Runs after the views and the receiver are set up.
        		StartupTasks.run( this );
        }

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
                ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        menu.setHeaderTitle(R.string.photo_context_menu_title);
           
        // The cast assumes the menu comes from an AdapterView, which is the grid registered in
        // onCreate.
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo)menuInfo;
        
        if(canSetWallpaper)
        {
                // The grid position becomes the item id, which is how onContextItemSelected finds
                // the photo; group ids 1 and 3 select the action there.
                menu.add(1, info.position, 0, R.string.photo_context_menu_wallpaper);
        }

        if(canShare)
        {
                menu.add(3, info.position, 0, R.string.photo_context_menu_share);
        }
	}
	@Override
	protected Dialog onCreateDialog(int id) {

        // Only dialog id 0 is built here; other ids go to the default implementation.
        switch (id) {
        case 0:
        	return DialogFactory.create(this);
        }
      return super.onCreateDialog(id);
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getSupportMenuInflater();

		if (inflater != null) {
			// Menu entries come from ActionBarHelper; the superclass result is still returned so
			// its own handling applies.
			ActionBarHelper.inflateMenu(inflater, menu);
		}
		return super.onCreateOptionsMenu(menu);
	}
	@Override
	public void onDestroy() {
        ActivityHooks.onDestroy( this );
		super.onDestroy();
        // The hook runs before super.onDestroy; the receiver from onCreate is released after it.
        if(null != this.wallpaperReceiver) {
                this.unregisterReceiver(wallpaperReceiver);
        }
	}
	@Override
	public boolean onOptionsItemSelected(
			com.actionbarsherlock.view.MenuItem item) {
		// ActionBarHelper gets the first chance, and returning true marks the item as consumed.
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
		// The theme is reapplied on every start, so the stored theme index also takes effect after
		// the activity returns to the foreground.
		ActionBarHelper.updateTheme(super.getSupportActionBar(), themeIndex);
	}
	@Override
	protected void onStop() {
		super.onStop();
    	ActivityHooks.onStop( this );
	}

	/* Lowers the flag once the receiver has toasted the success */
	static void clearSettingWallpaper(Gallery71216 gallery) {
		gallery.settingWallpaper = false;
	}
}
