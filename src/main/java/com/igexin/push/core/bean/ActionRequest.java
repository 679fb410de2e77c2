package com.igexin.push.core.bean;

import com.igexin.push.core.PushConfig;
import com.igexin.push.extension.mod.BaseActionBean;

/** An action that opens a URL: its path, the package taken out of it, and whether the client id / app id go along. */
public class ActionRequest extends BaseActionBean {
    public String path;
    public String query;
    public boolean withSuffix;
    public boolean withUid;

    /** The URL to open: the path, with the client id and the app id appended as query parameters when asked for. */
    public String build() {
        StringBuilder url = new StringBuilder(path == null ? "" : path);
        if (withUid) {
            url.append(url.indexOf("?") < 0 ? '?' : '&').append("cid=").append(PushConfig.clientId);
        }
        if (withSuffix) {
            url.append(url.indexOf("?") < 0 ? '?' : '&').append("appid=").append(PushConfig.appId);
        }
        return url.toString();
    }
}
