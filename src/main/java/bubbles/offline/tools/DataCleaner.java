package bubbles.offline.tools;

import android.content.Context;

import com.nortarix.global_module.Logger;

import java.io.File;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * Keeps the app's cache directory under CACHE_SIZE_LIMIT: checkCacheSize measures it and, past the
 * limit, deletes everything inside it. It walks the file system, so callers run it off the UI
 * thread.
 */
public class DataCleaner {

    private static final String TAG = "data_cleaner";
    private static final long CACHE_SIZE_LIMIT = 50L * 1024 * 1024;
    private static DataCleaner sInstance;

    public static synchronized DataCleaner getInstance() {
        if (sInstance == null) {
            sInstance = new DataCleaner();
        }
        return sInstance;
    }

    /**
     * Uses the engine's context, so it needs the game activity to have been created.
     */
    public void checkCacheSize() {
        Context context = Cocos2dxActivity.getContext();
        File cacheDir = context.getCacheDir();
        long size = sizeOf(cacheDir);
        Logger.logmsg(TAG, "Cache size is [%d] bytes, limit is [%d]", size, CACHE_SIZE_LIMIT);
        if (size > CACHE_SIZE_LIMIT) {
            deleteContents(cacheDir);
            Logger.logmsg(TAG, "Cache cleared, size is now [%d] bytes", sizeOf(cacheDir));
        }
    }

    private static long sizeOf(File file) {
        File[] children = file.listFiles();
        if (children == null) {
            // a plain file, or a directory that cannot be read
            return file.length();
        }
        long size = 0;
        for (File child : children) {
            size += sizeOf(child);
        }
        return size;
    }

    // The directory itself stays.
    private static void deleteContents(File dir) {
        File[] children = dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            deleteContents(child);
            child.delete();
        }
    }
}
