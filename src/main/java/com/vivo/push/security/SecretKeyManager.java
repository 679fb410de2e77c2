/*
 * Keeps one symmetric key for encryption and decryption in a key store, held per instance. The
 * constructor loads the store and then fetches the key under a decoded alias. When that alias is
 * absent, it generates a 256-bit key with a set block mode and padding. The key is cached in a
 * field after the first success; errors are logged and leave the cache empty.
 */
package com.vivo.push.security;

import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;

import apkmanager.stringen.v1.StringDecoder;

import com.vivo.push.util.Logger2;

import java.security.KeyStore;

import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;

/**
 * <p>对称密钥管理方法</p>
 *
 */

public final class SecretKeyManager implements KeyManager
{
    /**
     * 密钥管理
     */
    private KeyStore keyStore = null;

    /**
     * 密钥
     */
    private SecretKey secretKey = null;

    /**
     * The store must be loaded before getOrCreateKey looks up the alias. The returned key is
     * discarded here, and only the cached field keeps it.
     */
    public SecretKeyManager()
    {
        initKeyStore();
        getOrCreateKey();
    }

    private void initKeyStore()
    {
        try
        {
            // 获取并加载密钥库
            this.keyStore = KeyStore.getInstance(StringDecoder._se_v1(""
            ).intern());
            this.keyStore.load(null);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            Logger2.error(StringDecoder._se_v1(
                    "").intern(),
                    StringDecoder._se_v1(
                            "").intern() + e.getMessage());
        }
    }

    private SecretKey getOrCreateKey()
    {
        SecretKey fetchKey = null;
        try
        {
            // 如果密钥存在,直接返回
            if (this.secretKey != null)
            {
                return this.secretKey;
            }

            // Generation is skipped when the alias already exists, so later instances reuse the
            // stored key instead of replacing it.
            if (!isKeyPresent())
            {
                KeyGenerator keyGenerator = KeyGenerator
                        .getInstance(StringDecoder._se_v1(""
                        ).intern(), StringDecoder._se_v1(
                        "").intern());
                // The spec's first argument is the alias under which the generated key is stored.
                // The purposes are combined with bitwise OR so one key can both encrypt and
                // decrypt.
                keyGenerator.init(
                        new KeyGenParameterSpec.Builder(StringDecoder._se_v1(
                                "").intern(),
                                // 密钥用途：加密和解密
                                KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
                                .setBlockModes(StringDecoder._se_v1("").intern())
                                .setEncryptionPaddings(StringDecoder._se_v1(
                                        "").intern()
                                ).setKeySize(256)
                                .build());
                fetchKey = keyGenerator.generateKey();
            }
            else
            {
                fetchKey = loadKey();
            }
            // 缓存并返回密钥
            this.secretKey = fetchKey;
            return this.secretKey;
        }
        catch (Exception e)
        {
            // 有异常的话返回null
            e.printStackTrace();
            Logger2.error(
                    StringDecoder._se_v1("").intern(),
                    StringDecoder._se_v1("").intern() + e.getMessage()
            );
            return null;
        }
    }

    /**
     * 判断密钥是否存在
     */
    private boolean isKeyPresent()
    {
        try
        {
            // The store is reloaded lazily when the constructor's load failed. If it fails again,
            // the null store throws and false is returned, which sends getOrCreateKey down the
            // generation path.
            if (this.keyStore == null)
            {
                initKeyStore();
            }
            return this.keyStore.containsAlias(StringDecoder._se_v1(""
            ).intern());
        }
        catch (Exception e)
        {
            e.printStackTrace();
            Logger2.error(
                    StringDecoder._se_v1("").intern(),
                    StringDecoder._se_v1("").intern() + e
                    .getMessage()
            );
        }
        return false;
    }

    /**
     * 从密钥库中读取密钥
     */
    private SecretKey loadKey()
    {
        try
        {
            // The cast fails if the alias holds a non-secret entry, and a missing entry makes
            // getEntry return null. Both cases end in an exception that is caught, and the method
            // returns null.
            KeyStore.SecretKeyEntry secretKeyEntry = (KeyStore.SecretKeyEntry) this.keyStore
                    .getEntry(
                            StringDecoder._se_v1(""
                            ).intern(), null
                    );
            return secretKeyEntry.getSecretKey();
        }
        catch (Exception e)
        {
            e.printStackTrace();
            Logger2.error(
                    StringDecoder._se_v1("").intern(),
                    StringDecoder._se_v1("").intern() + e.getMessage()
            );
            return null;
        }
    }
}
