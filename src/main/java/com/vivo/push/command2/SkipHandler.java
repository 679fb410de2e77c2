/*
 * Acts on a notification command meant for this app. It reads the notification item and converts
 * it to a UPSNotificationMessage, then goes on only when the command's package matches this app.
 * It cancels notifications, sends a status ParamsCommand through PushManager2, and branches on the
 * skip type. The branches open the app, open a URI with an accepted prefix, open an intent kept
 * inside this package, or open nothing. Most branches then post the user callback through
 * TaskExecutor. putExtras copies message parameters into intents and is shared with LaunchAppTask
 * through addParams.
 */
package com.vivo.push.command2;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.vivo.push.PushManager2;
import com.vivo.push.PushMessage;
import com.vivo.push.TaskExecutor;
import com.vivo.push.command.NotificationCommand;
import com.vivo.push.command.ParamsCommand;
import com.vivo.push.model.InsideNotificationItem;
import com.vivo.push.model.UPSNotificationMessage;
import com.vivo.push.util.AppUtils2;
import com.vivo.push.util.Logger2;
import com.vivo.push.util.NotificationConverter;
import com.vivo.push.util.NotifyAdapterUtil;

import java.util.HashMap;
import java.util.Map;

final class SkipHandler extends BasePushHandler {

    public SkipHandler(PushMessage pRequest) {
        super(pRequest);
    }

