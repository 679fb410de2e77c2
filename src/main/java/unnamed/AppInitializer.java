/*
 * Discovers startup initializer classes named in the meta-data of the app's InitializationProvider
 * and runs each one, building its dependencies first and caching every result by class.
 * discoverAndInitialize reads that meta-data from PackageManager and passes it to
 * discoverFromMetadata. discoverFromMetadata records the matching Initializer classes in
 * discovered and then builds each one through createComponent. getOrCreate and get build or look
 * up a single component while holding LOCK. Every path shares the initialized map, so a class
 * already stored there is returned from the map rather than built again.
 */
package unnamed;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.startup.InitializationProvider;
import androidx.startup.R;
import androidx.startup.StartupException;

import apkmanager.stringen.v1.StringDecoder;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

@SuppressWarnings("UnusedDeclaration")
public final class AppInitializer {

    /**
     * Guards both the one-time creation of the singleton and every getOrCreate call.
     */
    public static final Object LOCK = new Object();
    /**
     * Volatile, so the unsynchronized first check in getInstance sees only a fully constructed
     * object.
     */
    public static volatile AppInitializer instance;
    /**
     * Filled only from meta-data entries; classes created on demand through get are never added
     * here.
     */
    public final Set<Class<? extends Initializer<?>>> discovered;
    public final Context appContext;
    /**
     * Maps each Initializer class to the value its create returned. createComponent tests presence
     * with containsKey, while getOrCreate treats a stored null as absent and calls
     * createComponent, which then returns that stored null.
     */
    public final Map<Class<?>, Object> initialized;

    public AppInitializer(Context context) {
        // Keeps the application context, so the long-lived singleton does not retain the
        // shorter-lived context it was given.
        appContext = context.getApplicationContext();
        discovered = new HashSet<>();
        initialized = new HashMap<>();
    }

    /**
     * Only the first call's context is used; later calls return the existing instance whatever
     * context they pass.
     */
    public static AppInitializer getInstance(Context context) {
        if (instance == null) {
            synchronized (LOCK) {
                if (instance == null) {
                    instance = new AppInitializer(context);
                }
            }
        }
        return instance;
    }

    public void discoverAndInitialize() {
        try {
            TraceSection.beginSection(StringDecoder.decode("").intern());
            ComponentName provider = new ComponentName(appContext.getPackageName(),
                    InitializationProvider.class.getName());
            // GET_META_DATA is needed because without it metaData is null and nothing would be
            // discovered.
            ProviderInfo providerInfo = appContext.getPackageManager()
                    .getProviderInfo(provider, PackageManager.GET_META_DATA);
            Bundle metadata = providerInfo.metaData;
            discoverFromMetadata(metadata);
        } catch (PackageManager.NameNotFoundException exception) {
            // A missing InitializationProvider entry in the manifest ends startup with
            // StartupException.
            throw new StartupException(exception);
        } finally {
            TraceSection.endSection();
        }
    }

    public void discoverFromMetadata(@Nullable Bundle metadata) {
        // Only meta-data entries whose string value equals this resource string are treated as
        // initializers.
        String startup = appContext.getString(R.string.androidx_startup);
        // With a null bundle nothing is discovered and nothing is created.
        if (metadata != null) {
            try {
                // One set is shared across the whole pass, so a cycle running through several
                // discovered components is still detected.
                Set<Class<?>> initializing = new HashSet<>();
                Set<String> keys = metadata.keySet();
                for (String key : keys) {
                    String value = metadata.getString(key, null);
                    if (startup.equals(value)) {
                        // The key is a class name. Creation starts only after this loop, so one
                        // unknown class aborts the pass before any component is built.
                        Class<?> type = Class.forName(key);
                        // Keys naming classes that do not implement Initializer are skipped
                        // silently.
                        if (Initializer.class.isAssignableFrom(type)) {
                            Class<? extends Initializer<?>> component =
                                    (Class<? extends Initializer<?>>) type;
                            discovered.add(component);
                        }
                    }
                }
                // Walks every class discovered so far, including those from earlier calls; already
                // built ones come straight from initialized.
                for (Class<? extends Initializer<?>> component : discovered) {
                    createComponent(component, initializing);
                }
            } catch (ClassNotFoundException exception) {
                throw new StartupException(exception);
            }
        }
    }

    public <T> T getOrCreate(@NonNull Class<? extends Initializer<?>> component) {
        synchronized (LOCK) {
            Object instance = initialized.get(component);
            if (instance == null) {
                // A fresh set per call, because cycle tracking only spans one creation chain.
                Set<Class<?>> initializing = new HashSet<>();
                instance = createComponent(component, initializing);
            }
            return (T) instance;
        }
    }

    /**
     * Builds depth first. If A depends on B and B on C, initializing grows to {A, B, C}, then C is
     * created and removed, then B, then A. If C listed A instead, the inner call finds A in
     * initializing and throws IllegalStateException, which each enclosing frame's catch wraps in
     * StartupException.
     */
    public final <T> T createComponent(
            @NonNull Class<? extends Initializer<?>> component,
            @NonNull Set<Class<?>> initializing) {

        // Read once, so the section begins only when tracing is enabled; endSection runs in
        // finally either way.
        boolean isTracingEnabled = TraceSection.isEnabled();
        try {

            if (isTracingEnabled) {
                TraceSection.beginSection(component.getSimpleName());
            }
            if (initializing.contains(component)) {
                String message = String.format(
                        StringDecoder.decode("").intern(),
                        component.getName());
                throw new IllegalStateException(message);
            }
            Object instance = null;
            if (!initialized.containsKey(component)) {
                initializing.add(component);
                try {
                    // Each initializer needs a no-argument constructor; a reflection failure
                    // surfaces as StartupException.
                    Initializer<?> initializer = component.getDeclaredConstructor()
                            .newInstance();
                    List<Class<? extends Initializer<?>>> dependencies =
                            initializer.dependencies();
                    if (!dependencies.isEmpty()) {
                        for (Class<? extends Initializer<?>> dependency : dependencies) {
                            // Dependency results are not handed to create; they are only stored in
                            // initialized for later lookups.
                            if (!initialized.containsKey(dependency)) {
                                createComponent(dependency, initializing);
                            }
                        }
                    }
                    instance = initializer.create(appContext);
                    // Reached only after create succeeds, so a failed component stays in
                    // initializing and is never stored.
                    initializing.remove(component);
                    initialized.put(component, instance);
                } catch (Throwable throwable) {
                    // Any failure, including a nested StartupException from a dependency, is
                    // wrapped once more here.
                    throw new StartupException(throwable);
                }
            } else {
                instance = initialized.get(component);
            }
            return (T) instance;
        } finally {
            TraceSection.endSection();
        }
    }

    public <T> T get(@NonNull Class<? extends Initializer<T>> component) {
        return getOrCreate(component);
    }

    /**
     * Answers only for classes found in meta-data, not for ones built through get or as
     * dependencies.
     */
    public boolean isDiscovered(@NonNull Class<? extends Initializer<?>> component) {
        return discovered.contains(component);
    }
}
