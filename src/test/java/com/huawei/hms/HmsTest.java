/*
 * Covers three pieces: Logger2's level filter writing to the system log, CertificateUtils' chain
 * and CA checks on a fixed root and leaf, and the discovery service's manifest entry together with
 * its loader. ROOT and LEAF are Base64 DER certificates parsed with the platform X.509 factory, so
 * the checks run on real signatures. ShadowLog captures log output so that the written records can
 * be counted by tag.
 */
package com.huawei.hms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ComponentName;
import android.util.Log;

import com.huawei.agconnect.core.ServiceDiscovery;
import com.huawei.agconnect.core.discovery.DiscoveryServiceLoader;
import com.huawei.hms.base.log.Logger2;
import com.huawei.hms.device.CertificateUtils;

import java.io.ByteArrayInputStream;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Base64;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class HmsTest {
    private static final String ROOT = "MIIBYTCCAQagAwIBAgIICv+7AIw/w3MwCgYIKoZIzj0EAwIwFDESMBAGA1UEAxMJVGVzdCBSb290MB4XDTI2MTIxNzAyMTk0NVoXDTQ2MTIxMjAyMTk0NVowFDESMBAGA1UEAxMJVGVzdCBSb290MFkwEwYHKoZIzj0CAQYIKoZIzj0DAQcDQgAEVEeA6S/NDJdUErqKwbZoSSh816BO3E8QHXhV1GNgYjEQSGX39+ruBTH+rSlvtMUNh0iLLKRcQUBFvatPAugjKaNCMEAwHQYDVR0OBBYEFL7dRxKtzP1b3TwnJ1QXokJkMcF3MA4GA1UdDwEB/wQEAwIBBjAPBgNVHRMBAf8EBTADAQH/MAoGCCqGSM49BAMCA0kAMEYCIQCUQ/6bFJcidSvVD0ClLG7JMb6N2t6nUdYqYSYp6e5EswIhAPGrfy2+JeZvzI7XRSiDxKQpcMoue/uwQtvQ6evm3Jyc";
    private static final String LEAF = "MIIBXzCCAQagAwIBAgIIDCQESEd6P68wCgYIKoZIzj0EAwIwFDESMBAGA1UEAxMJVGVzdCBSb290MB4XDTI2MTIxNzAyMTk0NloXDTQ2MTIxMjAyMTk0NlowFDESMBAGA1UEAxMJbGVhZi50ZXN0MFkwEwYHKoZIzj0CAQYIKoZIzj0DAQcDQgAEyQmkIwd8HUG2hA4xaQsHvxv2R/KWnBiXdWNMGcOrScPrikkda9hgLXzmAz/wcy7saOAADpdmUjmC1tHCSoRPZKNCMEAwHQYDVR0OBBYEFFmc6AtImpINU/TbkcTL/Z9o0R/DMB8GA1UdIwQYMBaAFL7dRxKtzP1b3TwnJ1QXokJkMcF3MAoGCCqGSM49BAMCA0cAMEQCIEdVBh/b6EMfbEYsDIWO1WszeplnXI/9kcR9GWZM4+HCAiBH3IYMbvW8nn9UNrLnW33YfA5JUVSszxJ9E3o/lkfkCQ==";

    /** Records at or above the set level reach the system log under the sub-tag; lower ones are dropped. */
    @Test
    public void loggerWritesRecordsAtOrAboveLevel() {
        Logger2 logger = new Logger2();
        // With level WARN (5), ERROR (6) passes and INFO (4) is dropped.
        logger.init(RuntimeEnvironment.getApplication(), Log.WARN, "hms");
        logger.log(Log.ERROR, "sub", "kept");
        logger.log(Log.INFO, "sub", "dropped");
        // Records are looked up by the sub-tag passed to log, not by the init tag "hms".
        List<ShadowLog.LogItem> items = ShadowLog.getLogsForTag("sub");
        assertEquals(1, items.size());
        assertEquals("kept", items.get(0).msg);
    }

    private static X509Certificate cert(String base64) throws Exception {
        // Decodes with java.util.Base64 and the X.509 factory directly, because
        // CertificateUtils.decodeCertificate gives null for the same text.
        return (X509Certificate) CertificateFactory.getInstance("X.509")
                .generateCertificate(new ByteArrayInputStream(Base64.getDecoder().decode(base64)));
    }

    /** A chain verifies only from its real root, and only CA certificates may sign. */
    @Test
    public void chainVerifiesFromItsRootOnly() throws Exception {
        X509Certificate root = cert(ROOT);
        X509Certificate leaf = cert(LEAF);
        assertTrue(CertificateUtils.verifyChain(root, Collections.singletonList(leaf)));
        // Swapping the roles fails: the root is not verified as signed by the leaf.
        assertFalse(CertificateUtils.verifyChain(leaf, Collections.singletonList(root)));
        assertTrue(CertificateUtils.isCaCertificate(root));
        assertFalse(CertificateUtils.isCaCertificate(leaf));
        // the certificate type name is hidden (blank), so decoding in the code itself yields nothing
        assertNull(CertificateUtils.decodeCertificate(ROOT));
        // Text that is not Base64 also gives null instead of throwing.
        assertNull(CertificateUtils.decodeCertificate("not base64!"));
    }

    /** The discovery service is declared; with no registrar meta-data the loader finds no services. */
    @Test
    public void discoveryServiceDeclaredAndLoaderCollects() throws Exception {
        // getServiceInfo throws NameNotFoundException when the manifest lacks the service, so
        // reaching the next line proves it is declared. 128 is PackageManager.GET_META_DATA.
        RuntimeEnvironment.getApplication().getPackageManager().getServiceInfo(
                new ComponentName(RuntimeEnvironment.getApplication(), ServiceDiscovery.class), 128);
        // Without registrar meta-data, collectServices returns an empty collection rather than
        // failing.
        assertTrue(new DiscoveryServiceLoader(RuntimeEnvironment.getApplication()).collectServices().isEmpty());
    }
}
