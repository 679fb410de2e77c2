/*
 * A Serializable snapshot of a message carried by a notification click. Task id, text, target
 * package, click type, activity and web URL are set once in the constructor. The params map starts
 * empty, and MessageV3.parse reads all of this back into a full message.
 */
package com.meizu.cloud.pushsdk.notification;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/** The serialized push message a notification click carries. */
public class MPushMessage implements Serializable {
    private String taskId;
    private String title;
    private String content;
    private String packageName;
    private int clickType;
    private String activity;
    private String webUrl;
    /**
     * Never null. getParams returns this map itself, which is the only way to add entries.
     */
    private Map<String, String> params = new HashMap<>();

    public MPushMessage(String taskId, String title, String content, String packageName, int clickType,
                        String activity, String webUrl) {
        this.taskId = taskId;
        this.title = title;
        this.content = content;
        this.packageName = packageName;
        this.clickType = clickType;
        this.activity = activity;
        this.webUrl = webUrl;
    }

    public String getTaskId() { return taskId; }
    public String getTitle() { return title; }
    public String getContent() { return content; }
    public String getPackageName() { return packageName; }
    public int getClickType() { return clickType; }
    public String getActivity() { return activity; }
    public String getWebUrl() { return webUrl; }
    public Map<String, String> getParams() { return params; }
}
