/*
 * Acts as the application object: it keeps one global instance, owns a lazily created image
 * loader, and empties or halves that loader's memory cache when the system reports memory
 * pressure. At startup it sorts the default display into "half" or "full" size and opens and
 * closes the database once. Small helpers read and write per-key timestamps and an update-screen
 * flag in private shared preferences.
 */
package app;

import android.annotation.TargetApi;
import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.Display;
import android.view.WindowManager;

import com.google.b.a.a.j;

import cz.database.DatabaseHelper;
import cz.mibebex.app.BaseApplication;
import cz.calnovan.ImageLoader;

public class App extends BaseApplication {

    /**
     * Created on the first getImageCache call; the memory callbacks check it for null before
     * touching its memory cache.
     */
    private ImageLoader imageCache;

    public int loadingUpdate;
    private static String screenSize = "full";

    /**
     * Assigned in onCreate, so getInstance returns null before the application has been created.
     */
    private static App instance;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // Calling the lazy getter here means the loader exists from startup onward.
        imageCache = getImageCache();
        loadingUpdate = 0;

        j.a().a(this);
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        int width = display.getWidth();
        int height = display.getHeight();

        // Screens up to 640x640 are marked as half size
        if (width <= 640 && height <= 640) {
            // Both sides must be at most 640, so 600x480 gives "half" but 720x480 gives "full".
            screenSize = "half";
        } else {
            screenSize = "full";
        }
        // Opens a readable database through the helper and closes it at once, so any work done on
        // opening happens during startup rather than later.
        new DatabaseHelper(this).getReadableDatabase().close();

    }

    public ImageLoader getImageCache() {
        if (imageCache == null) {
            imageCache = new ImageLoader(this);

        }

        return imageCache;
    }

    @Override
    @TargetApi(14)
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        if (imageCache != null) {
            // MODERATE and higher levels clear the whole cache. BACKGROUND up to just below
            // MODERATE halves it, so a size of 10 is trimmed to 5. Lower levels leave it
            // unchanged.
            if (level >= ComponentCallbacks2.TRIM_MEMORY_MODERATE) {
                imageCache.memoryCache.evictAll();
            } else if (level >= ComponentCallbacks2.TRIM_MEMORY_BACKGROUND) {
                imageCache.memoryCache.trimToSize(imageCache.memoryCache.size() / 2);
            }
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        if (imageCache != null) {
            imageCache.memoryCache.evictAll();
        }
    }

    public static App getInstance() {
        return instance;
    }

    public long getLastUpdate(String key) {
        SharedPreferences sp = getSharedPreferences("lastUpdateSp", MODE_PRIVATE);
        // Returns 0 for a key that was never stored.
        return sp.getLong(key, 0);
    }

    public void setLastUpdate(String key, long lastUpdate) {
        SharedPreferences sp = getSharedPreferences("lastUpdateSp", MODE_PRIVATE);
        // commit writes synchronously and blocks the calling thread until the value is saved.
        sp.edit().putLong(key, lastUpdate).commit();
    }

    /**
     * Returns the value chosen by the last onCreate, or "full" if onCreate has not run.
     */
    public static String getScreenSize() {
        return screenSize;
    }

    public void setShowUpdateScreen(boolean showUpdateScreen) {
        SharedPreferences sp = getSharedPreferences("updateInfo", MODE_PRIVATE);
        sp.edit().putBoolean("showUpdateScreen", showUpdateScreen).commit();
    }
}
