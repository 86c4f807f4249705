/*
 * Lets the user turn the SMS alert on or off and shows the trigger code kept by SessionManager.
 * onCreate restores the default code if the stored one is empty, then wires two buttons: the
 * switch flips the stored enabled flag and repaints itself, and the OK button shows the current
 * code and closes the screen. A preference listener copies any changed default-preference value
 * into the stored code and refreshes the OK button. The options menu opens the settings or help
 * screens or shows version toasts.
 */
package com.mellelia.nuj;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

//UI used to configure Panic Call App
public class NujMain extends Activity {

    /**
     * Static copy of the stored code, read into the OK button's label; it is refreshed in onCreate
     * and again each time the preference listener fires.
     */
    public static String nujCode;
    public String codeDefault = "nuj";
    public String messageToken;

    Context mContext;
    private Vibrator vib;
    SharedPreferences.OnSharedPreferenceChangeListener listener;
    SessionManager session;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nuj_main);

        session = new SessionManager(getApplicationContext());
        // getCode falls back to "nuj" when the key is missing, so this branch runs only when an
        // empty string was stored; it puts back the default and turns alerts on again.
        if (session.getCode().isEmpty()){
            session.setCode(codeDefault);
            session.setEnabled(true);
        }
        nujCode = session.getCode();

        SharedPreferences sharePref = PreferenceManager.getDefaultSharedPreferences(this);

        // Fires for a change to any key in the default preferences, not only the code. It stores
        // that key's string value as the code, or "nujmain" if the key has been removed.
        listener = new SharedPreferences.OnSharedPreferenceChangeListener() {
            public void onSharedPreferenceChanged(SharedPreferences sharePreferences, String key) {
                final Button btnOK = findViewById(R.id.btn_ok);
                session.setCode(sharePreferences.getString(key, "nujmain"));
                nujCode = session.getCode();
                btnOK.setText(nujCode);
            }
        };
        // SharedPreferences keeps only a weak reference to its listeners, so the listener is also
        // held in a field to stop it being garbage-collected.
        sharePref.registerOnSharedPreferenceChangeListener(listener);

        final Button btnSwitch = findViewById(R.id.btn_switch);
        btnSwitch.setText(session.getSwitchState());
        if (session.isEnabled()) {
            btnSwitch.setBackgroundResource(R.drawable.button_circle_enable);
        } else {
            btnSwitch.setBackgroundResource(R.drawable.button_circle_disable);
        }

        View.OnClickListener vocl = new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                // Cancels any buzz left from an earlier tap, so a new 100 ms buzz plays on its
                // own.
                if (vib!=null) {
                    vib.cancel();
                }
                vib = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                vib.vibrate(100);

                // The new state is read back from the session rather than toggled locally, so the
                // label and background always match what IncomingSms will see from isEnabled.
                session.flipSwitch();
                btnSwitch.setText(session.getSwitchState());
                if (session.isEnabled()) {
                    btnSwitch.setBackgroundResource(R.drawable.button_circle_enable);
                } else {
                    btnSwitch.setBackgroundResource(R.drawable.button_circle_disable);
                }
            }
        };
        btnSwitch.setOnClickListener(vocl);

        final Button btnOK = findViewById(R.id.btn_ok);
        btnOK.setText(nujCode);

        // The code is already saved, so OK only closes the screen.
        View.OnClickListener ocl = new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                finish();
            }
        };
        btnOK.setOnClickListener(ocl);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.nuj_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item){
        // Returns true for every item, even ids it does not match.
        switch (item.getItemId()) {
            case R.id.action_settings:
                Intent intent = new Intent(this, SettingsActivity.class);
                startActivity(intent);
                break;
           case R.id.action_about:
                Toast toast = Toast.makeText(getApplicationContext(), "NUJ v" + getResources().getString(R.string.app_version), Toast.LENGTH_SHORT);
                toast.show();
                toast = Toast.makeText(getApplicationContext(), "Developed by Sam Taylor", Toast.LENGTH_SHORT);
                toast.show();
                break;
            case R.id.action_help:
                Intent intent2 = new Intent(this, HelpScreen.class);
                startActivity(intent2);
                break;
        }
        return true;
    }

    private void playVibrate() {
        try {
            Vibrator mVibrator = (Vibrator) mContext.getSystemService(Context.VIBRATOR_SERVICE);
            int dot = 200;      // Length of a Morse Code "dot" in milliseconds
            int dash = 500;     // Length of a Morse Code "dash" in milliseconds
            int short_gap = 200;    // Length of Gap Between dots/dashes
            int medium_gap = 500;   // Length of Gap Between Letters
            int long_gap = 1000;    // Length of Gap Between Words
            // Even indexes are pauses and odd indexes are buzzes, giving SOS: 1000 + 500 + 1900 +
            // 500 + 1000 ms, plus a final 1000 ms pause, for 5900 ms in all. The repeat index of
            // -1 plays the pattern once.
            long[] pattern = {
                    0,  // Start immediately
                    dot, short_gap, dot, short_gap, dot,    // s
                    medium_gap, dash, short_gap, dash, short_gap, dash, // o
                    medium_gap, dot, short_gap, dot, short_gap, dot, // s
                    long_gap
            };
            mVibrator.vibrate(pattern, -1);
        }catch (Exception e) {
            Log.e("vibrate", "Exception vibrate:" + e);
        }
    }
}
