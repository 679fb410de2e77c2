/*
 * Builds the JSON text of a service-name report for one GrsBaseInfo and Context pair. Callers add
 * service names with addService, then getReport serialises them as a JSON object with a single key
 * mapping to an array of names. If no names were added, getReport reads the service names held by
 * LocalCache for the context's package and reports those instead. Any empty source or JSON failure
 * yields an empty string rather than null.
 */
package com.huawei.hms.framework.network.grs.report;

import android.content.Context;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.hms.framework.common.Logger;
import com.huawei.hms.framework.network.grs.GrsBaseInfo;
import com.huawei.hms.framework.network.grs.parse.LocalCache;

import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReportBuilder {

    /**
     * Service names
     */
    private Set<String> services;

    /**
     * Grs public data
     */
    private GrsBaseInfo baseInfo;

    /**
     * Application context
     */
    private Context context;

    /**
     * Creates a builder.
     *
     * @param baseInfo grs base information
     * @param context  Context instance.
     */
    public ReportBuilder(GrsBaseInfo baseInfo, Context context) {
        // A HashSet keeps each name once and in no fixed order, so adding "a" twice still produces
        // a one-element array.
        this.services = new HashSet<String>();
        this.baseInfo = baseInfo;
        this.context = context;
    }

    /**
     * Fallback used only when no service was added; it needs a non-null context because the cache
     * is looked up by package name. It returns an empty string when the cache holds no names.
     */
    private String buildDefaultReport() {
        Set<String> serviceNameSet = LocalCache.getInstance(context.getPackageName(), baseInfo).getServiceNames();

        if (serviceNameSet.isEmpty()) {
            return "";
        }

        JSONObject jsonObject = new JSONObject();
        JSONArray jsonArray = new JSONArray();
        for (String item : serviceNameSet) {
            jsonArray.put(item);
        }

        try {
            // On a JSON error the report is abandoned and an empty string is returned, so callers
            // never see partial JSON.
            jsonObject.put(StringDecoder.decode("").intern(), jsonArray);
        } catch (JSONException e) {
            return "";
        }
        Logger.i(
                StringDecoder.decode("")
                .intern(),
                StringDecoder.decode("")
                .intern(),
                jsonObject.toString());
        return jsonObject.toString();
    }

    /**
     * Serialises only the names added through addService, with the same single-key layout as the
     * default report, but logs at verbose rather than info level.
     */
    private String buildReport() {
        Logger.v(
                StringDecoder.decode("")
                .intern(),
                StringDecoder.decode("")
                .intern());

        JSONObject jsonObject = new JSONObject();
        JSONArray jsonArray = new JSONArray();
        for (String item : services) {
            jsonArray.put(item);
        }
        try {
            jsonObject.put(StringDecoder.decode("").intern(), jsonArray);
        } catch (JSONException e) {
            return "";
        }
        Logger.v(
                StringDecoder.decode("")
                .intern(),
                StringDecoder.decode("")
                .intern(),
                jsonObject.toString());
        return jsonObject.toString();
    }

    /**
     * Obtain the context.
     *
     * @return context
     */
    public Context getContext() {
        return this.context;
    }

    /**
     * Add content to 'services' field.
     */
    public void addService(String service) {
        services.add(service);
    }

    /**
     * Obtain grs public Info.
     *
     * @return grs public Info
     */
    public GrsBaseInfo getBaseInfo() {
        return baseInfo;
    }

    /**
     * obtain report
     *
     * @return report as JSON text, or an empty string
     */
    public String getReport() {
        if (services.size() == 0) {
            // No services added: fall back to the locally known service names.
            return buildDefaultReport();
        }

        return buildReport();
    }

    /**
     * Returns the live set rather than a copy, so changes made through it alter what getReport
     * produces next.
     */
    public Set<String> getServices() {
        return services;
    }
}
