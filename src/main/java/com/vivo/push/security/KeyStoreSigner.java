/*
 * Signs strings with a private key kept in a key store, and checks signatures against a given
 * public key. The constructor loads the store into static state and creates a key pair under a
 * decoded alias when that alias is absent. Later calls look the pair up by that alias and cache
 * the private and public keys in static fields, so all instances in the process share one store
 * and one pair. Failures are logged and become null or false results rather than exceptions.
 */
package com.vivo.push.security;

import android.content.Context;
import android.security.KeyPairGeneratorSpec;
import android.text.TextUtils;
import android.util.Base64;

import apkmanager.stringen.v1.StringDecoder;

import com.vivo.push.util.Logger2;

import java.math.BigInteger;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.util.Calendar;

import javax.security.auth.x500.X500Principal;

/**
 * <p />基于密钥库的签名操作
 *
 */

public final class KeyStoreSigner implements Signer
{
    /**
     * 公钥
     */
    private static PublicKey publicKey = null;

    /**
     * 私钥
     */
    private static PrivateKey privateKey = null;

    /**
     * 密钥管理
     */
    private static KeyStore keyStore = null;

    /**
     * 密钥所属者
     */
    private static X500Principal subject = null;

    /**
     * APP上下文
     */
    private Context context;

    /**
     * The context is stored first so later lookups can use it. Any exception during setup is
     * logged and the object is still built; later calls then fall back to the lazy setup in
     * hasAlias.
     */
    public KeyStoreSigner(final Context context)
    {
        this.context = context;
        try
        {
            initKeyStore();
            // 创建公私密钥对
            createKeyPair(context);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            Logger2.error(
                    StringDecoder._se_v1("").intern(),
                    StringDecoder._se_v1("").intern() + e.getMessage()
            );
        }
    }

    /**
     * 加载密钥库并创建密钥所属者
     */
    private static void initKeyStore()
    {
        // Each run replaces the shared static store and subject. load(null) initialises the store
        // without an input stream or password.
        try
        {
            keyStore = KeyStore.getInstance(StringDecoder._se_v1(
                    "").intern());
            keyStore.load(null);
            // The subject is used later as the certificate subject in createKeyPair, so this has
            // to run before a pair is generated. If getInstance or load throws, subject keeps its
            // earlier value.
            subject = new X500Principal(StringDecoder._se_v1(
                    "").intern());
        }
        catch (Exception e)
        {
            e.printStackTrace();
            Logger2.error(
                    StringDecoder._se_v1("").intern(),
                    StringDecoder._se_v1("").intern() + e.getMessage()
            );
        }
    }

    /**
     * 判断是否存在使用别名获取指定密钥
     *
     * @param alias 密钥别名
     * @return true存在，false不存在
     */
    private static boolean hasAlias(final String alias)
    {
        // A null or empty alias returns false without touching the store.
        if (TextUtils.isEmpty(alias))
        {
            return false;
        }
        try
        {
            // This lazy setup covers a failed or skipped setup in the constructor. If it fails
            // again, keyStore stays null and the call below throws, which the catch turns into
            // false.
            if (keyStore == null)
            {
                initKeyStore();
            }
            // 查询指定别名的密钥对是否存在
            return keyStore.containsAlias(alias);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            Logger2.error(
                    StringDecoder._se_v1("").intern(),
                    StringDecoder._se_v1("").intern() + e.getMessage()
            );
        }
        return false;
    }

