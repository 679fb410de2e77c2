/*
 * Loads a BKS key store through the Bouncy Castle provider, builds the platform's default trust
 * manager over it, and passes each of the three X509 trust methods on to that manager. The
 * constructor does all the setup and closes the stream in every case, whether loading succeeds or
 * fails. Key store, certificate and provider errors come out as IOException.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.Security;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import org.bouncycastle.jce.provider.BouncyCastleProvider;

/**
 * Trust manager over a bundled BKS key store: the certificates in the store are the trusted roots.
 */
public class KeyStoreLoader implements X509TrustManager {
    private final X509TrustManager trustManager;

    public KeyStoreLoader(InputStream in, String password) throws IOException, NoSuchAlgorithmException {
        try {
            // Registers the provider only when it is not already present, because
            // KeyStore.getInstance asks for it by name.
            if (Security.getProvider("BC") == null) {
                Security.addProvider(new BouncyCastleProvider());
            }
            KeyStore keyStore = KeyStore.getInstance("BKS", "BC");
            // password must be non-null; a wrong password or a damaged store makes this load
            // throw.
            keyStore.load(in, password.toCharArray());
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            factory.init(keyStore);
            X509TrustManager found = null;
            for (TrustManager manager : factory.getTrustManagers()) {
                if (manager instanceof X509TrustManager) {
                    // There is no break, so when several X509 managers are offered, the last one
                    // is kept.
                    found = (X509TrustManager) manager;
                }
            }
            if (found == null) {
                // Thrown inside the try, so it is also wrapped as an IOException.
                throw new KeyStoreException("no X509 trust manager");
            }
            this.trustManager = found;
        } catch (KeyStoreException | CertificateException | java.security.NoSuchProviderException e) {
            throw new IOException(e);
        } finally {
            in.close();
        }
    }

    @Override
    public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        trustManager.checkClientTrusted(chain, authType);
    }

    @Override
    public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        trustManager.checkServerTrusted(chain, authType);
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        return trustManager.getAcceptedIssuers();
    }
}
