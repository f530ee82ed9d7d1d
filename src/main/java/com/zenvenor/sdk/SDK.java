/*
 * Bridges a host game engine to the Baidu game SDK through the AFSDK singleton. androidOnCreate
 * and globalInit register named functions with AFSDK, so the engine can call login, session check,
 * account switch, payment, role reporting and exit by name. Inputs arrive as string values read
 * with AFSDK.getValue, and results go back as integer messages through sendEmptyMessage. Every
 * Baidu call casts the shared static mContext to Activity, so androidOnCreate must run before the
 * other methods. Login saves mUid and mToken, which the session check reuses, and success is
 * signalled only after an HTTP token check against the configured Client_Url.
 */
package com.zenvenor.sdk;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.zenvenor.library.AFSDK;
import com.zenvenor.library.HttpUtil;
import com.zenvenor.library.MobileInfo;
import com.baidu.gamesdk.ActivityAdPage;
import com.baidu.gamesdk.ActivityAnalytics;
import com.baidu.gamesdk.BDGameSDK;
import com.baidu.gamesdk.IResponse;
import com.baidu.gamesdk.OnGameExitListener;
import com.baidu.platformsdk.PayOrderInfo;
import com.ledi.util.Operateed;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.qt.ld.LediDialogd;

import org.apache.http.Header;
import org.json.JSONObject;

public class SDK {

    /**
     * Obtained from AFSDK in androidOnCreate and cast to Activity for the Baidu and Operateed
     * calls; if it is not an Activity those casts throw ClassCastException.
     */
    private static Context mContext = null;

    /**
     * Login access token saved by checkLogin and sent again by SDK_CheckSession; it stays null
     * until a login has reached checkLogin.
     */
    private static String mToken = null;
    private static String mUid = null;

    /**
     * Both are created in doInit; the lifecycle forwarders dereference them, so calling those
     * before androidOnCreate throws NullPointerException.
     */
    private static ActivityAdPage mActivityAdPage = null;
    private static ActivityAnalytics mActivityAnalytics = null;

    /**
     * Set to true by sendMachineCode only when AFSDK.getJurisdiction() returns true; nothing in
     * this class resets it.
     */
    public static boolean isGetJurisdiction = false;

    /**
     * Caches the context before doInit, because doInit casts it, then registers the lifecycle
     * forwarders so AFSDK can route destroy, pause, resume and stop to them by name.
     */
    public static void androidOnCreate() {
        Log.d("Cocos2dx", "!!! androidOnCreate");

        mContext = AFSDK.getInstance().getContext();
        doInit();

        AFSDK.getInstance().registerFunction("Fun_Android_On_Destroy", "androidOnDestroy");
        AFSDK.getInstance().registerFunction("Fun_Android_On_Pause", "androidOnPause");
        AFSDK.getInstance().registerFunction("Fun_Android_On_Resume", "androidOnResume");
        AFSDK.getInstance().registerFunction("Fun_Android_On_Stop", "androidOnStop");
    }

    private static void doInit() {
        // Channel info is fetched on a background thread so that init does not wait for it; no
        // result is read here.
        new Thread(new Runnable() {
            public void run() {
                Operateed.getChannelInfo(mContext);
            }
        }).start();

        sendMachineCode();

        // Fires after the user logs out and back in from Baidu's floating window: resultCode 0
        // runs the same token check as SDK_Login, -20 is ignored, and any other code closes the
        // float view and reports failure with 1003.
        BDGameSDK.setSuspendWindowChangeAccountListener((Activity) mContext,
                new IResponse<Void>() {

                    public void onResponse(int resultCode, String resultDesc,
                            Void extraData) {
                        // 如果从弹出的百度SDK里进行注销后重新登录，则稍后会回调此处的代码，这里进行重登录后的一些处理
                        switch (resultCode) {

                            case -20:
                                break;
                            case 0:
                                // 登录成功
                                AFSDK.getInstance().sendEmptyMessage(1008);
                                BDGameSDK.showFloatView((Activity) mContext);
                                checkLogin(BDGameSDK.getLoginAccessToken());
                                break;
                            default:
                                // 退出或错误，关闭悬浮窗并通知登录失败
                                BDGameSDK.closeFloatView((Activity) mContext);
                                AFSDK.getInstance().sendEmptyMessage(1003);
                        }
                    }
                });

        // Only resultCode 0 is acted on, with the same message 1008 that the float-window listener
        // sends.
        BDGameSDK.setSessionInvalidListener(new IResponse<Void>() {

            @Override
            public void onResponse(int resultCode, String resultDesc, Void extraData) {
                // 如果成功，重新登录
                if (resultCode == 0) {
                    AFSDK.getInstance().sendEmptyMessage(1008);
                }
            }
        });

        // The listener only logs on close; the lifecycle forwarders below drive the page.
        mActivityAdPage = new ActivityAdPage((Activity) mContext, new ActivityAdPage.Listener(){

            @Override
            public void onClose() {
                System.out.println("!!!!! mActivityAdPage 暂停页 ");
            }

        });

        mActivityAnalytics = new ActivityAnalytics((Activity) mContext);
    }

