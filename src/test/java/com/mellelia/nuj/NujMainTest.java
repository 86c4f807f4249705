/*
 * Robolectric tests of the main screen reached through PhoneHost.launch. The switch button flips
 * and stores SessionManager's enabled flag with a short buzz, and the OK button finishes the
 * activity. The options menu shows toasts or opens the settings and help screens. PhoneHost.screen
 * renders both buttons as one string, so screen states are compared whole. The logout test drives
 * SessionManager directly.
 */
package com.mellelia.nuj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Vibrator;
import android.preference.EditTextPreference;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class NujMainTest {

    private final Application app = RuntimeEnvironment.getApplication();

    // Picks the menu item and opens the screen it started, which must be of the given class.
    private <T extends Activity> T open(NujMain main, int item, Class<T> screen) {
        // clickMenuItem runs the activity's menu handling as if the item were tapped.
        shadowOf(main).clickMenuItem(item);
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(screen.getName(), started.getComponent().getClassName());
        // Builds the started intent into a live activity so the screen it opened can be inspected.
        return Robolectric.buildActivity(screen, started).setup().get();
    }

    @Test
    public void launchShowsTheArmedSwitchAndTheCode() throws Exception {
        // On first launch alerts are enabled with the enabled-circle drawable, and the OK button
        // carries the default code nuj.
        assertEquals("Switch button: NUJ Enabled (enabled circle)\nOK button: nuj", PhoneHost.screen(PhoneHost.launch()));
    }

    @Test
    public void tappingTheSwitchBuzzesAndFlipsIt() throws Exception {
        NujMain main = PhoneHost.launch();
        main.findViewById(R.id.btn_switch).performClick();
        // A tap gives a single 100 ms buzz, not the alert pattern.
        assertEquals(100, shadowOf(app.getSystemService(Vibrator.class)).getMilliseconds());
        // The flip is stored in SessionManager straight away, not only shown on screen.
        assertFalse(new SessionManager(app).isEnabled());
        assertEquals("Switch button: NUJ Disabled (disabled circle)\nOK button: nuj", PhoneHost.screen(main));
        main.findViewById(R.id.btn_switch).performClick();
        assertTrue(new SessionManager(app).isEnabled());
        assertEquals("Switch button: NUJ Enabled (enabled circle)\nOK button: nuj", PhoneHost.screen(main));
    }

    @Test
    public void okButtonClosesTheScreen() throws Exception {
        NujMain main = PhoneHost.launch();
        main.findViewById(R.id.btn_ok).performClick();
        // isFinishing turns true as soon as finish is called, with no looper run needed.
        assertTrue(main.isFinishing());
    }

    @Test
    public void aboutShowsTheVersionThenTheAuthor() throws Exception {
        shadowOf(PhoneHost.launch()).clickMenuItem(R.id.action_about);
        // The version toast and the author toast are both shown.
        assertEquals(2, ShadowToast.shownToastCount());
        // showedToast matches any toast shown so far, while the next assert fixes the author line
        // as the latest, giving the order.
        assertTrue(ShadowToast.showedToast("NUJ v" + app.getString(R.string.app_version)));
        assertEquals("Developed by Sam Taylor", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void settingsChangesTheCode() throws Exception {
        NujMain main = PhoneHost.launch();
        SettingsActivity settings = open(main, R.id.action_settings, SettingsActivity.class);
        ((EditTextPreference) settings.findPreference(SessionManager.KEY_NUJCODE)).setText("help");
        // Both the OK label and SessionManager's code follow the preference write, with no further
        // step from the test and while the settings screen is still open.
        assertEquals("help", ((Button) main.findViewById(R.id.btn_ok)).getText().toString());
        assertEquals("help", new SessionManager(app).getCode());
    }

    @Test
    public void helpShowsTheHelpText() throws Exception {
        HelpScreen help = open(PhoneHost.launch(), R.id.action_help, HelpScreen.class);
        // The help layout's root must itself be the TextView, as the first child of
        // android.R.id.content.
        TextView text = (TextView) ((ViewGroup) help.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(app.getString(R.string.help_text), text.getText().toString());
    }

    @Test
    public void logoutClearsTheWholeSession() {
        SessionManager session = new SessionManager(app);
        // Every session field is moved off its default first, so each reset after logout can be
        // seen.
        session.createLoginSession("sam", "t0k3n");
        session.setCode("help");
        session.setEnabled(false);
        assertEquals("sam", session.getUserDetails().get(SessionManager.KEY_NAME));
        session.logoutUser();
        assertNull(session.getUserDetails().get(SessionManager.KEY_NAME));
        // Logout restores the defaults: the code goes back to nuj and alerts are enabled again.
        assertEquals("nuj", session.getCode());
        assertTrue(session.isEnabled());
    }
}
