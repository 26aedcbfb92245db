/*
 * Registers itself for activity lifecycle callbacks and with the process lifecycle, then hands
 * activity events to AppOpenAdTracker. Created, started, resumed, paused, stopped and destroyed
 * events are each passed on as they come. Saving instance state does nothing.
 */
package com.garreza.picshop.util;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.ProcessLifecycleOwner;

import ads.AppOpenAdTracker;

// Forwards every activity lifecycle event to the app-open ad tracker
public class AdmobAppOpenManager implements LifecycleObserver, Application.ActivityLifecycleCallbacks {
    /**
     * The application this manager registered with.
     */
    public final Application application;

    public AdmobAppOpenManager(Application myApplication) {
        this.application = myApplication;
        // Registration happens in the constructor, so a second instance on the same application
        // would pass each event on twice.
        this.application.registerActivityLifecycleCallbacks(this);
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        AppOpenAdTracker.onCreated(activity);
    }
    @Override
    public void onActivityStarted(Activity activity) {
        AppOpenAdTracker.onStarted(activity);
    }
    @Override
    public void onActivityResumed(Activity activity) {
        AppOpenAdTracker.onResumed(activity);
    }
    @Override
    public void onActivityPaused(Activity activity) {
        AppOpenAdTracker.onPaused(activity);
    }
    @Override
    public void onActivityStopped(Activity activity) {
        AppOpenAdTracker.onStopped(activity);
    }
    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle savedInstanceState) {
    }
    @Override
    public void onActivityDestroyed(Activity activity) {
        AppOpenAdTracker.onDestroyed(activity);
    }
}
