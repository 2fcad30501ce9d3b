/*
 * Keeps a static handle to itself, set in onCreate, and uses activity lifecycle callbacks to
 * remember the activity most recently created or resumed. getInstance returns null until onCreate
 * has run.
 */
package com.dorsatro.worldsdiver;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.widget.FrameLayout;

/**
 * The running application. Tracks the activity in front, whose content frame holds the ads.
 */
public class SmartApplication extends Application implements Application.ActivityLifecycleCallbacks
{
    private static SmartApplication _instance = null;
    /**
     * Set on create and on resume, so an activity that comes back to the front becomes current
     * again.
     */
    private Activity _currentActivity = null;

    public static SmartApplication getInstance()
    {
        return _instance;
    }

    @Override
    public void onCreate()
    {
        super.onCreate();
        _instance = this;
        registerActivityLifecycleCallbacks(this);
    }

    public Activity getCurrentActivity()
    {
        return _currentActivity;
    }

    public FrameLayout getRootLayout()
    {
        if (_currentActivity == null) {
            return null;
        }
        // android.R.id.content is the frame that holds the activity's content view; the method
        // returns null when no activity is tracked.
        return _currentActivity.findViewById(android.R.id.content);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState)
    {
        _currentActivity = activity;
    }

    @Override
    public void onActivityResumed(Activity activity)
    {
        _currentActivity = activity;
    }

    @Override
    public void onActivityDestroyed(Activity activity)
    {
        // Clears only when the destroyed activity is the tracked one, so a newer activity that has
        // already resumed stays current.
        if (_currentActivity == activity) {
            _currentActivity = null;
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {}

    @Override
    public void onActivityPaused(Activity activity) {}

    @Override
    public void onActivityStopped(Activity activity) {}

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {}
}
