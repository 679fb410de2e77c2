/*
 * Process-wide singleton that holds the push client's shared state: the application context, the
 * register id, and four app callbacks set by start. It also holds the two parsers fixed at
 * construction, command before data message. Other classes read this state through the getters, so
 * the context and callbacks stay null until start is called.
 */
package com.heytap.mcssdk;

import android.content.Context;

import com.heytap.mcssdk.notification.NotificationChannelCreator;
import com.heytap.mcssdk.parser.CommandParser;
import com.heytap.mcssdk.parser.DataMessageParser;
import com.heytap.mcssdk.parser.Parser;
import com.heytap.msp.push.callback.ICallBackResultService;
import com.heytap.msp.push.callback.IDataMessageCallBackService;
import com.heytap.msp.push.callback.IGetAppNotificationCallBackService;
import com.heytap.msp.push.callback.ISetAppNotificationCallBackService;

import java.util.ArrayList;
import java.util.List;

/** Holds the app's push callbacks, the register id and the parsers of the push service app's intents. */
public class PushService {
    private static final PushService INSTANCE = new PushService();
    /**
     * Filled only in the constructor. getParsers returns this list itself, not a copy, so a change
     * made through it reaches every user.
     */
    private final List<Parser> parsers = new ArrayList<>();
    private Context context;
    private String registerID;
    private ICallBackResultService pushCallback;
    private IDataMessageCallBackService dataMessageCallback;
    private ISetAppNotificationCallBackService setAppNotificationCallBack;
    private IGetAppNotificationCallBackService getAppNotificationCallBack;

    private PushService() {
        parsers.add(new CommandParser());
        parsers.add(new DataMessageParser());
    }

    public static PushService getInstance() {
        return INSTANCE;
    }

    /** From the program's start: keeps the app's callbacks and creates the default notification channel. */
    public void start(Context context, ICallBackResultService callback, IDataMessageCallBackService dataCallback,
            ISetAppNotificationCallBackService setCallback, IGetAppNotificationCallBackService getCallback) {
        // Keeps the application context rather than the caller's. ChannelPrefs opens its
        // preferences through it.
        this.context = context.getApplicationContext();
        this.pushCallback = callback;
        this.dataMessageCallback = dataCallback;
        this.setAppNotificationCallBack = setCallback;
        this.getAppNotificationCallBack = getCallback;
        // Runs after this.context is stored, so anything it reaches through getContext already
        // sees the new context.
        new NotificationChannelCreator().createDefaultChannel(this.context);
    }

    public Context getContext() {
        return context;
    }

    public List<Parser> getParsers() {
        return parsers;
    }

    public ICallBackResultService getPushCallback() {
        return pushCallback;
    }

    public IDataMessageCallBackService getDataMessageCallback() {
        return dataMessageCallback;
    }

    public ISetAppNotificationCallBackService getPushSetAppNotificationCallBack() {
        return setAppNotificationCallBack;
    }

    public IGetAppNotificationCallBackService getPushGetAppNotificationCallBack() {
        return getAppNotificationCallBack;
    }

    public String getRegisterID() {
        return registerID;
    }

    /**
     * start does not set the register id, so it stays null until a caller stores one here.
     */
    public void setRegisterID(String registerID) {
        this.registerID = registerID;
    }
}
