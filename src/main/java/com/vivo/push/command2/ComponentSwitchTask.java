/*
 * Switches the app's own push service and push broadcast receiver between enabled, disabled and
 * default states, as directed by a command carrying two integer codes. The handler runs only in
 * the main process. It applies the first code to the first service in this package that matches a
 * fixed action, and the second code to the first receiver found by queryPushReceivers. Each switch
 * reads the current state through PackageManager and writes only when it differs, logging either
 * outcome. Disabling the receiver also notifies PushSdk afterwards.
 */
package com.vivo.push.command2;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.vivo.push.CommandHandler;
import com.vivo.push.PushMessage;
import com.vivo.push.command.IntPairCommand;
import com.vivo.push.sdk.PushSdk;
import com.vivo.push.util.AppUtils;
import com.vivo.push.util.Logger2;

import java.util.List;

/**
 * Acts on the context inherited from CommandHandler and keeps no state of its own, so each handle
 * call reads component states afresh.
 */
final class ComponentSwitchTask extends CommandHandler {
    public ComponentSwitchTask(PushMessage pushMessage) {
        super(pushMessage);
    }

    /**
     * Enables the first service in this package that matches the decoded action. It returns true
     * only when it changed the state, and false when no service matches or the service is already
     * enabled, so a repeat call does nothing.
     */
    public static boolean enableService(Context context) {
        Intent intent = new Intent(StringDecoder.decode("").intern());
        intent.setPackage(context.getPackageName());
        // Flags 576 include the 512 bit for matching disabled components, so a service turned off
        // earlier is still found and can be switched back on.
        List<ResolveInfo> queryIntentServices = context.getPackageManager().queryIntentServices(intent, 576);
        String tag = StringDecoder.decode("").intern();
        if (queryIntentServices == null || queryIntentServices.size() <= 0) {
            Logger2.error(tag, StringDecoder.decode("").intern());
            return false;
        }
        PackageManager packageManager = context.getPackageManager();
        // Only the first match is switched; any further services answering the same action keep
        // their state.
        ComponentName componentName = new ComponentName(context, queryIntentServices.get(0).serviceInfo.name);
        if (packageManager.getComponentEnabledSetting(componentName) != PackageManager.COMPONENT_ENABLED_STATE_ENABLED) {
            // DONT_KILL_APP keeps the running process alive while the component state changes.
            packageManager.setComponentEnabledSetting(componentName, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
            Logger2.d(tag, StringDecoder.decode("").intern());
            return true;
        }
        Logger2.d(tag, StringDecoder.decode("").intern());
        return false;
    }

    /**
     * Mirror of enableService for the disabled state: it returns true only when it actually
     * disabled the service, and false when none matches or the service was already disabled.
     */
    public static boolean disableService(Context context) {
        Intent intent = new Intent(StringDecoder.decode("").intern());
        intent.setPackage(context.getPackageName());
        List<ResolveInfo> queryIntentServices = context.getPackageManager().queryIntentServices(intent, 576);
        String tag = StringDecoder.decode("").intern();
        if (queryIntentServices == null || queryIntentServices.size() <= 0) {
            Logger2.error(tag, StringDecoder.decode("").intern());
            return false;
        }
        PackageManager packageManager = context.getPackageManager();
        ComponentName componentName = new ComponentName(context, queryIntentServices.get(0).serviceInfo.name);
        if (packageManager.getComponentEnabledSetting(componentName) != PackageManager.COMPONENT_ENABLED_STATE_DISABLED) {
            packageManager.setComponentEnabledSetting(componentName, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
            Logger2.d(tag, StringDecoder.decode("").intern());
            return true;
        }
        Logger2.d(tag, StringDecoder.decode("").intern());
        return false;
    }

    // Tries the first action and falls back to the second one when no receiver matches.
    private static List<ResolveInfo> queryPushReceivers(Context context) {
        List<ResolveInfo> list;
        Intent intent = new Intent(StringDecoder.decode("").intern());
        intent.setPackage(context.getPackageName());
        // A failed lookup is swallowed and treated like an empty result, so the fallback action is
        // still tried.
        try {
            list = context.getPackageManager().queryBroadcastReceivers(intent, 576);
        } catch (Exception unused) {
            list = null;
        }
        if (list != null && list.size() > 0) {
            return list;
        }
        Intent fallbackIntent = new Intent(StringDecoder.decode("").intern());
        fallbackIntent.setPackage(context.getPackageName());
        try {
            return context.getPackageManager().queryBroadcastReceivers(fallbackIntent, 576);
        } catch (Exception unused2) {
            return list;
        }
    }

    @Override
    public final void handle(PushMessage pushMessage) {
        // Acts only in the main process, whose name equals the package name; in any other process
        // the command is ignored, so the switch happens once.
        if (!this.context.getPackageName().equals(AppUtils.getProcessName(this.context))) {
            return;
        }
        // The cast assumes the message is an IntPairCommand; any other type would throw
        // ClassCastException here.
        IntPairCommand intPairCommand = (IntPairCommand) pushMessage;
        int resultCode = intPairCommand.getResultCode();
        int resultSubCode = intPairCommand.getResultSubCode();
        StringBuilder sb = new StringBuilder();
        sb.append(StringDecoder.decode("").intern());
        sb.append(resultCode);
        sb.append(StringDecoder.decode("").intern());
        sb.append(resultSubCode);
        String tag = StringDecoder.decode("").intern();
        Logger2.d(tag, sb.toString());
        // Shared message, logged by both reset-to-default branches when the component is already
        // in its default state.
        String alreadyDefaultMessage = StringDecoder.decode("").intern();
        // The first code drives the service: 2 disables it, 1 enables it, 0 restores the manifest
        // default, and any other value leaves it untouched. The boolean results of the helpers are
        // ignored here.
        if (resultCode == 2) {
            disableService(this.context);
        } else if (resultCode == 1) {
            enableService(this.context);
        } else if (resultCode == 0) {
            // Same lookup as the helpers, written inline for the default state; a service already
            // at COMPONENT_ENABLED_STATE_DEFAULT is left as is.
            Intent intent = new Intent(StringDecoder.decode("").intern());
            intent.setPackage(context.getPackageName());
            List<ResolveInfo> queryIntentServices = context.getPackageManager().queryIntentServices(intent, 576);
            if (queryIntentServices == null || queryIntentServices.size() <= 0) {
                Logger2.error(tag, StringDecoder.decode("").intern());
            } else {
                PackageManager packageManager = context.getPackageManager();
                ComponentName componentName = new ComponentName(context, queryIntentServices.get(0).serviceInfo.name);
                if (packageManager.getComponentEnabledSetting(componentName) != PackageManager.COMPONENT_ENABLED_STATE_DEFAULT) {
                    packageManager.setComponentEnabledSetting(componentName, PackageManager.COMPONENT_ENABLED_STATE_DEFAULT, PackageManager.DONT_KILL_APP);
                    Logger2.d(tag, StringDecoder.decode("").intern());
                } else {
                    Logger2.d(tag, alreadyDefaultMessage);
                }
            }
        }
        // The second code drives the receiver with the same mapping. For example, resultCode 1
        // with resultSubCode 2 enables the service, disables the first receiver, then notifies
        // PushSdk.
        if (resultSubCode == 2) {
            List<ResolveInfo> receivers = queryPushReceivers(context);
            if (receivers == null || receivers.size() <= 0) {
                Logger2.error(tag, StringDecoder.decode("").intern());
            } else {
                // Resolved receivers carry their details in activityInfo, so its name identifies
                // the component; an empty name skips the switch but still logs a message.
                String receiverName = receivers.get(0).activityInfo.name;
                String message;
                if (TextUtils.isEmpty(receiverName)) {
                    message = StringDecoder.decode("").intern();
                } else {
                    PackageManager packageManager = context.getPackageManager();
                    ComponentName componentName = new ComponentName(context, receiverName);
                    if (packageManager.getComponentEnabledSetting(componentName) != PackageManager.COMPONENT_ENABLED_STATE_DISABLED) {
                        packageManager.setComponentEnabledSetting(componentName, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
                        message = StringDecoder.decode("").intern();
                    } else {
                        message = StringDecoder.decode("").intern();
                    }
                }
                Logger2.d(tag, message);
            }
            // Runs whether or not a receiver was found or changed, and the return that follows
            // skips the remaining sub-code branches.
            PushSdk.getInstance().handleReceiverDisabled();
            return;
        }
        if (resultSubCode == 1) {
            List<ResolveInfo> receivers = queryPushReceivers(context);
            if (receivers == null || receivers.size() <= 0) {
                Logger2.error(tag, StringDecoder.decode("").intern());
                return;
            }
            String receiverName = receivers.get(0).activityInfo.name;
            if (TextUtils.isEmpty(receiverName)) {
                Logger2.d(tag, StringDecoder.decode("").intern());
                return;
            }
            PackageManager packageManager = context.getPackageManager();
            ComponentName componentName = new ComponentName(context, receiverName);
            if (packageManager.getComponentEnabledSetting(componentName) != PackageManager.COMPONENT_ENABLED_STATE_ENABLED) {
                packageManager.setComponentEnabledSetting(componentName, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
                Logger2.d(tag, StringDecoder.decode("").intern());
                return;
            }
            Logger2.d(tag, StringDecoder.decode("").intern());
            return;
        }
        // Any sub-code other than 0, 1 or 2 falls through every branch and leaves the receiver
        // untouched.
        if (resultSubCode == 0) {
            List<ResolveInfo> receivers = queryPushReceivers(context);
            if (receivers == null || receivers.size() <= 0) {
                Logger2.error(tag, StringDecoder.decode("").intern());
                return;
            }
            String receiverName = receivers.get(0).activityInfo.name;
            if (TextUtils.isEmpty(receiverName)) {
                Logger2.d(tag, StringDecoder.decode("").intern());
                return;
            }
            PackageManager packageManager = context.getPackageManager();
            ComponentName componentName = new ComponentName(context, receiverName);
            if (packageManager.getComponentEnabledSetting(componentName) != PackageManager.COMPONENT_ENABLED_STATE_DEFAULT) {
                packageManager.setComponentEnabledSetting(componentName, PackageManager.COMPONENT_ENABLED_STATE_DEFAULT, PackageManager.DONT_KILL_APP);
                Logger2.d(tag, StringDecoder.decode("").intern());
                return;
            }
            Logger2.d(tag, alreadyDefaultMessage);
        }
    }
}
