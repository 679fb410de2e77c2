/*
 * Holds the push core's process-wide state in public static fields that any thread reads and
 * writes without locking. PushCore.init fills it on the first start: both contexts, cryptKey as a
 * digest of appId (derived again once a non-empty appId appears), the info and content file paths
 * and infoPrefix, and then sets configured. SessionManager reads sequence, appId, clientId and
 * token to build the session and login packets. PushSettings hands heartbeatInterval to the
 * timers, and StartupTask writes serverTime when the server answers.
 */
package com.igexin.push.core;

import android.content.Context;

import com.igexin.push.extension.mod.PushTaskBean;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

/** The SDK's runtime state: identity, keys, switches and timers, read and written across the push packages. */
public class PushConfig {
    /**
     * PushCore.init sets this only while it is null, to the application context when there is one,
     * else to the context passed in; a later init with another context does not replace it.
     */
    public static Context context;
    /**
     * Filled beside context in PushCore.init, and copied from context when still null, so after a
     * start both name the same object.
     */
    public static Context appContext;

    // identity
    public static String appId;
    public static String appKey;
    public static String appKeySuffix;
    public static String appVersion;
    public static String sdkAppId;
    public static String sdkVersion;
    public static String sdkKey;
    public static String packageName;
    /**
     * Used as senderId and in the send key "task" + clientId by PushCore.startTask, and as "cid="
     * by ActionRequest.build; string concatenation turns a null here into the text "null".
     */
    public static String clientId;
    public static String cachedClientId;
    public static String biClientId;
    public static String clientToken;
    public static String deviceToken;
    public static String deviceSerial;
    public static String channelId;
    public static String instanceId;
    public static String sessionId;
    public static String pendingCode;
    /**
     * SessionManager.requestSession sends "" in place of a null token.
     */
    public static String token;
    public static String secureToken;
    public static String authCode;
    public static String oauthCode;
    public static String serverName;
    public static String serverSecret;
    public static String primaryAlias;
    public static String firstLevelAlias;
    public static String secondLevelAlias;
    public static String firstLevelPrivacy;
    public static String secondLevelPrivacy;
    public static String firstLevelProperty;
    public static String secondLevelProperty;
    public static String nickname;
    public static String location;
    public static String vendor;
    public static String localAddress;
    public static String extraTag;
    public static String localTime;
    public static String lastDate;
    public static String idSeed;
    public static String keySeed;
    public static String feedbackSourceId;
    public static String feedbackTargetId;
    public static String pushMode;
    public static long userId;

    // keys
    public static String cryptKey;
    public static String encryptKey;
    public static String primaryKey;
    public static String secondaryKey;
    public static byte[] cachedKey;
    public static byte[] clientIdMask;

    // files
    public static String filePath;
    public static String filePrefix;
    /**
     * PushCore.init sets this and contentFilePath together ("<files dir>/push_info" and
     * "/push_content") only while this one is null, so presetting it also leaves contentFilePath
     * as it was.
     */
    public static String infoFilePath;
    public static String infoPrefix;
    public static long infoNumber;
    public static String contentFilePath;
    public static String contentText;
    public static String imageCacheDir;

    // switches and state
    public static boolean enabled = true;
    /**
     * PushCore.startTask stores the current time as a record's send time only while this is true,
     * and 0 otherwise.
     */
    public static boolean running;
    public static boolean suspended;
    public static boolean disabled;
    /**
     * Recomputed on every PushCore.init call as "appId is non-empty", so it can turn true after
     * the first start.
     */
    public static boolean authorized;
    public static boolean configured;
    public static boolean connected;
    public static boolean lastConnected;
    public static boolean pushOn = true;
    public static boolean serviceEnabled = true;
    public static boolean connectEnabled = true;
    public static boolean allowConnect = true;
    public static boolean autoStart;
    public static boolean localFlag = true;
    public static boolean networkAvailable;
    public static boolean networkReady;
    public static boolean screenOn = true;
    public static int screenState;
    public static int wifiState;
    public static boolean debugEnabled;
    public static long debugExpireTime;
    public static boolean sequenceSynced;
    public static boolean heartbeatScheduled;
    public static boolean watchdogScheduled;
    public static boolean taskScheduled;
    /**
     * Final: callers flip the flag inside the object and never swap the object itself.
     */
    public static final AtomicBoolean executorReady = new AtomicBoolean(false);

    // counters and timers
    public static long sequence;
    public static long sequenceUpdateTime;
    /**
     * Wall-clock milliseconds, set by SessionManager.requestSession just before the session packet
     * goes out.
     */
    public static long sessionRequestTime;
    public static long deviceSeq;
    public static long timestamp;
    public static long retryCount;
    public static long maxRetries;
    public static long queueSize;
    public static long updateTime;
    public static long delayTime;
    public static int permission;
    public static int port;
    public static int attemptCount;
    public static int syncRetries;
    public static int feedbackCount;
    public static int failureCount;
    public static int reconnectCount;
    public static int packetSizeThreshold = 1024;
    /**
     * Milliseconds: 240000 ms is 240 s, or 4 minutes; PushSettings.getIntervalMillis returns it
     * unchanged.
     */
    public static long heartbeatInterval = 240000L;
    public static long retryInterval;
    public static long reconnectDelay;
    public static long pollDelay;
    public static long lastCheckTime;
    public static long nextCheckTime;
    public static long lastHeartbeat;
    public static long lastAttemptTime;
    public static long lastActiveTime;
    public static long lastResetTime;
    public static long lastRecordTime;
    public static long lastIdcConfigTime;
    public static long lastBiUploadTime;
    /**
     * StartupTask writes the status packet's timestamp here only when it is above 0, so a zero
     * stamp keeps the previous value.
     */
    public static long serverTime;

    /**
     * Like pushTasks, this ConcurrentHashMap rejects null keys and values with a
     * NullPointerException.
     */
    public static final Map<String, Integer> notificationIds = new ConcurrentHashMap<>();
    public static final Map<String, PushTaskBean> pushTasks = new ConcurrentHashMap<>();
    /**
     * A plain HashMap, which, unlike the two maps above, accepts null keys and values.
     */
    public static final Map<String, Long> recentTasks = new HashMap<>();

    /**
     * Only assigns the field; nothing here stores it anywhere.
     */
    public static void updateUserId(long id) {
        userId = id;
    }
}
