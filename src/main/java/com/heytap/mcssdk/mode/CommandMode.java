/*
 * Holds the fields of one command message, filled by setters and read by getters. getType reports
 * 4105, the type CommandParser accepts, so this mode can be told apart from other BaseMode
 * results. toString joins decoded labels with the field values for logging. The static join
 * flattens a list into one string.
 */
package com.heytap.mcssdk.mode;

import apkmanager.stringen.v1.StringDecoder;

import com.heytap.msp.push.mode.BaseMode;

import java.util.List;

/**
 * @Description the model information for commands
 */
public class CommandMode extends BaseMode {
    private static final String EMPTY_STRING = "";
    private int code;
    private String taskId;
    private String globalId;
    private String content;
    private String extra;
    /**
     * Stays -2 unless setSubCode is called, so a reader sees -2 when no sub code was applied.
     */
    private int subCode = -2;
    private String packageName;
    private String registerId;


    public void setCode(int code) {
        this.code = code;
    }


    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getRegisterId() {
        return registerId;
    }

    public void setSubCode(int subCode) {
        this.subCode = subCode;
    }



    public void setRegisterId(String registerId) {
        this.registerId = registerId;
    }

    public String getPackageName() {
        return this.packageName;
    }

    public String getTaskId() {
        return this.taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public String getGlobalId() {
        return this.globalId;
    }

    public void setGlobalId(String globalId) {
        this.globalId = globalId;
    }

    public int getCode() {
        return this.code;
    }


    public void setContent(String content) {
        this.content = content;
    }

    public String getContent() {
        return this.content;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public int getSubCode() {
        return subCode;
    }


    /**
     * Fixed at 4105; CommandParser.parse builds this mode only when the incoming type equals the
     * same number, so the two must change together.
     */
    @Override
    public int getType() {
        return 4105;
    }

    public String getExtra() {
        return this.extra;
    }

    @Override
    public String toString() {
        // Package name and register id are left out of this text; each field follows a decoded
        // label, and null fields print as "null" under string concatenation.
        return StringDecoder._se_v1("").intern() + this.taskId
                + StringDecoder._se_v1("").intern() + this.globalId
                + StringDecoder._se_v1("").intern() + this.code
                + StringDecoder._se_v1("").intern() + this.content
                + StringDecoder._se_v1("").intern() + this.extra
                + StringDecoder._se_v1("").intern() + this.subCode;
    }

    public static <T> String join(List<T> list) {
        // Appends each element's string form followed by the same decoded separator, so the
        // separator also trails the last element; an empty list gives an empty string and a null
        // list throws NullPointerException.
        StringBuilder stringBuilder = new StringBuilder();
        for (T t : list) {
            stringBuilder.append(t);
            stringBuilder.append(StringDecoder._se_v1("").intern());
        }
        return stringBuilder.toString();
    }
}
