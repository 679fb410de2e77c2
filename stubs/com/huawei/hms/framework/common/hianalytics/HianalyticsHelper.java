// Stand-in for the analytics SDK's reporter (outside service): events are kept in memory on this machine.
// Reporting is on when the system property "hianalytics.enable" is "true".
package com.huawei.hms.framework.common.hianalytics;

import android.content.Context;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class HianalyticsHelper {
    private static final HianalyticsHelper INSTANCE = new HianalyticsHelper();

    public final List<LinkedHashMap<String, String>> events = new ArrayList<>();
    public final List<String> eventTypes = new ArrayList<>();
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    public static HianalyticsHelper getInstance() {
        return INSTANCE;
    }

    public boolean isEnableReportNoSeed(Context context) {
        return Boolean.getBoolean("hianalytics.enable");
    }

    public ExecutorService getReportExecutor() {
        return executor;
    }

    public synchronized void onEvent(LinkedHashMap<String, String> data, String type) {
        events.add(new LinkedHashMap<>(data));
        eventTypes.add(type);
    }
}
