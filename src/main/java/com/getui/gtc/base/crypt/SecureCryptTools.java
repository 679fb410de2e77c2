/*
 * encrypt and decrypt share the key that key() loads on first use. The output layout is 16 IV
 * bytes followed by the ciphertext, and decrypt splits it back at byte 16. GtcProvider's context
 * must be set before the first call, since key() reads preferences through it.
 */
package com.getui.gtc.base.crypt;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.getui.gtc.base.GtcProvider;

import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts data kept on the device (AES/CBC, a fresh IV in front of each ciphertext) under one AES-128 key made on
 * first use and kept in the app's private preferences.
 */
public final class SecureCryptTools {

  private static final String AES = "AES/CBC/PKCS5Padding";
  private static final SecureCryptTools INSTANCE = new SecureCryptTools();

  private final SecureRandom random = new SecureRandom();
  private SecretKey key;

  public static SecureCryptTools getInstance() {
    return INSTANCE;
  }

  public byte[] encrypt(byte[] data) throws Exception {
    byte[] iv = new byte[16];
    random.nextBytes(iv);
    byte[] body = CryptTools.encrypt(AES, key(), new IvParameterSpec(iv), data);
    // copyOf sizes the output and puts the IV in front; arraycopy fills the rest. For example, 20
    // bytes of data pad to 32 bytes of ciphertext, making a 48-byte result.
    byte[] out = Arrays.copyOf(iv, 16 + body.length);
    System.arraycopy(body, 0, out, 16, body.length);
    return out;
  }

  public byte[] decrypt(byte[] data) throws Exception {
    // 32 is the smallest valid input: 16 bytes of IV plus one 16-byte block. PKCS5 padding always
    // adds at least one block, even for empty data.
    if (data == null || data.length < 32) {
      throw new IllegalArgumentException("not an encrypted value");
    }
    return CryptTools.decrypt(AES, key(), new IvParameterSpec(Arrays.copyOf(data, 16)),
        Arrays.copyOfRange(data, 16, data.length));
  }

  /**
   * Synchronized so that two first callers cannot each create and store a different key.
   */
  private synchronized SecretKey key() {
    if (key == null) {
      SharedPreferences sp = GtcProvider.context().getSharedPreferences("gtc_secure", Context.MODE_PRIVATE);
      String stored = sp.getString("k", null);
      byte[] raw;
      if (stored == null) {
        raw = new byte[16];
        random.nextBytes(raw);
        // apply writes in the background; the key stays in the field, so later calls in this
        // process don't depend on the write.
        sp.edit().putString("k", Base64.encodeToString(raw, Base64.NO_WRAP)).apply();
      } else {
        // Decoded with the same NO_WRAP flag it was stored with.
        raw = Base64.decode(stored, Base64.NO_WRAP);
      }
      key = new SecretKeySpec(raw, "AES");
    }
    return key;
  }
}
