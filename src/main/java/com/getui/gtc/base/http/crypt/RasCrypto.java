package com.getui.gtc.base.http.crypt;

import android.util.Base64;

import com.getui.gtc.base.crypt.CryptTools;
import com.getui.gtc.base.http.Interceptor;
import com.getui.gtc.base.http.MediaType;
import com.getui.gtc.base.http.Request;
import com.getui.gtc.base.http.RequestBody;
import com.getui.gtc.base.http.Response;

import java.io.IOException;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Mac;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * RSA+AES ("RAS") wrapping of an exchange, shared by the two crypto interceptors. Each request gets a fresh AES-128
 * key and IV; the body is sent AES/CBC encrypted, the key and IV travel RSA-encrypted with the server's public key
 * (header {@value #HEADER_KEY}), and the plain body is signed with the app secret (HMAC-SHA256, header
 * {@value #HEADER_SIGN}). A response marked {@value #HEADER_CRYPT} is encrypted with the same key and IV.
 * A key or secret that can't be used (blank, malformed) fails the request with IllegalStateException.
 */
abstract class RasCrypto implements Interceptor {

  static final String HEADER_KEY = "gt-key";
  static final String HEADER_SIGN = "gt-sign";
  static final String HEADER_CRYPT = "gt-crypt";
  static final String AES = "AES/CBC/PKCS5Padding";
  static final String RSA = "RSA/ECB/PKCS1Padding";

  private static final SecureRandom RANDOM = new SecureRandom();

  private final String secret;
  private final String publicKey;

  RasCrypto(String secret, String publicKey) {
    this.secret = secret;
    this.publicKey = publicKey;
  }

  /** Whether a response marked encrypted is decrypted before it is handed back. */
  abstract boolean decryptsResponse();

  @Override
  public Response intercept(Chain chain) throws IOException {
    Request request = chain.request();
    byte[] plain = request.body() == null ? new byte[0] : request.body().bytes();
    byte[] keyIv = new byte[32];
    RANDOM.nextBytes(keyIv);
    SecretKey key = new SecretKeySpec(Arrays.copyOf(keyIv, 16), "AES");
    IvParameterSpec iv = new IvParameterSpec(Arrays.copyOfRange(keyIv, 16, 32));
    Request sealed;
    try {
      PublicKey rsa = CryptTools.parsePublicKey("RSA", publicKey);
      Mac mac = Mac.getInstance("HmacSHA256");
      mac.init(new SecretKeySpec(secret.getBytes("UTF-8"), "HmacSHA256"));
      sealed = request.newBuilder()
          .header(HEADER_KEY, Base64.encodeToString(CryptTools.encrypt(RSA, rsa, keyIv), Base64.NO_WRAP))
          .header(HEADER_SIGN, Base64.encodeToString(mac.doFinal(plain), Base64.NO_WRAP))
          .body(RequestBody.create(MediaType.parse("application/octet-stream"),
              CryptTools.encrypt(AES, key, iv, plain)))
          .build();
    } catch (Exception e) {
      throw new IllegalStateException("crypt setup failed: " + e, e);
    }
    Response response = chain.proceed(sealed);
    if (!decryptsResponse() || response.header(HEADER_CRYPT) == null || response.getBody() == null) {
      return response;
    }
    try {
      return response.withBody(CryptTools.decrypt(AES, key, iv, response.getBody()));
    } catch (Exception e) {
      throw new IOException("response could not be decrypted", e);
    }
  }
}
