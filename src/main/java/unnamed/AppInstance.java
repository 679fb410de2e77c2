/*
 * Keeps one connection instance per options key in a static map guarded by a shared lock object.
 * Initialization resolves a context, runs SDK setup, loads the plugin services once into a static
 * list, registers two value handlers, then creates an instance and stores it, replacing any
 * earlier one under the same key. Lookups return the stored instance, or null with a logged
 * warning. Each instance keeps its options, a store built from the static plugin list, and a
 * second store that takes its config from the options when they supply one.
 */
package unnamed;

import android.content.Context;
import android.util.Log;

import apkmanager.stringen.v1.StringDecoder;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AppInstance extends ConnectInstance {
    /**
     * Set once by initWithOptions; the constructor reads it, so instances built before that get a
     * store over a null list.
     */
    public static List<ServiceComponent> plugins;

    public static final Object lock = new Object();

    /**
     * Keyed by ConnectOptions.getKey(); a HashMap, so getOrCreate and findInstance access it only
     * while holding lock.
     */
    public static final Map<String, ConnectInstance> instances = new HashMap<>();

    public final ConnectOptions options;

    public final Net pluginStore;

    public final Net optionsStore;

    public AppInstance(final ConnectOptions options) {
        this.options = options;
        // Logs an error but does not stop; construction goes on with plugins still unset.
        if(plugins == null) {
            Log.e(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        }
        this.pluginStore = new Net(AppInstance.plugins);
        this.optionsStore = new Net(null);
        // Only options that also implement OptionsProvider seed the options store; other options
        // leave it with no config set.
        if(options instanceof OptionsProvider) {
            this.optionsStore.setConfig(((OptionsProvider)options).getConfig());
        }
    }

    /**
     * Looks up a fixed key, so this returns null, with a warning, until initialization has stored
     * an instance under that key.
     */
    public static ConnectInstance getDefaultInstance() {
        return AppInstance.findInstance(StringDecoder._se_v1("").intern());
    }

    public static ConnectInstance getOrCreate(final ConnectOptions connectOptions, final boolean rewrite) {
        Object obj = AppInstance.lock;
        synchronized(obj) {
            ConnectInstance io = AppInstance.instances.get(connectOptions.getKey());
            // With rewrite true a new instance always replaces the stored one; with false, two
            // calls for the same key return the same object.
            if(io == null || rewrite) {
                io = new AppInstance(connectOptions);
                AppInstance.instances.put(connectOptions.getKey(), io);
            }
            return io;
        }
    }

    public static ConnectInstance findInstance(final String s) {
        Object obj = AppInstance.lock;
        synchronized(obj) {
            ConnectInstance io = AppInstance.instances.get(s);
            // A missing key still returns null; the warning is fixed for the default key and
            // otherwise carries a prefix plus the requested key.
            if(io == null) {
                if(StringDecoder._se_v1("").intern().equals(s)) {
                    Log.w(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
                } else {
                    String intern = StringDecoder._se_v1("").intern();
                    StringBuilder sb = new StringBuilder();
                    String prefix = StringDecoder._se_v1("").intern();
                    sb.append(prefix);
                    sb.append(s);
                    Log.w(intern, sb.toString());
                }
            }
            return io;
        }
    }

    public static synchronized void initialize(final Context context) {
        // An instance already stored under the fixed key makes repeat calls return early, so
        // options are not loaded again.
        if(AppInstance.instances.get(StringDecoder._se_v1("").intern()) != null) {
            Log.w(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
            return;
        }
        AppInstance.initWithOptions(context, OptionsLoader.load(context));
    }

    public static synchronized void initWithOptions(final Context context, final ConnectOptions options) {
        Context applicationContext = context.getApplicationContext();
        Context context2;
        // Falls back to the caller's context when getApplicationContext() returns null.
        if(applicationContext == null) {
            Log.w(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
            context2 = context;
        }
        else {
            context2 = applicationContext;
        }
        SdkInitializer.init(context2);
        // Plugins are collected on the first call only; later calls reuse the same list.
        if(AppInstance.plugins == null) {
            AppInstance.plugins = new com.huawei.agconnect.core.discovery.DiscoveryServiceLoader(context2).collectServices();
        }
        // Handlers are registered again on every call, before the instance is created.
        AppInstance.registerHandlers();
        // Passes rewrite as true, so re-initializing with the same key replaces the stored
        // instance.
        AppInstance.getOrCreate(options, true);
    }

    public static synchronized void initWithProvider(final Context context, final OptionsFactory optionsFactory) {
        AppInstance.initWithOptions(context, optionsFactory.create(context, StringDecoder._se_v1("").intern()));
    }

    // Each handler reads a config value whose key depends on the options' type.
    public static void registerHandlers() {
        final HandlerRegistry.ValueHandler handler = new HandlerRegistry.ValueHandler() {
            @Override
            public String handle(final ConnectOptions connectOptions) {
                // Checks the types in a fixed order and returns the string read for the first
                // match; any other type yields null.
                if(connectOptions.getType().equals(ConfigType.PRIMARY)) {
                    return connectOptions.getString(StringDecoder._se_v1("").intern());
                }
                if(connectOptions.getType().equals(ConfigType.TERTIARY)) {
                    return connectOptions.getString(StringDecoder._se_v1("").intern());
                }
                if(connectOptions.getType().equals(ConfigType.SECONDARY)) {
                    return connectOptions.getString(StringDecoder._se_v1("").intern());
                }
                if(connectOptions.getType().equals(ConfigType.QUATERNARY)) {
                    return connectOptions.getString(StringDecoder._se_v1("").intern());
                }
                return null;
            }
        };
        HandlerRegistry.register(StringDecoder._se_v1("").intern(), handler);
        final HandlerRegistry.ValueHandler handler2 = new HandlerRegistry.ValueHandler() {
            @Override
            public String handle(final ConnectOptions connectOptions) {
                if(connectOptions.getType().equals(ConfigType.PRIMARY)) {
                    return connectOptions.getString(StringDecoder._se_v1("").intern());
                }
                if(connectOptions.getType().equals(ConfigType.TERTIARY)) {
                    return connectOptions.getString(StringDecoder._se_v1("").intern());
                }
                if(connectOptions.getType().equals(ConfigType.SECONDARY)) {
                    return connectOptions.getString(StringDecoder._se_v1("").intern());
                }
                if(connectOptions.getType().equals(ConfigType.QUATERNARY)) {
                    return connectOptions.getString(StringDecoder._se_v1("").intern());
                }
                return null;
            }
        };
        // The second handler goes in under its own fixed name, separate from the first.
        HandlerRegistry.register(StringDecoder._se_v1("").intern(), handler2);
    }

    @Override
    public ConnectOptions getOptions() {
        return this.options;
    }
}
