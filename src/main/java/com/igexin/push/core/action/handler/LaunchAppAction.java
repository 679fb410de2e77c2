/*
 * Handles a push action that reports itself to ActionManager and may start an app's launcher
 * activity. parseAction builds an ActionExtraBean from a JSON object, copying the optional name,
 * sign, value and url fields only when present. executeAction compares the bean's value with
 * PushConfig.appId to pick a branch. For the current app it launches PushConfig.packageName when
 * sign matches a flag string. For another app it launches the package in name only if it is
 * installed, and otherwise forwards the url instead of the do-action id. prepareExecuteAction
 * always reports success, so no check runs before execution.
 */
package com.igexin.push.core.action.handler;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.lib.core.log.Logger2;
import com.igexin.push.core.ActionManager;
import com.igexin.push.core.PushConfig;
import com.igexin.push.core.dispatch.PushIntentHandler;
import com.igexin.push.core.bean.ActionExtraBean;
import com.igexin.push.check.IntentUtils;
import com.igexin.push.extension.mod.BaseActionBean;
import com.igexin.push.extension.mod.PushMessageInterface;
import com.igexin.push.extension.mod.PushTaskBean;

import org.json.JSONException;
import org.json.JSONObject;

public class LaunchAppAction implements PushMessageInterface {
    private static final String EMPTY = "";

    // Starts the launcher activity of the given package.
    private static void launchPackage(Context context, String packageName) {
        // Builds an intent from an action and category read through StringDecoder, restricts it to
        // the package, takes the first activity PackageManager resolves and starts it by explicit
        // component; getPackageInfo throws for a package that is not installed and
        // iterator().next() throws on an empty result, and both end in the catch, so nothing
        // starts.
        String category = StringDecoder._se_v1("").intern();
        String action = StringDecoder._se_v1("").intern();
        try {
            Intent intent = new Intent(action, null);
            intent.addCategory(category);
            intent.setPackage(context.getPackageManager().getPackageInfo(packageName, 0).packageName);
            // Only the first resolved activity is used; any further matches are ignored.
            ResolveInfo resolveInfo = context.getPackageManager().queryIntentActivities(intent, 0).iterator().next();
            if (resolveInfo != null) {
                ActivityInfo activityInfo = resolveInfo.activityInfo;
                String targetPackage = activityInfo.packageName;
                String className = activityInfo.name;
                Intent launchIntent = new Intent(action);
                launchIntent.addCategory(category);
                // setFlags replaces rather than adds, so this fixed value is the whole flag set of
                // the launch intent.
                launchIntent.setFlags(270532608);
                launchIntent.setComponent(new ComponentName(targetPackage, className));
                context.startActivity(launchIntent);
            }
        } catch (Exception ignored) {
        }
    }

