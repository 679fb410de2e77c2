/*
 * Sends state changes, with their intents, to the listeners it keeps.
 */
package com.huawei.updatesdk.event;

import com.huawei.updatesdk.intent.SafeIntent;

public interface Dispatcher {
    void dispatch(int state, SafeIntent intent);

    void addListener(StateListener listener);

    void removeListener(StateListener listener);
}