    /**
     * Each registered string matches the name of a public static method in this class.
     */
    public static void globalInit() {
        Log.d("Cocos2dx", "!!! globalInit");

        AFSDK.getInstance().registerFunction("Fun_Login", "SDK_Login");
        AFSDK.getInstance().registerFunction("Fun_CheckSession", "SDK_CheckSession");
        AFSDK.getInstance().registerFunction("Fun_SwitchAccount", "SDK_SwitchAccount");
        AFSDK.getInstance().registerFunction("Fun_QuitDialog", "SDK_QuitDialog");
        AFSDK.getInstance().registerFunction("Fun_EnterUserCenter", "SDK_EnterUserCenter");

        AFSDK.getInstance().registerFunction("Fun_OnEnterGame", "SDK_EnterGame");
        AFSDK.getInstance().registerFunction("Fun_OnRoleLevelUp", "SDK_RoleLevelUp");

        AFSDK.getInstance().registerFunction("Fun_Charge", "SDK_ChargeCoin");
    }

    /**
     * Destroy and stop reach only the ad page, while pause and resume also notify analytics and
     * the Baidu SDK.
     */
    public static void androidOnDestroy() {
        mActivityAdPage.onDestroy();
    }

    public static void androidOnPause() {
        mActivityAdPage.onPause();
        mActivityAnalytics.onPause();
        BDGameSDK.onPause((Activity) mContext);
    }

    public static void androidOnResume() {
        mActivityAdPage.onResume();
        mActivityAnalytics.onResume();
        BDGameSDK.onResume((Activity) mContext);
    }

    public static void androidOnStop() {
        mActivityAdPage.onStop();
    }

    /**
     * Called from doInit; when AFSDK grants jurisdiction it passes Game_ID and Channel_ID to
     * LediDialogd.quick, sets isGetJurisdiction and calls MobileInfo.sendMachineCode, and
     * otherwise does nothing.
     */
    public static void sendMachineCode() {
        if (AFSDK.getJurisdiction()) {
            String gameid = AFSDK.getInstance().getValue("Game_ID");
            String qid = AFSDK.getInstance().getValue("Channel_ID");

            LediDialogd.quick((Activity) mContext, gameid, qid);
            isGetJurisdiction = true;
            MobileInfo.sendMachineCode();
        }
    }

    /**
     * A Baidu result of 0 shows the float view and hands the token to checkLogin, which sends
     * success only after the server agrees; any other code reports 1003 at once.
     */
    public static void SDK_Login() {
        BDGameSDK.login((Activity) mContext,
                new IResponse<Void>() {

                    public void onResponse(int resultCode, String resultDesc,
                            Void extraData) {
                        switch (resultCode) {
                            case 0:
                                // 登录成功，向服务端校验token
                                BDGameSDK.showFloatView((Activity) mContext);
                                checkLogin(BDGameSDK.getLoginAccessToken());
                                break;
                            default:
                                AFSDK.getInstance().sendEmptyMessage(1003);
                                break;
                        }
                    }
                });
    }

