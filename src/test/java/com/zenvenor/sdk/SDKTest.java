/*
 * Runs SDK under Robolectric through AFSDK alone: values are set, init is called, then functions
 * are called by name. Every test gets a fresh local GameServer, records the handler codes in
 * mCodes, and checks the log lines written by the Baidu and Ledi classes, the toasts, the dialogs
 * and the requests the server saw. The handler runs on the main looper, so each check has to come
 * after settle, which waits for HTTP replies and runs the queued messages.
 */
package com.zenvenor.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.baidu.gamesdk.BDGameSDK;
import com.baidu.gamesdk.IResponse;
import com.baidu.platformsdk.PayOrderInfo;
import com.qt.ld.MainActivity;
import com.zenvenor.library.AFSDK;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import stub.GameServer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SDKTest {

    /**
     * Codes in arrival order; they are added only when settle idles the main looper.
     */
    private final List<Integer> mCodes = new ArrayList<Integer>();
    private final AFSDK mSdk = AFSDK.getInstance();
    private final Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message message) {
            mCodes.add(message.what);
        }
    };
    private Application mApplication;
    private GameServer mServer;
    private Activity mActivity;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system choose a free port, and the chosen port is read back into
        // Client_Url below.
        mServer = new GameServer(0);
        mApplication = RuntimeEnvironment.getApplication();
        // Granting the permission lets init send the machine code; one test later denies it to
        // check the opposite case.
        shadowOf(mApplication).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf((TelephonyManager) mApplication.getSystemService(Context.TELEPHONY_SERVICE))
                .setImei("imei1");
        // Key and value pairs, set before init because the quick dialog opened during init shows
        // Game_ID and Channel_ID. The charge test expects Game_Charge_Money 30 with Rate 10 to be
        // reported as 300 gold and 3000.0.
        String[] values = {"Client_Url", "http://127.0.0.1:" + mServer.mPort, "Rate", "10",
                "Game_ID", "7", "Channel_ID", "9", "Game_Money_Name", "gold",
                "Game_Role_Identityid", "r1", "Game_Role_Name", "Hero", "Game_Role_Level", "5",
                "Game_Server_Id", "s1", "Game_Server_Name", "One", "Game_Role_Vip_Level", "2",
                "Game_Role_Create_Date", "d1", "Game_Charge_Money", "30",
                "Game_Charge_Cpid", "o1", "Game_Charge_Type", "1"};
        for (int i = 0; i < values.length; i += 2) {
            mSdk.setValue(values[i], values[i + 1]);
        }
        // The activity must exist before init, which stores it as the context and calls
        // SDK.globalInit and SDK.androidOnCreate.
        mActivity = Robolectric.setupActivity(MainActivity.class);
        mSdk.init(mActivity, mHandler);
    }

    private void settle(int codes) throws Exception {
        // Always runs at least 20 rounds of 50 ms, then continues until mCodes holds at least
        // codes entries, for at most 300 rounds. For example, settle(0) always takes 20 rounds,
        // and settle(3) waits up to about 15 s for a third code. It never fails itself; the
        // assertions that follow catch a short list.
        for (int i = 0; i < 300 && (i < 20 || mCodes.size() < codes); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * codes counts everything in mCodes, not only new entries, so calls made in sequence pass 1,
     * 2, 3.
     */
    private void call(String name, int codes) throws Exception {
        mSdk.callFunction(name);
        settle(codes);
    }

    private static String logs(String tag) {
        StringBuilder text = new StringBuilder();
        // Joins the messages logged under the tag, one per line, in the order they were logged.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            text.append(item.msg).append('\n');
        }
        return text.toString();
    }

    @Test
    public void opensWithBaiduLayoutAndApplication() {
        // baiduApplication resolves in this test's package.
        assertTrue(mActivity.getApplication() instanceof baiduApplication);
        ViewGroup content = mActivity.findViewById(android.R.id.content);
        assertTrue(content.getChildAt(0) instanceof LinearLayout);
    }

    @Test
    public void onCreateSendsMachineCodeOnlyWithPermission() throws Exception {
        settle(0);
        AlertDialog quick = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("game 7, channel 9", shadowOf(quick).getMessage());
        assertTrue(SDK.isGetJurisdiction);
        assertEquals(Arrays.asList("/machine_code imei1"), mServer.mRequests);
        assertTrue(logs("Operateed").contains("getChannelInfo"));

        shadowOf(mApplication).denyPermissions(Manifest.permission.READ_PHONE_STATE);
        // The flag is static and stays true from the first init, so it is cleared by hand before
        // the init without the permission.
        SDK.isGetJurisdiction = false;
        mSdk.init(mActivity, mHandler);
        settle(0);
        // The same dialog object means this second init opened no new quick dialog.
        assertEquals(quick, ShadowAlertDialog.getLatestAlertDialog());
        assertFalse(SDK.isGetJurisdiction);
        // Still only the first machine code request, because without the permission nothing is
        // sent.
        assertEquals(1, mServer.mRequests.size());
    }

    @Test
    public void loginIsVerifiedByTheServer() throws Exception {
        call("Fun_Login", 1);
        assertEquals(Arrays.asList(1002), mCodes);
        // GameServer numbers tokens as it first sees them, and every test starts a new server, so
        // the first login maps to u1.
        assertEquals("u1", mSdk.getValue("Game_Sdk_Uid"));
        assertTrue(logs("Operateed").contains("dologin [u1, ]"));

        BDGameSDK.logout();
        // After logout the token is null; a 0 from the change-account listener is expected to add
        // 1008 and then 1003.
        BDGameSDK.mChangeAccountListener.onResponse(0, "", null);
        settle(3);
        assertEquals(Arrays.asList(1002, 1008, 1003), mCodes);

        // Nothing listens on port 1, so the token check fails and the fourth code is 1003.
        mSdk.setValue("Client_Url", "http://127.0.0.1:1");
        call("Fun_Login", 4);
        assertEquals(1003, (int) mCodes.get(3));
    }

    @Test
    public void checkSessionAsksTheServer() throws Exception {
        // The first check comes before any login and gets 1007; the one after login gets 1006,
        // because the server now knows the token.
        call("Fun_CheckSession", 1);
        call("Fun_Login", 2);
        call("Fun_CheckSession", 3);
        assertEquals(Arrays.asList(1007, 1002, 1006), mCodes);
    }

    @Test
    public void switchAccountLogsInAgain() throws Exception {
        call("Fun_Login", 1);
        // The second login draws a new token, which the server maps to u2.
        call("Fun_SwitchAccount", 2);
        assertEquals(Arrays.asList(1002, 1002), mCodes);
        assertEquals("u2", mSdk.getValue("Game_Sdk_Uid"));
        assertTrue(logs("BDGameSDK").contains("logout"));
    }

    @Test
    public void unpaidChargeIsToastedAndReported() throws Exception {
        // BDGameSDK.pay answers -1 here, so the charge ends in 1005 and a failure toast.
        call("Fun_Charge", 1);
        assertEquals(Arrays.asList(1005), mCodes);
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        assertTrue(logs("Operateed").contains(
                "Payment [s1, One, Hero, r1, o1, gold, 300, 3000.0, 300gold, o1, fail]"));

        // Type 2 changes the reported goods name and count, while the amount stays 3000.0.
        mSdk.setValue("Game_Charge_Type", "2");
        call("Fun_Charge", 2);
        assertTrue(logs("Operateed").contains("o1, 活动礼包, 1, 3000.0, 30活动礼包, o1, fail]"));
    }

    /**
     * A Robolectric shadow that replaces pay with an immediate answer of 0; instrumentedPackages
     * is needed because Robolectric applies shadows only to classes it instruments.
     */
    @Implements(BDGameSDK.class)
    public static class PaidBDGameSDK {
        @Implementation
        protected static void pay(Activity activity, PayOrderInfo order, String notifyUrl,
                IResponse<PayOrderInfo> listener) {
            listener.onResponse(0, "paid", order);
        }
    }

    @Test
    @Config(shadows = PaidBDGameSDK.class, instrumentedPackages = "com.baidu.gamesdk")
    public void paidChargeSends1004() throws Exception {
        call("Fun_Charge", 1);
        assertEquals(Arrays.asList(1004), mCodes);
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void enterGameReportsRoleAndImei() throws Exception {
        // No code is expected, so settle just runs its 20 rounds, which also lets the HTTP
        // requests arrive.
        call("Fun_OnEnterGame", 0);
        call("Fun_OnRoleLevelUp", 0);
        String role = "roleInfo1 [s1, One, Hero, r1, 5, 2, d1]\n";
        assertTrue(logs("Operateed").endsWith(role + role));
        // The two requests come from separate asynchronous calls and may arrive in either order,
        // so they are sorted before the comparison.
        mServer.mRequests.sort(null);
        assertEquals(Arrays.asList("/imei imei1", "/machine_code imei1"), mServer.mRequests);
    }

    @Test
    public void quitDialogCancelKeepsTheGame() throws Exception {
        call("Fun_QuitDialog", 0);
        AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(exit.isShowing());
        // The Cancel button has no listener, so it only dismisses the dialog and the activity
        // keeps running.
        exit.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        settle(0);
        assertFalse(exit.isShowing());
        assertFalse(mActivity.isFinishing());
    }

    @Test
    public void lifecycleReachesAdPageAnalyticsAndSdk() throws Exception {
        for (String name : new String[] {"Pause", "Resume", "Stop", "Destroy"}) {
            // The lifecycle handlers only log, and logging is synchronous, so no settle is needed.
            mSdk.callFunction("Fun_Android_On_" + name);
        }
        assertEquals("created\nonPause\nonResume\nonStop\nonDestroy\n", logs("ActivityAdPage"));
        // Analytics is expected to see only pause and resume, while the ad page sees all four
        // events.
        assertEquals("created\nonPause\nonResume\n", logs("ActivityAnalytics"));
        assertTrue(logs("BDGameSDK").endsWith("onPause\nonResume\n"));
    }

    @Test
    public void baiduListenersReachTheGame() throws Exception {
        call("Fun_Login", 1);
        BDGameSDK.mChangeAccountListener.onResponse(-20, "", null);
        BDGameSDK.mChangeAccountListener.onResponse(0, "", null);
        // settle(3) waits for the two codes that the -20 and 0 callbacks are expected to add after
        // the login's 1002.
        settle(3);
        BDGameSDK.mChangeAccountListener.onResponse(-1, "", null);
        BDGameSDK.mSessionInvalidListener.onResponse(0, "", null);
        BDGameSDK.mSessionInvalidListener.onResponse(-1, "", null);
        settle(5);
        // The three later callbacks add only two codes, 1003 and 1008.
        assertEquals(Arrays.asList(1002, 1008, 1002, 1003, 1008), mCodes);
    }
}
