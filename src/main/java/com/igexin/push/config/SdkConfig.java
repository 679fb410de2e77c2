package com.igexin.push.config;

/** SDK-wide settings; defaults here, values from the server's config applied by {@link ConfigParser}. */
public class SdkConfig {
    public static final String LOG_TAG = "PushSdk";

    // '|'-separated lists read by IntentUtils; blank = nothing blocked / checked
    public static String blockedKeywords = "";
    public static String blockedPrefixes = "";
    public static String brandRules = "";
    public static String brandVersionRanges = "";
    public static String checkPackages = "";
    public static String checkClasses = "";

    // quiet hours: from quietStartHour for quietDuration hours (0 = none)
    public static int quietStartHour = 0;
    public static int quietDuration = 0;

    // time after which the SDK stops (IntentUtils.isPastExpiry); none until the server's config sets one
    public static long expireTime = Long.MAX_VALUE;

    public static int maxHttpBodyKb = 512;
    public static int maxRetryCount = 3;
}
