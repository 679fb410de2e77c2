/*
 * Works out one identifier for the app on this device, stores it, and reports it to registered
 * callbacks. init reads server lists, cloud credentials and an app id from the manifest meta-data,
 * passes the server lists to ServerManager, and then resolves gtcId. It tries, in order, the
 * in-memory value, the ConfigStore, an encrypted file on external storage, an earlier generated
 * id, cached device values, and finally a new digest-based id. Only when the first three sources
 * are empty does it call fetchRemoteId, whose result replaces gtcId. That result is then written
 * back to the store and the file, and every callback registered so far is told about it.
 */
package com.getui.gtc.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import apkmanager.stringen.v1.StringDecoder;

import com.getui.gtc.api.GtcIdCallback;
import com.getui.gtc.base.GtcProvider;
import com.getui.gtc.storage2.ConfigStore;
import com.getui.gtc.storage2.ConfigHub.DataManager;
import com.getui.gtc.server.ServerManager;
import com.getui.gtc.storage.DbCache;
import com.getui.gtc.storage.FileCache;
import com.getui.gtc.i.secure.FileCrypto;
import com.getui.gtc.logging.GtcLogger;
import com.getui.gtc.net.ConfigFetcher;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * All state is static, so init, the fetch callback and registerCallback share the same fields with
 * no instance involved.
 */
public final class IdManager {
    /**
     * Volatile because the fetch callback assigns it, and readers of the static field must see the
     * latest write.
     */
    public static volatile String gtcId;

    /**
     * Defaults to the package name; init replaces it only when a meta-data key gives a non-empty
     * value.
     */
    public static String appId = GtcProvider.context().getPackageName();
    public static String primaryServers;
    public static String secondaryServers;
    public static String tertiaryServers;

    /**
     * Starts from a built-in decoded value; a non-empty meta-data entry in init overrides it.
     */
    public static String cloudKey = StringDecoder._se_v1("").intern();
    public static String cloudSecret = StringDecoder._se_v1("").intern();
    /**
     * Cached in memory and persisted under ConfigStore key 9, so a later init reuses it instead of
     * generating a new one.
     */
    public static String generatedId;
    /**
     * Taken from the first non-empty of DbCache, SharedPreferences and FileCache, and preferred
     * over generating a fresh id.
     */
    public static String imei;
    /**
     * Filled by registerCallback and emptied after each fetch result.
     */
    private static final List<GtcIdCallback> idCallbacks
            = new ArrayList<>();

