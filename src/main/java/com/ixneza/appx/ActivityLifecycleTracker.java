/*
 * Tracks which activity is in front by writing the shared currentActivity field on the Appx
 * instance: each resume overwrites it, and a pause clears it only when the pausing activity is
 * still the one stored. The other lifecycle callbacks do nothing.
 */
package com.ixneza.appx;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Keeps the application's current activity: the one resumed last, until it pauses.
 */
public class ActivityLifecycleTracker implements Application.ActivityLifecycleCallbacks {
    private final Appx app;

    public ActivityLifecycleTracker(Appx app) {
        this.app = app;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        app.currentActivity = activity;
    }

    @Override
    public void onActivityPaused(Activity activity) {
        // Without this identity check, a pause that arrives after another activity has resumed
        // would wipe out the newer activity.
        if (app.currentActivity == activity) {
            app.currentActivity = null;
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) { }

    @Override
    public void onActivityStarted(Activity activity) { }

    @Override
    public void onActivityStopped(Activity activity) { }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) { }

    @Override
    public void onActivityDestroyed(Activity activity) { }
}
