/*
 * Loads, decodes and checks X.509 certificates. A certificate comes either from a keystore in the
 * app's assets, looked up by alias, or from Base64 text; a chain arrives as a JSON array of Base64
 * strings that parseCertChain turns into a list. verifyChain checks each entry's validity and its
 * signature against the previous certificate's key, starting from the given certificate, then
 * requires every entry but the last to be a CA. Subject checks compare one field parsed from the
 * subject DN, and verifySignature checks data with the certificate's own signature algorithm.
 * Failures are logged and reported as null or false.
 */
package com.huawei.hms.device;

import android.content.Context;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.hms.support.log.HMSLog;
import com.huawei.hms.support.log.common.Base64;
import com.huawei.hms.utils.IOUtils;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 证书工具类
 *
 */
public class CertificateUtils {
    /**
     * Used as the keystore password when the asset keystore is loaded.
     */
    private static final String WINPHONE_PLATFORM_NAME = "";

    /**
     * The search runs on an upper-cased copy of dn, so field must be passed in upper case. The
     * value starts one character past the field name and runs to the next delimiter, or to the end
     * of dn when there is none; an absent field gives null.
     */
    public static String parseFieldValue(String dn, String field) {
        int begin = dn.toUpperCase(Locale.getDefault())
                .indexOf(field + StringDecoder._se_v1("").intern());
        if (begin == -1) {
            return null;
        }

        // The delimiter is searched from begin, so the first one after the field name ends the
        // value.
        int end = dn.indexOf(StringDecoder._se_v1("").intern(), begin);

        if (end != -1) {
            return dn.substring(begin + field.length() + 1, end);
        }

        return dn.substring(begin + field.length() + 1);
    }

    /**
     * Loads the certificate stored under a fixed alias.
     */
    public static X509Certificate readCertificate(Context ctx) {
        return loadCertificate(ctx, StringDecoder._se_v1("").intern());
    }

    public static X509Certificate loadCertificate(Context ctx, String type) {
        String tagString = StringDecoder._se_v1("").intern();

        if ((ctx == null) || (TextUtils.isEmpty(type))) {
            HMSLog.e(tagString, StringDecoder._se_v1("").intern());
            return null;
        }

        KeyStore caStore;
        InputStream in = null;
        try {
            // The keystore type and asset file name are fixed; the stream is closed in finally
            // whether loading succeeds or fails.
            caStore = KeyStore.getInstance(StringDecoder._se_v1("").intern());
            in = ctx.getAssets()
                    .open(StringDecoder._se_v1("").intern());
            caStore.load(in, WINPHONE_PLATFORM_NAME.toCharArray());

            // An unknown alias is logged with its name and yields null rather than an exception.
            if (!caStore.containsAlias(type)) {
                HMSLog.e(tagString, StringDecoder._se_v1("").intern() + type);
                return null;
            }

            Certificate cert = caStore.getCertificate(type);

            // A non-X.509 entry, or a null from getCertificate, fails this check and returns null.
            if (!(cert instanceof X509Certificate)) {
                return null;
            }

            X509Certificate x509Cert = (X509Certificate) cert;

            // Throws for an expired or not-yet-valid certificate; those are CertificateException
            // subtypes, so the catch below logs them and null is returned.
            x509Cert.checkValidity();

            return x509Cert;
        } catch (KeyStoreException | IOException | CertificateException
                        | NoSuchAlgorithmException e) {
            HMSLog.e(tagString, StringDecoder._se_v1("").intern() + e.getMessage());
        } finally {
            IOUtils.closeQuietly(in);
        }

        return null;
    }

    /**
     * Returns null for null or empty input, when decoding throws IllegalArgumentException, or when
     * createCertificate rejects the bytes.
     */
    public static X509Certificate decodeCertificate(String certbase64String) {
        if (TextUtils.isEmpty(certbase64String)) {
            return null;
        }

        try {
            byte[] certBuffer = Base64.decode(certbase64String);
            // 序列化成X509证书
            return CertificateUtils.createCertificate(certBuffer);
        } catch (IllegalArgumentException e) {
            String tagString = StringDecoder._se_v1("").intern() + e.getMessage();

            HMSLog.e(StringDecoder._se_v1("").intern(), tagString);
            return null;
        }
    }

    /**
     * Logs and returns null when the certificate factory rejects the bytes.
     */
    public static X509Certificate createCertificate(byte[] certBuffer) {
        try {
            CertificateFactory certificateFactory = CertificateFactory.getInstance(
                            StringDecoder._se_v1("").intern());
            return (X509Certificate) certificateFactory.generateCertificate(
                            new ByteArrayInputStream(certBuffer));
        } catch (CertificateException e) {
            String tagString =
                            StringDecoder._se_v1("").intern()
                                            + e.getMessage();
            HMSLog.e(StringDecoder._se_v1("").intern(), tagString);
        }

        return null;
    }

    /**
     * Malformed JSON or an array of fewer than two entries gives an empty list, and entries that
     * fail to decode become null elements in the result.
     */
    public static List<X509Certificate> parseCertChain(String listString) {
        return decodeCertificates(parseCertificateList(listString));
    }

    /**
     * Keeps order and size: each string maps to one entry, null when decodeCertificate fails, so
     * callers must accept null elements; verifyChain rejects them.
     */
    public static List<X509Certificate> decodeCertificates(List<String> list) {
        List<X509Certificate> certificates = new ArrayList<X509Certificate>(list.size());
        for (String str : list) {
            certificates.add(decodeCertificate(str));
        }
        return certificates;
    }

