/*
 * A status carrying the subscribed tags exactly as the server's "tags" string gives them, or null
 * when absent. The text is not split here.
 */
package com.meizu.cloud.pushsdk.platform.message;

import org.json.JSONObject;

/** The answer to a tags subscribe or query. */
public class SubTagsStatus extends BasicPushStatus {
    private String tags;

    public SubTagsStatus() {
    }

    public SubTagsStatus(String json) {
        super(json);
    }

    @Override
    public void parseValue(JSONObject value) {
        tags = value.optString("tags", null);
    }

    public String getTags() { return tags; }
}
