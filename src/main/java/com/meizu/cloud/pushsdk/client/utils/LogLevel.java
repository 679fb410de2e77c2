package com.meizu.cloud.pushsdk.client.utils;

/** How much the tracker logs. */
public enum LogLevel {
    OFF, ERROR, DEBUG, VERBOSE
}
