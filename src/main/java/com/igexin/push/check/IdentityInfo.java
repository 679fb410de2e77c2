package com.igexin.push.check;

import com.igexin.push.core.PushConfig;

/** Who is asking: the identity SecurityHelper puts before its key in signed requests. */
public final class IdentityInfo {
    private IdentityInfo() {
    }

    public static String getIdentity() {
        return (PushConfig.appId == null ? "" : PushConfig.appId) + "|"
                + (PushConfig.clientId == null ? "" : PushConfig.clientId);
    }
}