    @Override
    public boolean executeAction(PushTaskBean pushTaskBean, BaseActionBean baseActionBean) {
        boolean isCurrentApp;
        // Null inputs return true without doing anything, the same result as a full run.
        if (pushTaskBean == null || baseActionBean == null) {
            return true;
        }
        // The cast and the equals on value run outside the try, so value must be non-null and the
        // bean must be an ActionExtraBean or the call throws.
        ActionExtraBean actionExtraBean = (ActionExtraBean) baseActionBean;
        String targetAppId = actionExtraBean.value;
        // An empty value means the current app: targetAppId becomes PushConfig.appId and the
        // current-app branch is taken.
        if (targetAppId.equals("")) {
            targetAppId = PushConfig.appId;
            isCurrentApp = true;
        } else {
            // Otherwise the app is current only on an exact match; value "abc" with appId "abc" is
            // current, "abd" is not.
            isCurrentApp = PushConfig.appId.equals(actionExtraBean.value);
        }
        StringBuilder sb = new StringBuilder(StringDecoder._se_v1("").intern());
        sb.append(isCurrentApp);
        sb.append(StringDecoder._se_v1("").intern());
        sb.append(targetAppId);
        Logger2.log(sb.toString());
        // sign is compared with this flag to decide whether a launch is requested.
        String launchFlag = StringDecoder._se_v1("").intern();
        try {
            // Both branches first report the action to ActionManager; the try swallows any later
            // exception, so the method still returns true.
            if (isCurrentApp) {
                ActionManager.getInstance().processAction(pushTaskBean.getTaskId(), pushTaskBean.getMessageId(), targetAppId, null);
                // sign must be non-null here; a match launches this app's own package.
                if (((ActionExtraBean) baseActionBean).sign.equals(launchFlag)) {
                    String packageName = PushConfig.packageName;
                    launchPackage(PushConfig.context, PushConfig.packageName);
                }
                if (actionExtraBean.getDoActionId() != null) {
                    PushIntentHandler.getInstance();
                    PushIntentHandler.forwardCheck(pushTaskBean.getTaskId(), pushTaskBean.getMessageId(), actionExtraBean.getDoActionId());
                }
            } else {
                ActionManager.getInstance().processAction(pushTaskBean.getTaskId(), pushTaskBean.getMessageId(), targetAppId, null);
                // launched ends false only when sign requests a launch and the package in name is
                // not installed; a sign that does not match counts as launched, so the url
                // fallback is skipped.
                boolean launched = false;
                if (actionExtraBean.sign.equals(launchFlag)) {
                    if (IntentUtils.isPackageInstalled(actionExtraBean.name)) {
                        launchPackage(PushConfig.context, ((ActionExtraBean) baseActionBean).name);
                        launched = true;
                    }
                } else {
                    launched = true;
                }
                // When no launch happened the url is forwarded if set; otherwise the do-action id
                // is forwarded if set.
                if (!launched) {
                    if (actionExtraBean.url != null) {
                        PushIntentHandler.getInstance();
                        PushIntentHandler.forwardCheck(pushTaskBean.getTaskId(), pushTaskBean.getMessageId(), actionExtraBean.url);
                    }
                } else if (actionExtraBean.getDoActionId() != null) {
                    PushIntentHandler.getInstance();
                    PushIntentHandler.forwardCheck(pushTaskBean.getTaskId(), pushTaskBean.getMessageId(), actionExtraBean.getDoActionId());
                }
            }
        } catch (Exception ignored) {
        }
        return true;
    }

    @Override
    public BaseActionBean parseAction(JSONObject json) {
        // Optional fields are read only when their key exists, leaving the bean's defaults
        // otherwise; the two getString calls below throw JSONException for a missing key, which
        // makes the result null.
        String urlKey = StringDecoder._se_v1("").intern();
        String valueKey = StringDecoder._se_v1("").intern();
        String signKey = StringDecoder._se_v1("").intern();
        String nameKey = StringDecoder._se_v1("").intern();
        try {
            ActionExtraBean actionExtraBean = new ActionExtraBean();
            actionExtraBean.setType(StringDecoder._se_v1("").intern());
            actionExtraBean.setActionId(json.getString(StringDecoder._se_v1("").intern()));
            actionExtraBean.setDoActionId(json.getString(StringDecoder._se_v1("").intern()));
            if (json.has(nameKey)) {
                // name comes from one string field of a nested object, not from a plain string.
                actionExtraBean.name = json.getJSONObject(nameKey).getString(StringDecoder._se_v1("").intern());
            }
            if (json.has(signKey)) {
                actionExtraBean.sign = json.getString(signKey);
            }
            if (json.has(valueKey)) {
                actionExtraBean.value = json.getString(valueKey);
            }
            if (json.has(urlKey)) {
                actionExtraBean.url = json.getString(urlKey);
            }
            return actionExtraBean;
        } catch (JSONException ignored) {
            return null;
        }
    }

    @Override
    public ActionPrepareState prepareExecuteAction(PushTaskBean pushTaskBean, BaseActionBean baseActionBean) {
        // No precondition is checked; every bean proceeds to executeAction.
        return ActionPrepareState.success;
    }
}
