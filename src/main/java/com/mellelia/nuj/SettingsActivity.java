package com.mellelia.nuj;

import android.os.Bundle;
import android.preference.PreferenceActivity;

//Settings screen: writes the NUJ code to the default preferences, which NujMain copies into the session
public class SettingsActivity extends PreferenceActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.preferences);
    }
}
