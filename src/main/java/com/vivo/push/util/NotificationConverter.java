/*
 * Turns an InsideNotificationItem into a JSON string and back, and makes the reduced
 * UPSNotificationMessage handed to the app. toJson and fromJson use the same key names, and msgId
 * is in neither, so it must be set separately on a parsed item. convert copies only the public
 * fields and gives the copy its own params map.
 */
package com.vivo.push.util;

import com.vivo.push.model.InsideNotificationItem;
import com.vivo.push.model.UPSNotificationMessage;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Notification item <-> JSON, and the public copy handed to the app.
 */
public final class NotificationConverter {
    private NotificationConverter() {
    }

    public static String toJson(InsideNotificationItem item) {
        if (item == null) {
            return null;
        }
        // org.json drops a key whose value is null, so null fields are absent from the output and
        // fromJson reads them back as null.
        JSONObject o = new JSONObject();
        try {
            o.put("title", item.getTitle());
            o.put("content", item.getContent());
            o.put("skipType", item.getSkipType());
            o.put("skipContent", item.getSkipContent());
            o.put("targetType", item.getTargetType());
            o.put("tragetContent", item.getTragetContent());
            o.put("iconUrl", item.getIconUrl());
            o.put("coverUrl", item.getCoverUrl());
            o.put("purePicUrl", item.getPurePicUrl());
            o.put("showBigPicOnMobileNet", item.isShowBigPicOnMobileNet());
            if (item.getParams() != null) {
                // Params values become JSON strings; fromJson reads each one back with optString.
                o.put("params", new JSONObject(item.getParams()));
            }
        } catch (JSONException e) {
            return null;
        }
        return o.toString();
    }

    /**
     * Returns null and logs when the text is not a JSON object. Missing keys get defaults: null
     * for the strings, 0 for the two ints and false for the boolean.
     */
    public static InsideNotificationItem fromJson(String json) {
        try {
            JSONObject o = new JSONObject(json);
            InsideNotificationItem item = new InsideNotificationItem();
            item.setTitle(o.optString("title", null));
            item.setContent(o.optString("content", null));
            item.setSkipType(o.optInt("skipType"));
            item.setSkipContent(o.optString("skipContent", null));
            item.setTargetType(o.optInt("targetType"));
            item.setTragetContent(o.optString("tragetContent", null));
            item.setIconUrl(o.optString("iconUrl", null));
            item.setCoverUrl(o.optString("coverUrl", null));
            item.setPurePicUrl(o.optString("purePicUrl", null));
            item.setShowBigPicOnMobileNet(o.optBoolean("showBigPicOnMobileNet"));
            JSONObject params = o.optJSONObject("params");
            // Without a params object, the item keeps the empty map it was created with.
            if (params != null) {
                Map<String, String> map = new HashMap<>();
                for (Iterator<String> keys = params.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    map.put(key, params.optString(key));
                }
                item.setParams(map);
            }
            return item;
        } catch (JSONException e) {
            Logger2.e("NotificationConverter", "bad item: " + e);
            return null;
        }
    }

    public static UPSNotificationMessage convert(InsideNotificationItem item) {
        UPSNotificationMessage message = new UPSNotificationMessage();
        message.setMsgId(item.getMsgId());
        message.setTitle(item.getTitle());
        message.setContent(item.getContent());
        message.setSkipType(item.getSkipType());
        message.setSkipContent(item.getSkipContent());
        // A fresh map, so the app's changes to params never reach the item; a null item map
        // becomes an empty one.
        message.setParams(item.getParams() == null ? new HashMap<>() : new HashMap<>(item.getParams()));
        return message;
    }
}
