package com.baidu.gamesdk;

import android.app.Activity;
import android.util.Log;

/** Stand-in for the Baidu game SDK's analytics: it only logs. */
public class ActivityAnalytics {

    public ActivityAnalytics(Activity activity) {
        Log.d("ActivityAnalytics", "created");
    }

    public void onPause() {
        Log.d("ActivityAnalytics", "onPause");
    }

    public void onResume() {
        Log.d("ActivityAnalytics", "onResume");
    }
}
