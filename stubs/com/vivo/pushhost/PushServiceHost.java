package com.vivo.pushhost;

// Stands in for the phone's push service app (the host of the push client): it sends the client the command
// intents a real one would and receives the commands the client sends it.

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.vivo.push.PushMessage;
import com.vivo.push.PushPacker;
import com.vivo.push.sdk.PushCommandReceiver;
import com.vivo.push.sender.MessageSender;
import com.vivo.push.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

public final class PushServiceHost extends BroadcastReceiver {
    public static final String PACKAGE = "com.vivo.pushhost";
    private final List<PushPacker> received = new ArrayList<>();

    /** Puts the host on the phone: the client finds it under {@link #PACKAGE} and its commands reach it. */
    public static PushServiceHost start(Context context) {
        System.setProperty(AppUtils.PROP_SERVICE_PACKAGE, PACKAGE);
        PushServiceHost host = new PushServiceHost();
        context.getApplicationContext().registerReceiver(host, new IntentFilter(MessageSender.ACTION), Context.RECEIVER_EXPORTED);
        return host;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (PACKAGE.equals(intent.getPackage())) {
            synchronized (this.received) {
                this.received.add(PushPacker.from(intent));
            }
        }
    }

    /** What the client sent, in order. */
    public List<PushPacker> received() {
        synchronized (this.received) {
            return new ArrayList<>(this.received);
        }
    }

    /** The codes of the commands the client sent, in order. */
    public List<Integer> receivedCodes() {
        List<Integer> codes = new ArrayList<>();
        for (PushPacker packer : received()) {
            codes.add(packer.getInt(PushMessage.KEY_COMMAND, -1));
        }
        return codes;
    }

    /** Sends a command to the client app. */
    public void send(Context context, PushMessage message) {
        Intent intent = new Intent(PushCommandReceiver.ACTION);
        intent.setPackage(context.getPackageName());
        message.packInto(intent, PACKAGE);
        context.sendBroadcast(intent);
    }

    /** Sends a command given as its code and raw packed fields. */
    public void send(Context context, int code, PushPacker fields) {
        Intent intent = new Intent(PushCommandReceiver.ACTION);
        intent.setPackage(context.getPackageName());
        intent.putExtras(fields.toBundle());
        intent.putExtra(PushMessage.KEY_COMMAND, code);
        context.sendBroadcast(intent);
    }
}
