/*
 * Finds the components that answer an intent and keeps only those whose signing data passes a
 * check, then ranks them. findServices queries PackageManager by componentType and sets the
 * manufacturer string. It passes the matches to collectVerified, which loads each package with
 * signatures and meta-data, hashes the first signature to a hex digest and calls buildResult.
 * buildResult uses certificate-chain verification of meta-data when either meta key is present,
 * and an allowlist lookup otherwise. configure must run before findServices, and the runtime
 * fields are reused scratch state written for each package in turn.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.Signature;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.appgallery.serviceverifykit.api.ServiceVerifyKit;
import com.huawei.hms.device.CertificateUtils;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * VerifierConfig - Configuration and execution engine for service verification
 * This class contains all the verification logic and configuration for finding and validating Android services
 */
public class VerifierConfig {
    // Service configuration fields
    public String action;
    /**
     * Compared by CertificateUtils.matchesSubjectCn against the first certificate of the chain
     * taken from meta-data.
     */
    public String expectedIssuer;
    /**
     * Compared by CertificateUtils.checkSubjectName against that same first certificate.
     */
    public String expectedSubject;
    /**
     * Meta-data key whose string value is the Base64 signature that verifySignature decodes.
     */
    public String signMetaKey;
    /**
     * Meta-data key whose string value is the certificate chain text parsed by
     * CertificateUtils.parseCertChain.
     */
    public String certMetaKey;
    /**
     * Maps a package name to the hex digests accepted for its first signing signature; consulted
     * only when neither meta key is present.
     */
    public Map<String, String[]> allowedSignatures = new HashMap<String, String[]>();
    /**
     * Base priority per package, read only on the allowlist path of buildResult.
     */
    public Map<String, Integer> basePriorities = new HashMap<String, Integer>();
    /**
     * Passed to the component query, and ORed with GET_META_DATA and GET_SIGNATURES when loading
     * each package.
     */
    public int queryFlags;
    /**
     * Package names; buildResult sets isListed to 1 when the package is among them.
     */
    public List<String> requiredKeys = new ArrayList<String>();
    /**
     * Rules checked against meta-data: a() gives the key and b() the expected string value.
     */
    public List<ServiceVerifyKit.b> ruleList = new ArrayList<ServiceVerifyKit.b>();
    /**
     * Selects how countMatchingRules combines rules: 1 means every rule must match, 2 counts
     * matches, and other values score 0.
     */
    public int ruleMode = 0;
    /**
     * Meta-data key whose value checkMetaValue compares with the manufacturer string.
     */
    public String metaKey;
    /**
     * Passed as the lookup key to resolveStringFromClass; when empty, Build.MANUFACTURER is used
     * instead.
     */
    public String resolverClassName;
    /**
     * Used only when componentType is non-null; with a null type, a new Intent built from action
     * is queried.
     */
    public Intent queryIntent;
    /**
     * Decides which PackageManager query runs and where getPackageName reads the package name;
     * null is treated as a service.
     */
    public ServiceVerifyKit.Builder.ComponentType componentType;

    // Runtime state
    public Context context;
    /**
     * Set by findServices before any package is checked, and read by buildResult through
     * checkMetaValue.
     */
    public String manufacturer;
    /**
     * Scratch values that buildResult writes for the current package and copies into its
     * RuleResult; they live in fields, so values not rewritten carry over to the next package.
     */
    public int basePriority = 0;
    public int matchedAllowlist = 0;
    public int isListed = 0;
    public int ruleScore = 0;

    /**
     * The context supplies the PackageManager and the reference certificate read in
     * verifySignature.
     */
    public VerifierConfig(Context context) {
        this.context = context;
    }

    /**
     * Configure the verifier with all service parameters
     */
    public void configure(
            String action,
            String expectedIssuer,
            String expectedSubject,
            String signMetaKey,
            String certMetaKey,
            Map<String, String[]> allowedSignatures,
            Map<String, Integer> basePriorities,
            int queryFlags,
            List<String> requiredKeys,
            List<ServiceVerifyKit.b> ruleList,
            int ruleMode,
            String metaKey,
            String resolverClassName,
            Intent queryIntent,
            ServiceVerifyKit.Builder.ComponentType componentType) {
        
        // The fields take the callers' references, so later changes the caller makes to these
        // maps, lists or the intent are seen by the verifier.
        this.action = action;
        this.expectedIssuer = expectedIssuer;
        this.expectedSubject = expectedSubject;
        this.signMetaKey = signMetaKey;
        this.certMetaKey = certMetaKey;
        this.allowedSignatures = allowedSignatures;
        this.basePriorities = basePriorities;
        this.queryFlags = queryFlags;
        this.requiredKeys = requiredKeys;
        this.ruleList = ruleList;
        this.ruleMode = ruleMode;
        this.metaKey = metaKey;
        this.resolverClassName = resolverClassName;
        this.queryIntent = queryIntent;
        this.componentType = componentType;
    }

