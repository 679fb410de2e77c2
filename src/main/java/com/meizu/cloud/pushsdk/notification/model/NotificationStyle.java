package com.meizu.cloud.pushsdk.notification.model;

import java.io.Serializable;

/** A message's layout: base style (BaseStyleModel code) and inner layout (InnerStyleLayout code). */
public class NotificationStyle implements Serializable {
    private final int baseStyle;
    private final int innerStyle;

    public NotificationStyle(int baseStyle, int innerStyle) {
        this.baseStyle = baseStyle;
        this.innerStyle = innerStyle;
    }

    public int getBaseStyle() {
        return baseStyle;
    }

    public int getInnerStyle() {
        return innerStyle;
    }
}
