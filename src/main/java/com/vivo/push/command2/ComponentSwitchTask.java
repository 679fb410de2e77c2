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

final class ComponentSwitchTask extends CommandHandler {
    public ComponentSwitchTask(PushMessage pushMessage) {
        super(pushMessage);
    }

    public static boolean enableService(Context context) {
        Intent intent = new Intent(StringDecoder.decode("").intern());
        intent.setPackage(context.getPackageName());
        List<ResolveInfo> queryIntentServices = context.getPackageManager().queryIntentServices(intent, 576);
        String intern = StringDecoder.decode("").intern();
        if (queryIntentServices == null || queryIntentServices.size() <= 0) {
            Logger2.error(intern, StringDecoder.decode("").intern());
            return false;
        }
        PackageManager packageManager = context.getPackageManager();
        ComponentName componentName = new ComponentName(context, queryIntentServices.get(0).serviceInfo.name);
        if (packageManager.getComponentEnabledSetting(componentName) != 1) {
            packageManager.setComponentEnabledSetting(componentName, 1, 1);
            Logger2.d(intern, StringDecoder.decode("").intern());
            return true;
        }
        Logger2.d(intern, StringDecoder.decode("").intern());
        return false;
    }

    public static boolean disableService(Context context) {
        Intent intent = new Intent(StringDecoder.decode("").intern());
        intent.setPackage(context.getPackageName());
        List<ResolveInfo> queryIntentServices = context.getPackageManager().queryIntentServices(intent, 576);
        String intern = StringDecoder.decode("").intern();
        if (queryIntentServices == null || queryIntentServices.size() <= 0) {
            Logger2.error(intern, StringDecoder.decode("").intern());
            return false;
        }
        PackageManager packageManager = context.getPackageManager();
        ComponentName componentName = new ComponentName(context, queryIntentServices.get(0).serviceInfo.name);
        if (packageManager.getComponentEnabledSetting(componentName) != 2) {
            packageManager.setComponentEnabledSetting(componentName, 2, 1);
            Logger2.d(intern, StringDecoder.decode("").intern());
            return true;
        }
        Logger2.d(intern, StringDecoder.decode("").intern());
        return false;
    }

    // Tries the first action and falls back to the second one when no receiver matches.
    private static List<ResolveInfo> queryPushReceivers(Context context) {
        List<ResolveInfo> list;
        Intent intent = new Intent(StringDecoder.decode("").intern());
        intent.setPackage(context.getPackageName());
        try {
            list = context.getPackageManager().queryBroadcastReceivers(intent, 576);
        } catch (Exception unused) {
            list = null;
        }
        if (list != null && list.size() > 0) {
            return list;
        }
        Intent intent2 = new Intent(StringDecoder.decode("").intern());
        intent2.setPackage(context.getPackageName());
        try {
            return context.getPackageManager().queryBroadcastReceivers(intent2, 576);
        } catch (Exception unused2) {
            return list;
        }
    }

    @Override
    public final void handle(PushMessage pushMessage) {
        if (!this.context.getPackageName().equals(AppUtils.getProcessName(this.context))) {
            return;
        }
        IntPairCommand intPairCommand = (IntPairCommand) pushMessage;
        int resultCode = intPairCommand.getResultCode();
        int resultSubCode = intPairCommand.getResultSubCode();
        StringBuilder sb = new StringBuilder();
        sb.append(StringDecoder.decode("").intern());
        sb.append(resultCode);
        sb.append(StringDecoder.decode("").intern());
        sb.append(resultSubCode);
        String sb2 = sb.toString();
        String intern = StringDecoder.decode("").intern();
        Logger2.d(intern, sb2);
        String decode = StringDecoder.decode("").intern();
        if (resultCode == 2) {
            disableService(this.context);
        } else if (resultCode == 1) {
            enableService(this.context);
        } else if (resultCode == 0) {
            Context context = this.context;
            Intent intent = new Intent(StringDecoder.decode("").intern());
            intent.setPackage(context.getPackageName());
            List<ResolveInfo> queryIntentServices = context.getPackageManager().queryIntentServices(intent, 576);
            if (queryIntentServices == null || queryIntentServices.size() <= 0) {
                Logger2.error(intern, StringDecoder.decode("").intern());
            } else {
                PackageManager packageManager = context.getPackageManager();
                ComponentName componentName = new ComponentName(context, queryIntentServices.get(0).serviceInfo.name);
                if (packageManager.getComponentEnabledSetting(componentName) != 0) {
                    packageManager.setComponentEnabledSetting(componentName, 0, 1);
                    Logger2.d(intern, StringDecoder.decode("").intern());
                } else {
                    Logger2.d(intern, decode);
                }
            }
        }
        if (resultSubCode == 2) {
            Context context2 = this.context;
            List<ResolveInfo> receivers = queryPushReceivers(context2);
            if (receivers == null || receivers.size() <= 0) {
                Logger2.error(intern, StringDecoder.decode("").intern());
            } else {
                String str2 = receivers.get(0).activityInfo.name;
                String message;
                if (TextUtils.isEmpty(str2)) {
                    message = StringDecoder.decode("").intern();
                } else {
                    PackageManager packageManager2 = context2.getPackageManager();
                    ComponentName componentName2 = new ComponentName(context2, str2);
                    if (packageManager2.getComponentEnabledSetting(componentName2) != 2) {
                        packageManager2.setComponentEnabledSetting(componentName2, 2, 1);
                        message = StringDecoder.decode("").intern();
                    } else {
                        message = StringDecoder.decode("").intern();
                    }
                }
                Logger2.d(intern, message);
            }
            PushSdk.getInstance().handleReceiverDisabled();
            return;
        }
        if (resultSubCode == 1) {
            Context context3 = this.context;
            List<ResolveInfo> receivers = queryPushReceivers(context3);
            if (receivers == null || receivers.size() <= 0) {
                Logger2.error(intern, StringDecoder.decode("").intern());
                return;
            }
            String str3 = receivers.get(0).activityInfo.name;
            if (TextUtils.isEmpty(str3)) {
                Logger2.d(intern, StringDecoder.decode("").intern());
                return;
            }
            PackageManager packageManager3 = context3.getPackageManager();
            ComponentName componentName3 = new ComponentName(context3, str3);
            if (packageManager3.getComponentEnabledSetting(componentName3) != 1) {
                packageManager3.setComponentEnabledSetting(componentName3, 1, 1);
                Logger2.d(intern, StringDecoder.decode("").intern());
                return;
            }
            Logger2.d(intern, StringDecoder.decode("").intern());
            return;
        }
        if (resultSubCode == 0) {
            Context context4 = this.context;
            List<ResolveInfo> receivers = queryPushReceivers(context4);
            if (receivers == null || receivers.size() <= 0) {
                Logger2.error(intern, StringDecoder.decode("").intern());
                return;
            }
            String str4 = receivers.get(0).activityInfo.name;
            if (TextUtils.isEmpty(str4)) {
                Logger2.d(intern, StringDecoder.decode("").intern());
                return;
            }
            PackageManager packageManager4 = context4.getPackageManager();
            ComponentName componentName4 = new ComponentName(context4, str4);
            if (packageManager4.getComponentEnabledSetting(componentName4) != 0) {
                packageManager4.setComponentEnabledSetting(componentName4, 0, 1);
                Logger2.d(intern, StringDecoder.decode("").intern());
                return;
            }
            Logger2.d(intern, decode);
        }
    }
}