    /**
     * Resolve string value using reflection on provider class
     * This allows getting manufacturer-specific values
     */
    public static String resolveStringFromClass(String key) {
        // Loads a class by name through reflection and calls its static one-String method with
        // key; any failure is logged and yields an empty string.
        String tag = StringDecoder._se_v1("").intern();
        String className = StringDecoder._se_v1("").intern();

        try {
            Class<?> providerClass = Class.forName(className);
            String methodName = StringDecoder._se_v1("").intern();
            Method getStringMethod = providerClass.getMethod(methodName, String.class);
            // The null receiver works only because the looked-up method is static.
            Object result = getStringMethod.invoke(null, key);
            return (String) result;
        } catch (ClassNotFoundException e) {
            AppLog.INSTANCE.log(tag,
                    StringDecoder._se_v1("").intern());
            return "";
        } catch (Exception e) {
            AppLog.INSTANCE.log(tag,
                    StringDecoder._se_v1("").intern());
            return "";
        }
    }

    /**
     * Add meta-data priority offset to base priority
     */
    public final int addMetaOffset(Bundle metaData, int basePriority) {
        // Adds the integer stored under the decoded meta-data key to basePriority, for example 100
        // plus 5 gives 105.
        String str12 = StringDecoder._se_v1("").intern();

        if (metaData.containsKey(str12)) {
            try {
                int offset = metaData.getInt(str12);
                return basePriority + offset;
            } catch (Exception e) {
                StringBuilder sb = new StringBuilder();
                sb.append(StringDecoder._se_v1("").intern()).append(metaData.getString(str12))
                        .append(StringDecoder._se_v1("").intern());
                AppLog.INSTANCE.log(StringDecoder._se_v1("").intern(), sb.toString());
                // A value that cannot be read falls back to the same offset as a missing key, so
                // base 100 becomes 1100.
                return basePriority + 1000; // Conversion failure
            }
        }

        return basePriority + 1000; // No priority key
    }

    /**
     * Count matching rules based on rule mode
     * Mode 1: ALL rules must match (AND logic)
     * Mode 2: ANY rule matching counts (scoring)
     */
    public final int countMatchingRules(Bundle metaData, int ruleMode, List<ServiceVerifyKit.b> ruleList) {
        // Values are compared as text through toString, so a meta-data integer 3 matches a rule
        // expecting "3". With three rules of which two match, mode 2 returns 2 and mode 1 returns
        // 0. An empty list returns 0 in every mode.
        int matchCount = 0;

        for (ServiceVerifyKit.b rule : ruleList) {
            if (ruleMode == 1) {
                // ALL rules must match
                if (metaData.containsKey(rule.a())) {
                    String metaValue = metaData.get(rule.a()).toString();
                    if (metaValue.equals(rule.b())) {
                        // Set to 1 rather than incremented, so mode 1 yields only 0 or 1.
                        matchCount = 1;
                        continue;
                    } else {
                        return 0; // Any mismatch fails all
                    }
                } else {
                    return 0;
                }
            } else if (ruleMode == 2) {
                // ANY rule matching counts
                if (metaData.containsKey(rule.a())) {
                    String metaValue = metaData.get(rule.a()).toString();
                    if (metaValue.equals(rule.b())) {
                        matchCount++;
                        continue;
                    }
                }
            } else {
                // An unknown mode logs once per rule and leaves the count at 0.
                AppLog.INSTANCE.log(StringDecoder._se_v1("").intern(),
                        StringDecoder._se_v1("").intern());
            }
        }

        return matchCount;
    }

    /**
     * Check manufacturer meta-data value
     * Returns 1 if matches, -1 if not matches, 0 if no check
     */
    public final int checkMetaValue(Bundle metaData, String expectedValue) {
        // Reads the key from the metaKey field, not from a parameter, and ignores case, so
        // "HUAWEI" matches "huawei" for 1; a different value gives -1 and an absent key gives 0.
        if (metaData.containsKey(metaKey)) {
            String value = metaData.getString(metaKey);
            if (value.equalsIgnoreCase(expectedValue)) {
                return 1;
            }
            return -1;
        }
        return 0;
    }

