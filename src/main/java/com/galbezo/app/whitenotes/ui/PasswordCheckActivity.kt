/*
 * Asks for the stored passcode and, once it matches, carries out the action named by the launching
 * intent, then returns RESULT_OK with Is_Authorized set to true. The OK button, the keyboard's Go
 * or Done key and an auto-submit text watcher all lead into checkPasscode. The intent action,
 * captured in onCreate, decides what a match does and whether backing out broadcasts a
 * cancellation. A wrong entry keeps the screen open and shows an error.
 */
package com.galbezo.app.whitenotes.ui

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.Button
import android.widget.TextView
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.galbezo.app.whitenotes.WhiteNotesApp
import utils.AppSettings
import utils.AuthCallback
import u8.PasswordCheckBinding

class PasswordCheckActivity : BaseLockActivity() {
    /* modules */
    lateinit var prefs: AppSettings
    var authCallback: AuthCallback? = null

    /* views */
    lateinit var binding: PasswordCheckBinding
    private lateinit var passwordLayout: TextInputLayout
    private lateinit var passwordField: TextInputEditText
    private lateinit var saveButton: Button

    /* states */
    private var intentAction: String? = null
    /**
     * Starts false, so the first tap on the toggle reveals the hint, and each tap flips it.
     */
    private var hintShown = false
    
    /**
     * showError is false only on the auto-submit path, which neither clears nor sets any error.
     * Entries under 4 characters are rejected before comparison: "12" gives "Passcode is too
     * short.", and "1234" against a saved "1235" gives "Incorrect passcode."
     */
    private fun checkPasscode(showError: Boolean = true) {
        if (showError) passwordLayout.isErrorEnabled = false

        val enteredPasscode = passwordField.text.toString()

        val savedPasscode = prefs.passcode

        if (enteredPasscode.length < 4) {
            if (showError) passwordLayout.error = "Passcode is too short."
            return
        }


        if (enteredPasscode == savedPasscode) {
            when (intentAction) {
                "Start_Authorized_Main" -> {
                    (application as WhiteNotesApp).appLock.unlock()
                    authCallback!!.onAuthorized()
                }

                "Turn_Off_App_Lock" -> {
                    prefs.passcode = null
                    prefs.hint = null
                    (application as WhiteNotesApp).appLock.disable()
                }

                "change_passcode" -> {
                    val changePasscodeIntent = Intent(this, PasswordSetupActivity::class.java)
                    startActivity(changePasscodeIntent)
                }
            }
            
            // Reached for every matching entry whatever the action, so even an unrecognised or
            // null action reports success and closes the screen.
            val intent = Intent()
            intent.putExtra("Is_Authorized", true)
            setResult(RESULT_OK, intent)
            finish()
        }

        else {
            if (!showError) return
            passwordLayout.error = "Incorrect passcode."
        }
    }

    private fun toggleHint(view: View) {
        val toggle = view as TextView
        toggle.text = if (hintShown) "Forgot passcode?"
                      else "Hint: ${prefs.hint ?: "Unavailable"}"
        hintShown = !hintShown
    }

    private fun onOkClicked(view: View) {
        checkPasscode()
    }

    private fun onEditorAction(v: TextView, actionId: Int, event: KeyEvent?): Boolean {
        // Consuming Go and Done stops the editor's default handling; other actions return false
        // and are handled normally.
        if (actionId == EditorInfo.IME_ACTION_GO || actionId == EditorInfo.IME_ACTION_DONE) {
            checkPasscode()
            return true
        }
        return false
    }

    override fun onBackPressed() {
        // Only an unlock launched at app start announces cancellation, and it does so before the
        // default back handling finishes the activity.
        if ("Start_Authorized_Main" == intentAction) {
            LocalBroadcastManager.getInstance(this).sendBroadcast(
                Intent().setAction("AppLock.actionCancelled"))
        }
        super.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        prefs = AppSettings.getInstance(applicationContext)
        binding = PasswordCheckBinding.inflate(layoutInflater)
        setContentView(binding.root)
        passwordField = binding.password
        saveButton = binding.okButton
        passwordLayout = binding.pwdInputLayout
        intentAction = intent.action

        saveButton.setOnClickListener(::onOkClicked)
        binding.hintToggle.setOnClickListener(::toggleHint)

        // initialize password fields and check state to support autoSubmit feature
        val autoSubmitUnlock = prefs.autoSubmit
        // Both settings are read once here and captured by the watcher, so later changes to them
        // are not seen while this screen is open.
        val savedPasscode = prefs.passcode

        passwordField.setOnEditorActionListener(::onEditorAction)
        passwordField.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int,
                                           after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int,
                                       count: Int) {}

            override fun afterTextChanged(s: Editable?) {
                // Any edit clears an error left from the previous attempt.
                if (passwordLayout.error != null)
                    passwordLayout.isErrorEnabled = false
                if (s != null) {
                    // Auto-submit fires only on an exact match of at least 4 characters, and
                    // checkPasscode then re-reads the saved code with errors suppressed.
                    if (s.length >= 4 && autoSubmitUnlock)
                        if (s.toString() == savedPasscode)
                            checkPasscode(showError = false)
                }
            }
        })
    }

    companion object
}
