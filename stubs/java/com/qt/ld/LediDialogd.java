package com.qt.ld;

import android.app.Activity;
import android.app.AlertDialog;

/** Stand-in for the Ledi SDK's quick dialog: names the game and channel, with an OK button. */
public class LediDialogd {

    public static void quick(Activity activity, String gameId, String channelId) {
        new AlertDialog.Builder(activity).setTitle("Ledi")
                .setMessage("game " + gameId + ", channel " + channelId)
                .setPositiveButton("OK", null).show();
    }
}
