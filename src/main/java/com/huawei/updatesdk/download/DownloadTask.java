/*
 * Downloads one file on an AsyncTask worker. doInBackground registers the task with TaskManager
 * and resolves a storage directory, then startDownload opens a file there and downloadTo streams
 * the HTTPS response into it and checks its digest. Progress and outcome go through sendUpdate as
 * fresh DownloadInfo snapshots to MessageHandler, which starts installation on success and posts
 * status intents through EventDispatcher. cancelDownload runs on another thread and shares the
 * connection and cancelled fields with the worker; disconnecting the connection is what breaks the
 * read loop.
 */
package com.huawei.updatesdk.download;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.updatesdk.base.app.context.AppContext;
import com.huawei.updatesdk.log.Logger2;
import com.huawei.updatesdk.service.task.TaskManager;
import com.huawei.updatesdk.event.EventDispatcher;
import com.huawei.updatesdk.intent.SafeIntent;
import com.huawei.updatesdk.strings.FileUtils;
import com.huawei.updatesdk.download.DownloadTask.MessageHandler.DownloadCallback;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.net.ssl.HttpsURLConnection;

public class DownloadTask extends AsyncTask<Void, Void, Void> {

    /**
     * Supplies the URL, expected total size and hash; the task never modifies it.
     */
    private DownloadInfo downloadInfo;

    /**
     * Stays null when the info has an empty target name; it is copied into every status message.
     */
    private String targetName;

    /**
     * Written by the cancel thread and read in downloadTo's finally block to choose CANCELED over
     * FAILED.
     */
    private boolean cancelled = false;

    /**
     * Assigned on the worker thread and read from the cancel thread, so a cancel can disconnect a
     * read that is in progress.
     */
    private HttpsURLConnection connection;
    /**
     * Handler() binds to the Looper of the thread that constructs the task, so messages are
     * handled on that thread.
     */
    private Handler handler = new MessageHandler();

    public DownloadTask(DownloadInfo info) {
        downloadInfo = info;
        if (!TextUtils.isEmpty(info.getTargetName())) {
            targetName = info.getTargetName();
        }
    }

    public static HttpsURLConnection getConnection(DownloadTask task) {
        return task.connection;
    }

    public static boolean setCancelled(DownloadTask task, boolean isCancelled2) {
        task.cancelled = isCancelled2;
        return isCancelled2;
    }

    /**
     * The handler is read into a local once, so a detachHandler call between the null check and
     * the send cannot cause a null dereference; downloadStatus becomes msg.what.
     */
    private void sendUpdate(int hasDownload, long totalSize, String name,
                            int downloadStatus) {
        DownloadInfo info = new DownloadInfo();
        info.setDownloadedSize(hasDownload);
        info.setTotalSize(totalSize);
        info.setTargetName(name);
        Handler currentHandler = handler;
        if (currentHandler == null) {
            return;
        }
        Message message = currentHandler.obtainMessage(downloadStatus, info);
        currentHandler.sendMessage(message);
    }

