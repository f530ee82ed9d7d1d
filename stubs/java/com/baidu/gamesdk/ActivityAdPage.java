package com.baidu.gamesdk;

import android.app.Activity;
import android.util.Log;

/** Stand-in for the Baidu game SDK's pause ad page: it only logs. */
public class ActivityAdPage {

    public interface Listener {
        void onClose();
    }

    public ActivityAdPage(Activity activity, Listener listener) {
        Log.d("ActivityAdPage", "created");
    }

    public void onPause() {
        Log.d("ActivityAdPage", "onPause");
    }

    public void onResume() {
        Log.d("ActivityAdPage", "onResume");
    }

    public void onStop() {
        Log.d("ActivityAdPage", "onStop");
    }

    public void onDestroy() {
        Log.d("ActivityAdPage", "onDestroy");
    }
}
