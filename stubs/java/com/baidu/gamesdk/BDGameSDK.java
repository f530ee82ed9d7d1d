package com.baidu.gamesdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.util.Log;

import com.baidu.platformsdk.PayOrderInfo;

/**
 * Stand-in for the Baidu game SDK (sign-in, billing, float window): each call logs one line.
 * Login signs one account in at once; pay always answers unpaid.
 */
public class BDGameSDK {

    private static final String TAG = "BDGameSDK";

    private static int mLogins = 0;
    private static String mToken = null;
    private static String mUid = null;

    public static IResponse<Void> mChangeAccountListener = null;
    public static IResponse<Void> mSessionInvalidListener = null;

    public static void initApplication(Application application) {
        Log.d(TAG, "initApplication " + application.getClass().getName());
    }

    public static void setSuspendWindowChangeAccountListener(Activity activity,
            IResponse<Void> listener) {
        Log.d(TAG, "setSuspendWindowChangeAccountListener");
        mChangeAccountListener = listener;
    }

    public static void setSessionInvalidListener(IResponse<Void> listener) {
        Log.d(TAG, "setSessionInvalidListener");
        mSessionInvalidListener = listener;
    }

    public static void login(Activity activity, IResponse<Void> listener) {
        mLogins++;
        mToken = "token" + mLogins + "-" + System.nanoTime();
        mUid = "bd" + mLogins;
        Log.d(TAG, "login " + mUid);
        listener.onResponse(0, "login success", null);
    }

    public static void logout() {
        Log.d(TAG, "logout " + mUid);
        mToken = null;
        mUid = null;
    }

    public static String getLoginAccessToken() {
        return mToken;
    }

    public static String getLoginUid() {
        return mUid;
    }

    public static void showFloatView(Activity activity) {
        Log.d(TAG, "showFloatView");
    }

    public static void closeFloatView(Activity activity) {
        Log.d(TAG, "closeFloatView");
    }

    public static void pay(Activity activity, PayOrderInfo order, String notifyUrl,
            IResponse<PayOrderInfo> listener) {
        Log.d(TAG, "pay " + order);
        listener.onResponse(-1, "unpaid", order);
    }

    public static void gameExit(Activity activity, final OnGameExitListener listener) {
        Log.d(TAG, "gameExit");
        new AlertDialog.Builder(activity).setTitle("Exit").setMessage("Leave the game?")
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onGameExit();
                    }
                }).setNegativeButton("Cancel", null).show();
    }

    public static void onPause(Activity activity) {
        Log.d(TAG, "onPause");
    }

    public static void onResume(Activity activity) {
        Log.d(TAG, "onResume");
    }
}
