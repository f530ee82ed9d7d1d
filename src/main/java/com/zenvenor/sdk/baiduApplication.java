/*
 * Initializes the Baidu game SDK when the application starts, before any activity runs.
 */
package com.zenvenor.sdk;

import android.app.Application;

import com.baidu.gamesdk.BDGameSDK;

public class baiduApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        BDGameSDK.initApplication(this);
    }
}
