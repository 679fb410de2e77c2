/*
 * Handles a push action that opens a path as an activity intent. parseAction accepts a JSON object
 * only when three required keys are present and the path is non-empty, and sets two boolean
 * options from exact string matches. executeAction removes one parameter, found by a key from
 * StringDecoder, from the path and stores its value in query. That value becomes the intent's
 * target package, while ActionRequest.build, run after the rewrite, supplies the data URI. After
 * trying to start the activity it forwards the do-action id unless it is empty. extractUrlParam
 * applies the same path rewrite for a key the caller gives.
 */
package com.igexin.push.core.action.handler;

import android.content.Intent;
import android.net.Uri;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.push.core.dispatch.PushIntentHandler;
import com.igexin.push.core.bean.ActionRequest;
import com.igexin.push.core.PushConfig;
import com.igexin.push.config.SdkConfig;
import com.igexin.push.extension.mod.BaseActionBean;
import com.igexin.push.extension.mod.PushMessageInterface;
import com.igexin.push.extension.mod.PushTaskBean;

import org.json.JSONException;
import org.json.JSONObject;

public final class OpenIntentAction implements PushMessageInterface {
    private static final String logTag = SdkConfig.LOG_TAG;

    // Removes the parameter starting with key from the path and stores its value as the query.
    private static void extractUrlParam(ActionRequest actionRequest, String key) {
        // A null path or an absent key leaves both path and query unchanged; the key must not
        // start the path, since keyIndex 0 makes substring and charAt use index -1 and throw.
        String path = actionRequest.path;
        if (path != null) {
            int keyIndex = path.indexOf(key);
            if (keyIndex != -1) {
                String value = null;
                String paramSeparator = StringDecoder._se_v1("").intern();
                // separatorIndex is the first parameter separator in the whole path, not the first
                // one after the key.
                int separatorIndex = path.indexOf(paramSeparator);
                String newPath = "";
                String valueSeparator = StringDecoder._se_v1("").intern();
                // With no separator the key is taken as the last parameter: the path is cut before
                // the character preceding the key, and the value is everything after the first
                // valueSeparator in the rest.
                if (separatorIndex == -1) {
                    newPath = path.substring(0, keyIndex - 1);
                    String param = path.substring(keyIndex);
                    if (param.contains(valueSeparator)) {
                        value = param.substring(param.indexOf(valueSeparator) + 1);
                    }
                } else {
                    // When the key directly follows '?', the path keeps everything up to and
                    // including '?' plus what follows the first separator, and the value is read
                    // from the text between the key and that separator.
                    if (path.charAt(keyIndex - 1) == '?') {
                        newPath = path.substring(0, keyIndex) + path.substring(separatorIndex + 1);
                        String param = path.substring(keyIndex, separatorIndex);
                        if (param.contains(valueSeparator)) {
                            value = param.substring(param.indexOf(valueSeparator) + 1);
                        }
                    } else if (path.charAt(keyIndex - 1) == '&') {
                        String head = path.substring(0, keyIndex - 1);
                        String param = path.substring(keyIndex);
                        int nextIndex = param.indexOf(paramSeparator);
                        if (nextIndex != -1) {
                            newPath = param.substring(nextIndex);
                            param = param.substring(0, nextIndex);
                        }
                        value = param.substring(param.indexOf(valueSeparator) + 1);
                        newPath = head + newPath;
                    }
                }
                // If neither '?' nor '&' precedes the key, newPath is still empty here, so the
                // path becomes empty and query null.
                actionRequest.path = newPath;
                actionRequest.query = value;
            }
        }
    }