    /**
     * Check if list contains a string
     */
    public final int containsString(String target, List<String> list) {
        // Returns 1 or 0 rather than a boolean so the result can be stored straight into isListed.
        for (String item : list) {
            if (item.equals(target)) {
                return 1;
            }
        }
        return 0;
    }

    /**
     * Build verification result for a package
     * This applies all verification rules to determine priority
     */
    public final RuleResult buildResult(PackageInfo packageInfo, String signature, String packageName, int packagePriority) {
        // Returns null when the package has no meta-data or fails the chosen check. Otherwise its
        // priority is the base priority plus the meta-data offset.
        Bundle metaData = packageInfo.applicationInfo.metaData;
        String tag = StringDecoder._se_v1("").intern();

        if (metaData == null) {
            StringBuilder sb = new StringBuilder();
            sb.append(StringDecoder._se_v1("").intern()).append(packageName)
                    .append(StringDecoder._se_v1("").intern());
            AppLog.INSTANCE.log(tag, sb.toString());
            return null;
        }

        // Check manufacturer
        int manufacturerScore = checkMetaValue(metaData, this.manufacturer);

        // Either key alone selects the signature path, yet checkSignatureMeta needs both, so a
        // package carrying only one is rejected.
        if (metaData.containsKey(signMetaKey) || metaData.containsKey(certMetaKey)) {
            // Using signature-based verification
            boolean sigValid = checkSignatureMeta(metaData, packageName, signature);
            if (!sigValid) {
                StringBuilder sb = new StringBuilder();
                sb.append(StringDecoder._se_v1("").intern()).append(packageName);
                AppLog.INSTANCE.log(tag, sb.toString());
                return null;
            }
            // On the signature path, the priority declared in the resolved component's intent
            // filter becomes the base.
            this.basePriority = packagePriority;
            this.matchedAllowlist = 0;
        } else {
            // Using allowlist verification
            boolean isAllowed = isAllowedPackage(packageName, signature);
            if (!isAllowed) {
                StringBuilder sb = new StringBuilder();
                sb.append(StringDecoder._se_v1("").intern()).append(packageName);
                AppLog.INSTANCE.log(tag, sb.toString());
                return null;
            }
            this.matchedAllowlist = 1;
            // On the allowlist path, the base comes from the configured basePriorities map for
            // this package name.
            this.basePriority = basePriorities.get(packageName);
        }

        // Check required keys
        if (!requiredKeys.isEmpty()) {
            this.isListed = containsString(packageName, requiredKeys);
        }

        // Count matching rules
        if (!ruleList.isEmpty()) {
            // The rule score is then combined with the manufacturer score, allowlist flag, listing
            // flag and offset priority into the RuleResult.
            this.ruleScore = countMatchingRules(metaData, ruleMode, ruleList);
        }

        // Add meta-data priority offset
        int finalPriority = addMetaOffset(metaData, this.basePriority);

        // Build and return result
        return new RuleResult(packageName, finalPriority, this.matchedAllowlist,
                manufacturerScore, this.isListed, this.ruleScore);
    }

    /**
     * Get package name from ResolveInfo
     */
    public final String getPackageName(ResolveInfo resolveInfo) {
        // Activities and broadcast receivers are reported through activityInfo, and services
        // through serviceInfo.
        String packageName;

        if (this.componentType == ServiceVerifyKit.Builder.ComponentType.ACTIVITY ||
                this.componentType == ServiceVerifyKit.Builder.ComponentType.BROADCAST) {
            packageName = resolveInfo.activityInfo.applicationInfo.packageName;
        } else {
            packageName = resolveInfo.serviceInfo.applicationInfo.packageName;
        }

        return packageName;
    }

    /**
     * Main service discovery method
     * Finds all services matching intent and returns those with valid signatures
     */
    public List<RuleResult> findServices() {
        // Returns null when no component resolves, and an empty list when components resolve but
        // none pass verification.
        PackageManager packageManager = this.context.getPackageManager();

        // Query for matching components
        List<ResolveInfo> resolveInfoList = queryComponents(packageManager);

        if (resolveInfoList.size() == 0) {
            return null;
        }

        // Get manufacturer name, looked up via reflection when a lookup key is configured
        this.manufacturer = TextUtils.isEmpty(this.resolverClassName) ?
                Build.MANUFACTURER :
                resolveStringFromClass(this.resolverClassName);

        // Get package flags for signature retrieval
        int packageFlags = this.queryFlags | PackageManager.GET_META_DATA | PackageManager.GET_SIGNATURES;

        // The package flags add meta-data and signatures to queryFlags because buildResult reads
        // both.
        return collectVerified(resolveInfoList, packageManager, packageFlags);
    }

