/*
 * An activity that only hosts a one-button dialog showing the alert title and message. Tapping OK
 * finishes the activity, so the screen goes away together with the dialog.
 */
package com.mellelia.nuj;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;

//Started by AlertService: tells the user a NUJ has come in
public class AlertDialog extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new android.app.AlertDialog.Builder(this)
                .setTitle(R.string.alert_title)
                .setMessage(R.string.alert_message)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The dialog dismisses itself after the click, but the hosting activity
                        // stays open until finish is called.
                        finish();
                    }
                })
                .show();
    }
}
