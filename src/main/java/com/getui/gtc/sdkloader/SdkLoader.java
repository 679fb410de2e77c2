/*
 * Finds a registered service that subclasses a given class, and runs SDK load requests on a
 * background thread of its own. findService scans the app's declared services, read once and
 * cached, and returns the first one whose class has serviceClz among its ancestors within the
 * depth limit. sendLoadRequest packs the five paths and keys into a Bundle message. The handler
 * built in the constructor passes that Bundle to pushInterface.loadSdk, reports the outcome to the
 * listener and then quits its thread.
 */
package com.getui.gtc.sdkloader;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.Pair;

import apkmanager.stringen.v1.StringDecoder;

import com.getui.gtc.logging.GtcLogger;
import com.igexin.push.GtPushInterface;

public final class SdkLoader {
    /**
     * Static, so after the first lookup the package info is shared by every call and instance and
     * is never refreshed.
     */
    private static PackageInfo packageInfo;
    public GtPushInterface pushInterface;

    public Handler handler;

    /**
     * 检索已注册的Service，并返回与serviceClz有继承关系的Service节点
     */
    public static Pair<ServiceInfo, Class> findService(Context context, Class serviceClz) {
        try {
            if (packageInfo == null) {
                packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SERVICES);
            }

            ServiceInfo[] services = packageInfo.services;
            if (services != null && services.length > 0) {
                for (ServiceInfo si : services) {
                    try {
                        Class<?> cls = Class.forName(si.name);
                        // The base class itself is skipped, so only strict subclasses can match.
                        if (cls == serviceClz) {
                            continue;
                        }

                        // The loop compares cls and at most four superclasses. lookupDepth drops
                        // 5, 4, 3, 2, 1 with each step up and the loop breaks at 0 before
                        // comparing, so serviceClz five levels above cls is not found.
                        int lookupDepth = 5;//最多向上查找5层

                        //查找serviceClz是不是cls的父类，并限制向上查找次数
                        boolean isContext = false;
                        Class<?> target = cls;
                        while (target != null && serviceClz != null) {
                            if (lookupDepth <= 0) {
                                break;
                            }
                            if (target == serviceClz) {
                                isContext = true;
                                break;
                            }
                            if (target.getSuperclass() != null) {
                                target = target.getSuperclass();
                                lookupDepth--;
                            } else {
                                break;
                            }
                        }
                        if (isContext) {
                            return Pair.create(si, cls);
                        }
                    } catch (Throwable t) {
                        // 忽略无法加载的类
                    }
                }
            }
        } catch (Throwable t) {
            GtcLogger.GtcLoggerHolder.getInstance().logger.e(StringDecoder._se_v1("").intern(), t);
        }
        // Both elements are null when nothing matched or the lookup threw, so callers must check
        // before using them.
        return Pair.create(null, null);
    }

    public SdkLoader(final LoadListener listener) {
        HandlerThread ht = new HandlerThread(StringDecoder._se_v1("").intern());
        ht.start();
        handler = new Handler(ht.getLooper()) {
            @Override
            public final void handleMessage(Message msg) {
                boolean loadResult;
                try {
                    // A negative what reports failure without loading; sendLoadRequest itself only
                    // sends 0.
                    if (msg.what < 0) {
                        if (listener != null) {
                            listener.onLoadResult(false);
                        }
                        return;
                    }
                    Bundle args = msg.getData();
                    // pushInterface is a public field that must be assigned before this runs. If
                    // it is null, the NullPointerException is caught below and the listener gets
                    // false.
                    loadResult = pushInterface.loadSdk(args);
                    if (listener != null) {
                        listener.onLoadResult(loadResult);
                    }
                } catch (Exception e) {
                    GtcLogger.warn(e);

                    if (listener != null) {
                        listener.onLoadResult(false);
                    }
                }
                // Reached after a load attempt, whether it succeeded or threw, so the thread stops
                // after one request. The negative-what path returns earlier and leaves the thread
                // running.
                ht.quit();
            }
        };
    }

    private static final int INIT_SDK = 0;

    /**
     * 添加一个请求
     */
    public final void sendLoadRequest(final String providerName, final String apkPath, final String libPath, final String providerKey, final String soKey) {
        Bundle bundle = new Bundle();

        bundle.putString(StringDecoder._se_v1("").intern(), providerName);
        bundle.putString(StringDecoder._se_v1("").intern(), apkPath);
        bundle.putString(StringDecoder._se_v1("").intern(), libPath);
        bundle.putString(StringDecoder._se_v1("").intern(), providerKey);
        bundle.putString(StringDecoder._se_v1("").intern(), soKey);

        // setTarget and sendToTarget queue the message on the loader's own thread, so loadSdk
        // never runs on the caller's thread.
        Message msg = Message.obtain();
        msg.setData(bundle);
        msg.what = INIT_SDK;
        msg.setTarget(handler);
        msg.sendToTarget();
    }
}
