package com.mellelia.nuj;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.util.Log;

//Service to launch AlertDialog on receipt of SMS with NUJ<nuj word>
public class AlertService extends IntentService{
    public Context nContext;
    public AlertService() {super("AlertService");}

    @Override
    protected void onHandleIntent(Intent intent) {
        Log.i("IncomingSms", "Running service ");
        // Starting an activity from a service context needs FLAG_ACTIVITY_NEW_TASK, because there
        // is no calling task to put the dialog in.
        Intent alertIntent = new Intent(getApplicationContext(), AlertDialog.class);
        alertIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(alertIntent);
        // The wake lock taken by startWakefulService is released only by the call below, so it
        // must run after the work is done.
        Log.i("IncomingSms", "Completed service @ " + SystemClock.elapsedRealtime());
        // Release the wake lock provided by the WakefulBroadcastReceiver.
        IncomingSms.completeWakefulIntent(intent);
    }
}
