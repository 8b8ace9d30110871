package com.calvoria.tracker;

import android.app.Application;
import android.util.Log;

/**
 * The application object. Screen views and actions are recorded to the log: no analytics service
 * is rebuilt here.
 */
public class AppInitializer extends Application {

    private static final String TAG = "Tracker";

    private static AppInitializer sInstance;

    @Override
    public void onCreate() {
        super.onCreate();
        sInstance = this;
    }

    public static AppInitializer getInstance() {
        return sInstance;
    }

    public void trackScreenView(String screenName) {
        Log.i(TAG, "screen: " + screenName);
    }

    public void trackEvent(String category, String action) {
        Log.i(TAG, "event: " + category + " / " + action);
    }
}
