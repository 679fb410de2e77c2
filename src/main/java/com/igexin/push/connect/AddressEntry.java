/*
 * Holds one server address and the result of its latest probe: the resolved host string, the
 * latency and the probe time, plus failure and retry counters. ConnectTask fills the entry through
 * update after a connect succeeds and empties it through clear after a connect fails. resolve
 * chooses between the cached host and the raw address, and isUsable decides whether the entry is
 * still worth trying. The public methods except toJson are synchronized on the entry, so probe
 * threads and callers see consistent fields.
 */
package com.igexin.push.connect;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.lib.core.log.Logger2;
import com.igexin.push.config.ConnectConfig;

import org.json.JSONException;
import org.json.JSONObject;

public final class AddressEntry {
    private static final String EMPTY = "";
    private final int version = 1;
    private String address;
    public String host;
    /**
     * Integer.MAX_VALUE marks that no latency has been measured; clear restores it and toJson
     * leaves it out.
     */
    public long latency = 2147483647L;
    public int port;
    /**
     * A value of -1 marks that no probe time is recorded; toJson leaves it out.
     */
    public long timestamp = -1L;
    /**
     * update and the cached branch of resolve set this to false; clear and the fallback branch of
     * resolve set it to true.
     */
    public boolean valid = true;
    private int failCount;
    private int retryCount;

    public AddressEntry() {
        //no-op: default constructor
    }

    public AddressEntry(String address, int port) {
        this.address = address;
        this.port = port;
    }

    private void setPort(int port) {
        this.port = port;
    }

    private void setLatency(long latency) {
        this.latency = latency;
    }

    private void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    private void setHost(String host) {
        this.host = host;
    }

    private void setValid(boolean valid) {
        this.valid = valid;
    }

    private String getHost() {
        return host;
    }

    private int getPort() {
        return port;
    }

    private void reset() {
        host = null;
        failCount = 0;
        valid = true;
    }

    private boolean isAvailable() {
        // The cached host counts only if it is set, its age in ms is within
        // ConnectConfig.addressTimeout and no failure has been counted since the last update. For
        // example, with a timeout of 60000, a probe at t=1000 is still current at t=50000.
        return host != null && System.currentTimeMillis() - timestamp <= ConnectConfig.addressTimeout && failCount <= 0;
    }

    public final synchronized String getAddress() {
        return address;
    }

    public final synchronized String resolve(boolean isRetry) {
        if (isAvailable()) {
            if (isRetry) {
                // Since isAvailable needs failCount <= 0, one retry on the cached host makes the
                // next resolve drop it and return the raw address.
                failCount++;
            }
            valid = false;
            return host;
        }
        // Fallback path: drops the expired or failed host and clears its failure count before the
        // raw address is returned.
        host = null;
        failCount = 0;
        valid = true;
        Logger2.log(StringDecoder._se_v1("").intern() + address);
        if (isRetry) {
            // Counts retries made with the raw address; isUsable reads this counter and update
            // clears it.
            retryCount++;
        }
        return address;
    }

    public final synchronized void setAddress(String address) {
        this.address = address;
    }

    public final synchronized void update(String host, long latency, long timestamp) {
        this.host = host;
        this.latency = latency;
        this.timestamp = timestamp;
        // A fresh successful probe clears both counters, so the new host starts with no failures
        // or retries counted.
        failCount = 0;
        retryCount = 0;
        valid = false;
    }

    public final synchronized void clear() {
        host = null;
        latency = 2147483647L;
        timestamp = -1L;
        valid = true;
        failCount = 0;
    }

    public final synchronized long getLatency() {
        return latency;
    }

    /**
     * Returns true while the cached host is current or no raw-address retry has been counted.
     * Otherwise it resets retryCount and returns false, so the false answer is given once and
     * later calls return true until more retries are counted.
     */
    public final synchronized boolean isUsable() {
        if (isAvailable()) {
            return true;
        }
        if (retryCount <= 0) {
            return true;
        }
        retryCount = 0;
        return false;
    }

    public final synchronized void resetCounters() {
        failCount = 0;
        retryCount = 0;
    }

    public final JSONObject toJson() {
        // Returns null when no address or no probed host exists, and also when building the JSON
        // fails.
        if (address == null || host == null) {
            return null;
        }
        try {
            JSONObject json = new JSONObject();
            json.put(StringDecoder._se_v1("").intern(), address);
            json.put(StringDecoder._se_v1("").intern(), host);
            if (latency != 2147483647L) {
                json.put(StringDecoder._se_v1("").intern(), latency);
            }
            json.put(StringDecoder._se_v1("").intern(), port);
            if (timestamp != -1L) {
                json.put(StringDecoder._se_v1("").intern(), timestamp);
            }
            json.put(StringDecoder._se_v1("").intern(), valid);
            // The constant 1 matches the version field.
            json.put(StringDecoder._se_v1("").intern(), 1);
            return json;
        } catch (JSONException e) {
            return null;
        }
    }
}
