/*
 * Fetches up to two images off the main thread, then builds and posts the notification for an
 * InsideNotificationItem. Pass the icon URL first and the picture URL second: the bitmaps come
 * back in URL order, with index 0 becoming the large icon and index 1 the big picture. After
 * posting it calls onSuccess; a throw while building or posting calls onFailure.
 */
package com.vivo.push.util;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;

import com.vivo.push.command2.NotificationMessageHandler;
import com.vivo.push.model.InsideNotificationItem;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Loads a notification's icon and big picture (params: icon URL, picture URL), then posts the notification under
 * the message id and tells the callback whether it was shown.
 */
public final class BigPictureLoader extends AsyncTask<String, Void, Bitmap[]> {
    public static final String CHANNEL_ID = "vivo_push";
    private final Context context;
    private final InsideNotificationItem item;
    private final long msgId;
    /**
     * When false, nothing is fetched and every slot stays null, so the notification still posts
     * with text only.
     */
    private final boolean allowNet;
    private final NotificationMessageHandler.ResultCallback callback;

    public BigPictureLoader(Context context, InsideNotificationItem item, long msgId, boolean allowNet,
            NotificationMessageHandler.ResultCallback callback) {
        this.context = context;
        this.item = item;
        this.msgId = msgId;
        this.allowNet = allowNet;
        this.callback = callback;
    }

    @Override
    protected Bitmap[] doInBackground(String... urls) {
        Bitmap[] bitmaps = new Bitmap[urls.length];
        for (int i = 0; i < urls.length; i++) {
            bitmaps[i] = this.allowNet ? load(urls[i]) : null;
        }
        return bitmaps;
    }

    /**
     * Returns null for an empty URL or for any connect, read or decode failure, so a bad image
     * only drops that picture.
     */
    private static Bitmap load(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            // Ten-second limits stop a stalled server from holding the background thread.
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            try (InputStream in = conn.getInputStream()) {
                return BitmapFactory.decodeStream(in);
            }
        } catch (Exception e) {
            Logger2.e("BigPictureLoader", "load " + url + ": " + e);
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    @Override
    protected void onPostExecute(Bitmap[] bitmaps) {
        try {
            NotificationManager nm = (NotificationManager) this.context.getSystemService(Context.NOTIFICATION_SERVICE);
            Notification.Builder builder;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // Creating a channel that already exists adds no second one, so this can run on
                // each post.
                nm.createNotificationChannel(new NotificationChannel(CHANNEL_ID, CHANNEL_ID, NotificationManager.IMPORTANCE_DEFAULT));
                builder = new Notification.Builder(this.context, CHANNEL_ID);
            } else {
                builder = new Notification.Builder(this.context);
            }
            // A notification without a valid small icon is rejected, so the platform chat icon
            // stands in when the app has none.
            builder.setSmallIcon(this.context.getApplicationInfo().icon != 0 ? this.context.getApplicationInfo().icon : android.R.drawable.stat_notify_chat)
                    .setContentTitle(this.item.getTitle())
                    .setContentText(this.item.getContent())
                    .setAutoCancel(true);
            // The length checks allow zero or one URL; a null slot just leaves that part out.
            if (bitmaps.length > 0 && bitmaps[0] != null) {
                builder.setLargeIcon(bitmaps[0]);
            }
            if (bitmaps.length > 1 && bitmaps[1] != null) {
                builder.setStyle(new Notification.BigPictureStyle().bigPicture(bitmaps[1]));
            }
            // The cast keeps the low 32 bits, e.g. msgId 4294967297 gives id 1;
            // NotifyAdapterUtil.repealNotifyById casts the same way to find it.
            nm.notify((int) this.msgId, builder.build());
            this.callback.onSuccess();
        } catch (Exception e) {
            Logger2.e("BigPictureLoader", "notify " + this.msgId + ": " + e);
            this.callback.onFailure();
        }
    }
}
