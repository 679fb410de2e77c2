/*
 * Decides whether a pushed message satisfies a filter rule given as a JSON string, and pulls rule
 * parameters out of a message payload. isMatch parses the rule with parseRule into a FilterRule
 * whose defaults act as wildcards. It then checks expiry, title, content, task ID and a
 * type-specific message field in that order, returning false at the first failure. extractParam
 * reads a parameter string from the message's notification JSON, and RuleParam splits such a
 * string into label, value and extra.
 */
package com.meizu.cloud.pushsdk.handler.model;

import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.meizu.cloud.pushinternal.DebugLogger;
import com.meizu.cloud.pushsdk.handler.MessageV3;
import com.meizu.cloud.pushsdk.handler.MzPushMessage;

import org.json.JSONException;
import org.json.JSONObject;

public class FilterRule {

    /**
     * Expiry in epoch seconds. It defaults to 0, so isMatch treats a rule without this key as
     * expired and it never matches.
     */
    private int expireTime;
    private String extra = "";
    /**
     * "-1" means any task ID; isMatch compares task IDs only when the rule's value differs from
     * it.
     */
    private String taskId = String.valueOf(-1);
    /**
     * The empty defaults for title and content make those checks pass, since every string contains
     * the empty string.
     */
    private String title = "";
    private String content = "";
    /**
     * -1 means no type was given, which makes isMatch return false even after every earlier check
     * has passed.
     */
    private int type = -1;

    /**
     * Returns null when the notification message is empty or when neither the nested nor the
     * top-level lookup finds a non-empty value.
     */
    public static String extractParam(MessageV3 messageV3) {
        String jsonExtra = StringDecoder._se_v1("").intern();
        String jsonValue = StringDecoder._se_v1("").intern();
        String cashMessage = messageV3.getNotificationMessage();
        String param = null;
        String tag = StringDecoder._se_v1("").intern();
        if (!TextUtils.isEmpty(cashMessage)) {
            try {
                JSONObject decodeMessage = new JSONObject(cashMessage);
                // getJSONObject throws when this key is missing or is not an object, which sends
                // control to the catch and then to the fallback.
                JSONObject extraMessage = decodeMessage.getJSONObject(StringDecoder._se_v1("").intern());
                if (!extraMessage.isNull(jsonExtra)) {
                    JSONObject valueMessage = extraMessage.getJSONObject(jsonExtra);
                    if (!valueMessage.isNull(jsonValue)) {
                        param = valueMessage.getString(jsonValue);
                    }
                }
            } catch (JSONException e) {
                DebugLogger.e(tag, StringDecoder._se_v1("").intern() + e.getMessage());
            } finally {
                // Fall back to the value at the top level of the message
                if(TextUtils.isEmpty(param)) {
                    // The finally block runs after a parse error and also when the nested lookup
                    // found nothing or an empty string. Any failure in this fallback is swallowed,
                    // leaving param null.
                    try {
                        param = new JSONObject(cashMessage).getString(jsonValue);
                    } catch(Exception ex) {
                    }
                }
            }
        }
        DebugLogger.i(tag, StringDecoder._se_v1("").intern() + param);
        return param;
    }

    public static boolean isMatch(String s, MessageV3 messageV3) {
        FilterRule filterRule = parseRule(s);
        String tag = StringDecoder._se_v1("").intern();
        DebugLogger.e(tag, StringDecoder._se_v1("").intern() + filterRule);
        // Milliseconds are divided down to whole seconds to compare with expireTime. With now at
        // 2000 s and expireTime at 1500, the rule is expired, so the method logs and falls through
        // to false.
        long nowSeconds = System.currentTimeMillis() / 1000;
        if ( nowSeconds > filterRule.getExpireTime()) {
            DebugLogger.e(tag, StringDecoder._se_v1("").intern());
        } else {
            String messageValue = messageV3.getTitle();
            String ruleTitle = filterRule.getTitle();
            String messageContent = messageV3.getContent();
            String ruleContent = filterRule.getContent();
            // Title and content use substring matching: a rule title "sale" matches the message
            // title "Big sale today".
            if (!messageValue.contains(ruleTitle)) {
                DebugLogger.e(tag, StringDecoder._se_v1("").intern());
            } else if (!messageContent.contains(ruleContent)) {
                DebugLogger.e(tag, StringDecoder._se_v1("").intern());
            } else {
                String anyTaskId = String.valueOf(-1);
                // Only a rule with a specific task ID compares it, and that comparison is exact
                // equality rather than substring.
                if (!anyTaskId.equals(filterRule.getTaskId())) {
                    messageValue = messageV3.getTaskId();
                    String ruleTaskId = filterRule.getTaskId();
                    if (!ruleTaskId.equals(messageValue)) {
                        DebugLogger.e(tag, StringDecoder._se_v1("").intern());
                        return false;
                    }
                }
                // Type selects which message field must contain extra: 1 the activity, 2 the web
                // URL, 3 the self-defined content string from MzPushMessage. Any other value
                // besides -1 passes with no further check, and the order of the cases does not
                // affect dispatch.
                if (filterRule.getType() != -1) {
                    switch (filterRule.getType()) {
                        default:
                            // Other types impose no further condition
                            return true;
                        case 3:
                            MzPushMessage mzPushMessage = MzPushMessage.fromMessageV3(messageV3);
                            String extra = filterRule.getExtra();
                            if (mzPushMessage.getSelfDefineContentString().contains(extra)) {
                                return true;
                            }
                            DebugLogger.e(tag, StringDecoder._se_v1("").intern());
                            return false;
                        case 2:
                            String webUrl = messageV3.getWebUrl();
                            extra = filterRule.getExtra();
                            if (webUrl.contains(extra)) {
                                return true;
                            }
                            DebugLogger.e(tag, StringDecoder._se_v1("").intern());
                            return false;
                        case 1:
                            String activity = messageV3.getActivity();
                            extra = filterRule.getExtra();
                            if (activity.contains(extra)) {
                                return true;
                            }
                            DebugLogger.e(tag, StringDecoder._se_v1("").intern());
                            return false;
                    }
                } else {
                    DebugLogger.e(tag, StringDecoder._se_v1("").intern());
                }
            }
        }
        // Reached on expiry, a title or content mismatch, or a rule with no type.
        return false;
    }

