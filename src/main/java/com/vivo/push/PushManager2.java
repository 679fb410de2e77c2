package com.vivo.push;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;

import com.vivo.push.command2.CommandDispatcher;
import com.vivo.push.model.ClientInfo;
import com.vivo.push.sdk.PushMessageCallback;
import com.vivo.push.util.AppUtils;
import com.vivo.push.util.Logger2;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

/**
 * Core of the push client: holds the app's context and callback, sends outgoing commands through the client
 * handler, completes pending requests with their result code, and keeps the tags and alias the service confirmed.
 */
public final class PushManager2 {
    /** System property that turns the signature check of incoming messages off ("false"); on by default. */
    public static final String PROP_SIGNATURE_CHECK = "vivo.push.signatureCheck";
    static final String PREFS = "vivo_push";
    private static final String TAG = "PushManager2";
    private static final PushManager2 INSTANCE = new PushManager2();

    private Context context;
    private PushMessageCallback callback;
    private final Map<String, Integer> results = new HashMap<>();

    private PushManager2() {
    }

    public static PushManager2 getInstance() {
        return INSTANCE;
    }

    public synchronized void init(Context context) {
        this.context = context.getApplicationContext();
    }

    public void setPushEnabled(boolean on) {
        prefs().edit().putBoolean("push_on", on).apply();
    }

    public Context getContext() {
        return this.context;
    }

    public void setCallback(PushMessageCallback callback) {
        this.callback = callback;
    }

    public PushMessageCallback getCallback() {
        return this.callback;
    }

    /** Sends a command to the phone's push service app. */
    public void sendCommand(PushMessage message) {
        if (this.context == null) {
            Logger2.e(TAG, "not initialised, dropped " + message);
            return;
        }
        CommandDispatcher.outgoing(message).with(this.context).run();
    }

    /** Completes the pending request {@code requestId} with {@code code}. */
    public synchronized void reportResult(String requestId, int code) {
        Logger2.d(TAG, "request " + requestId + " -> " + code);
        this.results.put(requestId, code);
    }

    public synchronized Integer getResult(String requestId) {
        return this.results.get(requestId);
    }

    public void saveTags(List<String> tags) {
        HashSet<String> all = new HashSet<>(prefs().getStringSet("tags", new HashSet<>()));
        all.addAll(tags);
        prefs().edit().putStringSet("tags", all).apply();
    }

    public void saveAliases(List<String> aliases) {
        if (!aliases.isEmpty()) {
            saveAlias(aliases.get(0));
        }
    }

    public void saveAlias(String alias) {
        prefs().edit().putString("alias", alias).apply();
    }

    public boolean isSignatureCheckEnabled() {
        return !"false".equals(System.getProperty(PROP_SIGNATURE_CHECK));
    }

    /** Version code of the phone's push service app, 0 when it is not installed. */
    public long getCoreVersion() {
        ClientInfo clientInfo = AppUtils.getClientInfo(this.context);
        if (clientInfo == null) {
            return 0L;
        }
        try {
            PackageInfo info = this.context.getPackageManager().getPackageInfo(clientInfo.getPackageName(), 0);
            return info.getLongVersionCode();
        } catch (Exception e) {
            return 0L;
        }
    }

    public void onDebugModeEnabled() {
        Logger2.d(TAG, "debug mode on for " + this.context.getPackageName());
    }

    /** Whether the user has push turned on in this app (the SDK's own switch). */
    public boolean isPushEnabled() {
        return prefs().getBoolean("push_on", true);
    }

    private SharedPreferences prefs() {
        return this.context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
