/*
 * Checks the app lock end to end: a switch in SettingsActivity, PasswordSetupActivity to store a
 * password and hint, and PasswordCheckActivity, which gates MainActivity and confirms turning the
 * lock off. Screens are chained by taking the next started intent from one activity and building
 * the next activity from it. Results are handed back with receiveResult, since the test must
 * deliver them to Settings itself. State lives in the default SharedPreferences under app_lock and
 * app_lock_password, which tests either seed directly or read to see what was stored.
 */
package com.galbezo.app.whitenotes.ui.applock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceManager;
import androidx.preference.SwitchPreferenceCompat;

import com.galbezo.app.whitenotes.AppState;
import com.galbezo.app.whitenotes.MainActivity;
import com.galbezo.app.whitenotes.R;
import com.galbezo.app.whitenotes.ui.app.SettingsActivity;
import com.google.android.material.textfield.TextInputLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppLockTest {

    /**
     * These are the default preferences of the test application, where the lock flag and the
     * stored password are looked for.
     */
    private final SharedPreferences prefs =
            PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());

    @Before
    public void setUp() throws Exception {
        AppState.reset();
    }

    // On in Settings, the app asks for the password at start, off in Settings clears it
    @Test
    public void appLockTurnedOnAsksAtStartAndTurnedOffClearsIt() {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        SwitchPreferenceCompat lockSwitch = lockSwitch(settings);
        // Clicking the switch does not just flip it. It starts the setup screen, whose intent is
        // read next.
        lockSwitch.performClick();
        Intent setupIntent = shadowOf(settings).getNextStartedActivity();
        PasswordSetupActivity setup = Robolectric.buildActivity(PasswordSetupActivity.class, setupIntent).setup().get();
        type(setup, R.id.password, "secret1");
        type(setup, R.id.confirm_password, "secret1");
        type(setup, R.id.password_hint, "my cat");
        setup.findViewById(R.id.save_button).performClick();
        // The setup screen finishing shows that the save was accepted.
        assertTrue(setup.isFinishing());
        // This only checks that the plain text is not in the stored value, not which format it is
        // stored in.
        assertFalse(prefs.getString("app_lock_password", "").contains("secret1"));
        // Delivers setup's result code to Settings as onActivityResult would. The switch is
        // expected to be on only after this.
        shadowOf(settings).receiveResult(setupIntent, shadowOf(setup).getResultCode(), null);
        assertTrue(lockSwitch.isChecked());

        // With the lock on, a fresh MainActivity finishes at once and starts the check screen
        // instead.
        MainActivity locked = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(locked.isFinishing());
        Intent checkIntent = shadowOf(locked).getNextStartedActivity();
        assertEquals(PasswordCheckActivity.ACTION_START_AUTHORIZED_MAIN, checkIntent.getAction());
        PasswordCheckActivity check = Robolectric.buildActivity(PasswordCheckActivity.class, checkIntent).setup().get();
        TextView hint = check.findViewById(R.id.show_hint);
        // The hint text appears only after the hint view is tapped.
        hint.performClick();
        assertEquals("Hint: my cat", hint.getText().toString());
        type(check, R.id.password, "secret1");
        check.findViewById(R.id.ok_button).performClick();
        Intent mainIntent = shadowOf(check).getNextStartedActivity();
        // The check screen restarts MainActivity with EXTRA_IS_AUTHORIZED set to true, and that
        // flag lets MainActivity stay open.
        assertTrue(mainIntent.getBooleanExtra(MainActivity.EXTRA_IS_AUTHORIZED, false));
        MainActivity main = Robolectric.buildActivity(MainActivity.class, mainIntent).setup().get();
        assertFalse(main.isFinishing());

        // Clicking the now-checked switch does not turn the lock off. It asks for the password
        // with ACTION_TURN_OFF_APP_LOCK.
        lockSwitch.performClick();
        Intent offIntent = shadowOf(settings).getNextStartedActivity();
        assertEquals(PasswordCheckActivity.ACTION_TURN_OFF_APP_LOCK, offIntent.getAction());
        PasswordCheckActivity off = Robolectric.buildActivity(PasswordCheckActivity.class, offIntent).setup().get();
        type(off, R.id.password, "secret1");
        off.findViewById(R.id.ok_button).performClick();
        shadowOf(settings).receiveResult(offIntent, shadowOf(off).getResultCode(), null);
        assertFalse(lockSwitch.isChecked());
        // After a confirmed turn-off, the password key is removed rather than emptied, and
        // MainActivity no longer redirects.
        assertNull(prefs.getString("app_lock_password", null));
        assertFalse(Robolectric.buildActivity(MainActivity.class).setup().get().isFinishing());
    }

    @Test
    public void setupRejectsShortThenMismatchedPasswordAndStoresNothing() {
        // Built without an intent, so the setup screen runs on its own, with no Settings screen
        // waiting for its result.
        PasswordSetupActivity setup = Robolectric.buildActivity(PasswordSetupActivity.class).setup().get();
        type(setup, R.id.password, "abc12");
        type(setup, R.id.confirm_password, "abc12");
        setup.findViewById(R.id.save_button).performClick();
        // "abc12" has 5 characters, one under the minimum of 6, so the length error is shown on
        // the password field.
        assertEquals("At least 6 character long password needed.", error(setup, R.id.pwd_input_layout));

        type(setup, R.id.password, "abc123");
        type(setup, R.id.confirm_password, "abc124");
        setup.findViewById(R.id.save_button).performClick();
        // On the second try, 6 characters pass the length rule, which clears the first error, and
        // the mismatch is reported on the confirm field.
        assertNull(error(setup, R.id.pwd_input_layout));
        assertEquals("Password didn't match.", error(setup, R.id.cnf_pwd_input_layout));
        assertFalse(setup.isFinishing());
        assertNull(prefs.getString("app_lock_password", null));
    }

    @Test
    public void checkRejectsShortAndWrongPasswordsAndKeepsTheLock() {
        // commit writes at once, so the activity built on the next line reads these values.
        prefs.edit().putBoolean("app_lock", true).putString("app_lock_password", "secret1").commit();
        PasswordCheckActivity check = Robolectric.buildActivity(PasswordCheckActivity.class,
                new Intent().setAction(PasswordCheckActivity.ACTION_TURN_OFF_APP_LOCK)).setup().get();
        // "secr" has 4 characters and is rejected for length before it is compared with anything
        // stored.
        type(check, R.id.password, "secr");
        check.findViewById(R.id.ok_button).performClick();
        assertEquals("Password is too short.", error(check, R.id.pwd_input_layout));
        type(check, R.id.password, "secret2");
        check.findViewById(R.id.ok_button).performClick();
        assertEquals("Wrong password.", error(check, R.id.pwd_input_layout));
        assertFalse(check.isFinishing());
        // Failed attempts leave the stored value as it was seeded.
        assertEquals("secret1", prefs.getString("app_lock_password", null));
    }

    @Test
    public void leavingTheCheckScreenKeepsTheSwitchOn() {
        prefs.edit().putBoolean("app_lock", true).putString("app_lock_password", "secret1").commit();
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        SwitchPreferenceCompat lockSwitch = lockSwitch(settings);
        lockSwitch.performClick();
        Intent offIntent = shadowOf(settings).getNextStartedActivity();
        // RESULT_CANCELED models leaving the check screen without confirming. The switch stays on
        // and the lock still redirects MainActivity.
        shadowOf(settings).receiveResult(offIntent, Activity.RESULT_CANCELED, null);
        assertTrue(lockSwitch.isChecked());
        assertTrue(Robolectric.buildActivity(MainActivity.class).setup().get().isFinishing());
    }

    private static SwitchPreferenceCompat lockSwitch(SettingsActivity settings) {
        // Idles the looper so the settings fragment is attached before it is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        PreferenceFragmentCompat fragment = (PreferenceFragmentCompat)
                settings.getSupportFragmentManager().findFragmentById(R.id.settings);
        // findPreference is generic, so its result is cast to SwitchPreferenceCompat implicitly,
        // and another preference type under KEY_APP_LOCK would throw ClassCastException.
        return fragment.findPreference(SettingsActivity.KEY_APP_LOCK);
    }

    /**
     * Assumes the view with this id is an EditText.
     */
    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * Returns the TextInputLayout error as a String, or null when none is set, so tests can use
     * assertNull to check that an error was cleared.
     */
    private static String error(Activity activity, int id) {
        CharSequence error = ((TextInputLayout) activity.findViewById(id)).getError();
        return error == null ? null : error.toString();
    }
}