    /**
     * Never returns null. On bad JSON it logs and returns the instance with whatever fields were
     * set before the exception and defaults elsewhere; getInt throws for a non-numeric expiry or
     * type, which skips all later fields.
     */
    private static FilterRule parseRule(String str) {
        String jsonExtra = StringDecoder._se_v1("").intern();
        String jsonType = StringDecoder._se_v1("").intern();
        String jsonContent = StringDecoder._se_v1("").intern();
        String jsonTitle = StringDecoder._se_v1("").intern();
        String jsonTaskId = StringDecoder._se_v1("").intern();
        String jsonExpire = StringDecoder._se_v1("").intern();
        FilterRule filterRule = new FilterRule();
        try {
            JSONObject jSONObject = new JSONObject(str);
            if (!jSONObject.isNull(jsonExpire)) {
                filterRule.setExpireTime(jSONObject.getInt(jsonExpire));
            }
            if (!jSONObject.isNull(jsonTaskId)) {
                filterRule.setTaskId(jSONObject.getString(jsonTaskId));
            }
            if (!jSONObject.isNull(jsonTitle)) {
                filterRule.setTitle(jSONObject.getString(jsonTitle));
            }
            if (!jSONObject.isNull(jsonContent)) {
                filterRule.setContent(jSONObject.getString(jsonContent));
            }
            if (!jSONObject.isNull(jsonType)) {
                filterRule.setType(jSONObject.getInt(jsonType));
            }
            if (!jSONObject.isNull(jsonExtra)) {
                filterRule.setExtra(jSONObject.getString(jsonExtra));
            }
        } catch (Exception e) {
            String info = StringDecoder._se_v1("").intern() + e.getMessage();
            DebugLogger.e(StringDecoder._se_v1("").intern(), info);
        }
        return filterRule;
    }

    public int getExpireTime() {
        return this.expireTime;
    }

    public void setExpireTime(int expireTime) {
        this.expireTime = expireTime;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public String getTaskId() {
        return this.taskId;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return this.title;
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

    public int getType() {
        return this.type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getExtra() {
        return this.extra;
    }

    public String toString() {
        return StringDecoder._se_v1("").intern() + this.expireTime + StringDecoder._se_v1("").intern() + this.taskId + "" + StringDecoder._se_v1("").intern() + this.title + "" + StringDecoder._se_v1("").intern() + this.content + "" + StringDecoder._se_v1("").intern() + this.type
                + StringDecoder._se_v1("").intern() + this.extra + "";
    }

    /**
     * Parses a rule parameter string, such as the one extractParam returns, into label, value and
     * extra. Fields whose keys are missing or JSON null stay null.
     */
    public static class RuleParam {

        public String extra;
        public String label;
        public String value;

        public RuleParam(String ruleParamFromMessage) {
            String jsonExtra = StringDecoder._se_v1("").intern();
            String jsonValue = StringDecoder._se_v1("").intern();
            String labelValue = StringDecoder._se_v1("").intern();
            // Null or empty input leaves all three fields null without logging.
            if (!TextUtils.isEmpty(ruleParamFromMessage)) {
                try {
                    JSONObject jSONObject = new JSONObject(ruleParamFromMessage);
                    if (!jSONObject.isNull(labelValue)) {
                        setLabel(jSONObject.getString(labelValue));
                    }
                    if (!jSONObject.isNull(jsonValue)) {
                        setValue(jSONObject.getString(jsonValue));
                    }
                    if (!jSONObject.isNull(jsonExtra)) {

                        setExtra(jSONObject.getString(jsonExtra));
                    }
                } catch (JSONException e) {
                    String info = StringDecoder._se_v1("").intern() + e.getMessage();
                    DebugLogger.e(StringDecoder._se_v1("").intern(), info);
                }
            }
        }

        public String getExtra() {
            return this.extra;
        }

        public void setLabel(String label) {
            this.label = label;
        }

        public void setValue(String value) {
            this.value = value;
        }

        public void setExtra(String extra) {
            this.extra = extra;
        }

        public String toString() {
            return StringDecoder._se_v1("").intern() + this.label + "" + StringDecoder._se_v1("").intern() + this.value + "" + StringDecoder._se_v1("").intern() + this.extra + "";
        }
    }
}
