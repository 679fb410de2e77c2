/*
 * Static checks that answer yes/no questions about this app's manifest, the device, the network
 * and rule strings held in SdkConfig, plus verifyManifest, which throws GetuiPushException at the
 * first unmet manifest requirement. Most checks ask the PackageManager or a system service through
 * a passed Context or PushConfig.appContext, so that field must be set before those are called.
 * Nearly all of them catch every Throwable and return a fixed fallback, so callers get a boolean
 * instead of an exception. Rule strings are split with decoded separators and matched against
 * Build values. The only shared state is the cached debuggable flag and the wifiState and
 * screenState fields written into PushConfig.
 */
package com.igexin.push.check;

import android.app.KeyguardManager;
import android.app.NotificationManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.text.TextUtils;
import android.util.Log;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.lib.core.log.Logger2;
import com.igexin.base.core.log.file.FileLogger;
import com.igexin.push.config.ConnectConfig;
import com.igexin.push.config.SdkConfig;
import com.igexin.push.core.PushTaskManager;
import com.igexin.push.core.PushConfig;
import com.igexin.push.core.bean.DependencyNode;
import com.igexin.sdk.GActivity;
import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.GetuiPushException;
import com.igexin.sdk.PushActivity;
import com.igexin.sdk.PushReceiver;
import com.igexin.sdk.PushService;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Every member is static and the class keeps no instance state, so callers use it without creating
 * an object.
 */
public class IntentUtils {
    private static final String TAG = "";
    private static final String EMPTY = "";
    private static final String BLANK = "";
    /**
     * Null until the first isDebuggable call, then 1 for a debuggable app and -1 otherwise; once
     * set it is kept for the life of the process, so later calls ignore the Context they are
     * given.
     */
    private static Integer debuggableState;

    /**
     * Resolves the action only against this app's own package and returns the first match whose
     * service name is non-empty; no match, or any exception during the query, gives null.
     */
    private static String findServiceName(Context context, String action) {
        Intent intent = new Intent();
        intent.setAction(action);
        intent.setPackage(context.getPackageName());
        try {
            for (ResolveInfo info : context.getPackageManager().queryIntentServices(intent, 0)) {
                ServiceInfo serviceInfo = info.serviceInfo;
                if (serviceInfo != null && !TextUtils.isEmpty(serviceInfo.name)) {
                    return info.serviceInfo.name;
                }
            }
        } catch (Throwable e) {
        }
        return null;
    }

    /**
     * The name must be a key of the map, since the removed node's dependency list is read straight
     * away. Each dependency still in the map loses one reference, and any that drops to zero is
     * removed the same way, so removal cascades down the chain. Example: A depends on B and B
     * depends on C, each with refCount 1; removing A takes B to 0 and removes it, which takes C to
     * 0 and removes C too. A dependency listed twice on one node was counted twice and is
     * decremented twice.
     */
    private static void removeNode(Map<String, DependencyNode> map, String name) {
        DependencyNode removed = map.remove(name);
        for (String dependency : removed.dependencies) {
            DependencyNode node = map.get(dependency);
            if (node != null) {
                // Names absent from the map, including nodes already removed, are skipped by the
                // null check above, so they never go negative here.
                node.refCount--;
                if (node.refCount == 0) {
                    removeNode(map, dependency);
                }
            }
        }
    }

    /**
     * Passes only when three things hold in turn: the Context is non-null, an explicit Intent for
     * the class resolves to at least one activity, and that activity's declared theme equals the
     * fixed resource value compared below. Each failing case logs and returns false; any
     * exception, such as the component not being found by getActivityInfo, is logged and also
     * gives false.
     */
    public static boolean isActivityRegistered(Context context, Class cls) {
        try {
            if (context == null) {
                Log.e(TAG, StringDecoder.decode("").intern());
                return false;
            }
            PackageManager packageManager = context.getPackageManager();
            List<ResolveInfo> queryIntentActivities = packageManager.queryIntentActivities(new Intent(context, cls), 0);
            if (queryIntentActivities == null || queryIntentActivities.size() <= 0) {
                Log.e(TAG, StringDecoder.decode("").intern() + cls.getName() + StringDecoder.decode("").intern());
                return false;
            }
            // Flag 128 is PackageManager.GET_META_DATA; only the theme field of the returned
            // ActivityInfo is read.
            if (packageManager.getActivityInfo(new ComponentName(context.getPackageName(), cls.getName()), 128).theme != 16973840) {
                Log.e(TAG, cls.getName() + StringDecoder.decode("").intern());
                return false;
            }
            return true;
        } catch (Throwable e) {
            Logger2.log(TAG + StringDecoder.decode("").intern() + e.toString());
            return false;
        }
    }