    /**
     * Returns without sending any status message when info or its URL is null or empty.
     */
    private void startDownload(DownloadInfo info, String storageDir) {
        String temp = StringDecoder.decode("")
                .intern();
        String logTag = StringDecoder.decode("")
                .intern();
        if (info == null || TextUtils.isEmpty(info.getUrl())) {
            return;
        }
        FileOutputStream outputStream = null;
        String path = storageDir + StringDecoder.decode("")
                .intern();
        File file = new File(path);
        try {
            outputStream = new FileOutputStream(file);
            // downloadTo has already sent the failed or canceled status; this call only removes
            // the partial file along with the whole storage directory.
            if (!downloadTo(info, outputStream, path)) {
                FileUtils.deleteRecursively(new File(getStorageDir()));
            }
        } catch (FileNotFoundException ex) {
            Logger2.error(logTag,
                    StringDecoder.decode("")
                            .intern()
                            + ex.toString());
            // Only a failure to open the file sends a status here, with zero bytes and a total of
            // -1; other exceptions are only logged.
            sendUpdate(0, -1, targetName, DownloadCallback.DOWNLOAD_FAILED);
        } catch (Exception ex) {
            Logger2.error(logTag,
                    StringDecoder.decode("")
                            .intern()
                            + ex.toString());
        } finally {
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException ex) {
                    Logger2.error(logTag, temp);
                }
            }
        }
    }

    /**
     * Each stream is closed in its own try block, so a failure closing the input still lets the
     * output close; null streams are skipped.
     */
    private void closeStreams(InputStream is, OutputStream os) {
        String logTag = StringDecoder.decode("")
                .intern();
        String temp =StringDecoder.decode("")
                .intern();
        if (is != null) {
            try {
                is.close();
            } catch (IOException ex) {
                Logger2.error(logTag,
                        temp + ex.toString());
            }

        }
        if (os != null) {
            try {
                os.close();
            } catch (IOException ex) {
                Logger2.error(logTag,
                        temp + ex.toString());
            }

        }
    }

    /**
     * Returns true only when the byte count equals the expected total size from info (not a
     * response header), that size is above zero, and the file digest matches the hash ignoring
     * case.
     */
    private boolean downloadTo(DownloadInfo info, OutputStream os,
                               String path) {
        BufferedInputStream is = null;
        BufferedOutputStream outputStream = null;
        boolean result = false;
        long totalSize = -1;
        int hasDownload = 0;
        int downloadStatus = -1;
        try {
            // The connection is stored in the field before connect(), so cancelDownload can reach
            // it while the connection is still being set up.
            connection = com.huawei.updatesdk.b.d.DownloadConnection.getInstance().openConnection(
                    info.getUrl());
            if (connection == null) {
                return false;
            }
            connection.connect();
            int responseCode = connection.getResponseCode();
            // Only 200 and 206 continue; any other code returns false, and the finally block still
            // sends the failed or canceled status.
            if (HttpsURLConnection.HTTP_OK == responseCode
                    || HttpsURLConnection.HTTP_PARTIAL == responseCode) {
                totalSize = info.getTotalSize();
            } else {
                return false;
            }
            is = new BufferedInputStream(connection.getInputStream(),
                    1024 * 8);
            outputStream = new BufferedOutputStream(os, 1024 * 8);
            byte[] data = new byte[1024 * 8];
            int readSize = 0;
            long timeStamp = 0;
            // timeStamp starts at 0, so the first chunk is always reported. After that, a chunk
            // 500 ms after the last report is skipped and one 1200 ms after is reported.
            while ((readSize = is.read(data)) != -1) {
                outputStream.write(data, 0, readSize);
                hasDownload += readSize;
                // progress is reported at most once per second and not for the last chunk
                if (Math.abs(System.currentTimeMillis() - timeStamp) <= 1000) {
                    continue;
                }
                timeStamp = System.currentTimeMillis();
                if (hasDownload != totalSize) {
                    sendUpdate(hasDownload, totalSize, targetName,
                            DownloadCallback.PROGRESS_CHANGE);
                }
            }
            // Closing here flushes the buffered output to the file before it is hashed; nulling
            // the streams stops the finally block from closing them a second time.
            closeStreams(is, outputStream);
            is = null;
            outputStream = null;
            // With a total of 1000, 1000 bytes read and a non-empty hash, the digest is compared;
            // an empty hash or a total of 0 leaves result false and ends as failed.
            if (hasDownload == totalSize && totalSize > 0
                    && !TextUtils.isEmpty(info.getHash())) {
                String fileDigest = FileUtils
                        .computeFileDigest(
                                path,
                                StringDecoder
                                        .decode("")
                                        .intern());
                if (info.getHash()
                        .equalsIgnoreCase(fileDigest)) {
                    result = true;
                }
            }
            if (result) {
                sendUpdate(hasDownload, totalSize, targetName,
                        DownloadCallback.PROGRESS_INSTALL);
            }
            return result;
        } catch (Exception ex) {
            Logger2.error(StringDecoder.decode("")
                    .intern(),
                    StringDecoder.decode("")
                            .intern() + ex.toString());
        } finally {
            // This block runs on every path, including the early returns; a status is sent once
            // unless the download succeeded. The task then leaves TaskManager and the connection
            // is closed, on success as well.
            if (!result) {
                downloadStatus = cancelled ? DownloadCallback.DOWNLOAD_CANCELED
                        : DownloadCallback.DOWNLOAD_FAILED;
                sendUpdate(hasDownload, totalSize, targetName,
                        downloadStatus);
            }
            closeStreams(is, outputStream);
            TaskManager.getTasks()
                    .remove(this);
            disconnect2();
        }
        return false;
    }

    private void disconnect2() {
        if (connection != null) {
            connection.disconnect();
        }
    }

    /**
     * Runs on a new thread so the caller does not wait for the disconnect and the directory
     * deletion.
     */
    public void cancelDownload() {
        Thread cancelThread = new Thread(new Runnable() {

            @Override
            public void run() {
                // The flag is set only once a connection exists; before that, a cancel just
                // deletes the directory.
                if (getConnection(DownloadTask.this) != null) {
                    setCancelled(DownloadTask.this, true);
                    getConnection(DownloadTask.this)
                            .disconnect();
                }
                // getDownloadDir creates the directory if it is missing, so the directory may be
                // created just before it is deleted.
                FileUtils.deleteRecursively(new File(
                        getDownloadDir()));
            }
        });
        cancelThread.start();
    }

    public static String getDownloadDir() {
        return getStorageDir();
    }

    /**
     * Returns the storage root plus a decoded suffix, creating directories as needed; returns an
     * empty string when the root is empty or mkdirs fails.
     */
    private static String getStorageDir() {
        String equipRoot = AppContext.getInstance()
                .getStoragePath();
        if (TextUtils.isEmpty(equipRoot)) {
            return "";
        }
        String tempSdcardPath = equipRoot + StringDecoder.decode("")
                .intern();
        File tempSdcardFile = new File(tempSdcardPath);
        if (!tempSdcardFile.exists()) {
            if (!tempSdcardFile.mkdirs()) {
                return "";
            }
        }

        return tempSdcardPath;
    }

    @Override
    public Void doInBackground(Void... params) {
        // The task is registered before the download starts; downloadTo's finally block is what
        // removes it.
        TaskManager.addTask(this);
        String path = getStorageDir();
        startDownload(downloadInfo, path);
        return null;
    }

    /**
     * After this call sendUpdate drops every update, so neither installation nor any event will
     * follow.
     */
    public void detachHandler() {
        handler = null;
    }

    /**
     * AsyncTask calls this after cancel(); the actual abort is left to cancelDownload.
     */
    @Override
    public void onCancelled() {
        super.onCancelled();
        cancelDownload();
    }

    public static class MessageHandler extends Handler {

        /**
         * The private constructor means only DownloadTask creates handlers.
         */
        private MessageHandler() {
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Messages that do not carry a DownloadInfo are ignored.
            if (!(msg.obj instanceof DownloadInfo)) {
                return;
            }
            DownloadInfo info = (DownloadInfo) msg.obj;
            Intent intent = new Intent();
            SafeIntent safeIntent = SafeIntent.wrap(intent);
            switch (msg.what) {
                // Installs the file at the download directory plus a decoded name, passing the
                // target name from the message.
                case DownloadCallback.PROGRESS_INSTALL:
                    com.huawei.updatesdk.b.d.InstallLauncher
                            .install(
                                    AppContext.getInstance()
                                            .getContext(),
                                    getDownloadDir()
                                            + StringDecoder.decode("")
                                            .intern(),
                                    info.getTargetName());
                    // falls through: the final status is reported as well
                case DownloadCallback.DOWNLOAD_FAILED:
                // For final statuses, the status code goes into a Bundle under a decoded key and
                // is posted with notifyStateReset.
                case DownloadCallback.DOWNLOAD_CANCELED: {
                    Bundle bd = new Bundle();
                    bd.putInt(StringDecoder
                            .decode("")
                            .intern(), msg.what);
                    intent.putExtras(bd);
                    EventDispatcher.getInstance()
                            .notifyStateReset(safeIntent);
                    break;
                }
                // Progress posts the total and downloaded sizes as long extras through
                // notifyStateChanged.
                case DownloadCallback.PROGRESS_CHANGE: {
                    long totalSize = info.getTotalSize();
                    intent.putExtra(StringDecoder
                            .decode("")
                            .intern(), totalSize);
                    long hasDownload = info.getDownloadedSize();
                    intent.putExtra(StringDecoder.decode("")
                            .intern(), hasDownload);
                    EventDispatcher.getInstance()
                            .notifyStateChanged(safeIntent);
                    break;
                }
                default:
                    break;
            }

        }
        /**
         * These codes are used as Message.what values and as the status put into reset events.
         */
        public static class DownloadCallback {

            public static final int DOWNLOAD_CANCELED = 3;

            public static final int DOWNLOAD_FAILED = 5;

            public static final int PROGRESS_CHANGE = 2;

            public static final int PROGRESS_INSTALL = 4;

        }

    }

}
