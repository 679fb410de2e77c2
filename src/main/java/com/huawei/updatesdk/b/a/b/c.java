/*
 * Reads two collections out of an APK file by reflection. b(File) loads a class by name, creates
 * an instance and calls a (File, int) method on it with the file and 0. a(File) then reads two
 * declared fields from the returned object and copies them into a c.a holder. Every reflective
 * failure is logged and turned into null, so callers get a holder whose fields stay null instead
 * of an exception.
 */
package com.huawei.updatesdk.b.a.b;

import android.util.ArrayMap;
import android.util.ArraySet;

import apkmanager.stringen.v1.StringDecoder;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.security.PublicKey;

class c {
    public static c.a a(File apkFile) {
        c.a result = new c.a();

        // A null result means parsing failed, and both holder fields are left null.
        Object pkg = b(apkFile);
        if (pkg != null) {
            Object keyobj = a(pkg, StringDecoder._se_v1("").intern());
            // The instanceof test also rejects null, so a missing or differently typed field
            // leaves result.a null.
            if ((keyobj instanceof ArrayMap)) {
                result.a = (ArrayMap) keyobj;
            }

            Object nameobj = a(pkg, StringDecoder._se_v1("").intern());
            if ((nameobj instanceof ArraySet)) {
                result.b = (ArraySet) nameobj;
            }
        }

        return result;
    }

    // Reads a declared field of the parsed package object via reflection
    private static Object a(Object obj, String fieldName) {
        try {
            Class c = Class.forName(StringDecoder._se_v1("").intern());
            // The field is looked up on the class loaded by name, not on obj.getClass().
            Field field = c.getDeclaredField(fieldName);
            return field.get(obj);
        } catch (ClassNotFoundException e) {
            com.huawei.updatesdk.log.Logger2.warn(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        } catch (NoSuchFieldException e) {
            com.huawei.updatesdk.log.Logger2.warn(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        } catch (IllegalAccessException e) {
            com.huawei.updatesdk.log.Logger2.warn(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        } catch (NoSuchFieldError e) {
            com.huawei.updatesdk.log.Logger2.warn(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        }

        return null;
    }

    // Parses the APK file through a reflectively loaded parser class
    private static Object b(File apk) {
        try {
            Class c = Class.forName(StringDecoder._se_v1("").intern());
            Method m = c.getDeclaredMethod(StringDecoder._se_v1("").intern(), new Class[]{File.class, Integer.TYPE});

            // newInstance needs a no-argument constructor it can call; otherwise it throws
            // InstantiationException or IllegalAccessException, handled below.
            Object obj = c.newInstance();
            return m.invoke(obj, new Object[]{apk, Integer.valueOf(0)});
        } catch (ClassNotFoundException e) {
            com.huawei.updatesdk.log.Logger2.warn(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        } catch (NoSuchMethodException e) {
            com.huawei.updatesdk.log.Logger2.warn(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        } catch (InstantiationException e) {
            com.huawei.updatesdk.log.Logger2.warn(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        } catch (IllegalAccessException e) {
            com.huawei.updatesdk.log.Logger2.warn(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        } catch (InvocationTargetException e) {
            // InvocationTargetException wraps any exception thrown inside the invoked parse
            // method.
            com.huawei.updatesdk.log.Logger2.warn(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        } catch (Exception e) {
            com.huawei.updatesdk.log.Logger2.warn(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern() + e.getMessage());
        }

        return null;
    }

    public static class a {
        /**
         * Stays null unless the field read in a(File) held an ArrayMap.
         */
        public ArrayMap<String, ArraySet<PublicKey>> a = null;
        public ArraySet<String> b = null;
    }
}
