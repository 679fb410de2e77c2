/*
 * Hands out server address providers by key and caches each in a concurrent map, so a repeated key
 * gets the same instance. One fixed key maps to AssetAddressProvider and any other non-empty key
 * to ServiceVerifier.
 */
package com.huawei.updatesdk.grs;

import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class VerifierFactory {
    private static final Map<String, com.huawei.updatesdk.b.e.ServerAddressProvider> providers = new ConcurrentHashMap();

    public static com.huawei.updatesdk.b.e.ServerAddressProvider getVerifier(String key) {
        // An empty or null key gets a fresh, uncached ServiceVerifier, which also keeps null out
        // of the ConcurrentHashMap, since that map rejects null keys.
        if (TextUtils.isEmpty(key)) {
            return new ServiceVerifier();
        }
        if (providers.containsKey(key)) {
            return providers.get(key);
        }
        com.huawei.updatesdk.b.e.ServerAddressProvider provider;
        String assetKey = StringDecoder._se_v1("").intern();
        if (assetKey.equals(key)) {
            provider = new com.huawei.updatesdk.b.e.AssetAddressProvider();
        } else {
            provider = new ServiceVerifier();
        }
        providers.put(key, provider);
        // Returns the map's entry rather than the local, so the caller gets whichever instance the
        // map holds for key.
        return providers.get(key);
    }
}
