/*
 * Receives one state code and its intent from a dispatcher.
 */
package com.huawei.updatesdk.event;

import com.huawei.updatesdk.intent.SafeIntent;

public interface StateListener {
    void onEvent(int state, SafeIntent intent);
}
