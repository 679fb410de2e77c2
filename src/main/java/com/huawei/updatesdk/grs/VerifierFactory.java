package com.huawei.updatesdk.grs;

import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class VerifierFactory {
    private static final Map<String, ServerUrlProvider> providers = new ConcurrentHashMap();

    public static ServerUrlProvider getVerifier(String key) {
        if (TextUtils.isEmpty(key)) {
            return new ServiceVerifier();
        }
        Map map = providers;
        if (map.containsKey(key)) {
            return (ServerUrlProvider) map.get(key);
        }
        ServerUrlProvider provider;
        String assetKey = StringDecoder._se_v1("").intern();
        if (assetKey.equals(key)) {
            provider = new AssetServerUrlProvider();
        } else {
            provider = new ServiceVerifier();
        }
        map.put(key, provider);
        return (ServerUrlProvider) map.get(key);
    }
}
