/*
 * Receives the application's activity lifecycle callbacks and only passes arguments to
 * NullChecks.checkParameterNotNull with a decoded label: the activity in every callback, plus the
 * bundle in onActivitySaveInstanceState. No state is kept or shared between callbacks.
 */
package unnamed;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import apkmanager.stringen.v1.StringDecoder;

/**
 * Callbacks arrive only after an instance is registered through
 * Application.registerActivityLifecycleCallbacks.
 */
public class ActivityLifecycleMonitor implements Application.ActivityLifecycleCallbacks {
    @Override
    public void onActivityCreated(Activity activitys, Bundle bundles) {
        // The bundle is not checked here because Android passes null for it when there is no saved
        // state to restore.
        NullChecks.checkParameterNotNull(activitys, StringDecoder._se_v1("").intern());

    }

    @Override
    public void onActivityDestroyed(Activity activitys) {
        NullChecks.checkParameterNotNull(activitys, StringDecoder._se_v1("").intern());
    }

    @Override
    public void onActivityPaused(Activity activitys) {
        NullChecks.checkParameterNotNull(activitys, StringDecoder._se_v1("").intern());
    }

    @Override
    public void onActivityResumed(Activity activitys) {
        NullChecks.checkParameterNotNull(activitys, StringDecoder._se_v1("").intern());
    }

    @Override
    public void onActivitySaveInstanceState(Activity activitys, Bundle bundles) {
        NullChecks.checkParameterNotNull(activitys, StringDecoder._se_v1("").intern());
        // Unlike in onActivityCreated, the bundle is checked here, since Android supplies it as
        // the place to write saved state.
        NullChecks.checkParameterNotNull(bundles, StringDecoder._se_v1("").intern());

    }

    @Override
    public void onActivityStarted(Activity activitys) {
        NullChecks.checkParameterNotNull(activitys, StringDecoder._se_v1("").intern());
    }

    @Override
    public void onActivityStopped(Activity activitys) {
        NullChecks.checkParameterNotNull(activitys, StringDecoder._se_v1("").intern());
    }
}