    /**
     * Query for components based on component type
     */
    public final List<ResolveInfo> queryComponents(PackageManager packageManager) {
        // A null componentType queries services with a fresh intent built from action; each other
        // type uses queryIntent.
        List<ResolveInfo> result = null;

        if (this.componentType == null) {
            Intent intent = new Intent(this.action);
            result = packageManager.queryIntentServices(intent, this.queryFlags);
        } else if (this.componentType == ServiceVerifyKit.Builder.ComponentType.ACTIVITY) {
            result = packageManager.queryIntentActivities(this.queryIntent, this.queryFlags);
        } else if (this.componentType == ServiceVerifyKit.Builder.ComponentType.BROADCAST) {
            result = packageManager.queryBroadcastReceivers(this.queryIntent, this.queryFlags);
        } else {
            result = packageManager.queryIntentServices(this.queryIntent, this.queryFlags);
        }

        return result;
    }

    /**
     * Collect and verify all matching services
     */
    public final List<RuleResult> collectVerified(List<ResolveInfo> resolveInfoList, PackageManager packageManager, int flags) {
        // Each package that cannot be verified is logged with the prefix, its name and a reason,
        // then skipped without stopping the loop.
        String tag = StringDecoder._se_v1("").intern();
        String prefix = StringDecoder._se_v1("").intern();

        List<RuleResult> matchedVerify = new ArrayList<RuleResult>();

        for (ResolveInfo resolveInfo : resolveInfoList) {
            String packageName = getPackageName(resolveInfo);
            // This priority is used as the base only when the package takes the signature-meta
            // path.
            int packagePriority = resolveInfo.priority;

            try {
                // Get package info with signatures
                PackageInfo packageInfo = packageManager.getPackageInfo(packageName, flags);

                if (packageInfo.applicationInfo == null) {
                    StringBuilder sb = new StringBuilder();
                    sb.append(prefix).append(packageName)
                            .append(StringDecoder._se_v1("").intern());
                    AppLog.INSTANCE.log(tag, sb.toString());
                    continue;
                }

                // Get encoded first signature
                Signature[] signatures = packageInfo.signatures;
                if (signatures == null || signatures.length <= 0) {
                    StringBuilder sb = new StringBuilder();
                    sb.append(prefix).append(packageName)
                            .append(StringDecoder._se_v1("").intern());
                    AppLog.INSTANCE.log(tag, sb.toString());
                    continue;
                }

                // Only the first signature is hashed, so any further signing certificates play no
                // part in the checks.
                byte[] signatureBytes = signatures[0].toByteArray();
                if (signatureBytes.length == 0) {
                    StringBuilder sb = new StringBuilder();
                    sb.append(prefix).append(packageName)
                            .append(StringDecoder._se_v1("").intern());
                    AppLog.INSTANCE.log(tag, sb.toString());
                    continue;
                }

                // Hash the signature
                MessageDigest digest;
                try {
                    // An unavailable digest algorithm skips just this package.
                    digest = MessageDigest.getInstance(StringDecoder._se_v1("").intern());
                } catch (NoSuchAlgorithmException e) {
                    StringBuilder sb = new StringBuilder();
                    sb.append(prefix).append(packageName)
                            .append(StringDecoder._se_v1("").intern());
                    AppLog.INSTANCE.log(tag, sb.toString());
                    continue;
                }

                byte[] digestBytes = digest.digest(signatureBytes);
                // The hex digest is what allowedSignatures entries are compared with and what gets
                // embedded in the signed data string.
                String digestHex = DigestUtils.encode(digestBytes, true);

                // Build result
                RuleResult result = buildResult(packageInfo, digestHex, packageName, packagePriority);
                if (result == null) {
                    continue;
                }

                // Results keep the order in which PackageManager returned the components; no
                // sorting happens here.
                matchedVerify.add(result);

            } catch (PackageManager.NameNotFoundException e) {
                StringBuilder sb = new StringBuilder();
                sb.append(prefix).append(packageName)
                        .append(StringDecoder._se_v1("").intern());
                AppLog.INSTANCE.log(tag, sb.toString());
            }
        }

        return matchedVerify;
    }

