/*
 * Holds data for an extra action: public string fields for name, value, url, sign and a private
 * payload. Callers outside the class must use the public fields directly, because each accessor is
 * private.
 */
package com.igexin.push.core.bean;

import apkmanager.stringen.v1.Hcb0f0139;

import com.igexin.push.extension.mod.BaseActionBean;

public final class ActionExtraBean extends BaseActionBean {
    public String value = "";
    /**
     * Unlike the other public fields, which start empty, sign starts with a fixed string from
     * Hcb0f0139.
     */
    public String sign = Hcb0f0139._se_v1("").intern();
    private String payload;
    public String name = "";
    public String url = "";

    private String getPayload() {
        return this.payload;
    }

    private void setPayload(String p) {
        this.payload = p;
    }

    private String getName() {
        return this.name;
    }

    private void setName(String n) {
        this.name = n;
    }

    private String getValue() {
        return this.value;
    }

    private void setValue(String v) {
        this.value = v;
    }

    private String getUrl() {
        return this.url;
    }

    private void setUrl(String u) {
        this.url = u;
    }

    private String getSign() {
        return this.sign;
    }

    private void setSign(String s) {
        this.sign = s;
    }
}