    @Override
    public final boolean executeAction(PushTaskBean pushTaskBean, BaseActionBean baseActionBean) {
        ActionRequest actionRequest = (ActionRequest) baseActionBean;
        String path = actionRequest.path;
        if (path != null) {
            // Same rewrite as extractUrlParam, applied to a key from StringDecoder, and it also
            // runs outside any try.
            int keyIndex = path.indexOf(StringDecoder._se_v1("").intern());
            if (keyIndex != -1) {
                String value = null;
                String paramSeparator = StringDecoder._se_v1("").intern();
                int separatorIndex = path.indexOf(paramSeparator);
                String valueSeparator = StringDecoder._se_v1("").intern();
                String newPath;
                if (separatorIndex == -1) {
                    newPath = path.substring(0, keyIndex - 1);
                    String param = path.substring(keyIndex);
                    if (param.contains(valueSeparator)) {
                        value = param.substring(param.indexOf(valueSeparator) + 1);
                    }
                } else {
                    if (path.charAt(keyIndex - 1) == '?') {
                        newPath = path.substring(0, keyIndex) + path.substring(separatorIndex + 1);
                        String param = path.substring(keyIndex, separatorIndex);
                        if (param.contains(valueSeparator)) {
                            value = param.substring(param.indexOf(valueSeparator) + 1);
                        }
                    } else if (path.charAt(keyIndex - 1) == '&') {
                        String head = path.substring(0, keyIndex - 1);
                        String param = path.substring(keyIndex);
                        int nextIndex = param.indexOf(paramSeparator);
                        String tail;
                        if (nextIndex != -1) {
                            tail = param.substring(nextIndex);
                            String current = param.substring(0, nextIndex);
                            value = current.substring(current.indexOf(valueSeparator) + 1);
                        } else {
                            value = param.substring(param.indexOf(valueSeparator) + 1);
                            tail = "";
                        }
                        newPath = head + tail;
                    } else {
                        newPath = "";
                    }
                }
                actionRequest.path = newPath;
                actionRequest.query = value;
            }
        }
        // startActivity from a non-Activity Context requires FLAG_ACTIVITY_NEW_TASK, which this
        // intent sets.
        Intent intent = new Intent();
        intent.setAction(StringDecoder._se_v1("").intern());
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // When the key was absent, query keeps whatever it held before; a null package leaves the
        // intent unrestricted.
        intent.setPackage(actionRequest.query);
        // build runs after the rewrite, so the data URI no longer contains the removed parameter.
        intent.setData(Uri.parse(actionRequest.build()));
        // A failed start, for example when no activity matches, is swallowed so the forwarding
        // below still runs.
        try {
            PushConfig.context.startActivity(intent);
        } catch (Exception ignored) {
        }
        actionRequest.build();
        // getDoActionId must be non-null; parseAction fills it with getString, which never yields
        // null.
        if (!baseActionBean.getDoActionId().equals("")) {
            PushIntentHandler.getInstance();
            PushIntentHandler.forwardCheck(pushTaskBean.getTaskId(), pushTaskBean.getMessageId(), baseActionBean.getDoActionId());
        }
        return true;
    }

    @Override
    public final BaseActionBean parseAction(JSONObject json) {
        String uidKey = StringDecoder._se_v1("").intern();
        String suffixKey = StringDecoder._se_v1("").intern();
        String actionIdKey = StringDecoder._se_v1("").intern();
        String doActionIdKey = StringDecoder._se_v1("").intern();
        String pathKey = StringDecoder._se_v1("").intern();
        try {
            // All three keys must be present, otherwise null is returned.
            if (json.has(pathKey) && json.has(doActionIdKey) && json.has(actionIdKey)) {
                String path = json.getString(pathKey);
                // An empty path is rejected the same way as a missing key.
                if (path.equals("")) {
                    return null;
                }
                ActionRequest actionRequest = new ActionRequest();
                actionRequest.setType(StringDecoder._se_v1("").intern());
                actionRequest.setActionId(json.getString(actionIdKey));
                actionRequest.setDoActionId(json.getString(doActionIdKey));
                actionRequest.path = path;
                boolean hasSuffix = json.has(suffixKey);
                // Each flag is set only when its field equals trueValue exactly; any other string
                // or a missing key keeps the bean's default.
                String trueValue = StringDecoder._se_v1("").intern();
                if (hasSuffix && trueValue.equals(json.getString(suffixKey))) {
                    actionRequest.withSuffix = true;
                }
                if (json.has(uidKey) && trueValue.equals(json.getString(uidKey))) {
                    actionRequest.withUid = true;
                }
                return actionRequest;
            }
        } catch (JSONException ignored) {
        }
        return null;
    }

    @Override
    public final ActionPrepareState prepareExecuteAction(PushTaskBean pushTaskBean, BaseActionBean baseActionBean) {
        // No precondition is checked; every bean proceeds to executeAction.
        return ActionPrepareState.success;
    }
}
