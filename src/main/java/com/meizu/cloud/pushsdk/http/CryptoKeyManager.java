/*
 * Keeps a symmetric key for encrypting outgoing data, a copy of that key encrypted with a server
 * public key, and a token, all stored as strings in private SharedPreferences. The constructor
 * loads whatever was saved. If no key was saved, it generates one and encrypts it; it first
 * downloads the public key over HTTP when none is stored. init builds the single instance and
 * getInstance returns it, so init must run before any getInstance call. Writes use apply, so
 * memory is updated at once and the disk write happens later.
 */
package com.meizu.cloud.pushsdk.http;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Base64;

import apkmanager.stringen.v1.Hcb0f0139;

import com.meizu.cloud.pushinternal.DebugLogger;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONObject;

/**
 * Хранит AES-ключ, его копию, зашифрованную публичным RSA-ключом сервера, и токен;
 * публичный ключ при необходимости загружается с сервера.
 */
public class CryptoKeyManager {

    /**
     * Stays null until init succeeds; getInstance throws IllegalStateException while it is null.
     */
    private static CryptoKeyManager instance;
    private static final Object lock = new Object();

    /**
     * Holds the token, the Base64 key and the Base64 encrypted key; it is cleared in full when no
     * public key can be loaded.
     */
    private final SharedPreferences keyPrefs;
    /**
     * Holds the Base64 X.509 public key that fetchPublicKey writes and loadPublicKey reads.
     */
    private final SharedPreferences serverPrefs;

    /**
     * Bytes of the stored token text in the platform default charset; null until loaded or set.
     */
    private byte[] token;
    /**
     * The key after encryption with publicKey, returned by getEncryptedAesKey; null if that
     * encryption never succeeded in this or an earlier run.
     */
    private byte[] encryptedAesKey;
    /**
     * Base64 NO_WRAP bytes of aesKey, the form written to keyPrefs.
     */
    private byte[] encodedAesKey;
    private byte[] encodedEncryptedAesKey;
    /**
     * Raw key bytes; 16 bytes when generated here, otherwise whatever the stored Base64 string
     * decodes to.
     */
    private byte[] aesKey;

    /**
     * Set only by the constructor; null when no public key is stored or could be fetched.
     */
    private PublicKey publicKey;
    private long lastUpdate = 0L;

    private CryptoKeyManager(Context context) {
        this.keyPrefs = context.getSharedPreferences(Hcb0f0139._se_v1("").intern(), Context.MODE_PRIVATE);
        this.serverPrefs = context.getSharedPreferences(Hcb0f0139._se_v1("").intern(), Context.MODE_PRIVATE);

        // Integer.parseInt throws NumberFormatException if the stored string is not a decimal
        // integer, and that exception leaves both the constructor and init.
        int version = Integer.parseInt(keyPrefs.getString(Hcb0f0139._se_v1("").intern(), Hcb0f0139._se_v1("").intern()));
        long timestamp = keyPrefs.getLong(Hcb0f0139._se_v1("").intern(), 0L);

        // Must run before the checks below, which decide between reusing a stored key and
        // generating a new one.
        loadKeys();

        // An empty array counts as missing, matching how loadKeys skips empty strings.
        if (aesKey != null && aesKey.length != 0) {
            // AES-ключ уже есть: зашифровать его, если зашифрованной копии ещё нет
            if ((encryptedAesKey == null || encryptedAesKey.length == 0)
                    && (publicKey = loadPublicKey(context)) != null) {
                // encryptAesKey reads the publicKey field that the condition just assigned.
                // Because of short-circuit evaluation, the public key is loaded only when the
                // encrypted copy is missing.
                encryptAesKey();
            }
        } else {
            // AES-ключа нет: сгенерировать его, при отсутствии публичного ключа сначала загрузить его с сервера
            publicKey = loadPublicKey(context);
            if (publicKey != null) {
                // Generates a fresh key, so a previously encrypted copy can never be paired with a
                // different key.
                initializeKeys();
            } else {
                // Wipes every entry, including the token and any encrypted copy, before the key is
                // fetched.
                keyPrefs.edit().clear().apply();
                try {
                    fetchPublicKey();
                    // Reads back from the same SharedPreferences object that fetchPublicKey wrote
                    // to with apply. That in-memory write is visible at once.
                    publicKey = loadPublicKey(context);
                    if (publicKey != null) {
                        initializeKeys();
                    }
                } catch (IOException e) {
                    // On a network failure the instance is still created without a key, and
                    // encrypt then returns null.
                    e.printStackTrace();
                }
            }
        }
    }

    public static CryptoKeyManager getInstance() {
        if (instance == null) {
            throw new IllegalStateException(Hcb0f0139._se_v1("").intern());
        }
        return instance;
    }