    /**
     * Exact, case-sensitive match of one subject DN field with a fixed field name.
     */
    public static boolean matchesSubjectCn(X509Certificate cert, String str) {
        return matchesSubjectField(cert, StringDecoder._se_v1("").intern(), str);
    }

    /**
     * Same match as matchesSubjectCn but with a different fixed field name.
     */
    public static boolean checkSubjectName(X509Certificate cert, String str) {
        return matchesSubjectField(cert, StringDecoder._se_v1("").intern(), str);
    }

    public static boolean matchesSubjectField(
                    X509Certificate cert, String field, String str) {
        // A null certificate or an empty field or expected value always fails instead of matching.
        if ((cert == null) || (TextUtils.isEmpty(field)) || (TextUtils.isEmpty(str))) {
            return false;
        }
        // When the field is absent parseFieldValue returns null and equals gives false.
        return str.equals(
                        parseFieldValue(cert.getSubjectDN()
                                        .getName(), field));
    }

    /**
     * Encodes data with a fixed charset and decodes the Base64 signature before verifying; either
     * failure is logged and gives false.
     */
    public static boolean verifySignatureBase64(
                    X509Certificate cert, String data, String sig64) {
        try {
            byte[] dataBytes = data.getBytes(StringDecoder._se_v1("").intern());
            byte[] sigBytes = Base64.decode(sig64);
            return verifySignature(cert, dataBytes, sigBytes);
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            String tagString =
                            StringDecoder._se_v1("").intern()
                                            + e.getMessage();
            HMSLog.e(StringDecoder._se_v1("").intern(), tagString);
            return false;
        }
    }

    public static boolean verifySignature(
                    X509Certificate cert, byte[] data, byte[] sig) {
        try {
            // Uses the algorithm the certificate itself was signed with; for example, a
            // certificate signed with SHA256withRSA makes the data be checked as SHA256withRSA
            // with that certificate's public key.
            Signature signature = Signature.getInstance(cert.getSigAlgName());

            signature.initVerify(cert.getPublicKey());
            signature.update(data);

            return signature.verify(sig);
        } catch (NoSuchAlgorithmException | SignatureException | InvalidKeyException e) {
            String tagString =
                            StringDecoder._se_v1("").intern() + e.getMessage();
            HMSLog.e(StringDecoder._se_v1("").intern(), tagString);
            return false;
        }
    }

    /**
     * A null or empty chain always fails, as does a null certificate below.
     */
    public static boolean verifyChain(X509Certificate cert, List<X509Certificate> chain) {
        if (chain == null || chain.size() == 0) {
            return false;
        }

        String tagString = StringDecoder._se_v1("").intern();
        if (cert == null) {
            HMSLog.e(tagString, StringDecoder._se_v1("").intern());
            return false;
        }

        // cert is the anchor: chain[0] must be signed by cert's key, chain[1] by chain[0]'s key,
        // and so on, so for anchor R and chain [A, B] the walk passes only if R signed A and A
        // signed B.
        PublicKey lastPk = cert.getPublicKey();
        for (X509Certificate certificate : chain) {
            // A null entry, as left by a failed decode, ends the walk with false.
            if (certificate == null) {
                return false;
            }

            try {
                // An expired or not-yet-valid entry fails the chain just as a bad signature does.
                certificate.checkValidity();
                certificate.verify(lastPk);
                lastPk = certificate.getPublicKey();
            } catch (CertificateException | NoSuchAlgorithmException
                            | InvalidKeyException
                            | NoSuchProviderException
                            | SignatureException e1) {
                String tag = tagString;
                String msg = StringDecoder._se_v1("").intern() + e1.getMessage();
                HMSLog.e(tag, msg);
                return false;
            }
        }

        // Valid signatures alone are not enough; every entry except the last must also be a CA.
        return areIntermediatesCa(chain);
    }

    public static boolean areIntermediatesCa(List<X509Certificate> chain) {
        // The last entry is excluded; for three entries only indices 0 and 1 are checked, and a
        // one-element chain passes with no check.
        for (int i = 0; i < chain.size() - 1; i++) {
            if (!isCaCertificate(chain.get(i))) {
                return false;
            }
        }

        return true;
    }

    public static boolean isCaCertificate(X509Certificate certificate) {
        if (certificate == null) {
            return false;
        }

        // getBasicConstraints returns -1 when the basic constraints extension does not mark the
        // certificate as a CA.
        if (certificate.getBasicConstraints() == -1) {
            return false;
        }

        boolean[] keyUsage = certificate.getKeyUsage();
        // Index 5 of the key usage array is keyCertSign in X.509 (RFC 5280).
        int keyCertSignUsage = 5;
        // A missing key usage extension (null) or a too-short array counts as not a CA.
        if (keyUsage != null && keyCertSignUsage < keyUsage.length) {
            return keyUsage[keyCertSignUsage];
        }
        return false;
    }

    public static List<String> parseCertificateList(String l) {
        try {
            JSONArray array = new JSONArray(l);
            int num = array.length();
            // Zero or one entries both yield an empty list, so a lone certificate never forms a
            // chain.
            if (num <= 1) {
                return Collections.emptyList();
            }

            List<String> list = new ArrayList<>(num);
            for (int i = 0; i < array.length(); i++) {
                list.add(array.getString(i));
            }

            return list;
        } catch (JSONException e) {
            String param = StringDecoder._se_v1("").intern();
            String tagString = param + e.getMessage();
            HMSLog.e(StringDecoder._se_v1("").intern(), tagString);
        }

        return Collections.emptyList();
    }
}
