/*
 * Hosts the settings screen. The activity puts SettingsFragment into the settings container and
 * swaps in nested preference screens when asked. The fragment links preferences to other screens.
 * The sync and app-lock switches never flip from a tap alone: they launch sign-in, sign-out,
 * password setup or password check. onActivityResult then sets a switch only when the launched
 * screen returns RESULT_OK. The signed-in row is refreshed after each sign-in or sign-out.
 */
package com.galbezo.app.whitenotes.ui.app;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.SwitchPreferenceCompat;

import com.galbezo.app.whitenotes.R;
import com.galbezo.app.whitenotes.auth.Auth;
import com.galbezo.app.whitenotes.auth.OnSignOut;
import com.galbezo.app.whitenotes.ui.applock.PasswordCheckActivity;
import com.galbezo.app.whitenotes.ui.applock.PasswordSetupActivity;
import com.galbezo.app.whitenotes.ui.user.ProfileActivity;
import com.galbezo.app.whitenotes.ui.user.SignInUiHelper;
import com.galbezo.app.whitenotes.util.AppInfo;

public class SettingsActivity extends AppCompatActivity
        implements PreferenceFragmentCompat.OnPreferenceStartFragmentCallback {

    public static final String KEY_SYNC_NOTES = "sync_notes";
    public static final String KEY_APP_LOCK = "app_lock";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_settings);

        // replace rather than add, so a recreated activity still ends with a single settings
        // fragment in the container.
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.settings, new SettingsFragment())
                .commit();

        final Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // setSupportActionBar has just installed the toolbar, so the action bar is not null here
        // and gets an up arrow.
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    /**
     * Runs when a preference that names a fragment class is tapped. It builds that fragment
     * through the FragmentFactory and hands it the preference's extras as arguments. It targets
     * the calling screen and adds the transaction to the back stack, so Back returns there.
     * Returning true tells the preference library the navigation is handled.
     */
    @Override
    public boolean onPreferenceStartFragment(PreferenceFragmentCompat caller, Preference pref) {
        // Instantiate the new Fragment
        final Bundle args = pref.getExtras();
        final Fragment fragment = getSupportFragmentManager().getFragmentFactory().instantiate(
                getClassLoader(),
                pref.getFragment());
        fragment.setArguments(args);
        fragment.setTargetFragment(caller, 0);
        // Replace the existing Fragment with the new Fragment
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.settings, fragment)
                .addToBackStack(null)
                .commit();
        return true;
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up acts like Back: it pops a nested preference screen or, on the root screen, leaves the
        // activity.
        super.onBackPressed();
        return true;
    }

    public static class SettingsFragment extends PreferenceFragmentCompat {

        /**
         * Request codes that onActivityResult uses to tell sign-in, lock-on and lock-off results
         * apart.
         */
        static final int REQ_CODE_SIGN_IN = 124;
        static final int REQ_CODE_APP_LOCK_ON = 123;
        static final int REQ_CODE_APP_LOCK_OFF = 122;

        /**
         * Kept as fields so the change listeners and onActivityResult can update them after the
         * screen is built.
         */
        SwitchPreferenceCompat syncNotesPref;
        SwitchPreferenceCompat appLockPreference;
        Preference signedInAsPref;

        @Override
        public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
            setPreferencesFromResource(R.xml.root_preferences, rootKey);

            Preference versionPreference = findPreference("version");
            versionPreference.setSummary(AppInfo.version(getContext()));

            findPreference("privacy_policy").setIntent(new Intent(getContext(), PrivacyPolicyActivity.class));

            findPreference("rate_us").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    AppIntents.startRatingActivity(getContext());
                    return true;
                }
            });

            findPreference("my_account").setIntent(new Intent(getContext(), ProfileActivity.class));
            signedInAsPref = findPreference("signed_in_as");

            syncNotesPref = findPreference(KEY_SYNC_NOTES);
            syncNotesPref.setSummaryOn("Auto-sync: ON");
            syncNotesPref.setSummaryOff("Please sign-in to sync your notes.");

            // The switch state follows the live sign-in state each time the screen is built,
            // whatever value was stored before.
            checkSetSignedInAs();

            if(Auth.isSignedIn()) {
                syncNotesPref.setChecked(true);
            } else {
                syncNotesPref.setChecked(false);
            }
            // Always returns false, so a tap never changes the switch directly; the sign-in result
            // or the sign-out callback sets it instead.
            syncNotesPref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    final boolean checked = (boolean)newValue;
                    if(checked) {
                        // The switch is checked only if sign-in comes back with RESULT_OK; a
                        // cancelled sign-in leaves it off.
                        startActivityForResult(SignInUiHelper.getLoginIntent(), REQ_CODE_SIGN_IN);
                    } else {
                        // After sign-out completes, the callback unchecks the switch and clears
                        // the signed-in row.
                        SignInUiHelper.signOut(getContext(), new OnSignOut() {
                            @Override
                            public void onSignOut() {
                                syncNotesPref.setChecked(false);
                                checkSetSignedInAs();
                            }
                        });
                    }
                    return false;
                }
            });

            appLockPreference = findPreference(KEY_APP_LOCK);
            appLockPreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    final boolean checked = (boolean)newValue;
                    // A null stored password means no app-lock password is set, which is how lock
                    // state is judged here.
                    final String password = preference.getSharedPreferences().getString("app_lock_password", null);
                    // Turning on with no password opens setup, and turning off with a password
                    // opens the check screen. Other combinations launch nothing.
                    if(checked && (password==null)) {
                        Intent i = new Intent(getContext(), PasswordSetupActivity.class);
                        startActivityForResult(i, REQ_CODE_APP_LOCK_ON);
                    } else if(!checked && (password!=null)) {
                        Intent i = new Intent(getContext(), PasswordCheckActivity.class);
                        i.setAction(PasswordCheckActivity.ACTION_TURN_OFF_APP_LOCK);
                        startActivityForResult(i, REQ_CODE_APP_LOCK_OFF);
                    }
                    // The change is accepted only when storage already matches the new state. For
                    // example, switching on with no password returns false, so the switch stays
                    // off until REQ_CODE_APP_LOCK_ON comes back OK. Switching off with no password
                    // returns true at once.
                    if(checked) {
                        return (password != null);
                    } else {
                        return (password == null);
                    }
                }
            });
        }

        /**
         * Shows the account's email, or its phone number when there is no email, under a Signed-in
         * title; otherwise it shows Not Signed-in with an empty summary.
         */
        void checkSetSignedInAs() {
            String signedInAs = "";
            if(Auth.isSignedIn()) {
                signedInAs = (Auth.getUser().getEmail() != null) ? Auth.getUser().getEmail() : Auth.getUser().getPhoneNumber();
            }
            if(Auth.isSignedIn()) {
                signedInAsPref.setTitle("Signed-in");
                signedInAsPref.setSummary(signedInAs);
            } else {
                signedInAsPref.setTitle("Not Signed-in");
                signedInAsPref.setSummary("");
            }
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            super.onActivityResult(requestCode, resultCode, data);
            // A cancelled or failed screen leaves both switches as they were, since the listeners
            // already rejected the tap.
            if(resultCode != RESULT_OK) {
                return;
            }
            switch (requestCode) {
                case REQ_CODE_SIGN_IN:
                    SignInUiHelper.afterSignedIn(getContext());
                    syncNotesPref.setChecked(true);
                    checkSetSignedInAs();
                    break;
                case REQ_CODE_APP_LOCK_ON:
                    appLockPreference.setChecked(true);
                    break;
                case REQ_CODE_APP_LOCK_OFF:
                    appLockPreference.setChecked(false);
                    break;
            }
        }
    }
}