    public static void init(){
        String secondaryTag = StringDecoder._se_v1("").intern();
        String tertiaryTag = StringDecoder._se_v1("").intern();
        String primaryTag = StringDecoder._se_v1("").intern();
        String serverSeparator = StringDecoder._se_v1("").intern();
        {
            try {

                // Any failure here, such as a missing package or bad meta-data, is caught below
                // and logged, so the built-in defaults stay in effect.
                ApplicationInfo appInfo = GtcProvider.context().getPackageManager().getApplicationInfo(GtcProvider.context().getPackageName(), PackageManager.GET_META_DATA);
                if (null != appInfo.metaData) {
                    // An absent or empty entry leaves the field null, and the default list is then
                    // used when the server map is built.
                    String primary = appInfo.metaData.getString(StringDecoder._se_v1("").intern());
                    if (!TextUtils.isEmpty(primary)) {
                        primaryServers = primary;
                    }
                    String secondary = appInfo.metaData.getString(StringDecoder._se_v1("").intern());
                    if (!TextUtils.isEmpty(secondary)) {
                        secondaryServers = secondary;
                    }
                    String tertiary = appInfo.metaData.getString(StringDecoder._se_v1("").intern());
                    if (!TextUtils.isEmpty(tertiary)) {
                        tertiaryServers = tertiary;
                    }


                    String cloudKey = appInfo.metaData.getString(StringDecoder._se_v1("").intern());
                    if (!TextUtils.isEmpty(cloudKey)) {
                        IdManager.cloudKey = cloudKey;
                    }
                    String cloudSecret = appInfo.metaData.getString(StringDecoder._se_v1("").intern());
                    if (!TextUtils.isEmpty(cloudSecret)) {
                        IdManager.cloudSecret = cloudSecret;
                    }

                    // Keys are tried one after another, and the first non-empty value stops the
                    // chain, because each later lookup runs only while appId is still empty.
                    String appId = appInfo.metaData.getString(StringDecoder._se_v1("").intern());
                    if (TextUtils.isEmpty(appId)) {
                        appId = appInfo.metaData.getString(StringDecoder._se_v1("").intern());
                    }
                    if (TextUtils.isEmpty(appId)) {
                        appId = appInfo.metaData.getString(StringDecoder._se_v1("").intern());
                    }
                    if (TextUtils.isEmpty(appId)) {
                        appId = appInfo.metaData.getString(StringDecoder._se_v1("").intern());
                    }
                    if (TextUtils.isEmpty(appId)) {
                        appId = appInfo.metaData.getString(StringDecoder._se_v1("").intern());
                    }
                    if (TextUtils.isEmpty(appId)) {
                        appId = appInfo.metaData.getString(StringDecoder._se_v1("").intern());
                    }
                    if (TextUtils.isEmpty(appId)) {
                        appId = appInfo.metaData.getString(StringDecoder._se_v1("").intern());
                    }
                    if (TextUtils.isEmpty(appId)) {
                        appId = appInfo.metaData.getString(StringDecoder._se_v1("").intern());
                    }
                    if (TextUtils.isEmpty(appId)) {
                        appId = appInfo.metaData.getString(StringDecoder._se_v1("").intern());
                    }
                    if (!TextUtils.isEmpty(appId)) {
                        IdManager.appId = appId;
                    }

                }
            } catch (Throwable e) {
                // Only a warning is logged; init carries on to the server and id steps with
                // whatever values were set before the error.
                GtcLogger.warn(e);
            }
        }
        {
            // Each tag maps to its comma-style list, cut with String.split on serverSeparator, so
            // an entry of "x" plus separator plus "y" becomes a two-element list.
            Map<String, List<String>> serverLists = new HashMap<>();

            // unset server lists fall back to the built-in defaults
            serverLists.put(primaryTag, Arrays.asList(
                    (primaryServers != null ? primaryServers : StringDecoder._se_v1("").intern()).split(serverSeparator)));
            serverLists.put(tertiaryTag, Arrays.asList(
                    (tertiaryServers != null ? tertiaryServers : StringDecoder._se_v1("").intern()).split(serverSeparator)));
            serverLists.put(secondaryTag, Arrays.asList(
                    (secondaryServers != null ? secondaryServers : StringDecoder._se_v1("").intern()).split(serverSeparator)));


            // The built-in map is registered first, then updateConfigServerMap is called, so the
            // update works with the lists just added.
            ServerManager.addBuildInServerMap(serverLists);
            ServerManager.updateConfigServerMap();
        }

        {
            // An id already held in memory wins, so a second call to init skips the store, the
            // file and the remote fetch.
            if (TextUtils.isEmpty(gtcId)) {
                gtcId = DataManager.getInstance().store.gtcId;
            }
            if (TextUtils.isEmpty(gtcId)) {
                gtcId = readIdFromFile();
            }
            // Reached only when no stored id exists. A generated or cached id is then used, and
            // the server is asked for the real one.
            if (TextUtils.isEmpty(gtcId)) {
                if (TextUtils.isEmpty(generatedId)) {
                    generatedId = DataManager.getInstance().store.generatedId;
                }

                String id;
                if (TextUtils.isEmpty(generatedId)) {
                        if (TextUtils.isEmpty(imei)) {
                            Context context = GtcProvider.context();
                            // Sources are tried in order (database, SharedPreferences, file
                            // cache), and each later one is read only if the previous one returned
                            // empty.
                            String str = DbCache.readFromDatabase(context);
                            if (TextUtils.isEmpty(str)) {
                                SharedPreferences sp
                                        = context.getSharedPreferences(
                                        StringDecoder._se_v1("").intern(), Context.MODE_PRIVATE);
                                str = sp.getString(StringDecoder._se_v1("").intern(), null);
                            }
                            if (TextUtils.isEmpty(str)) {
                                str = FileCache.readFromFile(context);
                            }
                            // Stored even when empty, so the same three lookups run again on a
                            // later init.
                            imei = str;
                        }
                    // A cached device value is used as the id directly and is not persisted as
                    // generatedId.
                    if (!TextUtils.isEmpty(imei)) {
                        id = imei;
                    } else {
                        // derive a new id from a random UUID, the current time and the package name
                        long timestamp = System.currentTimeMillis();
                        String packageName = GtcProvider.context().getPackageName();
                        String uuid = UUID.randomUUID().toString();
                        String idSeparator = StringDecoder._se_v1("").intern();
                        // The random UUID and the timestamp make each new id differ even within
                        // the same package.
                        String data =
                                uuid + idSeparator + timestamp + idSeparator + packageName;
                        String digest = FileCrypto.digestHex(data);

                        StringBuilder sb = new StringBuilder(StringDecoder._se_v1("").intern());

                        sb.append(digest);
                        // The code of the digest's last character is appended in hex. For a last
                        // character of 'a' (code 97), Integer.toHexString gives "61", so "61" is
                        // added after the digest.
                        char c = digest.charAt(digest.length() - 1);

                        // Codes below 0x10 give a single hex digit, so a decoded prefix is added
                        // first to keep the suffix the same width.
                        if (c < 0x10) {
                            sb.append(StringDecoder._se_v1("").intern());
                        }
                        sb.append(Integer.toHexString(c));

                        generatedId = sb.toString();

                        // The field is updated only when save reports success, so memory and
                        // storage stay in step.
                        ConfigStore store = DataManager.getInstance().store;
                        if (store.save(9, generatedId)) {
                            store.generatedId = generatedId;
                        }

                        id = generatedId;
                    }
                } else {
                    id = generatedId;
                }
                // gtcId now holds a local id, which is used until the fetch result arrives.
                gtcId = id;

                // Sends the local id so the result callback can compare against it and notify
                // listeners only if the server returned a different value.
                fetchRemoteId(id);
            }

            {
                // Logs gtcId as it stands now. This is the local id unless the fetch callback has
                // already replaced it.
                String s = new StringBuilder(StringDecoder._se_v1("").intern()).append(gtcId).toString();
                Log.d(StringDecoder._se_v1("").intern(), s);
            }

        }
    }

