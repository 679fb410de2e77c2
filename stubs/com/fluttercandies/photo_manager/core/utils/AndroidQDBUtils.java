/* Stand-in for photo_manager's AndroidQDBUtils (an outside Flutter plug-in): an asset's media store URI, and the
   error for an asset that is not there. */
package com.fluttercandies.photo_manager.core.utils;

import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;

public final class AndroidQDBUtils {
    public static final AndroidQDBUtils b = new AndroidQDBUtils();

    private AndroidQDBUtils() {
    }

    /** The asset's URI; with {@code origin} (Android Q+) the original, location data kept. */
    public Uri F(long id, int type, boolean origin) {
        Uri uri = a.a.c(id, a.a.a(type));
        if (origin && Build.VERSION.SDK_INT >= 29) {
            uri = MediaStore.setRequireOriginal(uri);
        }
        return uri;
    }

    public Void v(long id) {
        throw new RuntimeException("Failed to find asset " + id);
    }
}
