package app.main;

import android.app.Application;

/** The app's Application: the start of the program, before the launcher activity. */
public class MainApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        com.vivo.push.PushManager2.getInstance().init(this);
    }
}
