/*
 * Holds push intents until a matching broadcast arrives, then replays them as service starts. The
 * constructor registers a receiver on the application context, and that receiver calls
 * flushPending, which runs sendPendingIntents. enqueue keeps at most one queued intent per
 * upload-data package name, compared without case. On flush, every intent except the last has
 * sound, lights and vibration switched off on its message, and each is handed to SerialExecutor as
 * a task that sleeps one second before startService.
 */
package com.meizu.cloud.pushsdk.handler.retry;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.meizu.cloud.pushinternal.DebugLogger;
import com.meizu.cloud.pushsdk.thread.SerialExecutor;
import com.meizu.cloud.pushsdk.handler.MessageV3;
import com.meizu.cloud.pushsdk.notification.model.AdvanceSetting;
import com.meizu.cloud.pushsdk.notification.model.AdvanceSettingEx;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class IntentRetryQueue {

    private Context context;
    private List<Intent> intentQueue;
    private BroadcastReceiver receiver;

    public IntentRetryQueue(Context context) {
        // The application context is kept so that the queue and its receiver do not hold on to a
        // shorter-lived Activity or Service.
        this.context = context.getApplicationContext();
        registerReceiver();
    }

    private void sendPendingIntents() {
        if (intentQueue == null || intentQueue.size() == 0)
            return;

        // index and count pick out the last, newest intent. With three queued, indexes 0 and 1 are
        // silenced and index 2 keeps its alerts.
        int index = 0;
        int count = intentQueue.size();
        Iterator iterator = intentQueue.iterator();
        while (iterator.hasNext()) {
            Intent pushIntent = (Intent) iterator.next();
            if (index != count - 1) {
                // 除最后一个外, 其余消息均需静默
                silenceAlerts(pushIntent);
            }
            startServiceDelayed(pushIntent);
            // Removing through the iterator empties the queue as it goes without a
            // ConcurrentModificationException, so an intent is sent at most once per flush.
            iterator.remove();
            index++;
        }
    }

    private void startServiceDelayed(final Intent intent) {
        SerialExecutor.getInstance().execute(new Runnable() {
            public void run() {
                String tag = StringDecoder._se_v1("").intern();
                try {
                    // The intent has already left the queue, so if the sleep is interrupted or
                    // startService throws, the error is only logged and that intent is not
                    // retried.
                    Thread.sleep(1000l);
                    DebugLogger.d(tag, StringDecoder._se_v1("").intern() + intent);
                    context.startService(intent);
                } catch (Exception e) {
                    DebugLogger.e(tag, StringDecoder._se_v1("").intern() + e.getMessage());
                }
            }
        });

    }

    private void registerReceiver() {
        String action = StringDecoder._se_v1("").intern();
        IntentFilter filter = new IntentFilter();
        filter.addAction(action);

        // The receiver is built only when absent, so the queue uses a single receiver instance.
        if (receiver == null) {
            receiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    String action = intent.getAction();

                    // The action is checked again, ignoring case, and any other broadcast is
                    // ignored.
                    if (!StringDecoder._se_v1("").intern().equalsIgnoreCase(action))
                        return;

                    flushPending(IntentRetryQueue.this);
                }
            };
        }
        context.registerReceiver(receiver, filter);
    }

    private void silenceAlerts(Intent intent) {
        MessageV3 _pushMessage = intent.getParcelableExtra(StringDecoder._se_v1("").intern());
        if (_pushMessage == null)
            return;

        AdvanceSetting advanceSetting = _pushMessage.getAdvanceSetting();
        AdvanceSettingEx advanceSettingEx = _pushMessage.getAdvanceSettingEx();
        // Alerts are cleared only when both settings objects exist. Otherwise the message is left
        // as it was.
        if (advanceSetting != null && advanceSettingEx != null) {
            advanceSettingEx.setSoundTitle(null); // 移除铃声
            advanceSetting.getNotifyType().setSound(false); // 移除铃声
            advanceSetting.getNotifyType().setLights(false); // 移除灯光
            advanceSetting.getNotifyType().setVibrate(false); // 移除震动
        }
    }

    /**
     * 刷出队列中缓存的数据
     */
    public static void flushPending(IntentRetryQueue retryQueue) {
        retryQueue.sendPendingIntents();
    }

    public void enqueue(Intent pushIntent, final String packageName) {
        if (pushIntent == null)
            return;

        if (TextUtils.isEmpty(packageName))
            return;

        // On the first enqueue there is nothing to replace, so the list is just created.
        if (intentQueue == null) {
            intentQueue = new ArrayList<Intent>();
        } else {
            // 每个packageName, 只需保留最后一条消息.
            Iterator iterator = intentQueue.iterator();
            // Intents with no message or no package name are skipped. The first match is removed
            // and the scan stops, since at most one intent per package can be queued. Example:
            // with [A for "x", B for "y"], enqueuing C for "X" gives [B, C].
            while (iterator.hasNext()) {
                Intent _intent = (Intent) iterator.next();
                MessageV3 _pushMessage = _intent.getParcelableExtra(StringDecoder._se_v1("").intern());
                if (_pushMessage == null)
                    continue;
                if (_pushMessage.getUploadDataPackageName() == null)
                    continue;
                if (packageName.equalsIgnoreCase(_pushMessage.getUploadDataPackageName())) {
                    iterator.remove();
                    break;
                }
            }
        }

        // Appending puts the newest intent last, so on flush it is the one that keeps its sound,
        // lights and vibration.
        intentQueue.add(pushIntent);
        DebugLogger.d(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern() + intentQueue);
    }
}