    /**
     * Saves the Baidu uid and token, then asks Client_Url + "/check_token" to validate the token.
     * Success needs status == 1; the response's data.UID, not the Baidu uid, is stored as
     * Game_Sdk_Uid (later the cpUid in doPay) and passed to Operateed.dologin before message 1002.
     * A status other than 1, a missing field or an HTTP failure each yields 1003.
     */
    private static void checkLogin(String token) {
        mUid = BDGameSDK.getLoginUid();
        mToken = token;
        System.out.println("!!!mUid" + mUid);


        String url = AFSDK.getInstance().getValue("Client_Url") + "/check_token";

        RequestParams params = new RequestParams();

        params.put("token", token);
        HttpUtil.get(url, params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                System.out.println("!!!checkLogin=" + response.toString());
                try {
                    int status = response.getInt("status");
                    // Read before the status test, so a response without data.UID lands in the
                    // catch and reports 1003 whatever its status.
                    String uid = response.getJSONObject("data").getString("UID");

                    if(status == 1) {
                        AFSDK.getInstance().setValue("Game_Sdk_Uid", uid);
                        Operateed.dologin((Activity) mContext, uid, "");
                        AFSDK.getInstance().sendEmptyMessage(1002);
                    } else {
                        AFSDK.getInstance().sendEmptyMessage(1003);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    AFSDK.getInstance().sendEmptyMessage(1003);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable,
                                  JSONObject errorResponse) {
                AFSDK.getInstance().sendEmptyMessage(1003);
            }
        });
    }

    /**
     * Logs out and closes the float view before reopening login, so the outcome arrives through
     * SDK_Login's callback.
     */
    public static void SDK_SwitchAccount() {
        BDGameSDK.logout();
        BDGameSDK.closeFloatView((Activity) mContext);
        SDK_Login();
    }

    public static void SDK_EnterUserCenter() {
    }

    /**
     * Sends the stored token and reads the string field valid: exactly "true" gives 1006, any
     * other value gives 1007, and so does an HTTP failure.
     */
    public static void SDK_CheckSession() {
        String url = AFSDK.getInstance().getValue("Client_Url");
        RequestParams params = new RequestParams();
        params.put("token", mToken);

        HttpUtil.get(url, params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                try {
                    String valid = response.getString("valid");

                    if (valid.equals("true")) {
                        AFSDK.getInstance().sendEmptyMessage(1006);
                    } else {
                        AFSDK.getInstance().sendEmptyMessage(1007);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable,
                                  JSONObject errorResponse) {
                AFSDK.getInstance().sendEmptyMessage(1007);
            }
        });
    }

    /**
     * Both the amount and the coin count come from config strings. With Game_Charge_Money "6" and
     * Rate "10", money is 6, coinNum is 60 and doPay charges 600 cents; the (int) cast truncates,
     * so 3 at rate 0.5 gives 1. A non-numeric money or rate throws NumberFormatException before
     * any payment starts.
     */
    public static void SDK_ChargeCoin() {
        String moneyStr = AFSDK.getInstance().getValue("Game_Charge_Money");
        int money = Integer.parseInt(moneyStr);

        // 按配置的比例换算游戏币数量
        int coinNum = (int) (money * Float.parseFloat(AFSDK.getInstance().getValue("Rate")));

        String cpid = AFSDK.getInstance().getValue("Game_Charge_Cpid");

        doPay(cpid, money, coinNum);
    }

    /**
     * Builds the Baidu order with cpid as the merchant serial, a product name such as "60" +
     * Game_Money_Name, the price in cents, the server id as extra info and a fixed ratio of 1. The
     * cpUid is read from Game_Sdk_Uid, which checkLogin sets after a successful token check.
     */
    private static void doPay(String cpid, int price, int coinNum) {
        int ratio = 1;
        String server_id = AFSDK.getInstance().getValue("Game_Server_Id");
        PayOrderInfo payOrderInfo = new PayOrderInfo();
        // 商户的订单号
        payOrderInfo.setCooperatorOrderSerial(cpid);
        payOrderInfo.setProductName(coinNum + AFSDK.getInstance().getValue("Game_Money_Name"));
        // 标价总金额，单位：分。
        payOrderInfo.setTotalPriceCent(price * 100);
        payOrderInfo.setRatio(ratio);
        payOrderInfo.setExtInfo(server_id);
        payOrderInfo.setCpUid(AFSDK.getInstance().getValue("Game_Sdk_Uid"));

        BDGameSDK.pay(
                (Activity) mContext, payOrderInfo, null,
                new IResponse<PayOrderInfo>() {
                    @Override
                    public void onResponse(int resultCode,
                            String resultDesc, PayOrderInfo orderInfo) {
                        // Either outcome shows a toast, reports to Operateed through sendPayInfo
                        // and then notifies the engine: 1004 on resultCode 0 and 1005 on any other
                        // code.
                        if (resultCode == 0) {
                            AFSDK.getInstance().ToastMessage("支付成功");
                            sendPayInfo("success");
                            AFSDK.getInstance().sendEmptyMessage(1004);
                        } else {
                            AFSDK.getInstance().ToastMessage("支付失败");
                            sendPayInfo("fail");
                            AFSDK.getInstance().sendEmptyMessage(1005);
                        }
                    }
                });
    }

