/*
 * Robolectric tests of the incoming-SMS path, using broadcasts built by PhoneHost.smsReceived. A
 * message that triggers makes the app vibrate, hold a wake lock and start AlertService. The
 * service then starts AlertDialog and releases the lock. Each broadcast goes through deliver,
 * which runs the main looper before reading the queue of started services. The second test pins
 * the trigger rules: the code must begin the message, case does not matter, the code comes from
 * SessionManager, and nothing fires while the switch is off.
 */
package com.mellelia.nuj;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.PowerManager;
import android.os.Vibrator;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPowerManager;

@RunWith(RobolectricTestRunner.class)
public class IncomingSmsTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final Vibrator vibrator = app.getSystemService(Vibrator.class);

    // Delivers the broadcast; returns the service the receiver started, or null.
    private Intent deliver(Intent broadcast) {
        app.sendBroadcast(broadcast);
        // sendBroadcast only queues delivery, so the looper must be idled for the receiver to run
        // and record any service it started.
        shadowOf(Looper.getMainLooper()).idle();
        // getNextStartedService removes the entry it returns, so each call sees only services
        // started since the previous one.
        return shadowOf(app).getNextStartedService();
    }

    private boolean triggers(String text) {
        return deliver(PhoneHost.smsReceived(text)) != null;
    }

    @Test
    public void nujMessageBuzzesSosAndRaisesTheAlert() {
        Intent service = deliver(PhoneHost.smsReceived("NUJ help"));
        // Vibrator patterns alternate off and on durations in milliseconds, starting with an off
        // time; the leading 0 starts the buzz at once.
        assertArrayEquals(new long[] {0, 200, 200, 200, 200, 200, 500, 500, 200, 500, 200, 500, 500, 200, 200, 200, 200, 200, 1000},
                shadowOf(vibrator).getPattern());
        // A repeat index of -1 plays the pattern once.
        assertEquals(-1, shadowOf(vibrator).getRepeat());
        assertEquals(AlertService.class.getName(), service.getComponent().getClassName());
        // The lock must be held after the receiver returns and before the service runs; its
        // release by the service is checked below.
        PowerManager.WakeLock wakeLock = ShadowPowerManager.getLatestWakeLock();
        assertTrue(wakeLock.isHeld());

        // handleIntent runs the service's work directly on the test thread instead of a worker
        // thread.
        Robolectric.buildIntentService(AlertService.class, service).create().handleIntent();
        Intent screen = shadowOf(app).getNextStartedActivity();
        assertEquals(AlertDialog.class.getName(), screen.getComponent().getClassName());
        // An activity started from a service has no calling task, so it needs
        // FLAG_ACTIVITY_NEW_TASK.
        assertTrue((screen.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertFalse(wakeLock.isHeld());

        AlertDialog alert = Robolectric.buildActivity(AlertDialog.class, screen).setup().get();
        android.app.AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.alert_message), shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The button click posts its handler to the main looper; idling lets the listener call
        // finish.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(alert.isFinishing());
    }

    @Test
    public void onlyAMessageBeginningWithTheCodeWhileEnabledTriggers() throws Exception {
        // A broadcast with no pdus extra must start nothing.
        assertNull(deliver(new Intent("android.provider.Telephony.SMS_RECEIVED").putExtra("format", "3gpp")));
        // The code appears but not at the start, so nothing triggers, and the null pattern shows
        // there was no vibration either.
        assertFalse(triggers("Help NUJ"));
        assertNull(shadowOf(vibrator).getPattern());
        NujMain main = PhoneHost.launch();
        main.findViewById(R.id.btn_switch).performClick();
        // The pattern left by the tap is kept, so an unchanged value proves the disabled SMS did
        // not vibrate.
        long[] tapBuzz = shadowOf(vibrator).getPattern();
        assertFalse(triggers("NUJ help"));
        assertArrayEquals(tapBuzz, shadowOf(vibrator).getPattern());

        main.findViewById(R.id.btn_switch).performClick();
        // Re-enabled, the lowercase code still triggers, so matching ignores case.
        assertTrue(triggers("nuj help"));
        new SessionManager(app).setCode("help");
        // With the code changed to help, HELP at the start triggers even though nuj comes later.
        assertTrue(triggers("HELP nuj"));
        // Restores the default code; the 71-character message below is split by smsReceived into
        // parts of 70 and 1 characters.
        new SessionManager(app).setCode("nuj");
        // Over 70 characters: two PDUs, the second of which does not begin with the code.
        assertTrue(triggers("NUJ at the corner of the high street and the station road, come quickly"));
    }
}
