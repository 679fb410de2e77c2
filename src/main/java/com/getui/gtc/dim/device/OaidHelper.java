/*
 * Obtains a device identifier string from whichever vendor-specific source matches the phone's
 * manufacturer. A static initializer picks one IdProvider per manufacturer, and the static
 * isSupported and getOaid methods delegate to it. Providers get the value in one of three ways: a
 * bound Binder service queried through a raw Parcel transaction, a content provider query, or a
 * method invoked by reflection. Service-based providers must have connect called before getOaid
 * can return anything. Each provider caches the first non-empty result in a static field.
 */
package com.getui.gtc.dim.device;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import java.lang.reflect.Method;
import java.security.MessageDigest;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class OaidHelper {

    /**
     * Set once under the class lock in getInstance; volatile so other threads see a fully
     * constructed object.
     */
    private static volatile OaidHelper instance;

    public static final IdProvider provider;
    public static ThreadPoolExecutor executor;
    /**
     * Gate read by getOaid: while false, getOaid returns null without touching the provider.
     */
    public static boolean ready;
    public static boolean supported;
    public static boolean initialized;

    // Application Context
    public static Context appContext;

    private OptionalMarker marker = null;

    public OaidHelper() {
    }

    /**
     * Double-checked locking: the unlocked check avoids taking the lock once the instance exists,
     * and the second check stops two threads that both saw null from each creating one.
     */
    public static OaidHelper getInstance() {
        if (instance == null) {
            synchronized (OaidHelper.class) {
                if (instance == null) {
                    instance = new OaidHelper();
                }
            }
        }
        return instance;
    }

    /**
     * Any Throwable from the provider is swallowed and reported as false. A null context or an
     * unrecognised manufacturer (null provider) also gives false.
     */
    public static boolean isSupported() {
        boolean r = false;
        try {

            if (appContext == null) {
                return false;
            }
            if (provider == null) {
                return false;
            }
            r = provider.isSupported(appContext);

        } catch (Throwable e) {
            // ignore
        }
        return r;
    }

    /**
     * Returns null when there is no context, no provider, the ready flag is off, or the provider
     * throws. Otherwise it returns whatever the provider yields, which may itself be null or
     * empty.
     */
    public static String getOaid() {
        String r = null;
        try {

            if (appContext == null) {
                return null;
            }
            if (provider == null) {
                return null;
            }
            if (ready) {
                r = provider.getOaid(appContext);
            }
        } catch (Throwable e) {
            // ignore
        }
        return r;
    }

    static {
        // Pick the provider matching the device manufacturer
        String manufacturer = Build.MANUFACTURER.toUpperCase();
        // Matching is done in two steps. First the switch compares String.hashCode of the
        // upper-cased manufacturer, then equals confirms the name, so a hash collision cannot
        // select the wrong entry. An index of -1 means no match.
        int index = -1;
        switch (manufacturer.hashCode()) {
            case -2053026509:
                // The decoded literal is interned, but equals compares contents, so interning does
                // not affect the match.
                if (manufacturer.equals(StringDecoder._se_v1("").intern())) {
                    index = 0;
                }
                break;
            case -1712043046:
                if (manufacturer.equals(StringDecoder._se_v1("").intern())) {
                    index = 1;
                }
                break;
            case -1706170181:
                if (manufacturer.equals(StringDecoder._se_v1("").intern())) {
                    index = 2;
                }
                break;
            case -1134767290:
                if (manufacturer.equals(StringDecoder._se_v1("").intern())) {
                    index = 3;
                }
                break;
            case 89198:
                if (manufacturer.equals(StringDecoder._se_v1("").intern())) {
                    index = 4;
                }
                break;
            case 2018896:
                if (manufacturer.equals(StringDecoder._se_v1("").intern())) {
                    index = 5;
                }
                break;
            case 2255112:
                if (manufacturer.equals(StringDecoder._se_v1("").intern())) {
                    index = 6;
                }
                break;
            case 2432928:
                if (manufacturer.equals(StringDecoder._se_v1("").intern())) {
                    index = 7;
                }
                break;
            case 2634924:
                if (manufacturer.equals(StringDecoder._se_v1("").intern())) {
                    index = 8;
                }
                break;
            case 68924490:
                if (manufacturer.equals(StringDecoder._se_v1("").intern())) {
                    index = 9;
                }
                break;
            case 73239724:
                if (manufacturer.equals(StringDecoder._se_v1("").intern())) {
                    index = 10;
                }
                break;
            case 77852109:
                if (manufacturer.equals(StringDecoder._se_v1("").intern())) {
                    index = 11;
                }
                break;
            case 1670208650:
                if (manufacturer.equals(StringDecoder._se_v1("").intern())) {
                    index = 12;
                }
                break;
            case 1972178256:
                if (manufacturer.equals(StringDecoder._se_v1("").intern())) {
                    index = 13;
                }
                break;
            case 2141820391:
                if (manufacturer.equals(StringDecoder._se_v1("").intern())) {
                    index = 14;
                }
                break;
            default:
                break;
        }
        IdProvider r;
        // Several indices share one provider class, so distinct manufacturer names can use the
        // same retrieval method. Example: indices 2, 3 and 11 all use ReflectionIdProvider.
        switch (index) {
            case 0:
            case 4:
                r = new DefaultIdProvider();
                break;
            case 1:
                r = new BrandIdProvider();
                break;
            case 2:
            case 3:
            case 11:
                r = new ReflectionIdProvider();
                break;
            case 5:
                r = new SecondaryServiceProvider();
                break;
            case 6:
            case 8:
                r = new ProviderUriIdProvider();
                break;
            case 7:
                r = new PackageSignatureProvider();
                break;
            case 9:
            case 13:
            case 14:
                r = new GenericIdProvider();
                break;
            case 10:
                r = new ContentUriIdProvider();
                break;
            case 12:
                r = new HmsIdProvider();
                break;
            // Unmatched manufacturers leave provider null, and both public static lookups then
            // short-circuit to false or null.
            default:
                r = null;
                break;
        }
        provider = r;
    }

    public interface OptionalMarker {
    }

    /**
     * Gets the identifier from a bound service. connect binds to the service and sets up
     * connector.connection, and getOaid then sends one transaction. Subclasses change the
     * transaction code and the optional strings written into the request.
     */
    public static class BaseIdProvider implements IdProvider {

        private String packageName;
        private String serviceName;
        private String interfaceDescriptor;
        private String action;
        private ServiceConnector connector;
        /**
         * These are static, so the support check, the cached identifier and the latch are shared
         * by every BaseIdProvider subclass instance, not kept per object.
         */
        private static boolean checked;
        private static boolean available;
        private static String cachedId;
        /**
         * Starts at one and is never reset. After the first onServiceConnected counts it down,
         * later awaits return at once.
         */
        private static final CountDownLatch bindLatch = new CountDownLatch(1);

        public BaseIdProvider(String packageName, String serviceName, String action,
                              String interfaceDescriptor) {
            this.packageName = packageName;
            this.serviceName = serviceName;
            this.action = action;
            this.interfaceDescriptor = interfaceDescriptor;
        }

        public String getPackageName(Context context) {
            return null;
        }

        public String getServiceKey() {
            return null;
        }

        public String getSignatureHash(Context context) {
            return null;
        }

        /**
         * The result is cached only on the pre-P path. On API 28+ the early return skips setting
         * checked, so every call queries the package manager again. A lookup failure, such as the
         * package not being installed, returns false without caching.
         */
        @Override
        public boolean isSupported(Context context) {
            if (checked) {
                return available;
            }
            boolean r = false;
            if (context != null && !TextUtils.isEmpty(packageName)) {
                PackageInfo packageInfo;
                try {
                    packageInfo =
                            context.getPackageManager().getPackageInfo(packageName, 0);
                    // getLongVersionCode replaces the deprecated int versionCode on API 28+. ">=
                    // 1" and "> 0" below are the same test.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                        return packageInfo != null && packageInfo.getLongVersionCode() >= 1;
                    }
                } catch (Throwable e) {
                    return false;
                }
                // Reached only below API 28, or when context is null or packageName is empty, in
                // which case r stays false.
                r = packageInfo != null && packageInfo.versionCode > 0;
            }
            available = r;
            checked = true;
            return available;
        }

        /**
         * Becomes the Binder transaction code in queryId. Subclasses that return 2 send a
         * different code.
         */
        public int getType() {
            return 1;
        }

        @Override
        public String getOaid(Context context) {
            // Queries only when nothing is cached and a live proxy exists. Before connect
            // succeeds, this returns the cached value, possibly null.
            if (TextUtils.isEmpty(cachedId) && connector != null && connector.connection != null) {
                try {
                    cachedId = connector.connection.queryId(getPackageName(context),
                            getSignatureHash(context), getServiceKey(), getType());
                    // The binding is released only after a non-empty id. An empty reply keeps the
                    // service bound so a later call can retry.
                    if (!TextUtils.isEmpty(cachedId)) {
                        if (connector != null) {
                            context.unbindService(connector);
                        }
                    }
                } catch (Throwable e) {
                    // ignore
                }
            }
            return cachedId;
        }

        @Override
        public boolean connect(Context context) {
            if (context == null || TextUtils.isEmpty(packageName)) {
                return false;
            }
            // One connector is reused, so a second connect while a proxy exists returns true
            // without binding again.
            if (connector == null) {
                connector = new ServiceConnector(interfaceDescriptor, bindLatch);
            }
            Intent intent = new Intent();
            // Without a service class name the intent targets the package only, and Android
            // resolves the service from the action. With a name it targets the exact component.
            if (TextUtils.isEmpty(serviceName)) {
                intent.setPackage(packageName);
            } else {
                intent.setComponent(new ComponentName(packageName, serviceName));
            }
            if (!TextUtils.isEmpty(action)) {
                intent.setAction(action);
            }
            return connector.bind(context, intent);
        }
    }

    public interface IdProvider {
        boolean isSupported(Context context);

        String getOaid(Context context);

        boolean connect(Context context);
    }

    /**
     * Minimal Binder client proxy, built by hand in place of generated AIDL code. It writes the
     * interface token and up to three strings, then reads back one string.
     */
    public static final class IdServiceProxy implements IInterface {

        private String descriptor;

        private IBinder remote;

        private IdServiceProxy(IBinder binder, String interfaceName) {
            remote = binder;
            descriptor = interfaceName;
        }

        /**
         * queryLocalInterface returns a local object only when the service lives in this process.
         * Otherwise a new proxy wraps the remote binder.
         */
        public static IdServiceProxy asInterface(IBinder binder, String interfaceName) {
            if (binder == null) {
                return null;
            }
            IInterface iInterface = binder.queryLocalInterface(interfaceName);
            if (iInterface instanceof IdServiceProxy) {
                return (IdServiceProxy)iInterface;
            }
            return new IdServiceProxy(binder, interfaceName);
        }

        /**
         * Never returns null from its own code paths: any failure, including a remote exception,
         * yields "". A successful reply can still carry a null string.
         */
        public String queryId(String packageName, String signatureHash, String serviceKey, int type) {
            String r = "";
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
                data.writeInterfaceToken(descriptor);
                // Empty arguments are left out entirely rather than written as empty strings. The
                // number of fields in the parcel therefore depends on which values the subclass
                // supplies.
                if (!TextUtils.isEmpty(packageName)) {
                    data.writeString(packageName);
                }
                if (!TextUtils.isEmpty(signatureHash)) {
                    data.writeString(signatureHash);
                }
                if (!TextUtils.isEmpty(serviceKey)) {
                    data.writeString(serviceKey);
                }
                // Flags 0 makes this a synchronous call that blocks until the remote side replies.
                remote.transact(type, data, reply, 0);
                // Rethrows an exception written by the remote side. It is caught below and turned
                // into "".
                reply.readException();
                r = reply.readString();
            } catch (Throwable e) {
                r = "";
            } finally {
                try {
                    data.recycle();
                    reply.recycle();
                } catch (Exception e) {
                    // ignore
                }
            }
            return r;
        }

        @Override
        public IBinder asBinder() {
            return remote;
        }
    }

    /**
     * Bridges the asynchronous bindService callback into a blocking bind. onServiceConnected
     * stores the binder and releases the shared latch, and bind waits on that latch before
     * wrapping the binder.
     */
    public static final class ServiceConnector implements ServiceConnection {
        private CountDownLatch latch;
        private IBinder binder;
        public IdServiceProxy connection;
        private String interfaceDescriptor;

        public ServiceConnector(String interfaceDescriptor, CountDownLatch latch) {
            this.interfaceDescriptor = interfaceDescriptor;
            this.latch = latch;
        }

        /**
         * Blocks for up to one second. ServiceConnection callbacks are delivered on the main
         * thread by default, so the wait can only be met when bind runs on another thread.
         */
        public boolean bind(Context context, Intent intent) {
            if (context == null) {
                return false;
            }
            // An existing proxy means a successful earlier bind, so rebinding is skipped.
            if (connection != null) {
                return true;
            }
            try {
                boolean r = context.bindService(intent, this, Context.BIND_AUTO_CREATE);
                // The boolean result of await is ignored. On timeout binder is still null,
                // asInterface returns null, and connection stays null.
                latch.await(1, TimeUnit.SECONDS);
                connection = IdServiceProxy.asInterface(binder, interfaceDescriptor);
                return r;
            } catch (Throwable e) {
                // ignore
            }
            return false;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            try {
                // binder must be set before countDown so the thread waking in bind reads the new
                // value.
                binder = service;
                latch.countDown();
            } catch (Throwable e) {
                // ignore
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Clearing connection lets the next bind call try again instead of returning true
            // early.
            connection = null;
            binder = null;
        }
    }

    /**
     * Reads the identifier from a content provider. isSupported checks that the authority
     * resolves, and getOaid queries a URI built from authority and path and reads one named column
     * from the first row.
     */
    public static class ContentIdProvider implements IdProvider {

        public String[] projection;
        private String authority;
        private String path;
        private static String cachedId;
        public boolean checked = false;
        /**
         * checked is per instance but available and cachedId are static. Two instances therefore
         * share the result while each performs its own first check.
         */
        public static boolean available;

        public ContentIdProvider(String authority, String path) {
            this.authority = authority;
            this.path = path;
        }

        @Override
        public boolean isSupported(Context context) {
            if (checked) {
                return available;
            }
            if (context == null) {
                return false;
            }
            try {
                PackageManager pm = context.getPackageManager();
                // resolveContentProvider returns null when no provider is registered for the
                // authority, which makes this provider unsupported.
                available = pm != null && pm.resolveContentProvider(authority, 0) != null;
            } catch (Throwable e) {
                available = false;
            }
            checked = true;
            return available;
        }

        /**
         * The first non-empty result is kept in the static cache, and a failed query leaves it
         * null so the next call queries again.
         */
        @Override
        public String getOaid(Context context) {
            if (TextUtils.isEmpty(cachedId)) {
                Uri uri =
                        Uri.parse(StringDecoder._se_v1("").intern() + authority
                                + StringDecoder._se_v1("").intern() + path);
                Cursor cursor = null;
                try {
                    cursor = context.getContentResolver().query(uri, null, null, projection, null);
                    if (cursor != null) {
                        // The return value of moveToFirst is ignored. On an empty cursor or a
                        // missing column, getString normally throws, which lands in the catch and
                        // leaves the cache null.
                        cursor.moveToFirst();
                        cachedId = cursor.getString(
                                cursor.getColumnIndex(StringDecoder._se_v1("").intern()));
                    }
                } catch (Throwable e) {
                    cachedId = null;
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
            }
            return cachedId;
        }

        /**
         * Content providers need no binding, so connect reports success right away. final stops
         * subclasses from changing this.
         */
        @Override
        public final boolean connect(Context context) {
            return true;
        }

    }

    public static final class HmsIdProvider extends BaseIdProvider {

        public HmsIdProvider() {
            super(StringDecoder._se_v1("").intern(),
                    StringDecoder._se_v1("").intern(), null,
                    StringDecoder._se_v1("").intern());
        }

        /**
         * Selects transaction code 2 instead of the default 1 for this service.
         */
        @Override
        public int getType() {
            return 2;
        }
    }

    public static final class SecondaryServiceProvider extends BaseIdProvider {

        public SecondaryServiceProvider() {
            super(StringDecoder._se_v1("").intern(),
                    StringDecoder._se_v1("").intern(),
                    StringDecoder._se_v1("").intern(),
                    StringDecoder._se_v1("").intern());
        }

        @Override
        public int getType() {
            return 2;
        }
    }

    /**
     * Uses a content provider with an empty path. When its authority does not resolve, isSupported
     * falls back to querying a second URI for a status value.
     */
    public static final class ContentUriIdProvider extends ContentIdProvider {

        public ContentUriIdProvider() {
            super(StringDecoder._se_v1("").intern(),
                    "");
        }

        @Override
        public boolean isSupported(Context context) {
            // Fallback: the device counts as supported only if the second URI returns a non-empty
            // value equal to one fixed string.
            if (!super.isSupported(context)) {
                Uri uri = Uri.parse(StringDecoder._se_v1("").intern());
                try {
                    Cursor cursor = context.getContentResolver().query(uri, null, null,
                            new String[]{StringDecoder._se_v1("").intern()}, null);
                    if (cursor == null) {
                        return false;
                    }
                    cursor.moveToFirst();
                    String id = null;
                    int index = cursor.getColumnIndex(StringDecoder._se_v1("").intern());
                    if (index >= 0) {
                        id = cursor.getString(index);
                        // Returns before checked is set, so an empty value is re-queried on the
                        // next call.
                        if (TextUtils.isEmpty(id)) {
                            return false;
                        }
                        // Any value other than the expected one marks the provider unsupported,
                        // and this result is cached through checked below.
                        available =
                                StringDecoder._se_v1("").
                                        intern().equals(id);
                    } else {
                        available = false;
                    }
                } catch (Throwable e) {
                    available = false;
                    return false;
                }
            } else {
                // Redundant with the parent's own result but harmless. It ensures available is
                // true whenever the parent check passed.
                available = true;
            }
            checked = true;
            return available;
        }

        @Override
        public String getOaid(Context context) {
            // Set on every call before delegating, because the parent query passes projection as
            // its fourth argument.
            projection = new String[]{StringDecoder._se_v1("").intern()};
            return super.getOaid(context);
        }
    }

    public static final class GenericIdProvider extends BaseIdProvider {

        public GenericIdProvider() {
            super(StringDecoder._se_v1("").intern(), null,
                    StringDecoder._se_v1("").intern(),
                    StringDecoder._se_v1("").intern());
        }
    }

    public static final class DefaultIdProvider extends BaseIdProvider {

        public DefaultIdProvider() {
            super(StringDecoder._se_v1("").intern(),
                    StringDecoder._se_v1("").intern(), null,
                    StringDecoder._se_v1("").intern());
        }
    }

    public static final class BrandIdProvider extends BaseIdProvider {

        public BrandIdProvider() {
            super(StringDecoder._se_v1("").intern(),
                    StringDecoder._se_v1("").intern(), null,
                    StringDecoder._se_v1("").intern());
        }
    }

    public static final class ProviderUriIdProvider extends ContentIdProvider {

        public ProviderUriIdProvider() {
            super(StringDecoder._se_v1("").intern(),
                    StringDecoder._se_v1("").intern());
        }
    }

    /**
     * Service-based provider that sends the caller's package name, a digest of its signing
     * certificate and a fixed key string along with the transaction. Both computed values are
     * cached per instance after the first success.
     */
    public static final class PackageSignatureProvider extends BaseIdProvider {

        private String appPackageName;
        private String signatureHash;

        public PackageSignatureProvider() {
            super(StringDecoder._se_v1("").intern(),
                    StringDecoder._se_v1("").intern(),
                    StringDecoder._se_v1("").intern(),
                    StringDecoder._se_v1("").intern());
        }

        @Override
        public String getServiceKey() {
            return StringDecoder._se_v1("").intern();
        }

        @Override
        public String getPackageName(Context context) {
            // Uses the calling app's own package, not the identifier service's package held by the
            // base class.
            if (TextUtils.isEmpty(appPackageName)) {
                appPackageName = context.getPackageName();
            }
            return appPackageName;
        }

        @Override
        @SuppressLint("PackageManagerGetSignatures")
        public String getSignatureHash(Context context) {
            // Recomputed until it succeeds, because any failure leaves signatureHash empty and
            // returns null.
            if (TextUtils.isEmpty(signatureHash)) {
                try {
                    appPackageName = getPackageName(context);
                    PackageInfo packageInfo = context.getPackageManager()
                            .getPackageInfo(appPackageName, PackageManager.GET_SIGNATURES);
                    Signature[] signatures = packageInfo.signatures;
                    if (signatures != null && signatures.length > 0) {
                        byte[] bytes = signatures[0].toByteArray();
                        bytes = MessageDigest
                                .getInstance(StringDecoder._se_v1("").intern()).digest(bytes);
                        StringBuilder sb = new StringBuilder();
                        for (int b : bytes) {
                            // OR-ing in 0x100 forces three hex digits, and substring(1, 3) keeps
                            // the last two, giving zero-padded lowercase bytes. Example: byte 0x0A
                            // becomes 0x10A, then "10a", then "0a". Byte -1 becomes 0x1FF, then
                            // "1ff", then "ff".
                            sb.append(Integer.toHexString((b & 0xFF) | 0x100).substring(1, 3));
                        }
                        signatureHash = sb.toString();
                    }
                } catch (Throwable e) {
                    // ignore
                }
            }
            return signatureHash;
        }
    }

    /**
     * Gets the identifier by loading a class by name, creating an instance and invoking one method
     * that takes a Context. isSupported must run first, because it is the only place providerClass
     * is assigned.
     */
    public static final class ReflectionIdProvider implements IdProvider {

        private Class providerClass = null;
        private static String cachedOaid;

        @SuppressLint("PrivateApi")
        @Override
        public boolean isSupported(Context context) {
            try {
                // Support means only that the class can be loaded. Each call reloads it and
                // overwrites providerClass.
                providerClass =
                        Class.forName(StringDecoder._se_v1("").intern());
            } catch (Throwable e) {
                return false;
            }
            return true;
        }

        @Override
        public String getOaid(Context context) {
            if (TextUtils.isEmpty(cachedOaid)) {
                try {
                    // If isSupported was never called or failed, providerClass is null and the
                    // resulting exception is caught below. newInstance requires an accessible
                    // no-argument constructor.
                    Object instance = providerClass.newInstance();
                    Method method = providerClass.getMethod(
                            StringDecoder._se_v1("").intern(), Context.class);
                    cachedOaid = (String) method.invoke(instance, context);
                } catch (Throwable e) {
                    // Failures are not cached, so the next call tries the reflective lookup again.
                    cachedOaid = null;
                }
            }
            return cachedOaid;
        }

        @Override
        public boolean connect(Context context) {
            return true;
        }
    }
}