    /**
     * Reports the current gtcId straight away, which may still be null or the local id. The
     * callback is then kept, so it hears about a changed id when the fetch result comes in.
     */
    public static void registerCallback(GtcIdCallback callback)
            throws RemoteException {
        if (null != callback) {
            callback.onSuccess(gtcId);
            idCallbacks.add(callback);
        }

    }

    /**
     * Writes idStr to the path from getIdFilePath after FileCrypto.wrapPayload, replacing any
     * earlier content because the stream is not opened in append mode.
     */
    public static void saveIdToFile(String idStr) {
        FileOutputStream fos = null;
        ReentrantReadWriteLock reentrantReadWriteLock = new ReentrantReadWriteLock();
        ReentrantReadWriteLock.WriteLock lock = reentrantReadWriteLock.writeLock();
        try {
            // Nothing is written when tryLock fails; the method simply returns through finally.
            if (lock.tryLock()) {
                File idFile = new File(getIdFilePath());
                // The stream is opened only if the file already exists or createNewFile succeeds.
                if (idFile.exists() || idFile.createNewFile()) {
                    fos = new FileOutputStream(getIdFilePath());
                    // Encoded with a decoded charset name, and readIdFromFile uses the same name
                    // when decoding.
                    byte[] data = idStr.getBytes(StringDecoder._se_v1("").intern());
                    data = FileCrypto.wrapPayload(data);

                    fos.write(data);

                }
            }
        } catch (Throwable e) {
            GtcLogger.fileError(e);
        } finally {
            if (null != fos) {
                try {
                    fos.close();
                } catch (Exception ee) {
                    GtcLogger.fileError(ee);
                }
            }
            lock.unlock();
        }
    }

