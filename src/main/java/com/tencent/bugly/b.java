/*
 * Starts the SDK once per process from a Context and an optional BuglyStrategy. The two-argument
 * entry reads the app id and debug flag from the info object and passes them to the four-argument
 * entry, which does the work. That entry sets up shared helpers with the application context and
 * stops if the info object lists the marker id tested in the last method. Otherwise it copies
 * strategy values onto the info object and calls init on each registered module that passes the
 * check of the object from H.a. Modules therefore have to be registered through a(a) before
 * startup. All static state here is process-wide, and the public methods are synchronized on the
 * class.
 */
package com.tencent.bugly;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import apkmanager.stringen.v1.StringDecoder;

import com.tencent.bugly.crashreport.biz.f;
import com.tencent.bugly.crashreport.common.strategy.c;
import com.tencent.bugly.proguard.H;
import com.tencent.bugly.proguard.J;
import com.tencent.bugly.proguard.T;
import com.tencent.bugly.proguard.X;
import com.tencent.bugly.proguard.ba;
import com.tencent.bugly.proguard.ca;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class b {
  /**
   * Set once startup passes its argument checks and never cleared, so any later call only logs and
   * returns.
   */
  private static boolean initialized = false;
  /**
   * Assigned by J.a during startup; applyStrategy reads it for the channel, so it must run after
   * that assignment.
   */
  private static J database;
  /**
   * Turned on by a debug startup; also decides whether channel errors print stack traces.
   */
  public static boolean c_3 = false;
  
  /**
   * Registered modules, kept free of duplicates by a(a); this same list is passed to J.a and c.a
   * during startup.
   */
  public static List<a> b = new ArrayList<a>();
  
  /**
   * Cleared whenever the marker check matches, after which startup stops early.
   */
  public static boolean a_4 = true;
  
  public synchronized static void a(Context context) {
    a(context, null);
  }

  /**
   * Returns without marking the class initialised when context is null, the marker is found or the
   * app id is null, so a later call can still succeed.
   */
  public synchronized static void a(Context context, BuglyStrategy strategy) {
    if (initialized) {
      X.e(StringDecoder._se_v1("").intern(), new Object[0]);
      return;
    }
    if (context == null) {
      Log.w(X.b, StringDecoder._se_v1("").intern());
      return;
    }
    com.tencent.bugly.crashreport.common.info.a info = com.tencent.bugly.crashreport.common.info.a.a(context);
    if (a(info)) {
      a_4 = false;
      return;
    }
   
    String appId = info.e();
    if (appId == null) {
      Log.e(X.b, StringDecoder._se_v1("").intern());
      return;
    }
    a(context, appId, info.ba, strategy);
  }
  
  public synchronized static void a(Context context, String appId, boolean debug, BuglyStrategy strategy) {
    if(initialized) {
      X.e(StringDecoder._se_v1("").intern(), new Object[0]);
      return; 
    }
    if (context == null) {
      Log.w(X.b, StringDecoder._se_v1("").intern());
      return;
    }
    if (appId == null) {
      Log.e(X.b, StringDecoder._se_v1("").intern());
      return;
    }
    // Set before helper setup, so a repeated call is refused even when this one stops at the
    // marker check below.
    initialized = true;
    if(debug) {
      c_3 = true;
      X.c = true;
      X.e(StringDecoder._se_v1("").intern(), new Object[0]);
      X.b(StringDecoder._se_v1("").intern(), new Object[0]);
      X.e(StringDecoder._se_v1("").intern(), new Object[0]);
      X.e(StringDecoder._se_v1("").intern(), new Object[0]);
      X.e(StringDecoder._se_v1("").intern(), new Object[0]);
      X.e(StringDecoder._se_v1("").intern(), new Object[0]);
      X.b(StringDecoder._se_v1("").intern(), new Object[0]);
      X.d(StringDecoder._se_v1("").intern(), new Object[0]);
    }
   
    X.c(StringDecoder._se_v1("").intern(), new Object[0]);
    
    X.d(StringDecoder._se_v1("").intern(), new Object[0]);
    X.c(StringDecoder._se_v1("").intern(), new Object[] {StringDecoder._se_v1("").intern()});
   
   
    // Every later helper receives appContext, the value from ca.a, not the caller's context.
    Context appContext = ca.a(context);
    
    com.tencent.bugly.crashreport.common.info.a info = com.tencent.bugly.crashreport.common.info.a.a(appContext);
    info.E();
   
    ba.a(appContext);
    
    database = J.a(appContext, b);
    
    T.a(appContext);
   
    c strategyManager = c.a(appContext, b);

    H strategyBean = H.a(appContext);
   
    // The marker check is repeated after info.E() and helper setup, so that setup still happens
    // even when module startup is skipped.
    if (a(info)) {
      a_4 = false;
      return;
    }
    
    info.c(appId);
    
    X.c(StringDecoder._se_v1("").intern(), new Object[] {appId});
   
    applyStrategy(strategy, info);
    
 
    // Initialise every registered module that is enabled
    for (int i = 0; i < b.size(); i++) {
      // A Throwable from one module's init is caught, then printed unless X.b(t) returns true, and
      // the loop moves on to the next module.
      try {
        if (strategyBean.a(b.get(i).id)) {
          b.get(i).init(appContext, debug, strategy);
        }
      } catch (Throwable t) {
        if(!X.b(t)){
          t.printStackTrace();
        }
      }
    }
    
    f.b(appContext, strategy);
    
    // Passes the strategy's report delay, or 0 when no strategy was given.
    strategyManager.a(strategy != null ? strategy.getAppReportDelay() : 0L);
   
    X.d(StringDecoder._se_v1("").intern(), new Object[0]);
  }

  /**
   * Text values longer than 100 characters are cut to their first 100; for example, a
   * 130-character version keeps characters 0 to 99, and a warning logs the original, the limit and
   * the cut value.
   */
  private static void applyStrategy(BuglyStrategy strategy, com.tencent.bugly.crashreport.common.info.a info) {
    if (strategy == null) {
      return;
    }
    String appVersion = strategy.getAppVersion();
    if (!TextUtils.isEmpty(appVersion)) {
      if (appVersion.length() > 100) {
        String subStr = appVersion.substring(0, 100);
        X.e(StringDecoder._se_v1("").intern(), new Object[] { appVersion, Integer.valueOf(100), subStr });
        appVersion = subStr;
      }
      info.E = appVersion;
      X.c(StringDecoder._se_v1("").intern(), new Object[] { strategy.getAppVersion() });
    }
    try {
      // Either store the channel from the strategy or restore the stored one
      String channel = null;
      // When replacing, a non-empty channel is written under key 556 and set on info; otherwise
      // the value stored earlier under 556 is read back from the database, if present.
      if(strategy.isReplaceOldChannel()) {
        channel = strategy.getAppChannel();
        if(!TextUtils.isEmpty(channel)) {
          if (channel.length() > 100) {
            String subStr = channel.substring(0, 100);
            X.e(StringDecoder._se_v1("").intern(), new Object[] { channel, Integer.valueOf(100), subStr });
            channel = subStr;
          }
          database.a(556, StringDecoder._se_v1("").intern(), channel.getBytes(), null, false);
          info.I = channel;
        }
      }else{
        Map<String, byte[]> map = database.a(556, null, true);
        if(map != null){
          byte[] data = map.get(StringDecoder._se_v1("").intern());
          if (data != null) {
            channel = new String(data);
            info.I = channel;
          }
        }
      }
      X.c(StringDecoder._se_v1("").intern(), info.I);
    } catch (Exception e) {
      if(c_3){
        e.printStackTrace();
      }
    }
    
    String pkgName = strategy.getAppPackageName();
    if (!TextUtils.isEmpty(pkgName)) {
      if (pkgName.length() > 100) {
        String subStr = pkgName.substring(0, 100);
        X.e(StringDecoder._se_v1("").intern(), new Object[] { pkgName, Integer.valueOf(100), subStr });
        pkgName = subStr;
      }
      
      info.g = pkgName;
      X.c(StringDecoder._se_v1("").intern(), new Object[] { strategy.getAppPackageName() });
    }
    
    String deviceID = null;

    // Only null is skipped here, so an empty device id is still applied, unlike the empty checks
    // used for the other fields.
    if((deviceID = strategy.getDeviceID()) != null) {
      if (deviceID.length() > 100) {
        String subStr = deviceID.substring(0, 100);
        X.e(StringDecoder._se_v1("").intern(), new Object[] { deviceID, Integer.valueOf(100), subStr });
        deviceID = subStr;
      }
      info.d(deviceID);
      X.c(StringDecoder._se_v1("").intern(), new Object[] {deviceID});
    }
    
    // Applied with no check, so whatever the strategy returns overwrites info.j and ba.c.
    info.j = strategy.isUploadProcess();
    ba.c = strategy.isBuglyLogUpload();
    
  }

  /**
   * Registering the same module again has no effect, because contains compares with equals.
   */
  public synchronized static void a(a module) {
    if (!b.contains(module)) {
      b.add(module);
    }
  }

  /**
   * Returns true only when info.P is non-null and contains the marker string; a null list counts
   * as no match.
   */
  private static boolean a(com.tencent.bugly.crashreport.common.info.a info) {
    List<String> remoteRQDIds = info.P;
    if (remoteRQDIds != null) {
      if (remoteRQDIds.contains(StringDecoder._se_v1("").intern())) {
        return true;
      }
    }
    return false;
  }
}
