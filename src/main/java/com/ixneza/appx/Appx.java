/*
 * Registers an activity lifecycle tracker, built with this application, as soon as the process's
 * Application object is created.
 */
package com.ixneza.appx;

import android.app.Activity;
import android.app.Application;

public class Appx extends Application {

    Activity currentActivity;

    @Override
    public void onCreate(){
        super.onCreate();

        ActivityLifecycleTracker tracker = new ActivityLifecycleTracker(this);

        registerActivityLifecycleCallbacks(tracker);
    }
}