    /**
     * Returns the live list, not a copy, so clear() on the result empties the registry itself.
     */
    public static List<GtcIdCallback> getCallbacks() {
        return idCallbacks;
    }

    /**
     * On each result, gtcId is replaced, callbacks hear about it if the id changed, the callback
     * list is cleared, and the id is stored under ConfigStore key 4 and written to the file.
     */
    private static void fetchRemoteId(final String id) {
        ConfigFetcher.fetchConfigAsync(id,
                new ConfigFetcher.ConfigCallback() {
                    @Override
                    public final void onResult(String resultId) {
                        // Assigned even when equal to the local id, so stores and the file below
                        // always receive the server value.
                        gtcId = resultId;
                        // Listeners already received the local id in registerCallback, so they are
                        // notified again only when the value changed.
                        if (!TextUtils.equals(id, resultId)) {
                            try {
                                String t = new StringBuilder(StringDecoder._se_v1("").intern()).append(gtcId).toString();
                                Log.d(StringDecoder._se_v1("").intern(), t);
                                List<GtcIdCallback> callbacks = getCallbacks();
                                for (GtcIdCallback callback : callbacks) {
                                    callback.onSuccess(gtcId);
                                }
                            } catch (Throwable e) {
                                GtcLogger.error(e);
                            }
                        }
                        // 清空回调
                        getCallbacks().clear();
                        // 存储数据
                        ConfigStore store = DataManager.getInstance().store;
                        // Key 4 is the store slot that init reads back as store.gtcId on the next
                        // start.
                        if (store.save(4, gtcId)) {
                            store.gtcId = gtcId;
                        }

                        // The file copy lets a later init recover the id through readIdFromFile if
                        // the store is empty.
                        saveIdToFile(gtcId);
                    }
                });
    }

    /**
     * Returns null when the file does not exist or when reading, unwrapping or decoding throws.
     */
    private static String readIdFromFile() {
        String str = null;

        if (new File(getIdFilePath()).exists()) {
            FileInputStream fis = null;
            ByteArrayOutputStream baos = null;
            try {
                // Reads the file in 1024-byte chunks into memory so files of any size are
                // collected whole before unwrapping.
                byte[] bytes = new byte[1024];
                fis = new FileInputStream(getIdFilePath());
                baos = new ByteArrayOutputStream();
                int i = -1;
                while ((i = fis.read(bytes)) != -1) {
                    baos.write(bytes, 0, i);
                }
                bytes = baos.toByteArray();
                // Reverses the FileCrypto.wrapPayload step done in saveIdToFile.
                bytes = FileCrypto.unwrapPayload(bytes);
                str = new String(bytes, StringDecoder._se_v1("").intern());
            } catch (Exception e) {
                GtcLogger.fileError(e);

            } finally {
                if (null != fis) {
                    try {
                        fis.close();
                    } catch (Exception ee) {
                        GtcLogger.fileError(ee);
                    }
                }
                if (null != baos) {
                    try {
                        baos.close();
                    } catch (Exception ee) {
                        GtcLogger.fileError(ee);
                    }
                }
            }
        }
        return str;
    }

    /**
     * Builds the id file path on external storage from a decoded folder name and the package name,
     * creating the folder if needed.
     */
    private static String getIdFilePath() {
        Context context = GtcProvider.context();
        if (context != null) {
            File folder = new File(GtcProvider.getSdcardPath() + StringDecoder._se_v1("").intern());
            if (!folder.exists()) {
                folder.mkdirs();
            }
            // Each package gets its own file name inside the shared folder.
            return folder.getAbsolutePath() + File.separator + context.getPackageName()
                    + StringDecoder._se_v1("").intern();
        }
        // Returned when no context is available.
        return null;
    }
}
