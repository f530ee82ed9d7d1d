package stub;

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

import com.qt.ld.MainActivity;
import com.zenvenor.library.AFSDK;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.InputStreamReader;

/**
 * Stand-in for the game (the Cocos2d-x engine and its scripts): runs the app under Robolectric,
 * plays the device and the player, and types the game's calls from standard input.
 */
@RunWith(RobolectricTestRunner.class)
public class Game {

    public static void main(String[] args) {
        System.exit(JUnitCore.runClasses(Game.class).wasSuccessful() ? 0 : 1);
    }

    @Test
    public void play() throws Exception {
        Application application = RuntimeEnvironment.getApplication();
        shadowOf(application).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf((TelephonyManager) application.getSystemService(Context.TELEPHONY_SERVICE))
                .setImei("860000000000001");
        Activity activity = Robolectric.setupActivity(MainActivity.class);
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message message) {
                System.out.println("message " + message.what);
            }
        };
        AFSDK sdk = AFSDK.getInstance();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
        int toasts = 0;
        AlertDialog dialog = null;
        for (String line; (line = in.readLine()) != null; ) {
            line = line.trim();
            try {
                if (line.contains("=")) {
                    sdk.setValue(line.substring(0, line.indexOf('=')),
                            line.substring(line.indexOf('=') + 1));
                } else if (line.equals("onCreate")) {
                    sdk.init(activity, handler);
                } else if (line.equals("ok") || line.equals("cancel")) {
                    ShadowAlertDialog.getLatestAlertDialog().getButton(line.equals("ok")
                            ? DialogInterface.BUTTON_POSITIVE : DialogInterface.BUTTON_NEGATIVE)
                            .performClick();
                } else if (!line.isEmpty()) {
                    sdk.callFunction(line);
                }
            } catch (Exception e) {
                System.out.println("error " + e);
            }
            for (int i = 0; i < 20; i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
            }
            if (ShadowToast.shownToastCount() > toasts) {
                toasts = ShadowToast.shownToastCount();
                System.out.println("toast " + ShadowToast.getTextOfLatestToast());
            }
            AlertDialog latest = ShadowAlertDialog.getLatestAlertDialog();
            if (latest != null && latest != dialog && latest.isShowing()) {
                dialog = latest;
                System.out.println("dialog " + shadowOf(latest).getTitle() + ": "
                        + shadowOf(latest).getMessage());
            }
        }
    }
}
