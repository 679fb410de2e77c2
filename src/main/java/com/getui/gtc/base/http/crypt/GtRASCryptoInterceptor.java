package com.getui.gtc.base.http.crypt;

/** Encrypts the request (RSA+AES, see RasCrypto) and decrypts an answer the server marks as encrypted. */
public final class GtRASCryptoInterceptor extends RasCrypto {

  public GtRASCryptoInterceptor(String secret, String publicKey) {
    super(secret, publicKey);
  }

  @Override
  boolean decryptsResponse() {
    return true;
  }
}