    @Override
    public final void handle(PushMessage pRequest) {
        // The request must be a NotificationCommand; any other PushMessage type makes this cast
        // throw.
        NotificationCommand notificationCommand = (NotificationCommand) pRequest;
        final InsideNotificationItem item = notificationCommand.getNotificationItem();
        String tag = StringDecoder.decode("").intern();
        if (item == null) {
            Logger2.d(tag, StringDecoder.decode("").intern());
            return;
        }

        // 属性转换
        final UPSNotificationMessage message = NotificationConverter.convert(item);

        String appPackage = notificationCommand.getAppPackage();
        // The cancel, the report and the skip handling run only when the package matches. A null
        // or different package just reaches the error log at the end.
        boolean equalsPkgName = context.getPackageName().equals(appPackage);
        if(equalsPkgName){
            NotifyAdapterUtil.cancelNotify(context);
        }

        if (equalsPkgName) {
            //将消息状态统计到PushManager中
            ParamsCommand paramsCommand = new ParamsCommand(1030L);
            HashMap<String, String> hashMap = new HashMap<String, String>();
            hashMap.put(StringDecoder.decode("").intern(), StringDecoder.decode("").intern());
            String msgId = String.valueOf(notificationCommand.getMsgId());
            hashMap.put(StringDecoder.decode("").intern(), msgId);
            String packageName = context.getPackageName();
            hashMap.put(StringDecoder.decode("").intern(), packageName);
            String appKey = AppUtils2.getAppKey(this.context, context.getPackageName());
            if(!TextUtils.isEmpty(appKey)){
                hashMap.put(StringDecoder.decode("").intern(), appKey);
            }
            paramsCommand.setParams(hashMap);
            PushManager2.getInstance().sendCommand(paramsCommand);

            Logger2.d(tag, StringDecoder.decode("").intern() + message.getSkipType() + StringDecoder.decode("").intern());
            switch (message.getSkipType()) {
                case 1: {
                    Context context = this.context;
                    Map<String, String> params = message.getParams();
                    // The launch runs on its own thread and the callback is posted at once,
                    // without waiting for the activity or the fallback.
                    new Thread(new LaunchAppTask(this, context, params)).start();
                    dispatchCallback(message);
                    break;
                }
                case 2:
                    String skipContent = message.getSkipContent();
                    // Content that starts with neither accepted prefix is only logged and never
                    // opened, but the callback is still sent.
                    boolean result = true;
                    // 判断以这些开头的,都会当作应用内处理
                    if (!skipContent.startsWith(StringDecoder.decode("").intern())
                            && !skipContent.startsWith(StringDecoder.decode("").intern()) ){
                        // 非标准格式
                        result = false;
                    }
                    // 按规定的格式处理
                    if (result) {
                        Uri uri = Uri.parse(skipContent);
                        // The parsed URI goes with the decoded action. If starting fails, for
                        // example because no activity matches, the error is caught and logged with
                        // the URI.
                        Intent intent = new Intent(StringDecoder.decode("").intern(), uri);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        putExtras(intent, message.getParams());
                        try {
                            this.context.startActivity(intent);
                        } catch (Exception e) {
                            Logger2.e(tag, StringDecoder.decode("").intern().concat(String.valueOf(uri)));
                        }
                    } else {
                        Logger2.e(tag, StringDecoder.decode("").intern());
                    }
                    dispatchCallback(message);
                    break;
                case 4:
                    String content = message.getSkipContent();
                    try {
                        Intent intent = Intent.parseUri(content, Intent.URI_INTENT_SCHEME);
                        String pkg = intent.getPackage();
                        // For example, content whose package names another app stops here with an
                        // error and no callback. The component check below does the same for a
                        // component in another package.
                        if (!TextUtils.isEmpty(pkg) && !context.getPackageName().equals(pkg)) {
                            Logger2.e(tag, StringDecoder.decode("").intern() + context.getPackageName() + StringDecoder.decode("").intern() + intent.getPackage());
                            return;
                        }
                        if (intent.getComponent() != null) {
                            pkg = intent.getComponent().getPackageName();
                        } else {
                            pkg = null;
                        }
                        if (!(TextUtils.isEmpty(pkg) || context.getPackageName().equals(pkg))) {
                            Logger2.e(tag, StringDecoder.decode("").intern() + context.getPackageName() + StringDecoder.decode("").intern() + intent.getPackage());
                            return;
                        }
                        // Clearing the selector and setting the package to this app keep the
                        // intent from resolving to any other package, even when the URI named no
                        // package or component.
                        intent.setSelector(null);
                        intent.setPackage(this.context.getPackageName());
                        intent.addFlags(0x14000000);
                        putExtras(intent, message.getParams());

                        // A non-exported activity is refused with a log and no callback. An intent
                        // that resolves to nothing is still started, and if that fails, the catch
                        // handles it.
                        ActivityInfo resolveActivityInfo = intent.resolveActivityInfo(this.context.getPackageManager(), PackageManager.MATCH_DEFAULT_ONLY);
                        // 只启动导出的或无法解析的 activity
                        if (resolveActivityInfo == null || resolveActivityInfo.exported) {
                            this.context.startActivity(intent);
                        } else {
                            Logger2.e(tag, StringDecoder.decode("").intern() + resolveActivityInfo.toString());
                            return;
                        }
                    } catch (Exception e3) {
                        // Parse and start failures are logged with the raw content, and unlike the
                        // early returns they still reach the callback.
                        Logger2.e(tag, StringDecoder.decode("").intern().concat(String.valueOf(content)), e3);
                    }
                    dispatchCallback(message);
                    break;
                // Type 3 opens nothing and only sends the callback. Unknown types at default get
                // neither an action nor a callback.
                case 3:
                    dispatchCallback(message);
                    break;
                default:
                    Logger2.e(tag, StringDecoder.decode("").intern() + message.getSkipType());
                    break;
            }

        } else {
            Logger2.e(tag, StringDecoder.decode("").intern() + message + StringDecoder.decode("").intern() + equalsPkgName);
        }
    }

    /**
     * Posts a NotificationCallbackTask holding this handler and the message to TaskExecutor, so
     * the callback does not run inline.
     */
    private void dispatchCallback(final UPSNotificationMessage message) {
        //回调用户设置的 message callback
        TaskExecutor.post(new NotificationCallbackTask(this, message));
    }

    /**
     * A null map adds nothing, and entries with a null key are skipped while null values are
     * copied as is. For example, {a=1, null=2} adds only extra a. The same intent is returned.
     */
    private static Intent putExtras(Intent intent, Map<String, String> params) {
        if (params != null && params.entrySet() != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (entry != null && entry.getKey() != null) {
                    intent.putExtra(entry.getKey(), entry.getValue());
                }
            }
        }
        return intent;
    }

    /**
     * Entry point for LaunchAppTask, which cannot reach the private putExtras.
     */
    public static Intent addParams(Intent intent, Map map){
       return putExtras(intent, map);
    }

    public static Context getContext(SkipHandler handler){
        return handler.context;
    }
}
