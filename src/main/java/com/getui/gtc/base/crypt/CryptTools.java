/*
 * Static helpers in which each call creates its own KeyGenerator, KeyFactory, Cipher or
 * MessageDigest, so calls share no state. Provider exceptions for an unknown algorithm or a bad
 * key go straight to the caller.
 */
package com.getui.gtc.base.crypt;

import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/** Thin layer over javax.crypto; the algorithm names come from the callers. */
public final class CryptTools {

  public static SecretKey generateKey(String algorithm, int size) throws NoSuchAlgorithmException {
    KeyGenerator generator = KeyGenerator.getInstance(algorithm);
    generator.init(size);
    return generator.generateKey();
  }

  /**
   * Takes the algorithm from the part before the first slash: "AES/CBC/PKCS5Padding" gives an
   * "AES" key, and "AES" with no slash is used whole.
   */
  public static SecretKey wrapperKey(String transformation, byte[] key) {
    int slash = transformation.indexOf('/');
    return new SecretKeySpec(key, slash < 0 ? transformation : transformation.substring(0, slash));
  }

  public static PublicKey parsePublicKey(String algorithm, String base64Key) throws Exception {
    // The string must be Base64 of an X.509 SubjectPublicKeyInfo (DER); DEFAULT decoding accepts
    // line breaks in it.
    byte[] der = android.util.Base64.decode(base64Key, android.util.Base64.DEFAULT);
    return KeyFactory.getInstance(algorithm).generatePublic(new X509EncodedKeySpec(der));
  }

  public static byte[] encrypt(String transformation, PublicKey key, byte[] data) throws Exception {
    Cipher cipher = Cipher.getInstance(transformation);
    // Inited with the key alone, with no IV, as public-key transformations need.
    cipher.init(Cipher.ENCRYPT_MODE, key);
    return cipher.doFinal(data);
  }

  public static byte[] encrypt(String transformation, SecretKey key, IvParameterSpec iv, byte[] data)
      throws Exception {
    return run(Cipher.ENCRYPT_MODE, transformation, key, iv, data);
  }

  public static byte[] decrypt(String transformation, SecretKey key, IvParameterSpec iv, byte[] data)
      throws Exception {
    return run(Cipher.DECRYPT_MODE, transformation, key, iv, data);
  }

  private static byte[] run(int mode, String transformation, SecretKey key, IvParameterSpec iv, byte[] data)
      throws Exception {
    Cipher cipher = Cipher.getInstance(transformation);
    // With no IV the cipher is set up from the key alone, which suits transformations that take
    // none.
    if (iv == null) {
      cipher.init(mode, key);
    } else {
      cipher.init(mode, key, iv);
    }
    return cipher.doFinal(data);
  }

  public static byte[] digest(String algorithm, byte[] data) throws NoSuchAlgorithmException {
    return MessageDigest.getInstance(algorithm).digest(data);
  }

  public static String digestToHexString(String algorithm, byte[] data) throws NoSuchAlgorithmException {
    StringBuilder sb = new StringBuilder();
    for (byte b : digest(algorithm, data)) {
      // The mask makes the byte unsigned, so -1 prints "ff" and not "ffffffff". The width of 2
      // pads small values, so 0x0a prints "0a". The output is twice the digest length; SHA-256
      // gives 64 characters.
      sb.append(String.format("%02x", b & 0xff));
    }
    return sb.toString();
  }
}