    /**
     * Opens Baidu's exit flow; when the listener's onGameExit fires, it finishes the activity and
     * then ends the process with System.exit(0).
     */
    public static void SDK_QuitDialog() {
        BDGameSDK.gameExit((Activity) mContext, new OnGameExitListener() {

            public void onGameExit() {
                ((Activity) mContext).finish();
                System.exit(0);
            }
        });
    }

    /**
     * Entering the game reports role info and then the IMEI through AFSDK, while a level-up
     * repeats only the role report with the current config values.
     */
    public static void SDK_EnterGame() {
        sendRoleInfo();
        AFSDK.getInstance().sendImei();
    }

    public static void SDK_RoleLevelUp() {
        sendRoleInfo();
    }

    /**
     * Reads the current role and server values from AFSDK and passes them unparsed as strings to
     * Operateed.roleInfo1.
     */
    private static void sendRoleInfo() {
        String roleId = AFSDK.getInstance().getValue("Game_Role_Identityid");
        String roleName = AFSDK.getInstance().getValue("Game_Role_Name");
        String roleLevel = AFSDK.getInstance().getValue("Game_Role_Level");
        String sid = AFSDK.getInstance().getValue("Game_Server_Id");
        String sName = AFSDK.getInstance().getValue("Game_Server_Name");
        String vip = AFSDK.getInstance().getValue("Game_Role_Vip_Level");
        String createTime = AFSDK.getInstance().getValue("Game_Role_Create_Date");

        Operateed.roleInfo1((Activity) mContext, sid, sName, roleName, roleId, roleLevel, vip, createTime);
    }

    /**
     * Recomputes the purchase from config, not from the Baidu order: coinNum = (int)(Rate * money)
     * and GoodsID = coinNum + goodsName, so rate 10 and money 6 give 60 and "60" + name. When
     * Game_Charge_Type is "2" it reports a single 活动礼包 with GoodsID money + 活动礼包. The amount goes
     * out in cents as a double, and cpid fills both order fields.
     */
    private static void sendPayInfo(String result) {
        String cpid = AFSDK.getInstance().getValue("Game_Charge_Cpid"); // 订单号
        int charge_money = Integer.parseInt(AFSDK.getInstance().getValue("Game_Charge_Money")); //需要充值金额
        String roleId = AFSDK.getInstance().getValue("Game_Role_Identityid"); // 角色id
        String roleName = AFSDK.getInstance().getValue("Game_Role_Name");
        String sid = AFSDK.getInstance().getValue("Game_Server_Id");
        String sName = AFSDK.getInstance().getValue("Game_Server_Name");
        String goodsName = AFSDK.getInstance().getValue("Game_Money_Name");

        String rate_str = AFSDK.getInstance().getValue("Rate");
        // 按配置的比例换算游戏币数量
        int coinNum = (int) (Float.parseFloat(rate_str) * charge_money);
        String GoodsID = coinNum + goodsName;
        if (AFSDK.getInstance().getValue("Game_Charge_Type").equals("2")) {
            goodsName = "活动礼包";
            coinNum = 1;
            GoodsID = charge_money + goodsName;
        }

        Operateed.Payment((Activity) mContext, sid, sName, roleName, roleId, cpid, goodsName, coinNum, Double.valueOf(charge_money * 100),
                GoodsID, cpid, result);
    }
}
