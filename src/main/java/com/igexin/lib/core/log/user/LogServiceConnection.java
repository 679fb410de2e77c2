/*
 * Binds to the SDK's service and passes its log output to a LogSink on the main thread. bind
 * starts the binding. onServiceConnected wraps the binder in a Messenger and sends a what=1
 * message whose replyTo is this handler, so the service can answer with what=2 messages that carry
 * log text. handleMessage splits that text on a separator and passes each piece to the sink, which
 * keeps lines until bindLogger supplies the app's logger and flushes. InstanceHolder holds one
 * shared instance.
 */
package com.igexin.lib.core.log.user;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.text.TextUtils;
import android.util.Log;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.lib.core.log.Logger2;
import com.igexin.push.core.AppContext;
import com.igexin.sdk.IUserLoggerInterface;
import com.igexin.sdk.PushManager;

public final class LogServiceConnection extends Handler implements ServiceConnection {
    public static final String EMPTY = "";
    private static final String EMPTY_TEXT = "";
    /**
     * Defaults to a UserLogger, which holds lines until a user logger is set.
     */
    public LogSink sink = new UserLogger();
    private Messenger clientMessenger;
    private Messenger serviceMessenger;

    private LogServiceConnection() {
        // Tying the handler to the main looper means service messages are handled on the UI
        // thread.
        super(Looper.getMainLooper());
    }

    /**
     * The byte argument is ignored; this constructor lets InstanceHolder create the instance.
     */
    public LogServiceConnection(byte b) {
        this();
    }

    public static LogServiceConnection getInstance() {
        return InstanceHolder.getInstance();
    }

    /**
     * A null user logger is only reported to Logcat; nothing is bound.
     */
    private void bindLogger(Context context, IUserLoggerInterface userLogger) {
        if (userLogger == null) {
            Log.i(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
            return;
        }
        Context applicationContext = context.getApplicationContext();
        bind(applicationContext);
        // The logger is set before flush so buffered lines go out at once, ahead of the version
        // line.
        this.sink.setLogger(userLogger);
        this.sink.flush();
        log(StringDecoder._se_v1("").intern() + PushManager.getInstance().getVersion(applicationContext));
    }

    public final void bind(Context context) {
        Logger2.log(StringDecoder._se_v1("").intern());
        try {
            // The service class is resolved at runtime for this context; any failure is written to
            // Logcat instead of being thrown.
            Intent intent = new Intent(context, AppContext.NetworkManager.getInstance().resolveServiceClass(context));
            intent.setType(StringDecoder._se_v1("").intern());
            // BIND_AUTO_CREATE starts the service if needed; onServiceConnected follows
            // asynchronously.
            context.bindService(intent, this, Context.BIND_AUTO_CREATE);
        } catch (Exception exception) {
            String message = StringDecoder._se_v1("").intern() + exception.toString();
            Log.e(StringDecoder._se_v1("").intern(), message);
        }
    }

    public final void log(String message) {
        if (this.sink != null) {
            this.sink.log(message);
        }
    }

    @Override
    public final void handleMessage(Message message) {
        // Only what=2 messages carry log text; all other messages are ignored.
        if (message.what == 2) {
            String logText = message.getData().getString(StringDecoder._se_v1("").intern());
            if (TextUtils.isEmpty(logText)) {
                return;
            }
            String separator = StringDecoder._se_v1("").intern();
            // Several lines may arrive joined by the separator; each becomes its own sink entry.
            if (logText.contains(separator)) {
                String[] split = logText.split(separator);
                int length = split.length;
                int i = 0;
                while (i < length) {
                    this.sink.log(split[i]);
                    i++;
                }
                return;
            }
            this.sink.log(logText);
        }
    }

    @Override
    public final void onServiceConnected(ComponentName componentName, IBinder iBinder) {
        Logger2.log(StringDecoder._se_v1("").intern());
        try {
            this.serviceMessenger = new Messenger(iBinder);
            // The client messenger is created once and reused when the service reconnects.
            if (this.clientMessenger == null) {
                this.clientMessenger = new Messenger(this);
            }
            Message obtain = Message.obtain();
            obtain.replyTo = this.clientMessenger;
            obtain.what = 1;
            this.serviceMessenger.send(obtain);
        } catch (Exception e) {
            log(StringDecoder._se_v1("").intern() + e);
        }
    }

    @Override
    public final void onServiceDisconnected(ComponentName componentName) {
        // onServiceConnected sets it again on the next connection.
        this.serviceMessenger = null;
    }

    public static final class InstanceHolder {
        /**
         * Built when the holder class is first loaded, which happens on the first getInstance
         * call.
         */
        private static final LogServiceConnection INSTANCE = new LogServiceConnection((byte) 0);

        private InstanceHolder() {
        }

        public static LogServiceConnection getInstance() {
            return INSTANCE;
        }
    }
}
