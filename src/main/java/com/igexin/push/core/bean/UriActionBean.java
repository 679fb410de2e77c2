package com.igexin.push.core.bean;

import com.igexin.push.extension.mod.BaseActionBean;

/** An action that starts an intent given as a URI; failActionId runs when nothing can take it. */
public class UriActionBean extends BaseActionBean {
    public String uri;
    public String failActionId;
}
