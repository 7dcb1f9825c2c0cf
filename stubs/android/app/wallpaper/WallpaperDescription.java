/*
 * Host stand-in, on the test class path only: Robolectric 4.18.1's WallpaperManager shadow names
 * this class, which android-all 15 lacks. It is empty; nothing calls a member.
 */
package android.app.wallpaper;

/**
 * Unlike the platform's Parcelable class with its Builder, this declares no members.
 */
public final class WallpaperDescription {
}
