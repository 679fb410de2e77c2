package com.huawei.updatesdk.b.h;

import android.content.Context;
import android.text.TextUtils;

/**
 * Whether a site's store value can be loaded: a site code is known.
 */
public class StoreValueCheck {
    public static boolean canLoad(Context context, String siteCode, boolean needsStore) {
        return !TextUtils.isEmpty(siteCode);
    }
}
