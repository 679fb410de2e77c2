/*
 * Computes how long to wait before the next connection attempt, and refreshes
 * PushConfig.networkAvailable as a side effect. If the network is down, the service or connect
 * flag is off, quiet hours apply or connecting is not allowed, it returns the 1200000 ms maximum
 * and leaves the backoff alone. Otherwise it grows the shared PushConfig.reconnectDelay and
 * returns the new value.
 */
package com.igexin.push.protocol;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.lib.core.log.Logger2;
import com.igexin.push.core.PushConfig;
import com.igexin.push.check.IntentUtils;

public final class RetryDelay implements PushTask {
    public static final String EMPTY_TAG = "";

    @Override
    public long getDelay() {
        boolean silentTime = IntentUtils.isInQuietHours(System.currentTimeMillis());
        boolean connectAllowed = IntentUtils.isConnectAllowed();
        // Written to shared config, so code that reads this flag, such as PacketHandler's create,
        // sees the state found on this call.
        PushConfig.networkAvailable = IntentUtils.isNetworkConnected();
        boolean serviceEnabled = PushConfig.serviceEnabled;
        boolean connectEnabled = PushConfig.connectEnabled;
        boolean networkAvailable = PushConfig.networkAvailable;
        Logger2.log(String.valueOf(StringDecoder.decode("").intern()) + PushConfig.serviceEnabled + StringDecoder.decode("").intern() + PushConfig.connectEnabled + StringDecoder.decode("").intern() + silentTime + StringDecoder.decode("").intern() + connectAllowed + StringDecoder.decode("").intern() + PushConfig.networkAvailable);
        if (!PushConfig.networkAvailable || !PushConfig.serviceEnabled || !PushConfig.connectEnabled || silentTime || !connectAllowed) {
            Logger2.log(StringDecoder.decode("").intern(), new Object[0]);
            // reconnectDelay is left unchanged here, so the backoff resumes from its earlier value
            // once connecting is allowed again.
            return 1200000;
        }
        // The delay grows in steps that get larger with the current delay, capped at 1200000 ms.
        long delay = PushConfig.reconnectDelay;
        // Worked steps: 0 or a negative value resets to 1; 1 becomes 151 (+150 up to 300); 301
        // becomes 801 (+500 up to 10000); 10001 becomes 11501 (+1500 up to 30000); 30001 becomes
        // 150001 (+120000).
        PushConfig.reconnectDelay = delay <= 0 ? 1 : delay + (delay > 300 ? delay > 10000 ? delay > 30000 ? 120000 : 1500 : 500 : 150);
        if (PushConfig.reconnectDelay > 1200000) {
            PushConfig.reconnectDelay = 1200000;
        }
        long newDelay = PushConfig.reconnectDelay;
        Logger2.log(String.valueOf(StringDecoder.decode("").intern()) + String.valueOf(newDelay));
        return newDelay;
    }
}
