/*
 * Keeps keys in one static map that every Store and generator instance shares: the generators put
 * an entry under the spec's alias and Store reads it back, so keys last only for the JVM run,
 * unlike the device store, which keeps them across processes.
 */
package androidkeystore;

// Stands in for the phone's "AndroidKeyStore" JCA provider (absent under Robolectric): an in-memory key store with
// the RSA key pair generator (KeyPairGeneratorSpec / KeyGenParameterSpec, self-signed certificate) and the AES key
// generator (KeyGenParameterSpec) that store what they make under the spec's alias.

import android.security.KeyPairGeneratorSpec;
import android.security.keystore.KeyGenParameterSpec;

import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.DERBitString;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.asn1.x509.SubjectPublicKeyInfo;
import org.bouncycastle.asn1.x509.TBSCertificate;
import org.bouncycastle.asn1.x509.Time;
import org.bouncycastle.asn1.x509.V3TBSCertificateGenerator;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.security.Key;
import java.security.KeyPair;
import java.security.KeyPairGeneratorSpi;
import java.security.KeyStore;
import java.security.KeyStoreSpi;
import java.security.Provider;
import java.security.SecureRandom;
import java.security.Security;
import java.security.Signature;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.security.spec.AlgorithmParameterSpec;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.KeyGeneratorSpi;
import javax.crypto.SecretKey;

public final class AndroidKeyStoreProvider extends Provider {
    public static final String NAME = "AndroidKeyStore";
    static final Map<String, KeyStore.Entry> ENTRIES = new ConcurrentHashMap<>();

    public AndroidKeyStoreProvider() {
        super(NAME, "1.0", "in-memory stand-in for the device key store");
        put("KeyStore." + NAME, Store.class.getName());
        put("KeyPairGenerator.RSA", RsaGenerator.class.getName());
        put("KeyGenerator.AES", AesGenerator.class.getName());
    }

    /** Registers the provider once, as the phone has it. */
    public static synchronized void install() {
        if (Security.getProvider(NAME) == null) {
            Security.addProvider(new AndroidKeyStoreProvider());
        }
    }

    public static final class Store extends KeyStoreSpi {
        @Override public KeyStore.Entry engineGetEntry(String alias, KeyStore.ProtectionParameter p) { return ENTRIES.get(alias); }
        @Override public Key engineGetKey(String alias, char[] password) {
            KeyStore.Entry e = ENTRIES.get(alias);
            return e instanceof KeyStore.PrivateKeyEntry ? ((KeyStore.PrivateKeyEntry) e).getPrivateKey()
                    : e instanceof KeyStore.SecretKeyEntry ? ((KeyStore.SecretKeyEntry) e).getSecretKey() : null;
        }
        @Override public Certificate[] engineGetCertificateChain(String alias) {
            KeyStore.Entry e = ENTRIES.get(alias);
            return e instanceof KeyStore.PrivateKeyEntry ? ((KeyStore.PrivateKeyEntry) e).getCertificateChain() : null;
        }
        @Override public Certificate engineGetCertificate(String alias) {
            Certificate[] chain = engineGetCertificateChain(alias);
            return chain == null ? null : chain[0];
        }
        /**
         * Always null here, while the device store gives the date the entry was made.
         */
        @Override public Date engineGetCreationDate(String alias) { return null; }
        /**
         * Importing keys throws here, whereas the device store accepts key entries.
         */
        @Override public void engineSetKeyEntry(String alias, Key key, char[] password, Certificate[] chain) {
            throw new UnsupportedOperationException("keys are made by the generators");
        }
        @Override public void engineSetKeyEntry(String alias, byte[] key, Certificate[] chain) {
            throw new UnsupportedOperationException("keys are made by the generators");
        }
        @Override public void engineSetCertificateEntry(String alias, Certificate cert) {
            throw new UnsupportedOperationException("no trusted certificates");
        }
        @Override public void engineDeleteEntry(String alias) { ENTRIES.remove(alias); }
        @Override public Enumeration<String> engineAliases() { return Collections.enumeration(ENTRIES.keySet()); }
        @Override public boolean engineContainsAlias(String alias) { return ENTRIES.containsKey(alias); }
        @Override public int engineSize() { return ENTRIES.size(); }
        @Override public boolean engineIsKeyEntry(String alias) { return ENTRIES.containsKey(alias); }
        @Override public boolean engineIsCertificateEntry(String alias) { return false; }
        @Override public String engineGetCertificateAlias(Certificate cert) { return null; }
        @Override public void engineStore(OutputStream out, char[] password) { }
        @Override public void engineLoad(InputStream in, char[] password) { }
    }

