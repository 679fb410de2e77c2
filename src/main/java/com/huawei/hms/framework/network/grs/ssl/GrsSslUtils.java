/*
 * Builds the TLS pieces for connections. createSslSocketFactory opens a named asset through the
 * app's AssetManager, passes the stream to a KeyStoreLoader and wraps that in a CertSocketFactory.
 * createHostnameVerifier returns a new CertificateLoggingHostnameVerifier on every call.
 */
package com.huawei.hms.framework.network.grs.ssl;

import android.content.Context;
import android.content.res.AssetManager;

import apkmanager.stringen.v1.StringDecoder;

import java.io.IOException;
import java.io.InputStream;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSocketFactory;

import unnamed.CertSocketFactory;
import unnamed.CertificateLoggingHostnameVerifier;
import unnamed.KeyStoreLoader;

/**
 * GrsSslUtils : get SSL socket factory and hostname verifier
 *
 */
public class GrsSslUtils {
    public static HostnameVerifier createHostnameVerifier() {
        return new CertificateLoggingHostnameVerifier();
    }

    public static SSLSocketFactory createSslSocketFactory(Context context) {
        try {
            AssetManager manager = context.getAssets();
            String name = StringDecoder._se_v1("").intern();
            InputStream in = manager.open(name);
            KeyStoreLoader loader = new KeyStoreLoader(in, "");
            return new CertSocketFactory(loader);
        } catch (IOException | NoSuchAlgorithmException | KeyManagementException e) {
            // Asset, algorithm and key-management failures are rethrown as an unchecked
            // AssertionError, so callers need not declare these checked exceptions.
            throw new AssertionError(e);
        }
    }
}
