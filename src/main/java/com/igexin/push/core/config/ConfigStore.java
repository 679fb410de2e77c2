/*
 * Keeps the push client's settings in one SQLite key/value table and mirrors them into static
 * fields of PushConfig. load first sets up PushConfig.encryptKey through preInitializeConfig, then
 * reads every row, decrypting the blob-typed keys. It fills any gaps from FileStore or freshly
 * generated ids and, when needsSync is set, writes the core values back. Most setters change the
 * PushConfig field at once and queue a DbTask on AlarmScheduler that writes the row later, so
 * memory runs ahead of the database. save writes a fixed subset at once with the caller's
 * database, and a key's column type must match between every writer and load's first switch.
 */
package com.igexin.push.core.config;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.base.core.crypto.Crypto;
import com.igexin.lib.core.log.Logger2;
import com.igexin.scheduler.AlarmScheduler;
import com.igexin.base.util.HashUtil;
import com.igexin.push.check.DeviceInfoUtil;
import com.igexin.push.check.FileStore;
import com.igexin.push.check.SecurityHelper;
import com.igexin.push.connect.ServerConfig;
import com.igexin.push.core.AppContext;
import com.igexin.push.core.PushConfig;
import com.igexin.push.task.WatchdogTask;
import com.igexin.push.task.PollingTask;
import com.igexin.push.task.DbTask;

import java.util.Random;
import java.util.UUID;

/**
 * Singleton implementing RecordTable's load/save/release, and a set of setters that each own one
 * or two rows identified by the integer keys below.
 */
public class ConfigStore implements RecordTable {
    /**
     * Row keys. The names do not describe what is stored: this key holds PushConfig.userId,
     * KEY_DEVICE_ID holds appKey, KEY_SEQUENCE holds sessionId, KEY_LOCAL_FLAG holds localFlag and
     * KEY_RETRY_COUNT holds maxRetries, as load's second switch shows.
     */
    private static final int KEY_CONFIG_VERSION = 1;
    private static final int KEY_DEVICE_ID = 2;
    private static final int KEY_SEQUENCE = 3;
    private static final int KEY_LOCAL_FLAG = 4;
    private static final int KEY_RETRY_COUNT = 6;
    /**
     * Holds heartbeatInterval as decimal text; KEY_ZONE holds queueSize, KEY_TIMESTAMP holds
     * timestamp and KEY_HOST holds nickname.
     */
    private static final int KEY_SESSION_ID = 8;
    private static final int KEY_ZONE = 11;
    private static final int KEY_TIMESTAMP = 12;
    private static final int KEY_HOST = 13;
    /**
     * Encrypted blob with instanceId; KEY_MAX_RETRIES holds the enabled flag,
     * KEY_SEQUENCE_SECONDARY holds retryCount, KEY_NICKNAME holds secureToken and KEY_PORT holds
     * port.
     */
    private static final int KEY_COUNTER = 14;
    private static final int KEY_MAX_RETRIES = 15;
    private static final int KEY_SEQUENCE_SECONDARY = 16;
    private static final int KEY_NICKNAME = 17;
    private static final int KEY_PORT = 18;
    /**
     * Encrypted blob with localAddress; KEY_USER_ID is the encrypted clientId, KEY_APP_KEY holds
     * updateTime, and KEY_APP_ID and KEY_SESSION_TOKEN are the encrypted first- and second-level
     * properties.
     */
    private static final int KEY_ENABLED = 19;
    private static final int KEY_USER_ID = 20;
    private static final int KEY_APP_KEY = 21;
    private static final int KEY_APP_ID = 22;
    private static final int KEY_SESSION_TOKEN = 23;
    /**
     * Encrypted blob written by save and load with encryptKey itself, encrypted under a digest of
     * the package name. It is read as a blob in load but has no case in the second switch there.
     */
    private static final int KEY_QUEUE_SIZE = 25;
    /**
     * Holds deviceSeq; KEY_HEARTBEAT holds the ServerConfig heartbeat flag, KEY_USER_TIME
     * oauthCode, KEY_CLIENT_TOKEN permission, KEY_CLIENT_ID serverName and KEY_ALIAS_PRIMARY
     * primaryAlias.
     */
    private static final int KEY_PERMISSION = 32;
    private static final int KEY_HEARTBEAT = 40;
    /**
     * Encrypted first-level alias; KEY_PROPERTY_SECOND is the encrypted second-level alias,
     * despite the names.
     */
    private static final int KEY_PRIVACY_FLAG = 30;
    private static final int KEY_PROPERTY_SECOND = 31;
    private static final int KEY_USER_TIME = 46;
    private static final int KEY_CLIENT_TOKEN = 47;
    private static final int KEY_CLIENT_ID = 48;
    private static final int KEY_ALIAS_PRIMARY = 51;

    /**
     * Encrypted first-level privacy text; KEY_ALIAS_SECONDARY is the encrypted second-level
     * privacy text and KEY_OAUTH_CODE holds PushConfig.authCode as plain text.
     */
    private static final int KEY_PRIVACY_TEXT = 49;
    private static final int KEY_ALIAS_SECONDARY = 50;
    private static final int KEY_OAUTH_CODE = 52;

    /**
     * Prepended to most log messages written here; assigned once in the static block.
     */
    public static final String LOG_PREFIX;

    /**
     * volatile so the double-checked locking in getInstance never hands another thread a reference
     * published before construction finished.
     */
    private static volatile ConfigStore instance;

    /**
     * Raised by handleStorageReset; the next load clears it and rewrites encryptKey, userId,
     * clientId, appKey, sessionId, oauthCode, primaryAlias and serverName from memory.
     */
    public boolean needsSync;

    static {
        LOG_PREFIX = "";
    }

    private ConfigStore() {
    }

    /**
     * Checks once without the lock for speed and once inside it, so concurrent first callers still
     * construct exactly one instance.
     */
    public static ConfigStore getInstance() {
        if (instance == null) {
            synchronized (ConfigStore.class) {
                if (instance == null) {
                    instance = new ConfigStore();
                }
            }
        }
        return instance;
    }

    /**
     * Public entry used by the queued DbTasks; stores the text unencrypted through setString.
     */
    public static void pushString(SQLiteDatabase database, int key, String value) {
        setString(database, key, value);
    }

    /**
     * Stores the bytes exactly as given, so callers encrypt first. replace overwrites a row that
     * clashes on a unique column instead of failing, so later writes for the same key can
     * supersede earlier ones.
     */
    public static void pushBlob(SQLiteDatabase database, int key, byte[] value) {
        ContentValues contentValues = new ContentValues();
        contentValues.put(StringDecoder._se_v1("").intern(), key);
        contentValues.put(StringDecoder._se_v1("").intern(), value);
        database.replace(StringDecoder._se_v1("").intern(), null, contentValues);
    }