    public static boolean isDebuggable(Context context) {
        if (debuggableState == null) {
            // Only the FLAG_DEBUGGABLE bit of the application flags decides the state, stored as 1
            // or -1 so that null can still mean not yet read.
            debuggableState = (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) == 0 ? -1 : 1;
        }
        return debuggableState.intValue() > 0;
    }

    // Lookup failures count as present.
    private static boolean isClassPresent(Class<?> cls, Method method, String name) {
        Object result;
        try {
            // The method is called with cls as its receiver and the name as its single String
            // argument.
            result = method.invoke(cls, name);
        } catch (Exception e) {
            return true;
        }
        // A null result counts as absent and any non-null result as present.
        return result != null;
    }

    /**
     * Checks that a service is declared for this app. With a null class it checks the service
     * whose name is held in PushTaskManager.pushServiceName, loading that class by name. A class
     * with that same name gets its own log line; any other class gets a log line that includes its
     * name. When the declaration is found, the class is loaded by name once more, and any
     * exception, including a failed load, is logged and gives false.
     */
    private static <T extends Service> boolean checkServiceDeclared(String tag, Context context, Class<T> cls) {
        try {
            if (cls == null && !hasServiceFor(new Intent(context, Class.forName(PushTaskManager.pushServiceName)), context)) {
                Log.e(tag, StringDecoder.decode("").intern());
                return false;
            } else if (cls != null && PushTaskManager.pushServiceName.equals(cls.getName()) && !hasServiceFor(new Intent(context, cls), context)) {
                Log.e(tag, StringDecoder.decode("").intern());
                return false;
            } else if (cls != null && !hasServiceFor(new Intent(context, cls), context)) {
                Log.e(tag, StringDecoder.decode("").intern() + cls.getName() + StringDecoder.decode("").intern());
                return false;
            } else {
                if (cls != null) {
                    Class.forName(cls.getName());
                }
                return true;
            }
        } catch (Throwable e) {
            Log.e(TAG, e.toString());
            Logger2.log(TAG + StringDecoder.decode("").intern() + e.toString());
            return false;
        }
    }

    /**
     * Returns true when any configured keyword is a substring of str. An empty str, empty config,
     * or config equal to the decoded sentinel all give false, as does any exception. Example: if
     * the config splits into "x" and "yz", then "ayzb" matches on "yz" and gives true.
     */
    public static boolean containsBlockedKeyword(String str) {
        try {
            if (!TextUtils.isEmpty(str) && !TextUtils.isEmpty(SdkConfig.blockedKeywords)
                    && !StringDecoder.decode("").intern().equals(SdkConfig.blockedKeywords)) {
                List<String> keywords = new ArrayList<>();
                keywords.addAll(Arrays.asList(SdkConfig.blockedKeywords.split(StringDecoder.decode("").intern())));
                // String.split drops trailing empty strings, so config made only of separators
                // yields an empty list and is treated as having no keywords.
                if (keywords.isEmpty()) {
                    return false;
                }
                for (String keyword : keywords) {
                    if (str.contains(keyword)) {
                        return true;
                    }
                }
            }
        } catch (Throwable e) {
        }
        return false;
    }

    public static boolean hasActivityFor(Intent intent, Context context) {
        // A null Intent or Context gives false without any query.
        if (intent != null && context != null) {
            try {
                List<ResolveInfo> queryIntentActivities = context.getPackageManager().queryIntentActivities(intent, 0);
                // A null or empty query result means nothing in the system handles the Intent.
                if (queryIntentActivities == null || queryIntentActivities.size() <= 0) {
                    return false;
                }
                return true;
            } catch (Throwable e) {
            }
        }
        return false;
    }

    /**
     * Uses PushConfig.appContext; a package that is not installed, or has no launcher entry, gives
     * false, and so does any exception from the lookup.
     */
    public static boolean hasLaunchIntent(String packageName) {
        try {
            if (PushConfig.appContext.getPackageManager().getLaunchIntentForPackage(packageName) != null) {
                return true;
            }
        } catch (Exception e) {
        }
        return false;
    }

    public static boolean hasServiceFor(Intent intent, Context context) {
        // Unlike hasActivityFor, a null Intent is not checked here; it goes to the query, and an
        // exception from it is logged and gives false.
        if (context == null) {
            return false;
        }
        try {
            List<ResolveInfo> queryIntentServices = context.getPackageManager().queryIntentServices(intent, 0);
            if (queryIntentServices == null || queryIntentServices.size() <= 0) {
                return false;
            }
            return true;
        } catch (Throwable e) {
            Logger2.log(TAG + StringDecoder.decode("").intern() + e.toString());
            return false;
        }
    }