    public static final class RsaGenerator extends KeyPairGeneratorSpi {
        private String alias;
        private X500Name subject = new X500Name("CN=" + NAME);
        private BigInteger serial = BigInteger.ONE;
        private Date start = new Date();
        private Date end = new Date(start.getTime() + 365L * 24 * 3600 * 1000);
        private int keySize = 2048;

        @Override public void initialize(int keysize, SecureRandom random) { this.keySize = keysize; }

        @Override public void initialize(AlgorithmParameterSpec params, SecureRandom random) {
            if (params instanceof KeyPairGeneratorSpec) {
                KeyPairGeneratorSpec spec = (KeyPairGeneratorSpec) params;
                this.alias = spec.getKeystoreAlias();
                this.subject = new X500Name(spec.getSubjectDN().getName());
                this.serial = spec.getSerialNumber();
                this.start = spec.getStartDate();
                this.end = spec.getEndDate();
                this.keySize = spec.getKeySize() > 0 ? spec.getKeySize() : this.keySize;
            } else if (params instanceof KeyGenParameterSpec) {
                KeyGenParameterSpec spec = (KeyGenParameterSpec) params;
                this.alias = spec.getKeystoreAlias();
                this.keySize = spec.getKeySize() > 0 ? spec.getKeySize() : this.keySize;
            }
        }

        @Override public KeyPair generateKeyPair() {
            try {
                java.security.KeyPairGenerator jdk = java.security.KeyPairGenerator.getInstance("RSA", "SunRsaSign");
                jdk.initialize(this.keySize);
                // These are plain JDK keys whose bytes getEncoded returns, whereas device store
                // private keys give null there.
                KeyPair pair = jdk.generateKeyPair();
                V3TBSCertificateGenerator tbs = new V3TBSCertificateGenerator();
                AlgorithmIdentifier sigAlg = new AlgorithmIdentifier(PKCSObjectIdentifiers.sha256WithRSAEncryption);
                tbs.setSerialNumber(new ASN1Integer(this.serial));
                tbs.setIssuer(this.subject);
                tbs.setSubject(this.subject);
                tbs.setStartDate(new Time(this.start));
                tbs.setEndDate(new Time(this.end));
                tbs.setSignature(sigAlg);
                tbs.setSubjectPublicKeyInfo(SubjectPublicKeyInfo.getInstance(pair.getPublic().getEncoded()));
                TBSCertificate body = tbs.generateTBSCertificate();
                Signature signer = Signature.getInstance("SHA256withRSA", "SunRsaSign");
                signer.initSign(pair.getPrivate());
                signer.update(body.getEncoded());
                ASN1EncodableVector cert = new ASN1EncodableVector();
                cert.add(body);
                cert.add(sigAlg);
                cert.add(new DERBitString(signer.sign()));
                Certificate x509 = CertificateFactory.getInstance("X.509")
                        .generateCertificate(new ByteArrayInputStream(new DERSequence(cert).getEncoded()));
                if (this.alias != null) {
                    ENTRIES.put(this.alias, new KeyStore.PrivateKeyEntry(pair.getPrivate(), new Certificate[] {x509}));
                }
                return pair;
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
    }

    public static final class AesGenerator extends KeyGeneratorSpi {
        private String alias;
        private int keySize = 256;

        @Override protected void engineInit(SecureRandom random) { }
        @Override protected void engineInit(int keysize, SecureRandom random) { this.keySize = keysize; }

        @Override protected void engineInit(AlgorithmParameterSpec params, SecureRandom random) {
            // A spec of another type fails here with ClassCastException; the device generator
            // throws InvalidAlgorithmParameterException.
            KeyGenParameterSpec spec = (KeyGenParameterSpec) params;
            this.alias = spec.getKeystoreAlias();
            this.keySize = spec.getKeySize() > 0 ? spec.getKeySize() : this.keySize;
        }

        @Override protected SecretKey engineGenerateKey() {
            try {
                javax.crypto.KeyGenerator jdk = javax.crypto.KeyGenerator.getInstance("AES", "SunJCE");
                jdk.init(this.keySize);
                SecretKey key = jdk.generateKey();
                if (this.alias != null) {
                    ENTRIES.put(this.alias, new KeyStore.SecretKeyEntry(key));
                }
                return key;
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
