/*
 * Works out a cached 0 or 1 flag from up to two property lookups, each with an empty default.
 */
package com.huawei.updatesdk.check.state;

import apkmanager.stringen.v1.StringDecoder;

public class StateCheck {
    // -1 until the state has been resolved once
    private static int state = -1;
    public static int resolveState() {
        // The result is stored, so later calls return it without reading the properties again.
        if (state == -1) {
            String firstValue = PropertyReader.get(StringDecoder.decode("").intern(), "");
            // The state is 0 only when both lookups equal their decoded constants; if the first
            // differs, the second is skipped and the state is 1.
            if (StringDecoder.decode("").intern().equals(firstValue)) {
                String secondValue = PropertyReader.get(StringDecoder.decode("").intern(), "");
                state = StringDecoder.decode("").intern().equals(secondValue) ? 0 : 1;
            } else {
                state = 1;
            }
        }
        return state;
    }
}