    /**
     * Each rule has a brand, then after the brand separator a min and max SDK level split by the
     * range separator. The device matches when Build.BRAND equals the brand ignoring case and
     * SDK_INT lies within both bounds, which are inclusive. Example: a rule with bounds 23 and 28
     * matches on SDK 23, 26 and 28 but not on 29. An empty config gives false.
     */
    public static boolean isBrandVersionInRange() {
        String rangeSeparator = StringDecoder.decode("").intern();
        String brandSeparator = StringDecoder.decode("").intern();
        String rules = SdkConfig.brandVersionRanges;
        if (TextUtils.isEmpty(rules)) {
            return false;
        }
        try {
            for (String rule : rules.split(StringDecoder.decode("").intern())) {
                // Rules lacking either separator are skipped rather than treated as errors.
                if (rule.contains(brandSeparator) && rule.contains(rangeSeparator)) {
                    String brand = rule.substring(0, rule.indexOf(brandSeparator));
                    String[] bounds = rule.substring(rule.indexOf(brandSeparator) + 1).split(rangeSeparator);
                    // A bounds part that does not split into exactly two values is skipped.
                    if (bounds.length == 2) {
                        // A non-numeric bound throws, and the catch below returns false for the
                        // whole call, even if a later rule would have matched.
                        int minSdk = Integer.parseInt(bounds[0]);
                        int maxSdk = Integer.parseInt(bounds[1]);
                        if (Build.BRAND.equalsIgnoreCase(brand) && Build.VERSION.SDK_INT >= minSdk && Build.VERSION.SDK_INT <= maxSdk) {
                            return true;
                        }
                    }
                }
            }
            return false;
        } catch (Throwable e) {
            return false;
        }
    }

    /**
     * Returns true only when no package in SdkConfig.checkPackages is installed and the reflective
     * lookup finds none of the names in SdkConfig.checkClasses. Either list equal to the decoded
     * disabled value gives false. Because isClassPresent counts a failed lookup as present, any
     * invoke error also leads to false, and any other exception, such as a null config string, is
     * caught and gives false.
     */
    public static boolean isHookedEnvironment() {
        String separator = StringDecoder.decode("").intern();
        String disabledValue = StringDecoder.decode("").intern();
        try {
            // The packages list is tested for the disabled value before it is split; the classes
            // list is tested only after every package has been checked.
            if (disabledValue.equals(SdkConfig.checkPackages)) {
                return false;
            }
            for (String packageName : SdkConfig.checkPackages.split(separator)) {
                if (isPackageInstalled(packageName)) {
                    return false;
                }
            }
            if (disabledValue.equals(SdkConfig.checkClasses)) {
                return false;
            }
            String[] classNames = SdkConfig.checkClasses.split(separator);
            // The class and method used for the lookup are resolved once and reused for every name
            // in the list.
            Class cls = Class.forName(StringDecoder.decode("").intern());
            Method method = cls.getMethod(StringDecoder.decode("").intern(), new Class[]{String.class});
            // Set so that the invoke in isClassPresent is not refused by access checks.
            method.setAccessible(true);
            for (String className : classNames) {
                if (isClassPresent(cls, method, className)) {
                    return false;
                }
            }
            return true;
        } catch (Throwable e) {
            return false;
        }
    }

    /**
     * The quiet window starts at SdkConfig.quietStartHour and lasts quietDuration hours, wrapping
     * past midnight. Example: start 22 and duration 8 give end 30, reduced to 6, so hours 0 to 5
     * and 22 to 23 are quiet. Start 9 and duration 3 give hours 9 to 11. A duration of 0 is never
     * quiet, and start equal to end, as with a duration of 24, matches neither branch and gives
     * false.
     */
    public static boolean isInQuietHours(long time) {
        if (SdkConfig.quietDuration == 0) {
            return false;
        }
        Date date = new Date(time);
        Calendar instance = Calendar.getInstance();
        instance.setTime(date);
        // Field 11 is Calendar.HOUR_OF_DAY, read in the default time zone, so the result follows
        // the device's local clock.
        int hour = instance.get(11);
        int endHour = SdkConfig.quietStartHour + SdkConfig.quietDuration;
        if (endHour >= 24) {
            // A single subtraction covers start plus duration up to 47; a larger sum would leave
            // the end at 24 or above.
            endHour -= 24;
        }
        if (SdkConfig.quietStartHour < endHour) {
            if (hour >= SdkConfig.quietStartHour && hour < endHour) {
                return true;
            }
        } else if (SdkConfig.quietStartHour > endHour) {
            if (hour >= 0 && hour < endHour) {
                return true;
            }
            if (hour >= SdkConfig.quietStartHour && hour < 24) {
                return true;
            }
        }
        return false;
    }

