/*
 * Checks a property value against a decoded constant and keeps the last value read.
 */
package com.huawei.updatesdk.check.state;

import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.updatesdk.log.UpdateSdkLog;

public class TokenVerifier {
    private static String lastToken = "";
    public static boolean verify() {
        // Once the stored value matches, later calls return true without a lookup; otherwise each
        // call reads and logs the property again, and an empty value gives false.
        if (StringDecoder.decode("").intern().equals(lastToken)) {
            return true;
        }
        lastToken = PropertyReader.get(StringDecoder.decode("").intern(), "");
        UpdateSdkLog.logInfo(StringDecoder.decode("").intern(), StringDecoder.decode("").intern() + lastToken);
        if (TextUtils.isEmpty(lastToken)) {
            return false;
        }
        return StringDecoder.decode("").intern().equals(lastToken);
    }
}
