/*
 * Handles a push action that starts an activity inside the host app from an intent URI.
 * parseAction requires five keys and a non-empty uri. prepareExecuteAction parses the URI,
 * confines it to this package and checks that an activity resolves it, forwarding failActionId and
 * returning stop when not. executeAction repeats the same parse and check, starts the activity,
 * and forwards doActionId on success or failActionId on any failure. Both use parseIntent, so
 * preparation and execution test the same intent.
 */
package com.igexin.push.core.action.handler;

import android.content.Intent;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.lib.core.log.Logger2;
import com.igexin.push.core.PushConfig;
import com.igexin.push.core.dispatch.PushIntentHandler;
import com.igexin.push.core.bean.UriActionBean;
import com.igexin.push.check.IntentUtils;
import com.igexin.push.config.SdkConfig;
import com.igexin.push.extension.mod.BaseActionBean;
import com.igexin.push.extension.mod.PushMessageInterface;
import com.igexin.push.extension.mod.PushTaskBean;

import org.json.JSONObject;

public final class StartIntentUriAction implements PushMessageInterface {
    private static final String logTag = SdkConfig.LOG_TAG;

    private static Intent parseIntent(String uri) throws Exception {
        // Intent.parseUri with flags 0 reads the intent URI form and throws URISyntaxException on
        // malformed input.
        Intent intent = Intent.parseUri(uri, 0);
        // Clearing the selector and the four URI-grant flags means the started intent cannot be
        // redirected by a selector or pass URI read or write permission to the receiver.
        intent.setSelector(null);
        intent.setFlags(intent.getFlags() & ~(Intent.FLAG_GRANT_READ_URI_PERMISSION
                | Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION
                | Intent.FLAG_GRANT_PREFIX_URI_PERMISSION));
        return intent;
    }

    @Override
    public final boolean executeAction(PushTaskBean pushTaskBean, BaseActionBean baseActionBean) {
        UriActionBean uriActionBean = (UriActionBean) baseActionBean;
        try {
            Intent intent = parseIntent(uriActionBean.uri);
            // Setting the package to this app confines resolution to the app's own activities.
            intent.setPackage(PushConfig.context.getPackageName());
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // The activity is started only when IntentUtils.hasActivityFor reports a match.
            if (IntentUtils.hasActivityFor(intent, PushConfig.context)) {
                PushConfig.context.startActivity(intent);
                PushIntentHandler.getInstance();
                PushIntentHandler.forwardCheck(pushTaskBean.getTaskId(), pushTaskBean.getMessageId(), uriActionBean.getDoActionId());
            } else {
                // No match is logged and reported through failActionId instead of doActionId.
                Logger2.log(logTag + StringDecoder._se_v1("").intern());
                PushIntentHandler.getInstance();
                PushIntentHandler.forwardCheck(pushTaskBean.getTaskId(), pushTaskBean.getMessageId(), uriActionBean.failActionId);
            }
        } catch (Throwable throwable) {
            throwable.getMessage();
            Logger2.log(logTag + StringDecoder._se_v1("").intern() + throwable.getMessage());
            PushIntentHandler.getInstance();
            PushIntentHandler.forwardCheck(pushTaskBean.getTaskId(), pushTaskBean.getMessageId(), uriActionBean.failActionId);
        }
        return true;
    }

    @Override
    public final BaseActionBean parseAction(JSONObject json) {
        String failActionIdKey = StringDecoder._se_v1("").intern();
        String uriKey = StringDecoder._se_v1("").intern();
        String actionIdKey = StringDecoder._se_v1("").intern();
        String doActionIdKey = StringDecoder._se_v1("").intern();
        try {
            // All five keys must exist, though one is only checked for presence and never read.
            if (json.has(doActionIdKey) && json.has(actionIdKey) && json.has(StringDecoder._se_v1("").intern())
                    && json.has(uriKey) && json.has(failActionIdKey)) {
                String uri = json.optString(uriKey);
                // An empty uri yields null, as does any exception in the catch below.
                if (!TextUtils.isEmpty(uri)) {
                    UriActionBean uriActionBean = new UriActionBean();
                    uriActionBean.setType(StringDecoder._se_v1("").intern());
                    uriActionBean.setActionId(json.getString(actionIdKey));
                    uriActionBean.setDoActionId(json.getString(doActionIdKey));
                    uriActionBean.uri = uri;
                    uriActionBean.failActionId = json.optString(failActionIdKey);
                    return uriActionBean;
                }
            }
        } catch (Exception ignored) {
        }
        return null;
    }

    @Override
    public final ActionPrepareState prepareExecuteAction(PushTaskBean pushTaskBean, BaseActionBean baseActionBean) {
        // Runs the same parse and resolution check as executeAction without starting anything, so
        // a bad URI is already reported through failActionId here and execution is stopped.
        UriActionBean uriActionBean = (UriActionBean) baseActionBean;
        try {
            Intent intent = parseIntent(uriActionBean.uri);
            intent.setPackage(PushConfig.context.getPackageName());
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (IntentUtils.hasActivityFor(intent, PushConfig.context)) {
                return ActionPrepareState.success;
            }
            Logger2.log(logTag + StringDecoder._se_v1("").intern());
            PushIntentHandler.getInstance();
            PushIntentHandler.forwardCheck(pushTaskBean.getTaskId(), pushTaskBean.getMessageId(), uriActionBean.failActionId);
            return ActionPrepareState.stop;
        } catch (Throwable throwable) {
            Logger2.log(logTag + StringDecoder._se_v1("").intern() + throwable.toString());
            PushIntentHandler.getInstance();
            PushIntentHandler.forwardCheck(pushTaskBean.getTaskId(), pushTaskBean.getMessageId(), uriActionBean.failActionId);
            return ActionPrepareState.stop;
        }
    }
}
