package com.igexin.push.core.bean;

import com.igexin.push.extension.mod.BaseActionBean;

/** An action that withdraws an earlier message (its notification), or all notifications when cancelAll is set. */
public class RevokeActionBean extends BaseActionBean {
    public String targetMessageId;
    public boolean cancelAll;
}
