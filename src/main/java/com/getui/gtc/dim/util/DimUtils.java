/*
 * Static helpers for device and environment data: reflective telephony calls by SIM slot, network
 * and permission checks, shell commands, an ARP table lookup, file byte I/O and a tagged
 * serialization format. serialize and deserialize are a pair. serialize prefixes one type byte (1
 * for Parcel data from serializeParcelable, 0 for Java serialization from serializeObject), and
 * deserialize strips that byte to choose the reader. Lists whose first element is Parcelable are
 * wrapped in ParcelableList so they travel as one Parcelable, and they come back unwrapped as the
 * list. Most helpers catch failures and return a fallback value, usually logging through
 * DimLogger.
 */
package com.getui.gtc.dim.util;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Parcel;
import android.os.Parcelable;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.getui.gtc.base.GtcProvider;
import com.getui.gtc.base.annotation.MutableMethod;
import com.igexin.base.util.IOUtils;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class DimUtils {

    /**
     * Looks up a TelephonyManager method by name, taking its parameter types from
     * getMethodParamTypes, and returns the invocation result as Object. A negative slot, a missing
     * service or any reflection failure yields null, and failures are logged.
     */
    @MutableMethod(name = "imei,imsi,iccid")
    public static Object invokeTelephony(int soltId, String methodName, Context context) {
        Object objValue = null;
        try {
            TelephonyManager telMgr = (TelephonyManager) context.getSystemService(StringDecoder._se_v1("")
                    .intern());
            if (telMgr != null && soltId >= 0) {
                Method method = telMgr.getClass().getMethod(methodName, getMethodParamTypes(methodName));
                // soltId is boxed and is the only argument, so the chosen method must take exactly
                // one parameter that accepts an int.
                objValue = method.invoke(telMgr, soltId);
            }
        } catch (Throwable e) {
            DimLogger.warn(e);
        }

        return objValue;
    }

    /**
     * 首字节为类型标记：0 为 Serializable 数据，1 为 Parcelable 数据
     */
    public static Object deserialize(byte[] bytes) throws Exception {
        // An empty array throws ArrayIndexOutOfBoundsException here, and a one-byte array gives an
        // empty payload.
        byte objType = bytes[0];
        byte[] objData = new byte[bytes.length - 1];
        System.arraycopy(bytes, 1, objData, 0, (bytes.length - 1));

        switch (objType) {
            case 0:
                return deserializeObject(objData);
            case 1:
                Object obj = deserializeParcelable(objData);
                // ParcelableList is only the transport wrapper made by serialize, so a serialized
                // List of two Parcelables comes back as that two-element list, not the wrapper.
                if (obj instanceof ParcelableList) {
                    return ((ParcelableList) obj).items;
                }
                return obj;
        }

        // Reached for any tag other than 0 or 1.
        throw new RuntimeException(StringDecoder._se_v1("")
                .intern());
    }

    /**
     * Treats the int as four bytes, lowest byte first: 0x0100A8C0 yields 192, 168, 0, 1 in that
     * order, joined by the decoded separator.
     */
    public static String intToIp(int i) {
        String dot = StringDecoder._se_v1("").intern();
        // Shift binds tighter than &, so the last term is (i >> 24) & 0xFF; the mask drops sign
        // bits, e.g. 0xC0000000 >> 24 is negative but & 0xFF gives 192.
        return (i & 0xFF) + dot + ((i >> 8) & 0xFF) + dot + ((i >> 16) & 0xFF) + dot + (i >> 24 & 0xFF);
    }

    // 网卡名前缀到对应类型的映射
    private static final Map<String, String> aliasMap = new HashMap<String, String>() {
        {
            // Several prefixes map to the same alias value, so one type can be matched by more
            // than one name prefix.
            String key1 = StringDecoder._se_v1("").intern();
            String alias1 = StringDecoder._se_v1("").intern();
            put(key1, alias1);
            put(StringDecoder._se_v1("").intern(), alias1);
            put(StringDecoder._se_v1("").intern(), alias1);
            put(StringDecoder._se_v1("").intern(), alias1);

            String key2 = StringDecoder._se_v1("").intern();
            String alias2 = StringDecoder._se_v1("").intern();
            put(key2, alias2);
            put(StringDecoder._se_v1("").intern(), alias2);
            put(StringDecoder._se_v1("").intern(), alias2);

            String key3 = StringDecoder._se_v1("").intern();
            String alias3 = StringDecoder._se_v1("").intern();
            put(key3, alias3);
            put(StringDecoder._se_v1("").intern(), alias3);
            put(StringDecoder._se_v1("").intern(), alias3);

            put(StringDecoder._se_v1("").intern(),
                    StringDecoder._se_v1("").intern());
            put(StringDecoder._se_v1("").intern(),
                    StringDecoder._se_v1("").intern());
        }
    };

    /**
     * Returns the value of the first key that is a prefix of name. HashMap iteration order is
     * unspecified, so if two keys are prefixes of one name, which of them wins is not fixed. Null
     * or empty names, and names matching no key, get the decoded default.
     */
    public static String resolveAlias(String name) {
        String result = StringDecoder._se_v1("").intern();
        try {
            if (TextUtils.isEmpty(name)) {
                return result;
            }

            for (Map.Entry<String, String> entry : aliasMap.entrySet()) {
                if (name.startsWith(entry.getKey())) {
                    result = entry.getValue();
                    break;
                }
            }
        } catch (Throwable e) {
            DimLogger.warn(e);
        }

        return result;
    }

    /**
     * 执行shell命令并返回输出，出错时返回 defaultStr
     *
     * @param cmd        命令参数
     * @param defaultStr 出错时的返回值
     * @return 命令输出
     */
    public static String execCommand(String cmd, String defaultStr) {
        // Two decoded strings are placed before cmd, so cmd is only the tail of the command line
        // that actually runs.
        cmd = new StringBuilder(StringDecoder._se_v1("")
                .intern()).append(StringDecoder._se_v1("").intern())
                .append(cmd).toString();
        try {
            // Runtime.exec(String) splits the line on whitespace, with no shell parsing of quotes
            // or pipes.
            Process process = Runtime.getRuntime().exec(cmd);
            BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            String result = "";
            String line;
            // Only stdout is read, and lines are joined with no separator, so output of "a" and
            // "b" on two lines comes back as "ab".
            while ((line = reader.readLine()) != null) {
                result += line;
            }

            return result;
        } catch (Exception e) {
            // Any exception from starting or reading the process returns defaultStr without
            // logging.
            return defaultStr;
        }
    }

    /**
     * The hasPermission argument matters only if the package manager check throws; otherwise the
     * real result replaces it. A missing permission ends in an IllegalStateException whose message
     * includes the permission name.
     */
    public static void checkPermission(Context context, String permission, boolean hasPermission) {
        try {
            hasPermission = (context.getPackageManager().checkPermission(permission, context.getPackageName())
                    == PackageManager.PERMISSION_GRANTED);
        } catch (Throwable e) {
            DimLogger.warn(e);
        }

        if (!hasPermission) {
            throw new IllegalStateException(new StringBuilder(StringDecoder._se_v1("")
                    .intern()).append(permission)
                    .append(StringDecoder._se_v1("")
                    .intern()).toString());
        }
    }

    /**
     * Active means the default network exists and reports itself available. A null service or any
     * other error is logged and read as false.
     */
    @MutableMethod(name = "networkActive")
    @SuppressLint("MissingPermission")
    public static boolean isNetworkActive(Context context) {
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager)
                    context.getSystemService(StringDecoder._se_v1("")
                    .intern());
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            return (networkInfo != null && networkInfo.isAvailable());
        } catch (Throwable e) {
            DimLogger.warn(e);
        }

        return false;
    }

    /**
     * Unlike checkPermission, this never throws, and it starts at true, so a check that throws is
     * logged and reported as granted.
     */
    public static boolean hasPermission(Context context, String permission) {
        boolean has = true;
        try {
            if (context.getPackageManager().checkPermission(permission, context.getPackageName())
                    != PackageManager.PERMISSION_GRANTED) {
                has = false;
            }
        } catch (Throwable e) {
            DimLogger.warn(e);
        }

        return has;
    }

    /**
     * Copies the array into file through a 521-byte buffer, replacing any existing content. Null
     * bytes return false without touching the file. I/O errors propagate to the caller, and both
     * streams are closed in finally.
     */
    public static boolean writeBytesToFile(byte[] bytes, File file) throws Exception {
        if (bytes == null) {
            return false;
        }

        InputStream in = null;
        OutputStream out = null;
        try {
            in = new ByteArrayInputStream(bytes);
            out = new FileOutputStream(file);

            byte[] temp = new byte[521];
            int l;
            while ((l = in.read(temp)) != -1) {
                out.write(temp, 0, l);
            }

            out.flush();
            return true;
        } finally {
            IOUtils.close(in);
            IOUtils.close(out);
        }
    }

    /**
     * Output is tag byte 1 followed by Parcel.marshall() of writeParcelable, which records the
     * class name so that readParcelable can rebuild it; the Parcel is recycled on every path.
     */
    private static byte[] serializeParcelable(Parcelable object) {
        Parcel parcel = null;
        try {
            parcel = Parcel.obtain();
            parcel.writeParcelable(object, 0);
            byte[] temp = parcel.marshall();
            byte[] results = new byte[temp.length + 1];
            results[0] = 1;
            System.arraycopy(temp, 0, results, 1, temp.length);

            return results;
        } finally {
            if (parcel != null) {
                parcel.recycle();
            }
        }
    }

    /**
     * Loads the whole file into memory in 521-byte chunks. Open or read failures propagate, and an
     * empty file gives an empty array.
     */
    public static byte[] readFileBytes(File file) throws Exception {
        InputStream in = null;
        ByteArrayOutputStream out = null;
        try {
            in = new FileInputStream(file);
            out = new ByteArrayOutputStream();

            byte[] temp = new byte[521];
            int l;
            while ((l = in.read(temp)) != -1) {
                out.write(temp, 0, l);
            }

            out.flush();
            return out.toByteArray();
        } finally {
            IOUtils.close(in);
            IOUtils.close(out);
        }
    }

    /**
     * Output is tag byte 0 followed by the Java serialization stream; close failures are ignored,
     * but write failures propagate.
     */
    private static byte[] serializeObject(Serializable object) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ObjectOutputStream objOut = null;
        try {
            objOut = new ObjectOutputStream(out);
            objOut.writeObject(object);
            byte[] temp = out.toByteArray();
            byte[] results = new byte[temp.length + 1];
            results[0] = 0;
            System.arraycopy(temp, 0, results, 1, temp.length);

            return results;
        } finally {
            try {
                out.close();
            } catch (Throwable e) {
            }

            if (objOut != null) {
                try {
                    objOut.close();
                } catch (Throwable e) {
                }
            }
        }
    }

    /**
     * Chooses the format by runtime type, in this order: Parcelable; then a non-empty List whose
     * first element is Parcelable, where only the first element is checked before wrapping; then
     * Serializable. An empty ArrayList falls through to the Serializable branch. Anything else
     * throws IllegalArgumentException naming its class, and a null object fails with
     * NullPointerException at getClass().
     */
    public static byte[] serialize(Object object) throws Exception {
        if (object instanceof Parcelable) {
            return serializeParcelable((Parcelable) object);
        } else if (object instanceof List && !((List) object).isEmpty() && ((List) object).get(0) instanceof Parcelable) {
            ParcelableList pl = new ParcelableList((List<Parcelable>) object);
            return serializeParcelable(pl);
        } else if (object instanceof Serializable) {
            return serializeObject((Serializable) object);
        } else {
            throw new IllegalArgumentException(new StringBuilder(StringDecoder._se_v1("")
                    .intern()).append(object.getClass().getName()).toString());
        }
    }

    /**
     * Requests meta-data and declared services along with the package info. An unknown package or
     * any other error is logged and gives null.
     */
    public static PackageInfo getPackageInfo(Context context, String packageName) {
        try {
            return context.getPackageManager()
                    .getPackageInfo(packageName, PackageManager.GET_META_DATA | PackageManager.GET_SERVICES);
        } catch (Throwable e) {
            DimLogger.warn(e);
        }
        return null;
    }

    /**
     * Unlike deserializeParcelable, this swallows failures: a corrupt stream or unknown class is
     * logged and null is returned.
     */
    private static Object deserializeObject(byte[] bytes) {
        Object reuslt = null;

        ByteArrayInputStream byteIn = new ByteArrayInputStream(bytes);
        ObjectInputStream objIn = null;
        try {
            objIn = new ObjectInputStream(byteIn);
            reuslt = objIn.readObject();
        } catch (Throwable e) {
            DimLogger.warn(e);
        } finally {
            try {
                byteIn.close();
            } catch (Throwable e) {
            }

            if (objIn != null) {
                try {
                    objIn.close();
                } catch (Throwable e) {
                }
            }
        }

        return reuslt;
    }

    /**
     * 查询 ARP cache 中IP对应的mac，最多检查 257 条有效记录
     *
     * @param ip 要查询的IP
     * @return 对应的mac，未找到时返回空串
     */
    public static String lookupFromCommand(String ip) {
        // An empty ip, or one equal ignoring case to a decoded value, returns the empty string
        // without running any command.
        String mac = "";
        if (TextUtils.isEmpty(ip) ||
                StringDecoder._se_v1("").intern().equalsIgnoreCase(ip)) {
            return mac;
        }

        BufferedReader reader = null;
        Process process = null;
        try {
            process = Runtime.getRuntime()
                    .exec(StringDecoder._se_v1("")
                    .intern());
            reader = new BufferedReader(
                    new InputStreamReader(process.getInputStream()));
            String line = null;
            int count = 0;
            while ((line = reader.readLine()) != null) {
                try {
                    // A line is used only if it contains one of two decoded markers and does not
                    // contain a third.
                    if ((line.contains(StringDecoder._se_v1("")
                            .intern()) || line.contains(StringDecoder._se_v1("").intern()))
                            && !line.contains(StringDecoder._se_v1("")
                            .intern())) {
                        // Rows with fewer than six fields are skipped without being counted. For
                        // the rest, field 0 is compared with ip, and field 4 is the candidate mac.
                        String[] para = line.split(StringDecoder._se_v1("").intern());
                        if (para.length < 6) {
                            continue;
                        }
                        // count is checked before it is raised, so rows 1 through 257 are
                        // compared, and the 258th qualifying row stops the scan.
                        if (count > 256) {
                            break;
                        }
                        count = count + 1;
                        // replaceAll treats its first argument as a regular expression.
                        String macAddr = para[4].replaceAll(StringDecoder._se_v1("").intern(), "");
                        if (ip.equalsIgnoreCase(para[0])) {
                            mac = macAddr;
                            break;
                        }
                    }
                } catch (Throwable t) {
                    // An error on one line is logged and the scan goes on to the next line.
                    DimLogger.warn(t);
                }

            }
        } catch (Throwable e1) {
            DimLogger.warn(e1);
            // Failure to start or read the process gives the empty string; the finally block still
            // closes the reader and destroys the process.
            return "";
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    DimLogger.warn(e);
                }
            }
            if (process != null) {
                try {
                    process.destroy();
                } catch (Throwable t) {
                    DimLogger.warn(t);
                }
            }
        }
        return mac;
    }

    /**
     * True only when the active network has type TYPE_MOBILE. No active network, or any error,
     * yields false.
     */
    @MutableMethod(name = "networkType")
    @SuppressLint("MissingPermission")
    public static boolean isMobileNetwork(Context context) {
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.
                    getSystemService(StringDecoder._se_v1("")
                    .intern());
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            return (networkInfo != null && networkInfo.getType() == ConnectivityManager.TYPE_MOBILE);
        } catch (Throwable e) {
            DimLogger.warn(e);
        }

        return false;
    }

    /**
     * Reads back the payload written by serializeParcelable, using the app context's class loader
     * so that classes outside the framework resolve. Exceptions are not caught here and reach the
     * caller of deserialize.
     */
    private static Object deserializeParcelable(byte[] bytes) {
        Parcel parcel = null;
        try {
            parcel = Parcel.obtain();
            parcel.unmarshall(bytes, 0, bytes.length);
            // unmarshall leaves the position at the end of the data; without this rewind
            // readParcelable would start past everything written.
            parcel.setDataPosition(0);
            return parcel.readParcelable(GtcProvider.context().getClassLoader());
        } finally {
            if (parcel != null) {
                parcel.recycle();
            }
        }
    }

    /**
     * Same as isMobileNetwork, but matches TYPE_WIFI.
     */
    @MutableMethod(name = "networkType")
    @SuppressLint("MissingPermission")
    public static boolean isWifiNetwork(Context context) {
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.
                    getSystemService(StringDecoder._se_v1("")
                    .intern());
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            return (networkInfo != null && networkInfo.getType() == ConnectivityManager.TYPE_WIFI);
        } catch (Throwable e) {
            DimLogger.warn(e);
        }

        return false;
    }

    /**
     * Scans TelephonyManager's own declared methods by name and keeps the parameter types of the
     * first overload with at least one parameter. If every match has no parameters, the last
     * match's empty array is kept; with no match the result is null.
     */
    @MutableMethod(name = "imei,imsi,iccid")
    private static Class[] getMethodParamTypes(String methodName) {
        Class[] paramList = null;
        try {
            Method[] methods = TelephonyManager.class.getDeclaredMethods();
            for (int i = 0; i < methods.length; i++) {
                if (methodName.equals(methods[i].getName())) {
                    paramList = methods[i].getParameterTypes();
                    if (paramList.length > 0) {
                        break;
                    }
                }
            }
        } catch (Throwable e) {
            DimLogger.warn(e);
        }

        return paramList;
    }

    /**
     * Finds the running process whose name equals the package name and returns true only if its
     * importance is IMPORTANCE_FOREGROUND, so processes with other names never count. A null
     * process list gives false, and errors are logged at error level rather than warn.
     */
    public static boolean isAppInForeground(Context context) {
        try {
            ActivityManager am = (ActivityManager) context.getSystemService(StringDecoder._se_v1("")
                    .intern());
            if (am != null) {
                List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
                if (processes == null) {
                    return false;
                }

                for (ActivityManager.RunningAppProcessInfo process : processes) {
                    if (process.processName.equals(context.getPackageName()) &&
                            process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                        return true;
                    }
                }
            }
        } catch (Throwable e) {
            DimLogger.error(e);
        }
        return false;
    }
}
