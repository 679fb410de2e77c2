/*
 * Accepts a TLS host only when the first peer certificate passes CertificateUtil.checkHostname for
 * it; the certificate's subject name is logged first, and on an SSLException the message is logged
 * and false is returned.
 */
package unnamed;

import apkmanager.stringen.v1.StringDecoder;

import java.security.cert.Certificate;
import java.security.cert.X509Certificate;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLException;
import javax.net.ssl.SSLSession;

/**
 * Hostname verifier which logs the peer certificate and checks it against the host.
 */

public class CertificateLoggingHostnameVerifier implements HostnameVerifier {

  /** @inheritDoc */
  @Override public final boolean verify(String host, SSLSession session) {
    try {
      Certificate[] certs = session.getPeerCertificates();
      // Index 0 is the peer's own certificate; an empty chain or a non-X.509 entry throws here and
      // is not caught.
      X509Certificate x509Cert = (X509Certificate) certs[0];
      Log2.info("", StringDecoder._se_v1("").intern() + x509Cert.getSubjectDN().getName());
      CertificateUtil.checkHostname(host, x509Cert, true);
      return true;
    } catch (SSLException ssle) {
      Log2.error("", StringDecoder._se_v1("").intern() + ssle.getMessage());
      return false;
    }
  }
}
