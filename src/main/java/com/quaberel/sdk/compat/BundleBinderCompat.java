/*
 * Reads an IBinder from a Bundle through a Bundle method found by reflection. The method is looked
 * up once and kept in static state shared by all callers. After a failed lookup or a failed call,
 * getBinder returns null.
 */
package com.quaberel.sdk.compat;

import android.os.Bundle;
import android.os.IBinder;

import apkmanager.stringen.v1.StringDecoder;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * 通过反射从Bundle中读取IBinder
 */
public final class BundleBinderCompat
{
    /**
     * 只查找一次方法并缓存，调用失败后不再使用
     */
    public static final class BinderAccessor {
        /**
         * This flag is set even when the lookup fails, so a missing method is searched for only
         * once.
         */
        private static boolean lookupDone = false;
        private static Method getBinderMethod = null;

        public static IBinder getBinder(Bundle input, String key) {
            if (!lookupDone) {
                try {
                    getBinderMethod = Bundle.class.getMethod(StringDecoder._se_v1("").intern(), String.class);
                    getBinderMethod.setAccessible(true);
                } catch (NoSuchMethodException e) {
                }
                lookupDone = true;
            }

            if (getBinderMethod != null) {
                try {
                    return (IBinder)getBinderMethod.invoke(input, key);
                } catch (IllegalAccessException|IllegalArgumentException|InvocationTargetException e) {
                    // Dropping the cached method here makes every later call skip reflection and
                    // return null.
                    getBinderMethod = null;
                }
            }

            // 找不到方法，或调用方法时出现异常
            return null;
        }
    }
}
