package com.getui.gtc.dyc.config;

/** Listener an SDK registers for its dynamic configuration (no member is called in the tree yet). */
public interface ConfigListener {
}
