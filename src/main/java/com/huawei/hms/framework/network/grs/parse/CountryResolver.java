/*
 * Picks a user's country code from a separator-joined list of source keys. resolveCountry returns
 * null for an empty key and a constant for two special whole keys. Otherwise
 * resolveCountryFromList walks the parts in order and skips any not in SPECIAL_COUNTRY_CODES. It
 * returns the first usable service, registration or issue country from grsBaseInfo, or a value
 * detected by CountryCodeProvider.
 */
package com.huawei.hms.framework.network.grs.parse;

import android.content.Context;
import android.text.TextUtils;

import apkmanager.stringen.v1.Hcb0f0139;

import com.huawei.hms.framework.common.Logger;
import com.huawei.hms.framework.network.grs.GrsBaseInfo;
import com.huawei.hms.framework.network.grs.config.GrsConfig;
import com.huawei.hms.framework.network.grs.country.CountryCodeProvider;

import java.util.Collections;
import java.util.Set;

/**
 * 国家码的获取类
 *
 */
public class CountryResolver {
    private static final String TAG = "";

    /**
     * Read-only whitelist of the parts that resolveCountryFromList considers; wrapping
     * DefaultKeySet keeps callers from changing it.
     */
    public static final Set<String> SPECIAL_COUNTRY_CODES = Collections.unmodifiableSet(new DefaultKeySet(16));

    /**
     * 用于获取用户的国家码
     *
     * @param context       上下文
     * @param config        传给国家码探测的配置
     * @param grsBaseCacheKey    以分隔符连接的国家码来源键
     * @param grsBaseInfo 包含配置信息的接口
     * @param isDetectCountryBySimCountry 传给国家码探测的开关
     * @return 用户国家码
     */
    public static String resolveCountry(Context context, GrsConfig config,
                                        String grsBaseCacheKey, GrsBaseInfo grsBaseInfo,
                                        boolean isDetectCountryBySimCountry) {
        if (TextUtils.isEmpty(grsBaseCacheKey)) {
            Logger.w(TAG, Hcb0f0139._se_v1("").intern());
            // Empty or null input gives null, while a key from which resolveCountryFromList
            // resolves nothing gives an empty string.
            return null;
        }
        // 两个特定的key直接返回固定值
        if (Hcb0f0139._se_v1("").intern().equals(grsBaseCacheKey) || Hcb0f0139._se_v1("").intern()
                .equals(grsBaseCacheKey)) {
            Logger.v(TAG, Hcb0f0139._se_v1("").intern());
            return Hcb0f0139._se_v1("").intern();
        }
        return resolveCountryFromList(context, config, grsBaseCacheKey, grsBaseInfo, isDetectCountryBySimCountry);
    }

    /**
     * 根据列表来获取用户国家码
     *
     * @param context            上下文
     * @param config             传给国家码探测的配置
     * @param grsBaseCacheKey             以分隔符连接的国家码来源键
     * @param grsBaseInfo          包含配置信息的接口
     *
     * @return 用户国家码
     */
    private static String resolveCountryFromList(Context context,
                                                 GrsConfig config, String grsBaseCacheKey,
                                                 GrsBaseInfo grsBaseInfo, boolean isDetectCountryBySimCountry) {
        String country = grsBaseInfo.getSerCountry();
        String regCountry = grsBaseInfo.getRegCountry();
        String issuedCountry = grsBaseInfo.getIssueCountry();
        // String.split treats the separator constant as a regular expression; parts are trimmed
        // before every comparison, so spaces around separators are ignored.
        String[] iterator = grsBaseCacheKey.split(Hcb0f0139._se_v1("").intern());

        // 按顺序检查每个键，返回第一个可用的国家码
        for (String countryCode : iterator) {
            // 不属于DefaultKeySet中的任何一个，就跳过本次循环
            if (!SPECIAL_COUNTRY_CODES.contains(countryCode.trim())) {
                continue;
            }

            // A stored value counts only when it is non-empty and differs from its sentinel
            // constant; a matching part with an unusable value returns nothing here and falls
            // through to the later checks.
            if (Hcb0f0139._se_v1("").intern().equals(countryCode.trim())
                    && !TextUtils.isEmpty(country) && !Hcb0f0139._se_v1("").intern().equals(country)) {

                Logger.i(TAG,
                        Hcb0f0139._se_v1("").intern() + country);

                return country;
            }
            if (Hcb0f0139._se_v1("").intern().equals(countryCode.trim()) && !TextUtils
                    .isEmpty(regCountry) && !Hcb0f0139._se_v1("").intern().equals(regCountry)) {
                Logger.i(TAG,
                        Hcb0f0139._se_v1("").intern() + regCountry);
                return regCountry;
            }
            if (Hcb0f0139._se_v1("").intern().equals(countryCode.trim()) && !TextUtils
                    .isEmpty(issuedCountry)  && !Hcb0f0139._se_v1("").intern().equals(issuedCountry)){

                Logger.i(TAG, Hcb0f0139._se_v1("").intern() + issuedCountry);
                return issuedCountry;
            }

            // Only the detection key reaches CountryCodeProvider, and its result is returned
            // without the empty or sentinel checks applied to stored values; any other part moves
            // the loop to the next part.
            if (!Hcb0f0139._se_v1("").intern().equals(countryCode.trim())) {
                continue;
            }
            country = new CountryCodeProvider(context, config, new GrsBaseInfo()).getCountryCode(isDetectCountryBySimCountry);
            Logger.i(TAG, Hcb0f0139._se_v1("").intern() + country);
            return country;
        }
        // Reached when no whitelisted part yields a usable value.
        return "";
    }
}
