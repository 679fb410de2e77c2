package com.getui.gtc.base.http.crypt;

/** Encrypts the request (RSA+AES, see RasCrypto); the answer is taken as plain text. */
public final class PtRASCryptoInterceptor extends RasCrypto {

  public PtRASCryptoInterceptor(String secret, String publicKey) {
    super(secret, publicKey);
  }

  @Override
  boolean decryptsResponse() {
    return false;
  }
}
