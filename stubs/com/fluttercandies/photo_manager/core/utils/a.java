/* Stand-in for photo_manager's media URI helper (an outside Flutter plug-in): the media store collection for a
   media type (1 image, 2 video, 3 audio) and an asset's URI in it. */
package com.fluttercandies.photo_manager.core.utils;

import android.content.ContentUris;
import android.net.Uri;
import android.provider.MediaStore;

public final class a {
    public static final a a = new a();

    private a() {
    }

    public Uri a(int type) {
        switch (type) {
            case 1:
                return MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            case 2:
                return MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
            case 3:
                return MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
            default:
                return MediaStore.Files.getContentUri("external");
        }
    }

    public Uri c(long id, Uri collection) {
        return ContentUris.withAppendedId(collection, id);
    }
}
