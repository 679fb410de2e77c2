package com.vivo.push.security;

/**
 * Marker of a holder of a device-kept secret key.
 */
public interface KeyManager {
}
