/*
 * Reads the IMEI through the TelephonyManager of the context that AFSDK holds, and sends it by GET
 * to the Client_Url value plus a path, under the given query name; machine codes and
 * AFSDK.sendImei both go through this method.
 */
package com.zenvenor.library;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

/** The device's IMEI, sent to the game server at Client_Url. */
public class MobileInfo {

    public static void sendMachineCode() {
        send("/machine_code", "code");
    }

    static void send(String path, String name) {
        Context context = AFSDK.getInstance().getContext();
        TelephonyManager telephony =
                (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        RequestParams params = new RequestParams();
        // getImei needs READ_PHONE_STATE; AFSDK.sendImei checks that permission before calling,
        // but this method does not.
        params.put(name, telephony.getImei());
        // If Client_Url was never set, the concatenation yields a URL that starts with "null".
        HttpUtil.get(AFSDK.getInstance().getValue("Client_Url") + path, params,
                new JsonHttpResponseHandler());
    }
}
