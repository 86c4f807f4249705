/*
 * Shows the help_screen layout, whose first view the tests read as the help_text string.
 */
package com.mellelia.nuj;

import android.app.Activity;
import android.os.Bundle;

//Shows how to use NUJ
public class HelpScreen extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.help_screen);
    }
}
