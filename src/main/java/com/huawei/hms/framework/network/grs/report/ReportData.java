/*
 * Analytics record whose constructor seeds two fixed key/value pairs through the inherited put, so
 * every new instance starts with those entries before callers add their own.
 */
package com.huawei.hms.framework.network.grs.report;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.hms.framework.common.hianalytics.HianalyticsBaseData;

public class ReportData extends HianalyticsBaseData {
    /**
     * The tag is taken from the base class's simple name, not from ReportData.
     */
    public static final String TAG = HianalyticsBaseData.class.getSimpleName();

    public ReportData() {
        put(StringDecoder.decode("").intern(),
                StringDecoder.decode("")
                .intern());
        put(StringDecoder.decode("").intern(),
                StringDecoder.decode("")
                .intern());
    }
}
