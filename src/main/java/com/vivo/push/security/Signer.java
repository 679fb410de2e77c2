package com.vivo.push.security;

import java.security.PublicKey;

/**
 * Signs with the device key and verifies signatures.
 */
public interface Signer {
    String sign(String data);

    PublicKey getPublicKey();

    boolean verify(byte[] data, PublicKey publicKey, byte[] signature);
}
