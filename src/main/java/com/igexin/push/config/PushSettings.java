/*
 * Public static switches that ConfigParser overwrites by field name from the server's config; the
 * switches start on and the two int values start at 0.
 */
package com.igexin.push.config;

/** Server-controlled switches of the intents PushIntentHandler serves. */
public class PushSettings {
    public static boolean silentTimeEnabled = true;
    public static boolean configSyncEnabled = true;
    public static int configSyncValue;
    public static boolean deviceConfigEnabled = true;
    public static int deviceConfigValue;
    public static boolean binaryMessageEnabled = true;
    public static boolean feedbackEnabled = true;
    public static boolean linkFeedbackEnabled = true;
    public static boolean uploadEnabled = true;
    public static int guardMode = 0;
    /**
     * Read by other classes.
     */
    public static int maxResendCount = 3;
}