    /**
     * Sets userId and clientId unconditionally but appKey only when none is set yet, then queues
     * pushIdentity to persist all three plus the auth-file check.
     */
    private boolean updateIdentity(String clientId, String appKey, long userId) {
        PushConfig.userId = userId;
        if (TextUtils.isEmpty(PushConfig.appKey)) {
            PushConfig.appKey = appKey;
        }
        PushConfig.clientId = clientId;
        return pushIdentity();
    }

    // Reads a blob value and decrypts it with the current encryption key
    public static byte[] getBlob(SQLiteDatabase database, int key) {
        // The key is an int appended to the selection text, so no quoting or arguments are needed.
        String column = StringDecoder._se_v1("").intern();
        byte[] result = null;
        Cursor cursor = null;
        try {
            cursor = database.query(StringDecoder._se_v1("").intern(),
                    new String[]{column}, StringDecoder._se_v1("").intern().concat(String.valueOf(key)),
                    null, null, null, null);
            // Only the first matching row is used; a missing row leaves the result null.
            if (cursor != null && cursor.moveToFirst()) {
                // Decrypts with the current PushConfig.encryptKey, so preInitializeConfig must
                // have run or the result is wrong or null.
                result = Crypto.decrypt(cursor.getBlob(cursor.getColumnIndex(column)), PushConfig.encryptKey);
            }
        } catch (Exception e) {
            result = null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }

    /**
     * Same lookup as getBlob but returns the stored text without decryption; null when the row is
     * missing or the read throws.
     */
    public static String getString(SQLiteDatabase database, int key) {
        String column = StringDecoder._se_v1("").intern();
        String value = null;
        Cursor cursor = null;
        try {
            cursor = database.query(StringDecoder._se_v1("").intern(),
                    new String[]{column}, StringDecoder._se_v1("").intern().concat(String.valueOf(key)),
                    null, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                value = cursor.getString(cursor.getColumnIndex(column));
            }
        } catch (Exception e) {
            value = null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return value;
    }

    /**
     * Writes plain text under the key; a null value puts an SQL NULL, which load then skips
     * because both sValue and bValue stay null.
     */
    private static void setString(SQLiteDatabase database, int key, String value) {
        ContentValues contentValues = new ContentValues();
        contentValues.put(StringDecoder._se_v1("").intern(), key);
        contentValues.put(StringDecoder._se_v1("").intern(), value);
        database.replace(StringDecoder._se_v1("").intern(), null, contentValues);
    }

    // Loads the encryption key from the database, or derives it when none is stored
    public static void preInitializeConfig(SQLiteDatabase db) {
        String column = StringDecoder._se_v1("").intern();
        Cursor cursor = null;
        try {
            cursor = db.query(StringDecoder._se_v1("").intern(), new String[]{column},
                    StringDecoder._se_v1("").intern(),
                    new String[]{StringDecoder._se_v1("").intern()}, null, null, null);
            // Only a row found here replaces encryptKey; otherwise the value already in PushConfig
            // is kept, and the fallback below runs only if it is still null.
            if (cursor != null && cursor.moveToFirst()) {
                // The stored key is itself encrypted with a digest of the package name, the same
                // digest save and load use when writing KEY_QUEUE_SIZE.
                String keyStr = HashUtil.digest(AppContext.context.getPackageName());
                PushConfig.encryptKey = new String(Crypto.decrypt(cursor.getBlob(cursor.getColumnIndex(column)), keyStr));
            }
        } catch (Exception ignored) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        // Derives a key from a digest of appId, or of a decoded constant when appId is null, so
        // encryptKey is non-null after this method unless HashUtil.digest returns null.
        if (PushConfig.encryptKey == null) {
            String dbKey = PushConfig.appId;
            PushConfig.encryptKey = HashUtil.digest(dbKey == null
                    ? StringDecoder._se_v1("").intern()
                    : dbKey);
        }
        Logger2.log(LOG_PREFIX + StringDecoder._se_v1("").intern());
    }

    /**
     * Marks needsSync so the next load rewrites the core rows, reloads the key, then repeats part
     * of load's parsing for userId, clientId, sessionId, appKey, oauthCode, serverName and
     * primaryAlias.
     */
    private void handleStorageReset(SQLiteDatabase db) {
        needsSync = true;
        preInitializeConfig(db);

        byte[] bytes = getBlob(db, KEY_CONFIG_VERSION);
        String defaultValue = StringDecoder._se_v1("").intern();
        if (bytes != null) {
            try {
                String time = new String(bytes);
                // A non-numeric value throws and is swallowed, leaving userId as it was, while
                // load sets it to 0 in the same case.
                PushConfig.userId = time.equals(defaultValue) ? 0L : Long.parseLong(time);
            } catch (Exception ignored) {
            }

            Logger2.log(LOG_PREFIX + StringDecoder._se_v1("").intern() + PushConfig.userId);
        }
        byte[] clientIdBytes = getBlob(db, KEY_USER_ID);
        if (clientIdBytes != null) {
            String clientId = new String(clientIdBytes);
            if (clientId.equals(defaultValue)) {
                clientId = null;
            }
            // Both the cached and the live client id take the stored value, so they agree right
            // after this read.
            PushConfig.cachedClientId = clientId;
            PushConfig.clientId = clientId;
            Logger2.log(LOG_PREFIX + StringDecoder._se_v1("").intern() + clientId);
        }
        // Empty or missing rows leave each field untouched; a row equal to the decoded constant
        // sets the field to null.
        String sessionValue = getString(db, KEY_SEQUENCE);
        if (!TextUtils.isEmpty(sessionValue)) {
            PushConfig.sessionId = sessionValue.equals(defaultValue) ? null : sessionValue;
        }
        String appKeyValue = getString(db, KEY_DEVICE_ID);
        if (!TextUtils.isEmpty(appKeyValue)) {
            PushConfig.appKey = appKeyValue.equals(defaultValue) ? null : appKeyValue;
        }
        String oauthCodeValue = getString(db, KEY_USER_TIME);
        if (!TextUtils.isEmpty(oauthCodeValue)) {
            PushConfig.oauthCode = oauthCodeValue.equals(defaultValue) ? null : oauthCodeValue;
        }
        String serverNameValue = getString(db, KEY_CLIENT_ID);
        if (!TextUtils.isEmpty(serverNameValue)) {
            PushConfig.serverName = serverNameValue.equals(defaultValue) ? null : serverNameValue;
        }
        String aliasValue = getString(db, KEY_ALIAS_PRIMARY);
        if (!TextUtils.isEmpty(aliasValue)) {
            PushConfig.primaryAlias = aliasValue.equals(defaultValue) ? null : aliasValue;
        }
    }

    /**
     * Builds PushConfig.sessionId from appId when appId is longer than 8 characters; otherwise it
     * makes a prefixed substitute from the device id below Android O, or from a hashed random
     * value from O onward.
     */
    public static void generateSessionId() {
        String sessionId = PushConfig.appId;
        boolean empty = TextUtils.isEmpty(sessionId);
        String errorLog = StringDecoder._se_v1("").intern();
        if (empty || sessionId.length() <= 8) {
            String prefix = StringDecoder._se_v1("").intern();
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                sessionId = prefix + DeviceInfoUtil.getDeviceId();
            } else {
                try {
                    // Mixes 15 random digits, PushConfig.idSeed and a random UUID before hashing;
                    // if hashing throws, the 15 digits alone are used.
                    sessionId = prefix + HashUtil.digest(generateRandomString() + PushConfig.idSeed + UUID.randomUUID());
                } catch (Throwable t) {
                    Logger2.log(LOG_PREFIX + errorLog + t.toString());
                    sessionId = prefix + generateRandomString();
                }
            }
        }

        // Wraps the id in two decoded constants and appends the current time in milliseconds, so
        // two calls in different milliseconds give different values.
        PushConfig.sessionId = StringDecoder._se_v1("").intern() + sessionId
                + StringDecoder._se_v1("").intern() + System.currentTimeMillis();

        // Values of 64 characters or more are cut to their first 62; for example, a 70-character
        // id becomes 62 characters, while a 63-character id is kept whole.
        if (PushConfig.sessionId.length() >= 64) {
            try {
                PushConfig.sessionId = PushConfig.sessionId.substring(0, 62);
            } catch (Throwable t) {
                Logger2.log(LOG_PREFIX + errorLog + t.toString());
            }
        }
    }

    /**
     * Mirrors load's handling of the appKey row: empty or missing leaves the field alone, the
     * decoded constant clears it.
     */
    private static void loadAppKey(SQLiteDatabase db) {
        String value = getString(db, KEY_DEVICE_ID);
        if (!TextUtils.isEmpty(value)) {
            PushConfig.appKey = value.equals(StringDecoder._se_v1("").intern()) ? null : value;
        }
    }

    /**
     * Returns false when the interval is unchanged; otherwise the field changes at once and the
     * result is whether the scheduler accepted the write.
     */
    private boolean setHeartbeatInterval(long interval) {
        if (interval != PushConfig.heartbeatInterval) {
            PushConfig.heartbeatInterval = interval;
            return AlarmScheduler.getInstance().execute(new DbTask() {
                @Override
                public final void doTask() {
                    ConfigStore.getInstance();
                    // The task reads PushConfig.heartbeatInterval when it runs, not the argument,
                    // so a later change made before it executes is what gets stored.
                    ConfigStore.pushString(db, KEY_SESSION_ID, String.valueOf(PushConfig.heartbeatInterval));
                }
            }, false, true);
        }
        return false;
    }

    /**
     * Encodes with the platform default charset and passes the bytes through
     * SecurityHelper.transformBytes; a null value throws NullPointerException.
     */
    public static byte[] encrypt(String value) {
        return SecurityHelper.transformBytes(value.getBytes());
    }

    /**
     * Rewrites the info file, then creates the content file when the auth file gives null or at
     * most 5 characters; for example, a 5-character value triggers the save and a 6-character one
     * does not.
     */
    public static void ensureFileAppKey() {
        FileStore.writeInfoFile();
        String appKey = FileStore.readAuthFile();
        if (appKey == null || appKey.length() <= 5) {
            FileStore.saveContentFile();
        }
    }

    /**
     * Same pattern as loadAppKey, applied to the primaryAlias row.
     */
    private static void loadPrimaryAlias(SQLiteDatabase db) {
        String value = getString(db, KEY_ALIAS_PRIMARY);
        if (!TextUtils.isEmpty(value)) {
            PushConfig.primaryAlias = value.equals(StringDecoder._se_v1("").intern()) ? null : value;
        }
    }

    /**
     * Returns true whenever the value changed, whatever the scheduler does with the task, unlike
     * setHeartbeatInterval, which returns the scheduling result.
     */
    public final boolean setLatestTime(long timestamp) {
        if (PushConfig.timestamp != timestamp) {
            PushConfig.timestamp = timestamp;
            AlarmScheduler.getInstance().execute(new DbTask() {
                @Override
                public final void doTask() {
                    ConfigStore.getInstance();
                    ConfigStore.pushString(db, KEY_TIMESTAMP, String.valueOf(PushConfig.timestamp));
                }
            }, false, true);
            return true;
        }
        return false;
    }

    /**
     * Writes with no change check and stores the argument captured at call time, not the field,
     * under KEY_OAUTH_CODE, which load reads back into authCode.
     */
    private boolean setAuthCode(String authCode) {
        PushConfig.authCode = authCode;
        return AlarmScheduler.getInstance().execute(new DbTask() {
            @Override
            public final void doTask() {
                ConfigStore.getInstance();
                ConfigStore.pushString(db, KEY_OAUTH_CODE, authCode);
            }
        }, false, true);
    }

    /**
     * Persists the current localFlag without changing anything in memory; the text is
     * Boolean.toString output, which load parses back.
     */
    private void saveLocalFlag() {
        AlarmScheduler.getInstance().execute(new DbTask() {
            @Override
            public final void doTask() {
                ConfigStore.getInstance();
                ConfigStore.pushString(db, KEY_LOCAL_FLAG, String.valueOf(PushConfig.localFlag));
            }
        }, false, true);
    }

    /**
     * Same pattern as loadAppKey, applied to the oauthCode row.
     */
    private static void loadOAuthCode(SQLiteDatabase db) {
        String value = getString(db, KEY_USER_TIME);
        if (!TextUtils.isEmpty(value)) {
            PushConfig.oauthCode = value.equals(StringDecoder._se_v1("").intern()) ? null : value;
        }
    }

    /**
     * Returns false when unchanged; retryCount is stored under KEY_SEQUENCE_SECONDARY, not
     * KEY_RETRY_COUNT.
     */
    private boolean setRetryCount(long retryCount) {
        if (PushConfig.retryCount != retryCount) {
            PushConfig.retryCount = retryCount;
            return AlarmScheduler.getInstance().execute(new DbTask() {
                @Override
                public final void doTask() {
                    ConfigStore.getInstance();
                    ConfigStore.pushString(db, KEY_SEQUENCE_SECONDARY, String.valueOf(PushConfig.retryCount));
                }
            }, false, true);
        }
        return false;
    }

    /**
     * Same transformation as encrypt.
     */
    private static byte[] encryptText(String value) {
        return SecurityHelper.transformBytes(value.getBytes());
    }

    /**
     * Same steps as ensureFileAppKey: info file first, then the content file only when the auth
     * file value has 5 characters or fewer.
     */
    private static void syncFileAppKey() {
        FileStore.writeInfoFile();
        String appKey = FileStore.readAuthFile();
        if (appKey == null || appKey.length() <= 5) {
            FileStore.saveContentFile();
        }
    }

    /**
     * Same pattern as loadAppKey, applied to the serverName row.
     */
    private static void loadServerName(SQLiteDatabase db) {
        String value = getString(db, KEY_CLIENT_ID);
        if (!TextUtils.isEmpty(value)) {
            PushConfig.serverName = value.equals(StringDecoder._se_v1("").intern()) ? null : value;
        }
    }

    /**
     * Returns false when unchanged; deviceSeq goes under KEY_PERMISSION as decimal text.
     */
    private boolean setDeviceSeq(long deviceSeq) {
        if (PushConfig.deviceSeq != deviceSeq) {
            PushConfig.deviceSeq = deviceSeq;
            return AlarmScheduler.getInstance().execute(new DbTask() {
                @Override
                public final void doTask() {
                    ConfigStore.getInstance();
                    ConfigStore.pushString(db, KEY_PERMISSION, String.valueOf(PushConfig.deviceSeq));
                }
            }, false, true);
        }
        return false;
    }

    /**
     * Null or empty addresses are rejected before any state changes; the address is stored as a
     * transformed blob under KEY_ENABLED, one of the keys load decrypts.
     */
    private boolean setLocalAddress(String localAddress) {
        if (TextUtils.isEmpty(localAddress)) {
            return false;
        }
        PushConfig.localAddress = localAddress;
        return AlarmScheduler.getInstance().execute(new DbTask() {
            @Override
            public final void doTask() {
                ConfigStore.getInstance();
                ConfigStore.pushBlob(db, KEY_ENABLED, ConfigStore.encrypt(PushConfig.localAddress));
            }
        }, false, true);
    }

    // 15 random decimal digits
    private static String generateRandomString() {
        StringBuilder builder = new StringBuilder();
        // A second Random is seeded from the absolute value of the first one's long;
        // Math.abs(Long.MIN_VALUE) stays negative, which Random still accepts as a seed.
        long seed = new Random().nextLong();
        Random random = new Random(Math.abs(seed));
        for (int i = 0; i < 15; i++) {
            // Each step appends one digit from 0 to 9, so leading zeros are kept and the length is
            // always 15.
            builder.append(random.nextInt(10));
        }
        return builder.toString();
    }

    /**
     * Same pattern as loadAppKey, applied to the sessionId row.
     */
    private static void loadSessionId(SQLiteDatabase db) {
        String value = getString(db, KEY_SEQUENCE);
        if (!TextUtils.isEmpty(value)) {
            PushConfig.sessionId = value.equals(StringDecoder._se_v1("").intern()) ? null : value;
        }
    }

    /**
     * Writes with no change check; the task stores the field as it is when the task runs.
     */
    private boolean setPrimaryAlias(String alias) {
        PushConfig.primaryAlias = alias;
        return AlarmScheduler.getInstance().execute(new DbTask() {
            @Override
            public final void doTask() {
                ConfigStore.getInstance();
                ConfigStore.pushString(db, KEY_ALIAS_PRIMARY, PushConfig.primaryAlias);
            }
        }, false, true);
    }

    /**
     * Replaces the session id and drops the identity: generates a new id, queues saving it, resets
     * userId and clientId through resetIdentity, zeroes reconnectCount and restarts the watchdog's
     * elapsed clock from the monotonic SystemClock.elapsedRealtime.
     */
    private static void regenerateSession() {
        Logger2.log(LOG_PREFIX + StringDecoder._se_v1("").intern() + PushConfig.clientId);
        PushConfig.sessionId = null;
        generateSessionId();
        getInstance().saveSessionId(PushConfig.sessionId);
        getInstance().resetIdentity();
        PushConfig.reconnectCount = 0;
        WatchdogTask.getInstance().lastElapsed = SystemClock.elapsedRealtime();
    }

    /**
     * Same parsing as load for the userId blob, except that a parse failure leaves userId
     * unchanged instead of setting 0.
     */
    private static void loadUserId(SQLiteDatabase db) {
        byte[] bytes = getBlob(db, KEY_CONFIG_VERSION);
        if (bytes != null) {
            try {
                String time = new String(bytes);
                PushConfig.userId = time.equals("") ? 0L : Long.parseLong(time);
            } catch (Exception ignored) {
            }
            Logger2.log(LOG_PREFIX + StringDecoder._se_v1("").intern() + PushConfig.userId);
        }
    }

    /**
     * Calls equals on the argument, so a null nickname throws NullPointerException; returns true
     * whenever the value changed, whatever the scheduling result, and stores under KEY_HOST.
     */
    private boolean setNickname(String nickname) {
        if (!nickname.equals(PushConfig.nickname)) {
            PushConfig.nickname = nickname;
            AlarmScheduler.getInstance().execute(new DbTask() {
                @Override
                public final void doTask() {
                    ConfigStore.getInstance();
                    ConfigStore.pushString(db, KEY_HOST, PushConfig.nickname);
                }
            }, false, true);
            return true;
        }
        return false;
    }

    /**
     * Same handling as load's KEY_USER_ID case, plus a log line with the id.
     */
    private static void loadClientId(SQLiteDatabase db) {
        byte[] bytes = getBlob(db, KEY_USER_ID);
        if (bytes != null) {
            String clientId = new String(bytes);
            if (clientId.equals(StringDecoder._se_v1("").intern())) {
                clientId = null;
            }
            PushConfig.cachedClientId = clientId;
            PushConfig.clientId = clientId;
            Logger2.log(LOG_PREFIX + StringDecoder._se_v1("").intern() + clientId);
        }
    }

    /**
     * Stores the id passed in, captured at call time, so a later change to PushConfig.sessionId
     * does not alter what this task writes.
     */
    private boolean saveSessionId(String sessionId) {
        return AlarmScheduler.getInstance().execute(new DbTask() {
            @Override
            public final void doTask() {
                ConfigStore.getInstance();
                ConfigStore.pushString(db, KEY_SEQUENCE, sessionId);
            }
        }, false, true);
    }

    @Override
    public final void load(SQLiteDatabase db) {
        // A stored value equal to this decoded constant means unset: string fields become null,
        // numbers 0, and localFlag true.
        String defaultValue = StringDecoder._se_v1("").intern();

        // The encryption key has to be known before encrypted values can be read
        preInitializeConfig(db);

        Cursor cursor = null;
        try {
            // Two columns come back: column 0 is the int key and column 1 the value, read as a
            // blob or as text depending on the key.
            cursor = db.query(StringDecoder._se_v1("").intern(),
                    new String[]{StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern()},
                    null, null, null, null, StringDecoder._se_v1("").intern());

            if (cursor != null) {
                while (cursor.moveToNext()) {
                    String sValue = null;
                    byte[] bValue = null;
                    int key = cursor.getInt(0);
                    try {
                        // Keys in this list are read as blobs and decrypted with encryptKey, all
                        // others as text; a key must be written with pushBlob exactly when it is
                        // listed here.
                        switch (key) {
                            case KEY_CONFIG_VERSION:
                            case KEY_COUNTER:
                            case KEY_ENABLED:
                            case KEY_USER_ID:
                            case KEY_QUEUE_SIZE:
                            case KEY_APP_ID:
                            case KEY_SESSION_TOKEN:
                            case KEY_PROPERTY_SECOND:
                            case KEY_PRIVACY_FLAG:
                            case KEY_PRIVACY_TEXT:
                            case KEY_ALIAS_SECONDARY:
                                bValue = cursor.getBlob(1);
                                if (bValue != null) {
                                    bValue = Crypto.decrypt(bValue, PushConfig.encryptKey);
                                }
                                break;
                            default:
                                sValue = cursor.getString(1);
                                break;
                        }
                    } catch (Throwable t) {
                        Logger2.log(LOG_PREFIX + StringDecoder._se_v1("").intern() + t.toString());
                        continue;
                    }
                    // A row whose value is null leaves the matching PushConfig field as it was.
                    if (bValue == null && sValue == null) {
                        continue;
                    }

                    switch (key) {
                        case KEY_CONFIG_VERSION: {
                            String version = new String(bValue);
                            try {
                                // A value that is not a number sets userId to 0 instead of
                                // aborting the loop.
                                PushConfig.userId = version.equals(defaultValue) ? 0L : Long.parseLong(version);
                            } catch (Exception e) {
                                PushConfig.userId = 0L;
                            }
                            break;
                        }
                        case KEY_DEVICE_ID:
                            PushConfig.appKey = sValue.equals(defaultValue) ? null : sValue;
                            break;
                        case KEY_SEQUENCE:
                            PushConfig.sessionId = sValue.equals(defaultValue) ? null : sValue;
                            break;
                        case KEY_LOCAL_FLAG:
                            PushConfig.localFlag = sValue.equals(defaultValue) ? true : Boolean.parseBoolean(sValue);
                            break;
                        case KEY_RETRY_COUNT:
                            // Parse failures in this and the other text-number cases are not
                            // caught per row: the outer catch ends the loop and leaves the
                            // remaining rows unread.
                            PushConfig.maxRetries = sValue.equals(defaultValue) ? 0L : Long.parseLong(sValue);
                            break;
                        case KEY_SESSION_ID:
                            PushConfig.heartbeatInterval = sValue.equals(defaultValue) ? 0L : Long.parseLong(sValue);
                            break;
                        case KEY_ZONE:
                            PushConfig.queueSize = sValue.equals(defaultValue) ? 0L : Long.parseLong(sValue);
                            break;
                        case KEY_TIMESTAMP:
                            PushConfig.timestamp = sValue.equals(defaultValue) ? 0L : Long.parseLong(sValue);
                            break;
                        case KEY_HOST:
                            PushConfig.nickname = sValue.equals(defaultValue) ? null : sValue;
                            break;
                        case KEY_COUNTER:
                            // Taken as is, with no constant check; a missing or constant id is
                            // replaced after the loop.
                            PushConfig.instanceId = new String(bValue);
                            break;
                        case KEY_MAX_RETRIES:
                            // The decoded constant leaves enabled at its current value instead of
                            // setting a default.
                            if (!sValue.equals(defaultValue)) {
                                PushConfig.enabled = Boolean.parseBoolean(sValue);
                            }
                            break;
                        case KEY_SEQUENCE_SECONDARY:
                            PushConfig.retryCount = sValue.equals(defaultValue) ? 0L : Long.parseLong(sValue);
                            break;
                        case KEY_NICKNAME:
                            PushConfig.secureToken = sValue.equals(defaultValue) ? null : sValue;
                            break;
                        case KEY_PORT:
                            PushConfig.port = sValue.equals(defaultValue) ? 0 : Integer.parseInt(sValue);
                            break;
                        case KEY_ENABLED: {
                            String localAddress = new String(bValue);
                            PushConfig.localAddress = localAddress.equals(defaultValue) ? null : localAddress;
                            break;
                        }
                        case KEY_USER_ID: {
                            String clientId = new String(bValue);
                            if (clientId.equals(defaultValue)) {
                                clientId = null;
                            }
                            PushConfig.cachedClientId = clientId;
                            PushConfig.clientId = clientId;
                            break;
                        }
                        case KEY_APP_KEY:
                            PushConfig.updateTime = sValue.equals(defaultValue) ? 0L : Long.parseLong(sValue);
                            break;
                        case KEY_APP_ID: {
                            String property = new String(bValue);
                            PushConfig.firstLevelProperty = property.equals(defaultValue) ? null : property;
                            Logger2.log(LOG_PREFIX + StringDecoder._se_v1("").intern() + PushConfig.firstLevelProperty);
                            break;
                        }
                        case KEY_SESSION_TOKEN: {
                            String property = new String(bValue);
                            PushConfig.secondLevelProperty = property.equals(defaultValue) ? null : property;
                            Logger2.log(LOG_PREFIX + StringDecoder._se_v1("").intern() + PushConfig.secondLevelProperty);
                            break;
                        }
                        case KEY_HEARTBEAT: {
                            // The constant counts as false; a true value also starts the polling
                            // task during load.
                            boolean heartbeatEnabled = !sValue.equals(defaultValue) && Boolean.parseBoolean(sValue);
                            ServerConfig.Settings.getInstance().heartbeatEnabled = heartbeatEnabled;
                            Logger2.log(StringDecoder._se_v1("").intern().concat(String.valueOf(heartbeatEnabled)));
                            if (heartbeatEnabled) {
                                PollingTask.SingletonHolder.get().start();
                            }
                            break;
                        }
                        case KEY_PRIVACY_FLAG: {
                            String alias = new String(bValue);
                            PushConfig.firstLevelAlias = alias.equals(defaultValue) ? null : alias;
                            Logger2.log(LOG_PREFIX + StringDecoder._se_v1("").intern() + PushConfig.firstLevelAlias);
                            break;
                        }
                        case KEY_PROPERTY_SECOND: {
                            String alias = new String(bValue);
                            PushConfig.secondLevelAlias = alias.equals(defaultValue) ? null : alias;
                            Logger2.log(LOG_PREFIX + StringDecoder._se_v1("").intern() + PushConfig.secondLevelAlias);
                            break;
                        }
                        case KEY_PERMISSION:
                            PushConfig.deviceSeq = sValue.equals(defaultValue) ? 0L : Long.parseLong(sValue);
                            break;
                        case KEY_USER_TIME:
                            PushConfig.oauthCode = sValue.equals(defaultValue) ? null : sValue;
                            break;
                        case KEY_CLIENT_TOKEN:
                            PushConfig.permission = sValue.equals(defaultValue) ? 0 : Integer.parseInt(sValue);
                            break;
                        case KEY_CLIENT_ID:
                            PushConfig.serverName = sValue.equals(defaultValue) ? null : sValue;
                            break;
                        case KEY_PRIVACY_TEXT: {
                            String privacy = new String(bValue);
                            PushConfig.firstLevelPrivacy = privacy.equals(defaultValue) ? null : privacy;
                            Logger2.log(LOG_PREFIX + StringDecoder._se_v1("").intern() + PushConfig.firstLevelPrivacy);
                            break;
                        }
                        case KEY_ALIAS_SECONDARY: {
                            String privacySec = new String(bValue);
                            PushConfig.secondLevelPrivacy = privacySec.equals(defaultValue) ? null : privacySec;
                            Logger2.log(LOG_PREFIX + StringDecoder._se_v1("").intern() + PushConfig.secondLevelPrivacy);
                            break;
                        }
                        case KEY_ALIAS_PRIMARY:
                            PushConfig.primaryAlias = sValue.equals(defaultValue) ? null : sValue;
                            break;
                        case KEY_OAUTH_CODE:
                            // The argument order is reversed from the other cases; sValue is
                            // non-null here, so the outcome is the same.
                            PushConfig.authCode = defaultValue.equals(sValue) ? null : sValue;
                            break;
                        default:
                            break;
                    }
                }
            }
        } catch (Exception ignored) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        // Fall back to the values kept in the file store
        if (PushConfig.userId == 0L) {
            // Runs only when no usable userId came from the database; a restored value is also
            // written back as a transformed blob.
            long lastUserId = FileStore.readStoredTimestamp();
            if (lastUserId != 0L) {
                PushConfig.userId = lastUserId;
                pushBlob(db, KEY_CONFIG_VERSION, SecurityHelper.transformBytes(String.valueOf(lastUserId).getBytes()));
            }
        }
        if (PushConfig.clientId == null) {
            String clientId = FileStore.readStoredValue();
            if (clientId != null) {
                PushConfig.cachedClientId = clientId;
                PushConfig.clientId = clientId;
                pushBlob(db, KEY_USER_ID, SecurityHelper.transformBytes(clientId.getBytes()));
            }
        }

        // Derives the client id from userId when neither the database nor the file store had one.
        // The write below dereferences clientId, so PushConfig.updateUserId must leave it
        // non-null.
        if (PushConfig.clientId == null) {
            long userId = PushConfig.userId;
            if (userId != 0L) {
                PushConfig.cachedClientId = HashUtil.digest(String.valueOf(userId));
                PushConfig.updateUserId(PushConfig.userId);
                pushBlob(db, KEY_USER_ID, SecurityHelper.transformBytes(PushConfig.clientId.getBytes()));
            }
        }

        // Triggers when clientId equals the decoded constant or fails the decoded pattern. With a
        // known userId, the identity is rebuilt through setUserId and the info file is rewritten;
        // without one, clientId is reset to the constant and userId to 0.
        if (StringDecoder._se_v1("").intern().equals(PushConfig.clientId)
                || (PushConfig.clientId != null
                && !PushConfig.clientId.matches(StringDecoder._se_v1("").intern()))) {
            if (PushConfig.userId != 0L) {
                getInstance().setUserId(PushConfig.userId);
                PushConfig.cachedClientId = PushConfig.clientId;
                FileStore.writeInfoFile();
            } else {
                PushConfig.cachedClientId = null;
                PushConfig.clientId = defaultValue;
                PushConfig.userId = 0L;
            }
        }
        // Ensures every load ends with an instanceId, generating and storing a new one when it is
        // empty or equals the constant.
        if (TextUtils.isEmpty(PushConfig.instanceId) || defaultValue.equals(PushConfig.instanceId)) {
            PushConfig.instanceId = HashUtil.newId();
            pushBlob(db, KEY_COUNTER, SecurityHelper.transformBytes(PushConfig.instanceId.getBytes()));
        }

        // The auth file supplies appKey only when the database had none and the file value is
        // longer than 5 characters.
        String fileAppKey = FileStore.readAuthFile();
        if (PushConfig.appKey == null && fileAppKey != null && fileAppKey.length() > 5) {
            PushConfig.appKey = fileAppKey;
            setString(db, KEY_DEVICE_ID, fileAppKey);
        }

        // Generated and written at once through setString because the database is already at hand,
        // so no DbTask is queued.
        if (PushConfig.sessionId == null) {
            generateSessionId();
            setString(db, KEY_SEQUENCE, PushConfig.sessionId);
        }

        if (needsSync) {
            // Cleared before the writes so a failure partway through does not repeat the rewrite
            // on the next load.
            needsSync = false;

            // Each value is rewritten only when non-empty; appKey must also be longer than 5
            // characters, matching the auth-file threshold.
            if (!TextUtils.isEmpty(PushConfig.encryptKey)) {
                pushBlob(db, KEY_QUEUE_SIZE, Crypto.encrypt(PushConfig.encryptKey.getBytes(),
                        HashUtil.digest(PushConfig.appContext.getPackageName())));
            }

            long userId = PushConfig.userId;
            if (userId != 0L) {
                pushBlob(db, KEY_CONFIG_VERSION, SecurityHelper.transformBytes(String.valueOf(userId).getBytes()));
            }

            if (!TextUtils.isEmpty(PushConfig.clientId)) {
                pushBlob(db, KEY_USER_ID, SecurityHelper.transformBytes(PushConfig.clientId.getBytes()));
            }

            if (!TextUtils.isEmpty(PushConfig.appKey) && PushConfig.appKey.length() > 5) {
                setString(db, KEY_DEVICE_ID, PushConfig.appKey);
            }

            if (!TextUtils.isEmpty(PushConfig.sessionId)) {
                setString(db, KEY_SEQUENCE, PushConfig.sessionId);
            }

            if (!TextUtils.isEmpty(PushConfig.oauthCode)) {
                setString(db, KEY_USER_TIME, PushConfig.oauthCode);
            }

            if (!TextUtils.isEmpty(PushConfig.primaryAlias)) {
                setString(db, KEY_ALIAS_PRIMARY, PushConfig.primaryAlias);
            }

            if (!TextUtils.isEmpty(PushConfig.serverName)) {
                setString(db, KEY_CLIENT_ID, PushConfig.serverName);
            }
        }
    }

    /**
     * Writes with no change check; the task stores PushConfig.port as it is when the task runs.
     */
    public final boolean setPort(int port) {
        PushConfig.port = port;
        return AlarmScheduler.getInstance().execute(new DbTask() {
            @Override
            public final void doTask() {
                ConfigStore.getInstance();
                ConfigStore.pushString(db, KEY_PORT, String.valueOf(PushConfig.port));
            }
        }, false, true);
    }

    /**
     * Updates identity through PushConfig.updateUserId, then one task writes userId and clientId
     * as transformed blobs and rewrites the info file; encrypt throws inside the task if clientId
     * is null.
     */
    public final boolean setUserId(long userId) {
        PushConfig.updateUserId(userId);
        return AlarmScheduler.getInstance().execute(new DbTask() {
            @Override
            public final void doTask() {
                ConfigStore.getInstance();
                ConfigStore.pushBlob(db, KEY_CONFIG_VERSION, SecurityHelper.transformBytes(String.valueOf(PushConfig.userId).getBytes()));
                ConfigStore.getInstance();
                ConfigStore.pushBlob(db, KEY_USER_ID, ConfigStore.encrypt(PushConfig.clientId));
                FileStore.writeInfoFile();
            }
        }, false, true);
    }

    /**
     * Writes with no change check; the task also creates the content file when the auth file value
     * is missing or at most 5 characters, without rewriting the info file first.
     */
    public final boolean setAppKey(String appKey) {
        PushConfig.appKey = appKey;
        return AlarmScheduler.getInstance().execute(new DbTask() {
            @Override
            public final void doTask() {
                ConfigStore.getInstance();
                ConfigStore.pushString(db, KEY_DEVICE_ID, PushConfig.appKey);
                String fileAppKey = FileStore.readAuthFile();
                if (fileAppKey == null || fileAppKey.length() <= 5) {
                    FileStore.saveContentFile();
                }
            }
        }, false, true);
    }

    /**
     * Null or empty aliases are rejected. The decoded constant becomes null in memory but is
     * persisted as given, so load maps it back to null. Once the field is null, passing the
     * constant again is not seen as unchanged and queues another write.
     */
    public final boolean setAlias(String alias, boolean isSecondLevel) {
        if (TextUtils.isEmpty(alias)) {
            return false;
        }
        String param = !alias.equals(StringDecoder._se_v1("").intern()) ? alias : null;
        if (isSecondLevel) {
            if (alias.equals(PushConfig.secondLevelAlias)) {
                return false;
            }
            PushConfig.secondLevelAlias = param;
            return AlarmScheduler.getInstance().execute(new DbTask() {
                @Override
                public final void doTask() {
                    ConfigStore.getInstance();
                    // The task encrypts the captured argument, not the field, and stores it under
                    // KEY_PROPERTY_SECOND; first-level aliases go under KEY_PRIVACY_FLAG.
                    ConfigStore.pushBlob(db, KEY_PROPERTY_SECOND, ConfigStore.encrypt(alias));
                }
            }, false, true);
        } else {
            if (alias.equals(PushConfig.firstLevelAlias)) {
                return false;
            }
            PushConfig.firstLevelAlias = param;
            return AlarmScheduler.getInstance().execute(new DbTask() {
                @Override
                public final void doTask() {
                    ConfigStore.getInstance();
                    ConfigStore.pushBlob(db, KEY_PRIVACY_FLAG, ConfigStore.encrypt(alias));
                }
            }, false, true);
        }
    }

    /**
     * Returns false when unchanged; disabling also calls Logger2.reset before the write is queued,
     * and the flag is stored as text under KEY_MAX_RETRIES.
     */
    public final boolean setEnabled(boolean enabled) {
        if (PushConfig.enabled != enabled) {
            PushConfig.enabled = enabled;
            if (!enabled) {
                Logger2.reset();
            }
            return AlarmScheduler.getInstance().execute(new DbTask() {
                @Override
                public final void doTask() {
                    ConfigStore.getInstance();
                    ConfigStore.pushString(db, KEY_MAX_RETRIES, String.valueOf(PushConfig.enabled));
                }
            }, false, true);
        }
        return false;
    }

    /**
     * No resources are held between calls, so there is nothing to release.
     */
    @Override
    public final void release() {
    }

    /**
     * Writes at once with the caller's database and uses Crypto.encrypt with encryptKey, the same
     * routine getBlob and load use to decrypt. clientId and encryptKey must be non-null or this
     * throws; a null sessionId or appKey stores SQL NULL.
     */
    @Override
    public final void save(SQLiteDatabase db) {
        byte[] userIdBytes = Crypto.encrypt(String.valueOf(PushConfig.userId).getBytes(), PushConfig.encryptKey);
        pushBlob(db, KEY_CONFIG_VERSION, userIdBytes);
        setString(db, KEY_LOCAL_FLAG, String.valueOf(PushConfig.localFlag));
        setString(db, KEY_SESSION_ID, String.valueOf(PushConfig.heartbeatInterval));
        setString(db, KEY_PERMISSION, String.valueOf(PushConfig.deviceSeq));
        setString(db, KEY_SEQUENCE, PushConfig.sessionId);
        setString(db, KEY_ZONE, String.valueOf(PushConfig.queueSize));
        setString(db, KEY_TIMESTAMP, String.valueOf(PushConfig.timestamp));
        pushBlob(db, KEY_USER_ID, Crypto.encrypt(PushConfig.clientId.getBytes(), PushConfig.encryptKey));
        setString(db, KEY_DEVICE_ID, PushConfig.appKey);
        // Stores encryptKey under a digest of the package name, the same digest
        // preInitializeConfig decrypts with.
        pushBlob(db, KEY_QUEUE_SIZE, Crypto.encrypt(PushConfig.encryptKey.getBytes(),
                HashUtil.digest(PushConfig.appContext.getPackageName())));
    }

    /**
     * Returns false when unchanged; permission goes under KEY_CLIENT_TOKEN, which load parses back
     * with Integer.parseInt.
     */
    public final boolean setPermission(int perm) {
        if (PushConfig.permission != perm) {
            PushConfig.permission = perm;
            return AlarmScheduler.getInstance().execute(new DbTask() {
                @Override
                public final void doTask() {
                    ConfigStore.getInstance();
                    ConfigStore.pushString(db, KEY_CLIENT_TOKEN, String.valueOf(PushConfig.permission));
                }
            }, false, true);
        }
        return false;
    }

    /**
     * Always writes and logs; the task stores the captured argument under KEY_APP_KEY, which load
     * reads into updateTime.
     */
    public final boolean setUpdateTime(long updateTime) {
        PushConfig.updateTime = updateTime;
        Logger2.log(LOG_PREFIX + StringDecoder._se_v1("").intern() + updateTime);
        return AlarmScheduler.getInstance().execute(new DbTask() {
            @Override
            public final void doTask() {
                ConfigStore.getInstance();
                ConfigStore.pushString(db, KEY_APP_KEY, String.valueOf(updateTime));
            }
        }, false, true);
    }

    /**
     * Writes with no change check; the task stores PushConfig.oauthCode as it is when the task
     * runs, under KEY_USER_TIME.
     */
    public final boolean setOAuthCode(String authCode) {
        PushConfig.oauthCode = authCode;
        return AlarmScheduler.getInstance().execute(new DbTask() {
            @Override
            public final void doTask() {
                ConfigStore.getInstance();
                ConfigStore.pushString(db, KEY_USER_TIME, PushConfig.oauthCode);
            }
        }, false, true);
    }

    /**
     * Unlike setAlias, only null is rejected, so an empty property is accepted and persisted.
     * Otherwise it follows setAlias, with KEY_SESSION_TOKEN for second-level and KEY_APP_ID for
     * first-level values.
     */
    public final boolean setProperty(String property, boolean isSecondLevel) {
        if (property == null) {
            return false;
        }
        String param = !property.equals(StringDecoder._se_v1("").intern()) ? property : null;
        if (isSecondLevel) {
            if (property.equals(PushConfig.secondLevelProperty)) {
                return false;
            }
            PushConfig.secondLevelProperty = param;
            return AlarmScheduler.getInstance().execute(new DbTask() {
                @Override
                public final void doTask() {
                    ConfigStore.getInstance();
                    ConfigStore.pushBlob(db, KEY_SESSION_TOKEN, ConfigStore.encrypt(property));
                }
            }, false, true);
        } else {
            if (property.equals(PushConfig.firstLevelProperty)) {
                return false;
            }
            PushConfig.firstLevelProperty = param;
            return AlarmScheduler.getInstance().execute(new DbTask() {
                @Override
                public final void doTask() {
                    ConfigStore.getInstance();
                    ConfigStore.pushBlob(db, KEY_APP_ID, ConfigStore.encrypt(property));
                }
            }, false, true);
        }
    }

    /**
     * Only persists the heartbeat flag; ServerConfig.Settings is not touched here and takes the
     * value on the next load.
     */
    public final boolean syncEnabled(boolean enabled) {
        return AlarmScheduler.getInstance().execute(new DbTask() {
            @Override
            public final void doTask() {
                ConfigStore.getInstance();
                ConfigStore.pushString(db, KEY_HEARTBEAT, String.valueOf(enabled));
            }
        }, false, true);
    }

    /**
     * Sets clientId to the decoded constant and userId to 0, which load treats as unset; then
     * queues pushIdentity to write them.
     */
    public final boolean resetIdentity() {
        PushConfig.userId = 0L;
        PushConfig.clientId = StringDecoder._se_v1("").intern();
        return pushIdentity();
    }

    /**
     * Returns false when unchanged; queueSize is stored under KEY_ZONE.
     */
    public final boolean setQueueSize(long size) {
        if (PushConfig.queueSize != size) {
            PushConfig.queueSize = size;
            return AlarmScheduler.getInstance().execute(new DbTask() {
                @Override
                public final void doTask() {
                    ConfigStore.getInstance();
                    ConfigStore.pushString(db, KEY_ZONE, String.valueOf(PushConfig.queueSize));
                }
            }, false, true);
        }
        return false;
    }

    /**
     * Writes with no change check; the task stores PushConfig.serverName as it is when the task
     * runs, under KEY_CLIENT_ID.
     */
    public final boolean setServerName(String serverName) {
        PushConfig.serverName = serverName;
        return AlarmScheduler.getInstance().execute(new DbTask() {
            @Override
            public final void doTask() {
                ConfigStore.getInstance();
                ConfigStore.pushString(db, KEY_CLIENT_ID, PushConfig.serverName);
            }
        }, false, true);
    }

    /**
     * Null text is rejected; TextUtils.equals compares the stored field with the raw text,
     * null-safe, and an equal value returns false without writing.
     */
    public final boolean setPrivateFlag(String text, boolean isSecondLevel) {
        if (text == null) {
            return false;
        }
        String param = text.equals(StringDecoder._se_v1("").intern()) ? null : text;
        if (isSecondLevel) {
            if (!TextUtils.equals(PushConfig.secondLevelPrivacy, text)) {
                PushConfig.secondLevelPrivacy = param;
            } else {
                return false;
            }
        } else {
            if (!TextUtils.equals(PushConfig.firstLevelPrivacy, text)) {
                PushConfig.firstLevelPrivacy = param;
            } else {
                return false;
            }
        }
        Logger2.log(LOG_PREFIX + StringDecoder._se_v1("").intern() + isSecondLevel
                + StringDecoder._se_v1("").intern() + text);
        return AlarmScheduler.getInstance().execute(new DbTask() {
            @Override
            public final void doTask() {
                ConfigStore.getInstance();
                // The level picks the row: KEY_ALIAS_SECONDARY for second-level text,
                // KEY_PRIVACY_TEXT for first-level, with the captured text encrypted.
                ConfigStore.pushBlob(db, isSecondLevel ? KEY_ALIAS_SECONDARY : KEY_PRIVACY_TEXT, ConfigStore.encrypt(text));
            }
        }, false, true);
    }

    /**
     * One task writes appKey as text, then userId and clientId as transformed blobs, then runs the
     * auth-file check; the values are read when the task runs, and a null clientId throws inside
     * it.
     */
    public final boolean pushIdentity() {
        return AlarmScheduler.getInstance().execute(new DbTask() {
            @Override
            public final void doTask() {
                ConfigStore.getInstance();
                ConfigStore.pushString(db, KEY_DEVICE_ID, PushConfig.appKey);
                ConfigStore.pushBlob(db, KEY_CONFIG_VERSION, ConfigStore.encrypt(String.valueOf(PushConfig.userId)));
                ConfigStore.pushBlob(db, KEY_USER_ID, ConfigStore.encrypt(PushConfig.clientId));
                ConfigStore.ensureFileAppKey();
            }
        }, false, true);
    }

    /**
     * Returns false when unchanged; maxRetries is stored under KEY_RETRY_COUNT.
     */
    public final boolean setMaxRetries(long maxRetries) {
        if (PushConfig.maxRetries != maxRetries) {
            PushConfig.maxRetries = maxRetries;
            return AlarmScheduler.getInstance().execute(new DbTask() {
                @Override
                public final void doTask() {
                    ConfigStore.getInstance();
                    ConfigStore.pushString(db, KEY_RETRY_COUNT, String.valueOf(PushConfig.maxRetries));
                }
            }, false, true);
        }
        return false;
    }

    /**
     * Calls equals on the argument, so a null token throws NullPointerException; returns false
     * when unchanged and otherwise stores under KEY_NICKNAME.
     */
    public final boolean setSecureToken(String token) {
        if (!token.equals(PushConfig.secureToken)) {
            PushConfig.secureToken = token;
            return AlarmScheduler.getInstance().execute(new DbTask() {
                @Override
                public final void doTask() {
                    ConfigStore.getInstance();
                    ConfigStore.pushString(db, KEY_NICKNAME, String.valueOf(PushConfig.secureToken));
                }
            }, false, true);
        }
        return false;
    }
}
