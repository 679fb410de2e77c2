/*
 * Discovers service components from metadata declared on the ServiceDiscovery service in the app's
 * manifest. collectServices asks getSortedServiceNames for registrar class names. That method
 * reads the metadata through getMetaData, keeps entries whose value matches a fixed marker, and
 * orders the class names by an optional priority suffix in the key. Each name is then loaded by
 * reflection in instantiateRegistrar and initialized with the stored context. Each registrar is
 * then asked for its components, which are concatenated in priority order.
 */
package com.huawei.agconnect.core.discovery;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.os.Bundle;
import android.util.Log;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.agconnect.core.ServiceDiscovery;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.ServiceComponent;
import unnamed.ServiceRegistrar;

public class DiscoveryServiceLoader {

    /**
     * Orders map entries by ascending integer value, so lower priorities sort first.
     */
    public static class PriorityComparator implements Serializable, Comparator {
        private PriorityComparator() {
        }

        public int compare(Map.Entry<String, Integer> left, Map.Entry<String, Integer> right) {
            return left.getValue().intValue() - right.getValue().intValue();
        }

        @Override
        public int compare(Object obj, Object obj2) {
            return compare((Map.Entry<String, Integer>) obj, (Map.Entry<String, Integer>) obj2);
        }
    }

    public final Context context;

    public DiscoveryServiceLoader(Context context) {
        this.context = context;
    }

    /**
     * Loads the class by name and creates it with its no-argument constructor. It logs and returns
     * null when the class is missing, does not implement ServiceRegistrar, or cannot be
     * instantiated or accessed.
     */
    public final <T extends ServiceRegistrar> T instantiateRegistrar(String className) {
        String prefix = StringDecoder.decode("").intern();
        String tag = StringDecoder.decode("").intern();
        try {
            Class<?> registrarClass = Class.forName(className);
            if (!ServiceRegistrar.class.isAssignableFrom(registrarClass)) {
                Log.e(tag, registrarClass + StringDecoder.decode("").intern());
                return null;
            }
            return (T) Class.forName(className).newInstance();
        } catch (ClassNotFoundException e) {
            Log.e(tag, StringDecoder.decode("").intern() + e.getMessage());
            return null;
        } catch (InstantiationException e2) {
            Log.e(tag, prefix + e2.getLocalizedMessage());
            return null;
        } catch (IllegalAccessException e3) {
            Log.e(tag, prefix + e3.getLocalizedMessage());
            return null;
        }
    }

    public final Bundle getMetaData() {
        String intern = StringDecoder.decode("").intern();
        PackageManager packageManager = this.context.getPackageManager();
        if (packageManager == null) {
            return null;
        }
        try {
            // Flag 128 is PackageManager.GET_META_DATA, which makes serviceInfo.metaData filled
            // in; a service not declared in the manifest lands in the NameNotFoundException
            // branch.
            ServiceInfo serviceInfo = packageManager.getServiceInfo(new ComponentName(this.context, ServiceDiscovery.class), 128);
            if (serviceInfo != null) {
                return serviceInfo.metaData;
            }
            Log.e(intern, StringDecoder.decode("").intern());
            return null;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(intern, StringDecoder.decode("").intern() + e.getLocalizedMessage());
            return null;
        }
    }

    public final List<String> getSortedServiceNames() {
        List<String> serviceNames = new ArrayList<>();
        Bundle metaData = getMetaData();
        if (metaData == null) {
            return serviceNames;
        }
        // Registrar class names with their priority; lower values come first
        Map<String, Integer> priorities = new HashMap<>(10);
        for (String key : metaData.keySet()) {
            String value = metaData.getString(key);
            // Only keys whose value equals the marker are treated as registrars; the key itself
            // carries the class name and, after a separator, the priority.
            if (StringDecoder.decode("").intern().equals(value)) {
                String[] parts = key.split(StringDecoder.decode("").intern());
                String tag = StringDecoder.decode("").intern();
                // Two parts give the class name and a numeric priority, so a name plus "5" maps
                // the class to 5, while a non-numeric suffix is logged and the key skipped. One
                // part gets the default priority 1000. More than two parts are logged and skipped.
                if (parts.length == 2) {
                    try {
                        // If two keys name the same class, the one iterated last sets its
                        // priority.
                        priorities.put(parts[0], Integer.valueOf(parts[1]));
                    } catch (NumberFormatException e) {
                        Log.e(tag, StringDecoder.decode("").intern() + e.getMessage());
                    }
                } else if (parts.length == 1) {
                    priorities.put(parts[0], 1000);
                } else {
                    Log.e(tag, StringDecoder.decode("").intern() + key);
                }
            }
        }
        List<Map.Entry<String, Integer>> entries = new ArrayList<>(priorities.entrySet());
        // Collections.sort is stable, but the entries come from a HashMap, so classes with equal
        // priority appear in no set order.
        Collections.sort(entries, new PriorityComparator());
        for (Map.Entry<String, Integer> entry : entries) {
            serviceNames.add(entry.getKey());
        }
        return serviceNames;
    }

    public List<ServiceComponent> collectServices() {
        String tag = StringDecoder.decode("").intern();
        Log.i(tag, StringDecoder.decode("").intern());
        List<String> serviceNames = getSortedServiceNames();
        List<ServiceComponent> arrayList = new ArrayList<>();
        for (String next : serviceNames) {
            // Names that fail to load yield null and are skipped without stopping the loop.
            ServiceRegistrar registrar = instantiateRegistrar(next);
            if (registrar != null) {
                // initialize runs before getServices on each registrar; a null service list adds
                // nothing.
                registrar.initialize(this.context);
                List<ServiceComponent> services = registrar.getServices(this.context);
                if (services != null) {
                    arrayList.addAll(services);
                }
            }
        }
        Log.i(tag, StringDecoder.decode("").intern() + arrayList.size());
        return arrayList;
    }
}