    /**
     * Check signature-based verification
     */
    public final boolean checkSignatureMeta(Bundle metaData, String packageName, String signature) {
        // The signed data is the package name, a decoded separator and the hex digest, so a
        // signature made for one package or certificate does not verify for another.
        boolean hasSignMeta = metaData.containsKey(signMetaKey);
        String tag = StringDecoder._se_v1("").intern();
        String message;

        if (hasSignMeta && metaData.containsKey(certMetaKey)) {
            // Build data string from package name and signature
            String dataToVerify = packageName +
                    StringDecoder._se_v1("").intern() +
                    signature;

            // Get signature and certificate data from metadata
            String signValue = metaData.getString(signMetaKey);
            String certValue = metaData.getString(certMetaKey);

            // Verify signature
            boolean verified = verifySignature(dataToVerify, signValue, certValue);
            if (verified) {
                return true;
            }
            message = StringDecoder._se_v1("").intern();
        } else {
            message = StringDecoder._se_v1("").intern() + packageName
                    + StringDecoder._se_v1("").intern();
        }

        AppLog.INSTANCE.log(tag, message);
        return false;
    }

    /**
     * Check if package is in allowlist
     */
    public final boolean isAllowedPackage(String packageName, String signature) {
        // Digests are compared with exact, case-sensitive string equality, so they must be written
        // in the same hex case as the encoder produces.
        if (!this.allowedSignatures.containsKey(packageName)) {
            return false;
        }

        String[] allowedSigs = this.allowedSignatures.get(packageName);
        // A package mapped to a null array is rejected just like an unknown one.
        if (allowedSigs == null) {
            return false;
        }

        // Check if signature matches any allowed signature
        for (String allowedSig : allowedSigs) {
            if (signature.equals(allowedSig)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Verify cryptographic signature
     */
    public final boolean verifySignature(String dataToVerify, String signValue, String certValue) {
        // The checks run in order: both values present, a non-empty chain, the chain against the
        // app's own reference certificate, the leaf certificate's issuer and subject names, then
        // the signature over the data. Each failure logs and returns false.
        String str4 = StringDecoder._se_v1("").intern();

        // Check input validity
        if (TextUtils.isEmpty(signValue) || TextUtils.isEmpty(certValue)) {
            AppLog.INSTANCE.log(str4,
                    StringDecoder._se_v1("").intern());
            return false;
        }

        // Parse certificate chain
        List<X509Certificate> certificates = CertificateUtils.parseCertChain(certValue);
        if (certificates.size() == 0) {
            AppLog.INSTANCE.log(str4,
                    StringDecoder._se_v1("").intern());
            return false;
        }

        // Verify certificate chain
        boolean chainMatches = CertificateUtils.verifyChain(CertificateUtils.readCertificate(this.context), certificates);
        if (!chainMatches) {
            AppLog.INSTANCE.log(str4,
                    StringDecoder._se_v1("").intern());
            return false;
        }

        // Get the certificate to verify signature with
        X509Certificate certificate = certificates.get(0);

        // Check certificate issuer
        if (!CertificateUtils.matchesSubjectCn(certificate, this.expectedIssuer)) {
            AppLog.INSTANCE.log(str4,
                    StringDecoder._se_v1("").intern());
            return false;
        }

        // Check certificate subject
        if (!CertificateUtils.checkSubjectName(certificate, this.expectedSubject)) {
            AppLog.INSTANCE.log(str4,
                    StringDecoder._se_v1("").intern());
            return false;
        }

        // Convert data to bytes
        byte[] dataBytes = null;
        try {
            // The charset name is decoded at runtime; the signature was made over these exact
            // bytes, so they must match the signer's encoding.
            dataBytes = dataToVerify.getBytes(StringDecoder._se_v1("").intern());
        } catch (UnsupportedEncodingException e) {
            AppLog.INSTANCE.logError(str4,
                    StringDecoder._se_v1("").intern(), e);
        }

        // Decode signature
        byte[] signatureBytes = Base64Utils.decode(signValue);

        // Verify cryptographic signature
        boolean verified = CertificateUtils.verifySignature(certificate, dataBytes, signatureBytes);
        // True only when the Base64-decoded signature verifies against the data under the first
        // certificate's public key.
        if (verified) {
            return true;
        }

        AppLog.INSTANCE.log(str4,
                StringDecoder._se_v1("").intern());
        return false;
    }
}