    /**
     * 判断{@link #hasAlias(String)}，如果获取返回false，则生成公私钥对
     *
     * @param context APP上下文
     */
    private static void createKeyPair(final Context context)
    {
        final String alias = StringDecoder._se_v1("").intern();
        final String TAG = StringDecoder._se_v1("").intern();

        try
        {
            if (context == null)
            {
                Logger2.debug(TAG, "");
                return;
            }

            // The pair is generated only when the alias is missing. The generator stores it in the
            // key store under that alias, so the returned pair is not kept here.
            if (!hasAlias(alias))
            {
                Calendar start = Calendar.getInstance();
                // Validity runs from now until 999 years later; for example, a pair made in year N
                // stays valid through year N+999.
                Calendar end = Calendar.getInstance();
                // 期限为999年
                end.add(Calendar.YEAR, 999);

                KeyPairGeneratorSpec spec = new KeyPairGeneratorSpec.Builder(context.getApplicationContext())
                        .setAlias(alias)
                        .setSubject(subject)
                        .setSerialNumber(BigInteger.valueOf(1337))
                        .setStartDate(start.getTime())
                        .setEndDate(end.getTime()).build();

                KeyPairGenerator generator = KeyPairGenerator.getInstance(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());

                // 生成公钥和私钥
                generator.initialize(spec);
                generator.generateKeyPair();
            }
            else
            {
                Logger2.debug(TAG, "");
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            Logger2.error(TAG, StringDecoder._se_v1("").intern() + e.getMessage());
        }
    }

    /**
     * Returns the cached private key when one is set. Otherwise it creates the pair if the alias
     * is missing, reads the entry and caches its key. It returns null for a null context, an entry
     * that is not a private-key entry, or any exception.
     */
    private static PrivateKey getPrivateKey(final Context context)
    {
        final String alias = StringDecoder._se_v1("").intern();
        final String TAG = StringDecoder._se_v1("").intern();

        try
        {
            if (privateKey != null)
            {
                return privateKey;
            }

            if (context == null)
            {
                Logger2.debug(TAG, StringDecoder._se_v1("").intern());
                return null;
            }

            if (!hasAlias(alias))
            {
                createKeyPair(context);
            }
            // If keyStore is still null at this point, the call throws and the method returns
            // null.
            KeyStore.Entry entry = keyStore.getEntry(alias, null);
            if (entry instanceof KeyStore.PrivateKeyEntry)
            {
                privateKey = ((KeyStore.PrivateKeyEntry) entry).getPrivateKey();
                return privateKey;
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            Logger2.error(TAG, StringDecoder._se_v1("").intern() + e.getMessage());
        }
        return null;
    }

    /**
     * 对数据进行签名
     *
     * @param data 原始数据
     * @return 签名数据
     */
    @Override
    public final String sign(String data)
    {
        final String TAG = StringDecoder._se_v1(
                "").intern();

        try
        {
            // getPrivateKey is called here and again below; the second call returns the key the
            // first call cached.
            if (TextUtils.isEmpty(data) || getPrivateKey(context) == null)
            {
                return null;
            }
            // The bytes use a decoded charset name, so anyone checking the signature must encode
            // the original text the same way.
            byte[] dataBytes = data.getBytes(StringDecoder._se_v1("").intern());
            PrivateKey selfSignPrivateKey = getPrivateKey(context);
            Signature signature = Signature.getInstance(StringDecoder._se_v1(
                    "").intern());
            signature.initSign(selfSignPrivateKey);
            signature.update(dataBytes);

            byte[] signData = signature.sign();
            // NO_WRAP gives a single line of Base64 with no line breaks.
            String sign = Base64.encodeToString(signData, Base64.NO_WRAP);
            // Only the data's hash code is logged, next to the signature.
            Logger2.debug(
                    TAG,
                    data.hashCode() + StringDecoder._se_v1(
                            "").intern() + sign
            );
            return sign;
        }
        catch (Exception e)
        {
            e.printStackTrace();
            Logger2.error(
                    TAG,
                    StringDecoder._se_v1("").intern() + e.getMessage()
            );
        }
        return null;
    }

    /**
     * 从签名所用的密钥对中获取公钥
     *
     * @return 公钥
     */
    @Override
    public final PublicKey getPublicKey()
    {
        final String alias = StringDecoder._se_v1(
                "").intern();

        try
        {
            // The cache is static, so after the first success every instance returns this same
            // key.
            if (publicKey != null)
            {
                return publicKey;
            }

            // Unlike getPrivateKey, there is no context check here; a null context reaches
            // createKeyPair, which logs and returns.
            if (!hasAlias(alias))
            {
                createKeyPair(context);
            }
            KeyStore.Entry entry = keyStore.getEntry(alias, null);
            if (entry instanceof KeyStore.PrivateKeyEntry)
            {
                // The public key is taken from the certificate stored with the private-key entry.
                publicKey = ((KeyStore.PrivateKeyEntry) entry).getCertificate().getPublicKey();
                return publicKey;
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            Logger2.error(
                    StringDecoder._se_v1("").intern(),
                    StringDecoder._se_v1("").intern() + e.getMessage()
            );
        }
        return null;
    }

    /**
     * 利用给定公钥验签
     */
    @Override
    public final boolean verify(byte[] orignData, PublicKey publicKey, byte[] signData)
    {
        // Nothing is cached; each call builds a new Signature. A null key or a malformed signature
        // throws and is reported as false, the same result as a mismatch.
        try
        {
            Signature signature = Signature.getInstance(StringDecoder._se_v1(
                    "").intern());
            signature.initVerify(publicKey);
            signature.update(orignData);
            return signature.verify(signData);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            Logger2.error(
                    StringDecoder._se_v1("").intern(),
                    StringDecoder._se_v1("").intern() + e.getMessage()
            );
        }
        return false;
    }
}
