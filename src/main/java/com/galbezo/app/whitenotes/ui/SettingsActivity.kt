/*
 * Hosts the app settings screen: the activity inflates its layout, adds the preference fragment on
 * first creation only, and installs the toolbar as action bar. The fragment loads the preference
 * XML and attaches handlers for theme, manual sync, links, account, cloud sync and app lock. The
 * sync and app-lock switches refuse direct changes and are checked later in onActivityResult,
 * matched by request code, when the launched screen returns RESULT_OK. updateSignedInState copies
 * the current Auth session into the signed_in_as entry after sign-in and log-out.
 */
package com.galbezo.app.whitenotes.ui

import account.AccountHelper
import android.app.Activity
import android.content.Intent
import android.os.Build
import android.os.Bundle
import androidx.appcompat.app.AppCompatDelegate
import androidx.appcompat.widget.Toolbar
import androidx.preference.Preference
import androidx.preference.SwitchPreferenceCompat
import cloud.Auth
import com.galbezo.app.projectx.R
import com.galbezo.app.whitenotes.work.CloudSyncWorker
import helpers.DialogBuilder
import helpers.setupActionBar
import utils.Analytics
import utils.Links
import utils.Toaster

class SettingsActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_app_settings)
        // After a configuration change the fragment manager restores the existing fragment, so
        // replacing it again would throw away the restored one and its state.
        if (savedInstanceState == null) {
            supportFragmentManager
                    .beginTransaction()
                    .replace(R.id.settings, SettingsFragment())
                    .commit()
        }
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        setupActionBar()
    }

    class SettingsFragment : BasePreferenceFragment() {

        // reference for app lock toggle preference
        private var appLockPref: SwitchPreferenceCompat? = null
        /**
         * Kept as a field so the sign-in result and the log-out callbacks can set the switch after
         * their asynchronous flows finish.
         */
        private var syncNotesPref: SwitchPreferenceCompat? = null
        /**
         * Assigned further down in onCreatePreferences before updateSignedInState first reads it;
         * reading it earlier throws.
         */
        private lateinit var signedInAsPref: Preference

        override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
            setPreferencesFromResource(R.xml.root_preferences, rootKey)

            // The theme category is only offered from Android 10 on
            if (Build.VERSION.SDK_INT < 29) {
                findPreference<Preference>("pref_cat_theme")?.setVisible(false)
            }

            // Values light, dark and system map to AppCompat night modes, and any other value
            // leaves the mode as it is. The activity is then finished and restarted with its own
            // intent so the new mode applies, and returning true stores the value.
            findPreference<Preference>("app_dark_theme")?.setOnPreferenceChangeListener { preference, newValue ->
                when (newValue as String?) {
                    "light" -> AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO)
                    "dark" -> AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES)
                    "system" -> AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM)
                }
                val activity = requireActivity()
                activity.finish()
                startActivity(activity.intent)
                analytics.logThemeChanged(newValue as String?)
                true
            }
            // Queues background sync, then disables the entry for 30000 ms so repeated taps cannot
            // queue more work meanwhile.
            findPreferenceOrThrow("refresh").setOnPreferenceClickListener {
                CloudSyncWorker.enqueue(requireActivity().applicationContext)
                it.setEnabled(false)

                // Restore the pref after 30s
                view?.postDelayed({
                    it.setEnabled(true)
                }, 30000)
                Toaster.show(requireContext(), "Sync in progress")
                analytics.logManualSync()
                true
            }

            findPreferenceOrThrow("version").setSummary("3.0.2.1")
            findPreferenceOrThrow("privacy_policy").setIntent(Intent(context, PrivacyPolicyActivity::class.java))
            findPreference<Preference>("share_app")?.setOnPreferenceClickListener {
                Links.shareApp(requireContext())
                true
            }
            findPreferenceOrThrow("rate_us").setOnPreferenceClickListener {
                Links.rateApp(context)
                true
            }
            findPreference<Preference>("my_account")!!.setIntent(Intent(context, ProfileActivity::class.java))

            signedInAsPref = findPreference("signed_in_as")!!

            syncNotesPref = findPreference("sync_notes")

            // The ON text shows while checked and the sign-in prompt shows while unchecked.
            syncNotesPref!!.setSummaryOn("Auto-sync: ON")
            syncNotesPref!!.setSummaryOff("Please sign-in to sync your notes.")
            updateSignedInState()
            // The initial state follows the live session, not the stored preference value.
            syncNotesPref!!.setChecked(Auth.session.isSignedIn())
            // Returns false, so a tap never flips the switch itself: turning it on opens sign-in
            // with request 124 and onActivityResult checks it on success, while turning it off
            // logs out and the callback unchecks it.
            syncNotesPref!!.setOnPreferenceChangeListener { preference, newValue ->
                val sw = preference as SwitchPreferenceCompat
                if (newValue as Boolean) {
                    startActivityForResult(AccountHelper.signInIntent(), 124)
                } else {
                    AccountHelper.logOut(context) {
                        syncNotesPref!!.setChecked(false)
                        updateSignedInState()
                    }
                }
                false
            }


            appLockPref = findPreference("app_lock")
            // The stored app_lock_password decides the flow: enabling with no password opens setup
            // with request 123, and disabling with a password opens the check screen with request
            // 122 and action Turn_Off_App_Lock.
            appLockPref!!.setOnPreferenceChangeListener { preference, newValue ->
                val value = newValue as Boolean
                val key = preference.sharedPreferences?.getString("app_lock_password", null)

                if (value && key == null) {
                    val intent = Intent(context, PasswordSetupActivity::class.java)
                    startActivityForResult(intent, 123)
                } else if (!value && key != null) {
                    val intent = Intent(context, PasswordCheckActivity::class.java)
                    intent.action = "Turn_Off_App_Lock"
                    startActivityForResult(intent, 122)
                }
                // The switch may change only when it already agrees with the password state; for
                // example value true with key null gives false, so it stays off until request 123
                // returns RESULT_OK.
                if (value) key != null else key == null
            }

            findPreference<Preference>("change_passcode")?.setOnPreferenceClickListener {
                val intent = Intent(requireContext(), PasswordCheckActivity::class.java)
                intent.action = "change_passcode"
                startActivity(intent)
                true
            }
        }

        override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
            super.onActivityResult(requestCode, resultCode, data)
            // Only RESULT_OK acts; a cancelled result leaves each switch in its state before the
            // tap.
            when (resultCode) {
                Activity.RESULT_OK -> {
                    when (requestCode) {
                        123 -> appLockPref!!.setChecked(true)
                        122 -> appLockPref!!.setChecked(false)
                        124 -> {
                            AccountHelper.completeSignIn(context)
                            syncNotesPref!!.setChecked(true)
                            updateSignedInState()
                        }
                    }
                }
            }
        }

        /**
         * Shows the email, or the phone number when the email is null, and attaches the log-out
         * dialog only while signed in.
         */
        private fun updateSignedInState() {
            var userId = ""
            Auth.session.let { session ->
                if (session.isSignedIn()) {
                    userId = if (session.user().email != null) session.user().email else session.user().phoneNumber
                }
                val signedIn = session.isSignedIn()
                if (signedIn) {
                    signedInAsPref.setTitle("Signed-in")
                    signedInAsPref.setSummary(userId)
                    signedInAsPref.setOnPreferenceClickListener {
                        onSignedInClicked(userId, it)
                    }
                } else {
                    signedInAsPref.setTitle("Not Signed-in")
                    signedInAsPref.setSummary("")
                }
            }
        }

        /**
         * Returns true to mark the click as handled; the dialog's log-out button runs
         * AccountHelper.logOut and then onLoggedOut.
         */
        private fun onSignedInClicked(userId: String, preference: Preference): Boolean {
            DialogBuilder(preference.context)
                    .setTitle("Logged in")
                    .setMessage("You're signed in as $userId")
                    .setPositiveButton("Log out"
                    ) { di, i ->
                        AccountHelper.logOut(preference.context) {
                            onLoggedOut(preference)
                        }
                    }
                    .setNegativeButton("Cancel", null)
                    .show()
            return true
        }

        /**
         * Keeps the account entry and the sync switch consistent after a log-out started from the
         * dialog.
         */
        private fun onLoggedOut(preference: Preference) {
            Toaster.show(preference.context, "Logged-out!")
            updateSignedInState()
            syncNotesPref?.setChecked(false)
        }

        /**
         * Throws a NullPointerException when the key is missing from the XML, whereas the
         * findPreference?. calls above just skip it.
         */
        private fun findPreferenceOrThrow(key: String) = findPreference<Preference>(key)!!

        /**
         * Must be set before the theme or manual-sync handlers run, because reading an unset
         * lateinit property throws UninitializedPropertyAccessException.
         */
        lateinit var analytics: Analytics

        companion object
    }

    companion object
}
