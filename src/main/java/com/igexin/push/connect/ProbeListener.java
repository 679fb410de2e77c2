package com.igexin.push.connect;

import com.igexin.push.config.ConnectConfig;

/** Told the outcome of each address probe (ConnectTask). */
public interface ProbeListener {
    void onResult(ConnectConfig.ProbeResult result, AddressEntry address);
}
