/*
 * Picks a country code from the telephony service, the SIM first when asked and then the network,
 * and falls back to the default locale. The config and base info passed to the constructor are not
 * kept.
 */
package com.huawei.hms.framework.network.grs.country;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.huawei.hms.framework.network.grs.GrsBaseInfo;
import com.huawei.hms.framework.network.grs.config.GrsConfig;

import java.util.Locale;

/**
 * Detects the device's country: the SIM's when asked, else the network's, else the locale's (upper case).
 */
public class CountryCodeProvider {
    private final Context context;

    public CountryCodeProvider(Context context, GrsConfig config, GrsBaseInfo info) {
        this.context = context;
    }

    public String getCountryCode(boolean bySimCountry) {
        // A null context or a missing telephony service skips straight to the locale fallback.
        TelephonyManager telephony = context == null ? null
                : (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String code = null;
        if (telephony != null) {
            // When bySimCountry is false the SIM is never read, and an empty SIM value also falls
            // through to the network value.
            code = bySimCountry ? telephony.getSimCountryIso() : null;
            if (TextUtils.isEmpty(code)) {
                code = telephony.getNetworkCountryIso();
            }
        }
        if (TextUtils.isEmpty(code)) {
            code = Locale.getDefault().getCountry();
        }
        // Locale.ENGLISH keeps upper-casing independent of the device locale, and a null code
        // becomes "", so callers never get null.
        return code == null ? "" : code.toUpperCase(Locale.ENGLISH);
    }
}
