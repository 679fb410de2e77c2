/*
 * An SSLSocketFactory backed by a TLS context whose only trust manager is the given
 * KeyStoreLoader. getInstance lazily builds one shared factory from the bundled trust store asset
 * using double-checked locking on a volatile field, and each cipher-suite and createSocket method
 * forwards to the socket factory taken from that context.
 */
package unnamed;

import android.content.Context;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

/**
 * TLS socket factory that trusts only the roots of a {@link KeyStoreLoader}.
 */
public class CertSocketFactory extends SSLSocketFactory {
    // bundled trust store asset
    public static final String TRUST_STORE = "truststore.bks";

    private static volatile CertSocketFactory instance;

    private final SSLSocketFactory delegate;

    public CertSocketFactory(KeyStoreLoader loader) throws NoSuchAlgorithmException, KeyManagementException {
        SSLContext sslContext = SSLContext.getInstance("TLS");
        // Null key managers mean no client certificate is offered; a null SecureRandom leaves the
        // choice to the provider.
        sslContext.init(null, new TrustManager[]{loader}, null);
        this.delegate = sslContext.getSocketFactory();
    }

    public static CertSocketFactory getInstance(Context context)
            throws IOException, NoSuchAlgorithmException, KeyManagementException, KeyStoreException, CertificateException {
        // The unlocked check skips synchronization once the factory exists; the locked recheck
        // stops two threads from both building one.
        if (instance == null) {
            synchronized (CertSocketFactory.class) {
                if (instance == null) {
                    // The store is opened with an empty password; if this throws, instance stays
                    // null and the next call tries again.
                    instance = new CertSocketFactory(new KeyStoreLoader(context.getAssets().open(TRUST_STORE), ""));
                }
            }
        }
        return instance;
    }

    @Override
    public String[] getDefaultCipherSuites() {
        return delegate.getDefaultCipherSuites();
    }

    @Override
    public String[] getSupportedCipherSuites() {
        return delegate.getSupportedCipherSuites();
    }

    @Override
    public Socket createSocket(Socket s, String host, int port, boolean autoClose) throws IOException {
        // Layers TLS over an already connected socket; autoClose decides whether closing the TLS
        // socket also closes s.
        return delegate.createSocket(s, host, port, autoClose);
    }

    @Override
    public Socket createSocket(String host, int port) throws IOException {
        return delegate.createSocket(host, port);
    }

    @Override
    public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException {
        return delegate.createSocket(host, port, localHost, localPort);
    }

    @Override
    public Socket createSocket(InetAddress host, int port) throws IOException {
        return delegate.createSocket(host, port);
    }

    @Override
    public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException {
        return delegate.createSocket(address, port, localAddress, localPort);
    }
}