    /**
     * Создаёт единственный экземпляр, если он ещё не создан.
     */
    public static void init(Context context) {
        // The second check inside the lock stops a second construction when two threads pass the
        // first check together; later calls with another Context are ignored.
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new CryptoKeyManager(context);
                }
            }
        }
    }

    /**
     * Returns null when the entry is empty or the key spec or algorithm is rejected. Base64.decode
     * throws IllegalArgumentException on malformed text, and that exception is not caught here.
     */
    private PublicKey loadPublicKey(Context context) {
        logDebug(Hcb0f0139._se_v1("").intern());
        String base64Key = serverPrefs.getString(Hcb0f0139._se_v1("").intern(), "");
        if (!TextUtils.isEmpty(base64Key)) {
            try {
                byte[] keyBytes = Base64.decode(base64Key, Base64.NO_WRAP);
                X509EncodedKeySpec keySpec = new X509EncodedKeySpec(keyBytes);
                KeyFactory keyFactory = KeyFactory.getInstance(Hcb0f0139._se_v1("").intern());
                return keyFactory.generatePublic(keySpec);
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            } catch (InvalidKeySpecException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    private void logDebug(String msg) {
        DebugLogger.d(Hcb0f0139._se_v1("").intern(), msg);
    }

    private void logError(String msg) {
        DebugLogger.e(Hcb0f0139._se_v1("").intern(), msg);
    }

    /**
     * Stores the public key only when the request succeeds and the JSON body reports status 200. A
     * malformed URL makes it return silently. An IOException, including the one getInputStream
     * throws for HTTP error responses, propagates to the constructor.
     */
    private void fetchPublicKey() throws IOException {
        URL url;
        try {
            url = new URL(Hcb0f0139._se_v1("").intern());
        } catch (MalformedURLException e) {
            return;
        }

        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        conn.setDoInput(true);
        conn.setUseCaches(false);

        try {
            // If setting the method fails, the error is only printed and the connection keeps its
            // default method.
            conn.setRequestMethod(Hcb0f0139._se_v1("").intern());
        } catch (ProtocolException e) {
            e.printStackTrace();
        }

        conn.setRequestProperty(
                Hcb0f0139._se_v1("").intern(),
                Hcb0f0139._se_v1("").intern());

        InputStream is = null;
        try {
            // Sends the request; the code is only logged and does not decide the path taken.
            int responseCode = conn.getResponseCode();
            logDebug(Hcb0f0139._se_v1("").intern() + responseCode);

            is = conn.getInputStream();
            if (is != null) {
                String publicKeyJson = readStream(is);
                logDebug(Hcb0f0139._se_v1("").intern() + publicKeyJson);

                // readStream returns null on a read error, and TextUtils.isEmpty treats null as
                // empty.
                if (!TextUtils.isEmpty(publicKeyJson)) {
                    try {
                        JSONObject jsonObject = new JSONObject(publicKeyJson);
                        int status = jsonObject.getInt(Hcb0f0139._se_v1("").intern());
                        // This status comes from the JSON body and is separate from the HTTP
                        // response code.
                        if (status == 200) {
                            String serverPublicKey = jsonObject.getString(Hcb0f0139._se_v1("").intern());
                            SharedPreferences.Editor editor = serverPrefs.edit();
                            editor.putString(Hcb0f0139._se_v1("").intern(), serverPublicKey);
                            editor.apply();
                        }
                    } catch (Exception e) {
                        logError(Hcb0f0139._se_v1("").intern() + e.getMessage());
                    }
                }
            }
        } finally {
            // Runs on every path, including exceptions, so the stream is closed and the connection
            // released.
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    // ignore
                }
            }
            conn.disconnect();
        }
    }

    /**
     * Reads one byte at a time to end of stream and decodes with the default charset. It returns
     * null if any read fails.
     */
    private String readStream(InputStream is) {
        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        int i;
        try {
            try {
                i = is.read();
                while (i != -1) {
                    bo.write(i);
                    i = is.read();
                }

                return bo.toString();
            } catch (IOException e) {
                return null;
            }
        } finally {
            try {
                bo.close();
            } catch (IOException e) {
                // ignore
            }
        }
    }

    /**
     * A missing or empty entry leaves its field unchanged, which is null during construction. The
     * token is stored as plain text, and the two keys are stored as Base64.
     */
    private void loadKeys() {
        logDebug(Hcb0f0139._se_v1("").intern());

        String token = keyPrefs.getString(Hcb0f0139._se_v1("").intern(), "");
        logDebug(Hcb0f0139._se_v1("").intern());
        if (!TextUtils.isEmpty(token)) {
            this.token = token.getBytes();
        }

        String encryptedAesKey = keyPrefs.getString(Hcb0f0139._se_v1("").intern(), "");
        logDebug(Hcb0f0139._se_v1("").intern() + encryptedAesKey);
        if (!TextUtils.isEmpty(encryptedAesKey)) {
            encodedEncryptedAesKey = encryptedAesKey.getBytes();
            // Malformed Base64 here throws IllegalArgumentException out of the constructor.
            this.encryptedAesKey = Base64.decode(encodedEncryptedAesKey, Base64.NO_WRAP);
        }

        String aesKey = keyPrefs.getString(Hcb0f0139._se_v1("").intern(), "");
        logDebug(Hcb0f0139._se_v1("").intern());
        if (!TextUtils.isEmpty(aesKey)) {
            encodedAesKey = aesKey.getBytes();
            this.aesKey = Base64.decode(encodedAesKey, Base64.NO_WRAP);
            logDebug(Hcb0f0139._se_v1("").intern());
        }
    }

    private void initializeKeys() {
        // Order matters, because encryptAesKey encrypts the aesKey field that generateAesKey
        // fills.
        generateAesKey();
        encryptAesKey();
    }

    private void generateAesKey() {
        try {
            KeyGenerator keyGen = KeyGenerator.getInstance(Hcb0f0139._se_v1("").intern());
            // 128 bits gives a 16-byte key, which encodes to 24 Base64 characters (6 groups of 4,
            // with two '=' pads).
            keyGen.init(128);
            SecretKey key = keyGen.generateKey();
            aesKey = key.getEncoded();
            encodedAesKey = Base64.encode(aesKey, Base64.NO_WRAP);
            logDebug(Hcb0f0139._se_v1("").intern());

            // The key is saved before it is encrypted, so if encryption fails, the next
            // construction finds the key and retries only the encryption.
            SharedPreferences.Editor editor = keyPrefs.edit();
            String base64Key = new String(encodedAesKey);
            editor.putString(Hcb0f0139._se_v1("").intern(), base64Key);
            editor.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void encryptAesKey() {
        try {
            Cipher cipher = Cipher.getInstance(Hcb0f0139._se_v1("").intern());
            cipher.init(Cipher.ENCRYPT_MODE, publicKey);
            // Any of the caught exceptions leaves encryptedAesKey and the stored entry unchanged.
            encryptedAesKey = cipher.doFinal(aesKey);
            encodedEncryptedAesKey = Base64.encode(encryptedAesKey, Base64.NO_WRAP);
            logDebug(Hcb0f0139._se_v1("").intern() + new String(encodedEncryptedAesKey));

            SharedPreferences.Editor editor = keyPrefs.edit();
            // Once saved, the next construction loads this copy and skips encryption.
            editor.putString(Hcb0f0139._se_v1("").intern(), new String(encodedEncryptedAesKey));
            editor.apply();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
        } catch (BadPaddingException e) {
            e.printStackTrace();
        } catch (IllegalBlockSizeException e) {
            e.printStackTrace();
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        }
    }

    public void setToken(String token) {
        // A null token throws NullPointerException. The stored value is the token text itself,
        // with no Base64 step.
        this.token = token.getBytes();
        SharedPreferences.Editor editor = keyPrefs.edit();
        String base64Token = new String(this.token);
        editor.putString(Hcb0f0139._se_v1("").intern(), base64Token);
        editor.apply();
    }

    /**
     * Returns null when there is no key, when the input is null or empty, or when any caught
     * cipher error occurs, so callers must check for null.
     */
    public byte[] encrypt(byte[] data) {
        if (aesKey == null || aesKey.length == 0) {
            logError(Hcb0f0139._se_v1("").intern());
            return null;
        }
        if (data == null || data.length == 0) {
            logError(Hcb0f0139._se_v1("").intern());
            return null;
        }

        logDebug(Hcb0f0139._se_v1("").intern() + new String(Base64.encode(data, Base64.NO_WRAP)));
        logDebug(Hcb0f0139._se_v1("").intern());

        try {
            // AES-ключ служит и вектором инициализации
            Cipher cipher = Cipher.getInstance(Hcb0f0139._se_v1("").intern());
            cipher.init(
                    Cipher.ENCRYPT_MODE,
                    new SecretKeySpec(aesKey, Hcb0f0139._se_v1("").intern()),
                    new IvParameterSpec(aesKey));

            byte[] encryptedData = cipher.doFinal(data);
            logDebug(Hcb0f0139._se_v1("").intern() + new String(Base64.encode(encryptedData, Base64.NO_WRAP)));
            logDebug(Hcb0f0139._se_v1("").intern());
            return encryptedData;
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        } catch (BadPaddingException e) {
            e.printStackTrace();
        } catch (IllegalBlockSizeException e) {
            e.printStackTrace();
        } catch (InvalidAlgorithmParameterException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns the field itself, not a copy; it is null when no public key was available or
     * encryption failed.
     */
    public byte[] getEncryptedAesKey() {
        return encryptedAesKey;
    }

    /**
     * Null until a token is loaded from preferences or passed to setToken.
     */
    public byte[] getToken() {
        return token;
    }
}
