package com.huawei.updatesdk.base.app.context;

import android.content.Context;

/**
 * Hands out the application context the update code runs in; set once from the Application.
 */
public final class AppContext {
    private static final AppContext INSTANCE = new AppContext();

    private Context context;

    public static AppContext getInstance() {
        return INSTANCE;
    }

    public void setContext(Context context) {
        this.context = context == null ? null : context.getApplicationContext();
    }

    public Context getContext() {
        return context;
    }

    // Root for downloads: the app's files directory.
    public String getStoragePath() {
        return context == null ? null : context.getFilesDir().getAbsolutePath();
    }
}
