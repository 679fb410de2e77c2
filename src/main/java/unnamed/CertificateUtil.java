/*
 * Matches a host name to a certificate's names with Apache HttpClient verifiers, which throw
 * SSLException on a mismatch.
 */
package unnamed;

import java.security.cert.X509Certificate;

import javax.net.ssl.SSLException;

import org.apache.http.conn.ssl.BrowserCompatHostnameVerifier;
import org.apache.http.conn.ssl.StrictHostnameVerifier;

/**
 * Host name checks against a peer certificate's names.
 */
public final class CertificateUtil {
    private CertificateUtil() {
    }

    public static void checkHostname(String host, X509Certificate cert, boolean strict) throws SSLException {
        // Strict mode lets a wildcard cover only one label; browser-compatible mode also accepts
        // deeper subdomains.
        if (strict) {
            new StrictHostnameVerifier().verify(host, cert);
        } else {
            new BrowserCompatHostnameVerifier().verify(host, cert);
        }
    }
}
