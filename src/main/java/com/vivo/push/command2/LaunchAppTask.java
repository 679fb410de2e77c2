/*
 * Brings this app to the front and copies a map of parameters into the intent as extras. It first
 * looks for a running task whose top activity belongs to this package and restarts that activity.
 * If no such task is found, or the scan throws, it starts the package's launch intent instead.
 * SkipHandler creates this task and runs it on a new thread.
 */
package com.vivo.push.command2;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import apkmanager.stringen.v1.StringDecoder;

import com.vivo.push.util.Logger2;

import java.util.List;
import java.util.Map;

final class LaunchAppTask implements Runnable {
    public final Context context;
    public final Map params;

    /**
     * Kept for the creating handler; run never reads it.
     */
    public final SkipHandler handler;

    public LaunchAppTask(SkipHandler messageHandler, Context pContext, Map pParams) {
        handler = messageHandler;
        context = pContext;
        params = pParams;
    }

    @Override
    public final void run() {
        String str = StringDecoder.decode("").intern();

        //先查询所打开应用的返回栈里面存在的activity
        String pkgName = context.getPackageName();
        ActivityManager activityManager = (ActivityManager) this.context.getSystemService(StringDecoder.decode("").intern());
        try {
            // Checks at most 100 tasks. Any exception during the scan is logged, and the code
            // falls through to the launch-intent path below.
            List<ActivityManager.RunningTaskInfo> tasks = activityManager.getRunningTasks(100);
            if(tasks != null){
                for(ActivityManager.RunningTaskInfo task : tasks){
                    ComponentName topActivity = task.topActivity;
                    if(topActivity.getPackageName().equals(pkgName)){
                        Logger2.d(str, StringDecoder.decode("").intern()+topActivity.getClassName());
                        //打开app
                        Intent intent = new Intent();
                        intent.setComponent(topActivity);
                        // 0x14000000 is FLAG_ACTIVITY_NEW_TASK with FLAG_ACTIVITY_CLEAR_TOP.
                        // NEW_TASK is needed to start an activity from a non-activity context, and
                        // CLEAR_TOP brings back the existing activity instead of stacking a copy.
                        intent.setFlags(0x14000000);
                        SkipHandler.addParams(intent, params);
                        context.startActivity(intent);
                        // Only the first matching task is used, and returning here keeps the
                        // launch intent from also starting.
                        return;
                    }
                }
            }
        } catch(Exception e){
            Logger2.e(str, StringDecoder.decode("").intern(), e);
        }

        // 没有找到则通过启动入口打开应用
        Intent launchIntentForPackage = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // If the package has no launcher entry, nothing opens and only an error is logged.
        if (launchIntentForPackage != null) {
            launchIntentForPackage.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            SkipHandler.addParams(launchIntentForPackage, params);
            context.startActivity(launchIntentForPackage);
        } else {
            Logger2.e(str, StringDecoder.decode("").intern());
        }
    }
}
