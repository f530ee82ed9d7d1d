/*
 * Keeps one shared instance that holds the game's Activity and Handler, a map of values by key,
 * and a map from function names to SDK method names that callFunction resolves by reflection. Call
 * init first, because getContext, getJurisdiction, ToastMessage and sendEmptyMessage read what it
 * stores, and MobileInfo builds its URL from the Client_Url value.
 */
package com.zenvenor.library;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.widget.Toast;

import com.zenvenor.sdk.SDK;

import java.util.HashMap;
import java.util.Map;

/**
 * The bridge between the game and this channel layer: the game fills the values, starts it with
 * init and runs the registered SDK methods by name; the SDK answers with codes to the game's Handler.
 */
public class AFSDK {

    private static final AFSDK mInstance = new AFSDK();

    private Activity mActivity = null;
    private Handler mHandler = null;
    private final Map<String, String> mValues = new HashMap<String, String>();
    /**
     * Maps a function name to the name of a public static SDK method that takes no arguments;
     * registering a name again replaces the earlier entry.
     */
    private final Map<String, String> mFunctions = new HashMap<String, String>();

    public static AFSDK getInstance() {
        return mInstance;
    }

    public static boolean getJurisdiction() {
        Context context = mInstance.getContext();
        // Before init the context is null, so this line throws a NullPointerException.
        return context.checkSelfPermission(Manifest.permission.READ_PHONE_STATE)
                == PackageManager.PERMISSION_GRANTED;
    }

    public void init(Activity activity, Handler handler) {
        mActivity = activity;
        mHandler = handler;
        SDK.globalInit();
        SDK.androidOnCreate();
    }

    public Context getContext() {
        return mActivity;
    }

    public void registerFunction(String name, String methodName) {
        mFunctions.put(name, methodName);
    }

    public void callFunction(String name) throws Exception {
        // An unregistered name gives null here, and getMethod then throws NullPointerException; an
        // exception thrown inside the SDK method comes back wrapped in InvocationTargetException.
        SDK.class.getMethod(mFunctions.get(name)).invoke(null);
    }

    public void sendEmptyMessage(int code) {
        // The message is queued on the handler's looper, so the game receives the code later, not
        // during this call.
        mHandler.sendEmptyMessage(code);
    }

    public String getValue(String key) {
        return mValues.get(key);
    }

    public void setValue(String key, String value) {
        mValues.put(key, value);
    }

    public void ToastMessage(String text) {
        Toast.makeText(mActivity, text, Toast.LENGTH_SHORT).show();
    }

    public void sendImei() {
        // Without READ_PHONE_STATE nothing is sent.
        if (getJurisdiction()) {
            MobileInfo.send("/imei", "imei");
        }
    }
}
