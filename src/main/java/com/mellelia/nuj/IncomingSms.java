package com.mellelia.nuj;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.os.Vibrator;
import android.support.v4.content.WakefulBroadcastReceiver;
import android.telephony.SmsManager;
import android.telephony.SmsMessage;
import android.util.Log;

//When receive SMS with correct format launch AlertService holding WakeLock with WakefulBroadcasReceiver
//Only process with messages with the NUJCODE pre-prended with one word, 'NUJ' by default
public class IncomingSms extends WakefulBroadcastReceiver {

    final SmsManager sms = SmsManager.getDefault();
    SessionManager session;

    public String codePrefix = "NUJ";
    public String message;

    @Override
    public void onReceive(Context context, Intent intent) {
        session = new SessionManager(context);

        // Fetch the service
        Intent requestIntent = new Intent(context, AlertService.class);
        Bundle extras = intent.getExtras();

        try {
            if (extras != null) {
                // A missing "pdus" array, or one with no entries, throws below. The catch logs it
                // and the SMS is ignored.
                Object[] smsextras = (Object[]) extras.get("pdus");

                // Each pass appends the body of its PDU, so a message sent in several parts is
                // checked whole.
                for (int i = 0; i < smsextras.length; i++) {
                    SmsMessage smsmsg = SmsMessage.createFromPdu((byte[]) smsextras[i]);
                    smsmsg.getDisplayOriginatingAddress();
                    message = (i == 0 ? "" : message) + smsmsg.getDisplayMessageBody();

                }
                // The code is read fresh on every SMS, so a change made in the settings applies to
                // the next message without a restart.
                codePrefix = session.getCode();

                Boolean enable = session.isEnabled();
                if ((message.length() > 0) & enable) {
                    // Both sides are uppercased, so this is a case-insensitive prefix test. With
                    // code "nuj", both "NUJ help" and "Nujx" trigger.
                    if (message.toUpperCase().startsWith(codePrefix.toUpperCase())) {
                        // Start the service, keeping the device awake while it is launching
                        Log.i("SimpleWakefulReceiver", "Starting service @ " + SystemClock.elapsedRealtime());
                        startWakefulService(context, requestIntent);

                        //Run a vibration pattern to alert user of nuj
                        Vibrator mVibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
                        int dot = 200;      // Length of a Morse Code "dot" in milliseconds
                        int dash = 500;     // Length of a Morse Code "dash" in milliseconds
                        int short_gap = 200;    // Length of Gap Between dots/dashes
                        int medium_gap = 500;   // Length of Gap Between Letters
                        int long_gap = 1000;    // Length of Gap Between Words
                        // Even indexes are off times and odd indexes are on times. The final
                        // long_gap is a trailing pause. The total is 0+1000+500+1900+500+1000+1000
                        // = 5900 ms.
                        long[] pattern = {
                                0,  // Start immediately
                                dot, short_gap, dot, short_gap, dot,    // s
                                medium_gap, dash, short_gap, dash, short_gap, dash, // o
                                medium_gap, dot, short_gap, dot, short_gap, dot, // s
                                long_gap
                        };
                        // A repeat index of -1 plays the pattern once.
                        mVibrator.vibrate(pattern, -1);

                    }

                }

            }

        } catch (Exception e) {
            Log.e("SmsReceiver", "Exception smsReceiver" +e);

        }

    }

}
