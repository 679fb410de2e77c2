package com.meizu.cloud.pushsdk.notification.model;

import com.meizu.cloud.pushsdk.handler.MessageV3;

import org.json.JSONObject;

/** The id and tag a message's notification is posted under ("notifyId"/"notifyTag", else the task id's hash). */
public class NotificationModel {
    private int id;
    private String tag;

    public static NotificationModel fromMessage(MessageV3 message) {
        if (message == null) return null;
        NotificationModel model = new NotificationModel();
        model.id = message.getTaskId() == null ? 0 : message.getTaskId().hashCode();
        try {
            JSONObject o = new JSONObject(message.getNotificationMessage());
            model.id = o.optInt("notifyId", model.id);
            model.tag = o.optString("notifyTag", null);
        } catch (Exception e) {
            // no JSON: the task id decides
        }
        return model;
    }

    public int getId() {
        return id;
    }

    public String getTag() {
        return tag;
    }
}
