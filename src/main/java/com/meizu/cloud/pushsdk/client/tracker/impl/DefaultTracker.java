/*
 * A concrete Tracker with no behaviour of its own; it only hands its builder to Tracker's
 * constructor.
 */
package com.meizu.cloud.pushsdk.client.tracker.impl;

import com.meizu.cloud.pushsdk.client.tracker.Tracker;

/** The tracker the factory builds. */
public class DefaultTracker extends Tracker {
    public DefaultTracker(Tracker.Builder builder) {
        super(builder);
    }
}
