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

class SettingsActivity : BaseActivity2() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_app_settings)
        if (savedInstanceState == null) {
            l0()
                    .o()
                    .p(R.id.settings, SettingsFragment())
                    .i()
        }
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        setupActionBar()
    }

    class SettingsFragment : BasePreferenceFragment() {

        // reference for app lock toggle preference
        private var syncPref: SwitchPreferenceCompat? = null
        private var syncNotesPref: SwitchPreferenceCompat? = null
        private lateinit var signedInAsPref: Preference

        override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
            setPreferencesFromResource(R.xml.root_preferences, rootKey)

            // The theme category is only offered from Android 10 on
            if (Build.VERSION.SDK_INT < 29) {
                d("pref_cat_theme")?.S0(false)
            }

            d("app_dark_theme")?.setOnPreferenceChangeListener { preference, newValue ->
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
            findPreferenceOrThrow("refresh").setOnPreferenceClickListener {
                CloudSyncWorker.enqueue(requireActivity().applicationContext)
                it.E0(false)

                // Restore the pref after 30s
                g0()?.postDelayed({
                    it.E0(true)
                }, 30000)
                Toaster.show(requireContext(), "Sync in progress")
                analytics.logManualSync()
                true
            }

            findPreferenceOrThrow("version").O0("3.0.2.1")
            findPreferenceOrThrow("privacy_policy").setIntent(Intent(y(), PrivacyPolicyActivity::class.java))
            d("share_app")?.setOnPreferenceClickListener {
                Links.shareApp(requireContext())
                true
            }
            findPreferenceOrThrow("rate_us").setOnPreferenceClickListener {
                Links.rateApp(y())
                true
            }
            d("my_account")!!.setIntent(Intent(y(), ProfileActivity::class.java))

            signedInAsPref = d("signed_in_as")!!

            syncNotesPref = d("sync_notes") as SwitchPreferenceCompat?

            syncNotesPref!!.c1("Auto-sync: ON")
            syncNotesPref!!.b1("Please sign-in to sync your notes.")
            updateSignedInState()
            syncNotesPref!!.Z0(Auth.session.isSignedIn())
            syncNotesPref!!.setOnPreferenceChangeListener { preference, newValue ->
                val sw = preference as SwitchPreferenceCompat
                if (newValue as Boolean) {
                    startActivityForResult(AccountHelper.signInIntent(), 124)
                } else {
                    AccountHelper.logOut(y()) {
                        syncNotesPref!!.Z0(false)
                        updateSignedInState()
                    }
                }
                false
            }


            syncPref = d("app_lock") as SwitchPreferenceCompat?
            syncPref!!.setOnPreferenceChangeListener { preference, newValue ->
                val value = newValue as Boolean
                val key = preference.M()?.getString("app_lock_password", null)

                if (value && key == null) {
                    val intent = Intent(y(), PasswordSetupActivity::class.java)
                    startActivityForResult(intent, 123)
                } else if (!value && key != null) {
                    val intent = Intent(y(), PasswordCheckActivity::class.java)
                    intent.action = "Turn_Off_App_Lock"
                    startActivityForResult(intent, 122)
                }
                if (value) key != null else key == null
            }

            d("change_passcode")?.setOnPreferenceClickListener {
                val intent = Intent(requireContext(), PasswordCheckActivity::class.java)
                intent.action = "change_passcode"
                startActivity(intent)
                true
            }
        }

        override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
            super.onActivityResult(requestCode, resultCode, data)
            when (resultCode) {
                Activity.RESULT_OK -> {
                    when (requestCode) {
                        123 -> syncPref!!.Z0(true)
                        122 -> syncPref!!.Z0(false)
                        124 -> {
                            AccountHelper.completeSignIn(y())
                            syncNotesPref!!.Z0(true)
                            updateSignedInState()
                        }
                    }
                }
            }
        }

        private fun updateSignedInState() {
            var userId = ""
            Auth.session.let { session ->
                if (session.isSignedIn()) {
                    session.user().g0()
                    userId = if (session.user().h0() != null) session.user().h0() else session.user().k0()
                }
                val signedIn = session.isSignedIn()
                if (signedIn) {
                    signedInAsPref.R0("Signed-in")
                    signedInAsPref.O0(userId)
                    signedInAsPref.setOnPreferenceClickListener {
                        onSignedInClicked(userId, it)
                    }
                } else {
                    signedInAsPref.R0("Not Signed-in")
                    signedInAsPref.O0("")
                }
            }
        }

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

        private fun onLoggedOut(preference: Preference) {
            Toaster.show(preference.context, "Logged-out!")
            updateSignedInState()
            syncNotesPref?.Z0(false)
        }

        private fun findPreferenceOrThrow(key: String) = d(key)!!

        lateinit var analytics: Analytics

        companion object
    }

    companion object
}
