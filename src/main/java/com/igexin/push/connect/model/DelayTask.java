package com.igexin.push.connect.model;

/** A task the server asked to hold back until expireTime (ServerConfigHandler). */
public class DelayTask {
    public String key;
    public long expireTime;
}