    /**
     * True only when the active network is in the CONNECTED state; the type is worked out only so
     * it can be logged and does not change the result. A missing service, no active network or any
     * exception gives false.
     */
    public static boolean isNetworkConnected() {
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) PushConfig.appContext.getSystemService(StringDecoder.decode("").intern());
            if (connectivityManager == null) {
                Logger2.log(TAG + StringDecoder.decode("").intern());
                return false;
            }
            NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
            Logger2.log(TAG + StringDecoder.decode("").intern() + activeNetworkInfo);
            // A CONNECTING network or no active network at all counts as not connected.
            if (activeNetworkInfo != null && activeNetworkInfo.getState() == NetworkInfo.State.CONNECTED) {
                String networkType;
                if (activeNetworkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                    networkType = StringDecoder.decode("").intern();
                } else if (activeNetworkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                    networkType = StringDecoder.decode("").intern();
                } else {
                    networkType = StringDecoder.decode("").intern();
                }
                Logger2.log(TAG + networkType + StringDecoder.decode("").intern());
                return true;
            }
            Logger2.log(TAG + StringDecoder.decode("").intern());
            return false;
        } catch (Throwable e) {
            Logger2.log(TAG + StringDecoder.decode("").intern() + e.toString());
            return false;
        }
    }

    /**
     * Calls a no-argument NotificationManager method found by reflection and returns its Boolean
     * result. Any failure, including a missing method, a null service, or a null result failing to
     * unbox, gives true.
     */
    public static boolean isNotificationsBlocked(Context context) {
        try {
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(StringDecoder.decode("").intern());
            return (Boolean) NotificationManager.class.getDeclaredMethod(StringDecoder.decode("").intern()).invoke(notificationManager);
        } catch (Throwable e) {
            return true;
        }
    }

    /**
     * Unlike isNetworkConnected there is no catch here, so a null service from getSystemService
     * throws to the caller. Having no active network gives false.
     */
    public static boolean isOnWifi() {
        NetworkInfo activeNetworkInfo = ((ConnectivityManager) PushConfig.appContext.getSystemService(StringDecoder.decode("").intern())).getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.getType() == ConnectivityManager.TYPE_WIFI;
    }

    // Which address channel (connect.XfrController) the connection uses.
    public static boolean usePrimaryChannel() {
        // The flag is read directly each time it is called, so changes to ConnectConfig take
        // effect on the next call.
        return ConnectConfig.primaryChannel;
    }

    // Connecting is allowed while the SDK has not expired (SdkConfig.expireTime, set by the server's config).
    public static boolean isConnectAllowed() {
        // Because isPastExpiry uses a strict comparison, connecting is still allowed when the
        // current time equals expireTime exactly.
        return !isPastExpiry();
    }

    public static boolean isScreenOn() {
        try {
            // Any failure, such as a null service, counts as the screen being on.
            return ((PowerManager) PushConfig.appContext.getSystemService(Context.POWER_SERVICE)).isInteractive();
        } catch (Throwable e) {
            return true;
        }
    }

    // The keyguard is showing.
    public static boolean isLocked() {
        try {
            // Any failure counts as not locked, the opposite of isScreenOn's fallback.
            return ((KeyguardManager) PushConfig.appContext.getSystemService(Context.KEYGUARD_SERVICE)).isKeyguardLocked();
        } catch (Throwable e) {
            return false;
        }
    }

    public static boolean isPastExpiry() {
        // Strictly greater than, so the exact expiry millisecond is not yet past.
        return System.currentTimeMillis() > SdkConfig.expireTime;
    }

    public static boolean isPackageInstalled(String packageName) {
        try {
            // getPackageInfo throws NameNotFoundException for a package that is not installed,
            // which the catch turns into false.
            PushConfig.appContext.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Config that is empty, equal to the decoded sentinel (ignoring case), or splits into no rules
     * gives true, as does a device no rule matches. Each rule has four parts: a brand, a minimum
     * SDK level, a keyword list and two boolean flags. The first rule whose brand matches
     * (ignoring case), whose minimum SDK is met and whose keywords match decides the result
     * through evaluateRule, with str passed as its mode. A malformed number throws and the whole
     * call gives false.
     */
    public static boolean matchesBrandRule(String str) {
        String listSeparator = StringDecoder.decode("").intern();
        try {
            if (TextUtils.isEmpty(SdkConfig.brandRules) || StringDecoder.decode("").intern().equalsIgnoreCase(SdkConfig.brandRules)) {
                return true;
            }
            String[] rules = SdkConfig.brandRules.split(StringDecoder.decode("").intern());
            if (rules.length <= 0) {
                return true;
            }
            String brand = Build.BRAND;
            int sdkInt = Build.VERSION.SDK_INT;
            String systemInfo = DeviceInfoUtil.getSystemInfo().toLowerCase();
            for (String rule : rules) {
                String[] parts = rule.split(StringDecoder.decode("").intern());
                // Rules without exactly four parts are skipped.
                if (parts.length == 4) {
                    String ruleBrand = parts[0];
                    int minSdk = Integer.parseInt(parts[1]);
                    String keywords = parts[2];
                    String[] flags = parts[3].split(listSeparator);
                    // A flags part that does not split into exactly two values makes the rule be
                    // skipped.
                    if (brand.equalsIgnoreCase(ruleBrand) && sdkInt >= minSdk && flags.length == 2) {
                        // Boolean.parseBoolean yields true only for the text true in any letter
                        // case; anything else is false rather than an error.
                        boolean first = Boolean.parseBoolean(flags[0]);
                        boolean second = Boolean.parseBoolean(flags[1]);
                        // A keyword list equal to the decoded wildcard value applies the rule
                        // without looking at the system info.
                        if (StringDecoder.decode("").intern().equals(keywords)) {
                            return evaluateRule(first, second, str);
                        }
                        String[] keywordParts = keywords.split(listSeparator);
                        if (keywordParts.length > 0) {
                            for (String keyword : keywordParts) {
                                // Both sides are lower-cased, so keyword matching ignores case;
                                // one keyword found anywhere in the system info is enough.
                                if (systemInfo.contains(keyword.toLowerCase())) {
                                    return evaluateRule(first, second, str);
                                }
                            }
                        }
                    }
                }
            }
            return true;
        } catch (Throwable e) {
            return false;
        }
    }

    // Combines the two rule flags in the way selected by mode; unknown modes give false.
    private static boolean evaluateRule(boolean first, boolean second, String mode) {
        // An empty or null mode gives false before any hashing, which also keeps hashCode from
        // being called on null.
        if (TextUtils.isEmpty(mode)) {
            return false;
        }
        int index = -1;
        // The hash only narrows the candidates; each case then checks the text with equals, so
        // another string with the same hash falls through to index -1 and gives false.
        switch (mode.hashCode()) {
            case -1655966961:
                if (mode.equals(StringDecoder.decode("").intern())) {
                    index = 0;
                }
                break;
            case -109592092:
                if (mode.equals(StringDecoder.decode("").intern())) {
                    index = 1;
                }
                break;
            case 105888445:
                if (mode.equals(StringDecoder.decode("").intern())) {
                    index = 2;
                }
                break;
            case 110331239:
                if (mode.equals(StringDecoder.decode("").intern())) {
                    index = 3;
                }
                break;
            case 1984153269:
                if (mode.equals(StringDecoder.decode("").intern())) {
                    index = 4;
                }
                break;
            default:
                break;
        }
        switch (index) {
            case 0:
                return first;
            case 1:
            // Modes 1 and 3 share the same AND result.
            case 3:
                return first && second;
            case 2:
                return first || second;
            case 4:
                return second;
            default:
                return false;
        }
    }

    // Returns true when nodes are left after removing every node nothing depends on, i.e. a dependency cycle.
    public static boolean validateDependencyGraph(JSONObject json) {
        String linkKey = StringDecoder.decode("").intern();
        String refKey = StringDecoder.decode("").intern();
        String targetKey = StringDecoder.decode("").intern();
        String sourceKey = StringDecoder.decode("").intern();
        String ownerKey = StringDecoder.decode("").intern();
        String parentKey = StringDecoder.decode("").intern();
        String listKey = StringDecoder.decode("").intern();
        String typeKey = StringDecoder.decode("").intern();
        String nameKey = StringDecoder.decode("").intern();
        try {
            Map<String, DependencyNode> nodes = new HashMap<>();
            // The entries array is read from one fixed key; if the key is missing the exception is
            // caught and the method gives false.
            JSONArray entries = json.getJSONArray(StringDecoder.decode("").intern());
            for (int i = 0; i < entries.length(); i++) {
                JSONObject entry = (JSONObject) entries.get(i);
                DependencyNode node = new DependencyNode();
                // Entries without a name are ignored altogether.
                if (entry.has(nameKey)) {
                    // A name that appears twice gives true at once, the same result as a cycle.
                    if (nodes.containsKey(entry.getString(nameKey))) {
                        return true;
                    }
                    node.name = entry.getString(nameKey);
                    List<String> dependencies = new ArrayList<>();
                    // Only entries that also carry a type key are put into the map; an entry with
                    // a name but no type is dropped and never takes part in the count.
                    if (entry.has(typeKey)) {
                        String type = entry.getString(typeKey);
                        boolean isListType = StringDecoder.decode("").intern().equals(type);
                        String valueKey = StringDecoder.decode("").intern();
                        // The type picks which keys name dependencies. For the list type every
                        // item in the list array that has the value key adds one, plus the entry's
                        // own value key.
                        if (isListType) {
                            if (entry.has(listKey)) {
                                JSONArray items = entry.getJSONArray(listKey);
                                for (int j = 0; j < items.length(); j++) {
                                    if (((JSONObject) items.get(j)).has(valueKey)) {
                                        dependencies.add(((JSONObject) items.get(j)).getString(valueKey));
                                    }
                                }
                            }
                            if (entry.has(valueKey)) {
                                dependencies.add(entry.getString(valueKey));
                            }
                        } else if (StringDecoder.decode("").intern().equals(type)) {
                            if (entry.has(parentKey)) {
                                dependencies.add(entry.getString(parentKey));
                            }
                            if (entry.has(valueKey)) {
                                dependencies.add(entry.getString(valueKey));
                            }
                        } else if (StringDecoder.decode("").intern().equals(type)) {
                            if (entry.has(ownerKey)) {
                                dependencies.add(entry.getString(ownerKey));
                            }
                            if (entry.has(targetKey)) {
                                dependencies.add(entry.getString(targetKey));
                            }
                        } else if (StringDecoder.decode("").intern().equals(type)) {
                            if (entry.has(sourceKey)) {
                                dependencies.add(entry.getString(sourceKey));
                            }
                            if (entry.has(linkKey)) {
                                dependencies.add(entry.getString(linkKey));
                            }
                            if (entry.has(valueKey)) {
                                dependencies.add(entry.getString(valueKey));
                            }
                        } else if (StringDecoder.decode("").intern().equals(type)) {
                            if (entry.has(refKey)) {
                                dependencies.add(entry.getString(refKey));
                            }
                            if (entry.has(valueKey)) {
                                dependencies.add(entry.getString(valueKey));
                            }
                        } else if (!StringDecoder.decode("").intern().equals(type) && entry.has(valueKey)) {
                            dependencies.add(entry.getString(valueKey));
                        }
                        node.dependencies = dependencies;
                        nodes.put(node.name, node);
                    }
                }
            }
            // Starts from every node and, in the loop below, drops each node that something
            // depends on, leaving as roots the nodes with refCount 0.
            List<DependencyNode> roots = new ArrayList<>(nodes.values());
            for (Map.Entry<String, DependencyNode> mapEntry : nodes.entrySet()) {
                List<String> list = mapEntry.getValue().dependencies;
                if (list != null) {
                    for (String str : list) {
                        // Dependencies on names that are not in the map are ignored, so they
                        // neither count nor block removal.
                        DependencyNode dependency = nodes.get(str);
                        if (dependency != null) {
                            dependency.refCount++;
                            if (roots.contains(dependency)) {
                                roots.remove(dependency);
                            }
                        }
                    }
                }
            }
            // Removing each root cascades through removeNode; a root is never removed by an
            // earlier cascade, because nothing points to it and its count never drops to zero from
            // above, so each name is still in the map here.
            for (DependencyNode root : roots) {
                removeNode(nodes, root.name);
            }
            // Example: A depends on B and B on A, so both have refCount 1 and there are no roots;
            // both remain and the result is true. With only A depending on B, removing root A
            // takes B to zero, the map empties and the result is false. A node that depends on
            // itself stays too and gives true.
            if (nodes.size() <= 0) {
                return false;
            }
            Logger2.log(TAG + StringDecoder.decode("").intern());
            return true;
        } catch (Throwable e) {
            Logger2.log(TAG + StringDecoder.decode("").intern() + e.toString());
            return false;
        }
    }

    /**
     * True when str begins with any configured prefix. Empty config or the decoded sentinel gives
     * false, and so does a null str, because its exception ends in the catch.
     */
    public static boolean startsWithBlockedPrefix(String str) {
        try {
            if (!TextUtils.isEmpty(SdkConfig.blockedPrefixes) && !StringDecoder.decode("").intern().equals(SdkConfig.blockedPrefixes)) {
                List<String> prefixes = Arrays.asList(SdkConfig.blockedPrefixes.split(StringDecoder.decode("").intern()));
                // Split drops trailing empty strings, so config made only of separators gives an
                // empty list and false.
                if (prefixes.isEmpty()) {
                    return false;
                }
                for (String prefix : prefixes) {
                    if (str.startsWith(prefix)) {
                        return true;
                    }
                }
            }
        } catch (Throwable e) {
        }
        return false;
    }

    public static boolean isPastCutoffDate() {
        // Compared with a fixed epoch-millisecond value; the check is inclusive, so the exact
        // millisecond already counts as past.
        return System.currentTimeMillis() >= 1182566108138L;
    }

    /**
     * Runs the checks only for debuggable builds; for any other build it returns without checking
     * after the null test. The checks run in a fixed order, each throwing GetuiPushException at
     * the first failure, so only one problem is reported per call. They cover: the bundled native
     * library, a non-empty value under one of two metadata keys, the push service's process,
     * GActivity's process, theme and export flag, PushActivity's process and theme, PushReceiver,
     * six requested permissions, then the push service's export flag and permission and finally
     * GTIntentService.
     */
    public static void verifyManifest(Context context) throws GetuiPushException {
        if (context == null) {
            throw new GetuiPushException(StringDecoder.decode("").intern());
        }
        // From here on the application context is used, so isDebuggable and every later lookup
        // refer to this app's own package.
        context = context.getApplicationContext();
        if (!isDebuggable(context)) {
            return;
        }
        if (!hasNativeLibrary(context)) {
            throw new GetuiPushException(StringDecoder.decode("").intern());
        }
        try {
            ApplicationInfo applicationInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData;
            if (applicationInfo == null || (metaData = applicationInfo.metaData) == null) {
                throw new GetuiPushException(StringDecoder.decode("").intern());
            }
            // Passes when either metadata key has a non-empty string; it fails only when both are
            // empty or absent.
            if (TextUtils.isEmpty(metaData.getString(StringDecoder.decode("").intern()))
                    && TextUtils.isEmpty(applicationInfo.metaData.getString(StringDecoder.decode("").intern()))) {
                throw new GetuiPushException(StringDecoder.decode("").intern());
            }
        } catch (PackageManager.NameNotFoundException e) {
        }
        List<ResolveInfo> queryIntentServices = context.getPackageManager().queryIntentServices(new Intent(context, PushService.class), 0);
        if (queryIntentServices == null || queryIntentServices.size() == 0) {
            throw new GetuiPushException(StringDecoder.decode("").intern());
        }
        // Only the first resolved service is inspected, and a null serviceInfo skips the
        // process-name check.
        ServiceInfo serviceInfo = queryIntentServices.get(0).serviceInfo;
        String processSuffix = StringDecoder.decode("").intern();
        // The push service, GActivity and PushActivity must all run in a process whose name ends
        // with the same decoded suffix.
        if (serviceInfo != null && !serviceInfo.processName.endsWith(processSuffix)) {
            throw new GetuiPushException(StringDecoder.decode("").intern());
        }
        List<ResolveInfo> queryIntentActivities = context.getPackageManager().queryIntentActivities(new Intent(context, GActivity.class), 0);
        if (queryIntentActivities == null || queryIntentActivities.size() == 0) {
            throw new GetuiPushException(StringDecoder.decode("").intern());
        }
        ActivityInfo activityInfo = queryIntentActivities.get(0).activityInfo;
        // A null activityInfo skips the process, theme and export checks for GActivity.
        if (activityInfo != null) {
            if (!activityInfo.processName.endsWith(processSuffix)) {
                throw new GetuiPushException(StringDecoder.decode("").intern());
            } else if (activityInfo.theme != 16973840) {
                throw new GetuiPushException(StringDecoder.decode("").intern());
            } else if (!activityInfo.exported) {
                throw new GetuiPushException(StringDecoder.decode("").intern());
            }
        }
        queryIntentActivities = context.getPackageManager().queryIntentActivities(new Intent(context, PushActivity.class), 0);
        if (queryIntentActivities == null || queryIntentActivities.size() == 0) {
            throw new GetuiPushException(StringDecoder.decode("").intern());
        }
        ActivityInfo activityInfo2 = queryIntentActivities.get(0).activityInfo;
        if (activityInfo2 != null) {
            if (!activityInfo2.processName.endsWith(processSuffix)) {
                throw new GetuiPushException(StringDecoder.decode("").intern());
            } else if (activityInfo2.theme != 16973840) {
                throw new GetuiPushException(StringDecoder.decode("").intern());
            }
        }
        List<ResolveInfo> queryBroadcastReceivers = context.getPackageManager().queryBroadcastReceivers(new Intent(context, PushReceiver.class), 0);
        if (queryBroadcastReceivers == null || queryBroadcastReceivers.size() == 0) {
            throw new GetuiPushException(StringDecoder.decode("").intern());
        }
        // Permissions are checked only when package info is returned; a null packageInfo or a
        // NameNotFoundException skips all six checks.
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_PERMISSIONS);
            if (packageInfo != null) {
                String[] permissions = packageInfo.requestedPermissions;
                if (permissions == null || permissions.length == 0) {
                    throw new GetuiPushException(StringDecoder.decode("").intern());
                }
                List<String> asList = Arrays.asList(permissions);
                // The permissions are tested one at a time in this order, and the first one
                // missing picks the message thrown.
                if (!asList.contains(StringDecoder.decode("").intern())) {
                    throw new GetuiPushException(StringDecoder.decode("").intern());
                } else if (!asList.contains(StringDecoder.decode("").intern())) {
                    throw new GetuiPushException(StringDecoder.decode("").intern());
                } else if (!asList.contains(StringDecoder.decode("").intern())) {
                    throw new GetuiPushException(StringDecoder.decode("").intern());
                } else if (!asList.contains(StringDecoder.decode("").intern())) {
                    throw new GetuiPushException(StringDecoder.decode("").intern());
                } else if (!asList.contains(StringDecoder.decode("").intern())) {
                    throw new GetuiPushException(StringDecoder.decode("").intern());
                } else if (!asList.contains(StringDecoder.decode("").intern())) {
                    throw new GetuiPushException(StringDecoder.decode("").intern());
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
        }
        // Only the first element of the lookup result is used; the push service must be found by
        // it, run in the suffixed process, be exported and not require a permission.
        ServiceInfo serviceInfo2 = SystemProbe.findServiceFor(context, PushService.class).first;
        if (serviceInfo2 == null) {
            throw new GetuiPushException(StringDecoder.decode("").intern());
        } else if (!serviceInfo2.processName.endsWith(processSuffix)) {
            throw new GetuiPushException(StringDecoder.decode("").intern());
        } else if (!serviceInfo2.exported) {
            throw new GetuiPushException(StringDecoder.decode("").intern());
        } else if (!TextUtils.isEmpty(serviceInfo2.permission)) {
            throw new GetuiPushException(StringDecoder.decode("").intern());
        }
        if (SystemProbe.findServiceFor(context, GTIntentService.class).first == null) {
            throw new GetuiPushException(StringDecoder.decode("").intern());
        }
    }

    /**
     * True only when the metadata holds a non-empty string under the decoded key; a missing
     * package, absent metadata or any exception gives false.
     */
    private static boolean hasMetaDataValue(Context context) {
        try {
            ApplicationInfo applicationInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (applicationInfo != null) {
                Bundle metaData = applicationInfo.metaData;
                if (metaData != null && !TextUtils.isEmpty(metaData.getString(StringDecoder.decode("").intern()))) {
                    return true;
                }
            }
        } catch (Throwable e) {
        }
        return false;
    }

    public static void updateNetworkState() {
        // Network type 1 is ConnectivityManager.TYPE_WIFI. There is no catch, so a null service or
        // a null NetworkInfo for that type throws to the caller.
        NetworkInfo.State state = ((ConnectivityManager) PushConfig.appContext.getSystemService(StringDecoder.decode("").intern())).getNetworkInfo(1).getState();
        // CONNECTING counts as connected, so wifiState turns 1 before the link is fully up; every
        // other state writes 0.
        if (state == NetworkInfo.State.CONNECTED || state == NetworkInfo.State.CONNECTING) {
            PushConfig.wifiState = 1;
        } else {
            PushConfig.wifiState = 0;
        }
    }

    public static void updateScreenState() {
        // Writes 1 or 0 into PushConfig.screenState; there is no catch, so a null service throws
        // to the caller.
        PushConfig.screenState = ((PowerManager) PushConfig.appContext.getSystemService(StringDecoder.decode("").intern())).isScreenOn() ? 1 : 0;
    }

    private static boolean hasNativeLibrary(Context context) {
        // Looks for one decoded file name inside the app's native library directory.
        File file = new File(context.getApplicationInfo().nativeLibraryDir, StringDecoder.decode("").intern());
        if (file.exists()) {
            return true;
        }
        String str = StringDecoder.decode("").intern() + file.getAbsolutePath() + StringDecoder.decode("").intern();
        // The missing path is written through FileLogger before false is returned, which
        // verifyManifest then turns into an exception.
        FileLogger.getInstance().write(StringDecoder.decode("").intern() + TAG + StringDecoder.decode("").intern() + str);
        return false;
    }
}
