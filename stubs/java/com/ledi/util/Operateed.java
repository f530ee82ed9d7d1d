package com.ledi.util;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import java.util.Arrays;

/** Stand-in for the Ledi reporting SDK, whose server can't be had: each report logs one line. */
public class Operateed {

    private static void report(String name, Object... values) {
        Log.d("Operateed", name + " " + Arrays.toString(values));
    }

    public static void getChannelInfo(Context context) {
        report("getChannelInfo", context.getPackageName());
    }

    public static void dologin(Activity activity, String uid, String extra) {
        report("dologin", uid, extra);
    }

    public static void roleInfo1(Activity activity, String serverId, String serverName,
            String roleName, String roleId, String roleLevel, String vip, String createTime) {
        report("roleInfo1", serverId, serverName, roleName, roleId, roleLevel, vip, createTime);
    }

    public static void Payment(Activity activity, String serverId, String serverName,
            String roleName, String roleId, String orderId, String goodsName, int goodsCount,
            Double amount, String goodsId, String cpOrderId, String result) {
        report("Payment", serverId, serverName, roleName, roleId, orderId, goodsName, goodsCount,
                amount, goodsId, cpOrderId, result);
    }
}
