package com.huawei.hms.framework.network.grs.config;

/**
 * Routing configuration handed on to country detection.
 */
public class GrsConfig {
}
