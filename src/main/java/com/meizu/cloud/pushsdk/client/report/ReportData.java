package com.meizu.cloud.pushsdk.client.report;

import org.json.JSONObject;

import java.util.Map;

/** A report body: named groups of values, written as JSON. */
public class ReportData {
    private final JSONObject json = new JSONObject();

    public void put(String name, Map<String, ?> values) {
        try {
            json.put(name, new JSONObject(values));
        } catch (Exception e) {
            // a null name is skipped
        }
    }

    @Override
    public String toString() {
        return json.toString();
    }
}
