package com.mellelia.nuj;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.IntentService;
import android.content.Intent;
import android.os.Looper;
import android.os.PowerManager;
import android.os.Vibrator;
import android.widget.Button;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPowerManager;

// Plays the phone's part on Robolectric, which stands in for the phone. Run by name, not by the plain
// test run: `mvn -q test -Dtest=PhoneHost` launches the app and prints its main screen;
// `-Dsms="TEXT"` delivers TEXT as an incoming SMS instead and prints what the phone did.
@RunWith(RobolectricTestRunner.class)
public class PhoneHost {

    @Test
    public void start() throws Exception {
        String sms = System.getProperty("sms");
        System.out.println(sms == null ? screen(launch()) : receive(sms));
    }

    // Starts the activity that the manifest names for the launcher, as the phone's home screen does.
    static NujMain launch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<?> activity = Class.forName(intent.getComponent().getClassName());
        return (NujMain) Robolectric.buildActivity(activity.asSubclass(Activity.class), intent).setup().get();
    }

    static String screen(NujMain main) {
        Button btnSwitch = main.findViewById(R.id.btn_switch);
        Button btnOK = main.findViewById(R.id.btn_ok);
        boolean enabledCircle = shadowOf(btnSwitch.getBackground()).getCreatedFromResId() == R.drawable.button_circle_enable;
        return "Switch button: " + btnSwitch.getText() + " (" + (enabledCircle ? "enabled" : "disabled") + " circle)\n"
                + "OK button: " + btnOK.getText();
    }

    // An SMS_RECEIVED broadcast as the phone sends it: one GSM SMS-DELIVER PDU for each 70
    // characters of text, each with a UCS2 body (DCS 08).
    static Intent smsReceived(String text) {
        byte[][] pdus = new byte[(text.length() + 69) / 70][];
        for (int part = 0; part < pdus.length; part++) {
            byte[] body = text.substring(part * 70, Math.min(text.length(), part * 70 + 70)).getBytes(StandardCharsets.UTF_16BE);
            ByteArrayOutputStream pdu = new ByteArrayOutputStream();
            // No SMSC; SMS-DELIVER; sender +15555550100; PID 0; DCS 08; sent 2026-12-16 12:00:00 UTC.
            pdu.writeBytes(new byte[] {0, 0x04, 11, (byte) 0x91, 0x51, 0x55, 0x55, 0x05, 0x01, (byte) 0xF0, 0, 0x08,
                    0x62, 0x21, 0x61, 0x21, 0, 0, 0, (byte) body.length});
            pdu.writeBytes(body);
            pdus[part] = pdu.toByteArray();
        }
        Intent intent = new Intent("android.provider.Telephony.SMS_RECEIVED");
        intent.putExtra("pdus", pdus);
        intent.putExtra("format", "3gpp");
        return intent;
    }

    // Delivers the SMS, then runs the service the receiver started and the screen the service started.
    static String receive(String text) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(smsReceived(text));
        shadowOf(Looper.getMainLooper()).idle();
        Intent service = shadowOf(app).getNextStartedService();
        if (service == null) {
            return "Nothing happened: no vibration, no service started";
        }
        long[] pattern = shadowOf(app.getSystemService(Vibrator.class)).getPattern();
        String out = "Vibration pattern: " + Arrays.toString(pattern) + ", " + Arrays.stream(pattern).sum() + " ms\n"
                + "Service run: " + service.getComponent().getClassName() + "\n";
        Class<?> serviceClass = Class.forName(service.getComponent().getClassName());
        Robolectric.buildIntentService(serviceClass.asSubclass(IntentService.class), service).create().handleIntent();
        Intent screen = shadowOf(app).getNextStartedActivity();
        Class<?> screenClass = Class.forName(screen.getComponent().getClassName());
        Robolectric.buildActivity(screenClass.asSubclass(Activity.class), screen).setup();
        PowerManager.WakeLock wakeLock = ShadowPowerManager.getLatestWakeLock();
        return out + "Screen shown: " + screenClass.getName() + ": "
                + shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage() + "\n"
                + "Wake lock released: " + (wakeLock.isHeld() ? "no" : "yes");
    }
}
