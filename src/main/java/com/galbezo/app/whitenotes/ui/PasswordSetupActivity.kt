/*
 * Lets the user choose a new passcode with a confirmation and a hint, then stores them and
 * switches the app lock on and unlocks it. The view fields are nullable but assigned in onCreate,
 * and the save handler dereferences them with !!, so the handler must only run after onCreate. On
 * success the activity returns RESULT_OK and closes. On failure it stays open with an error under
 * the relevant field.
 */
package com.galbezo.app.whitenotes.ui

import android.os.Bundle
import android.view.View
import android.widget.Button
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.galbezo.app.whitenotes.WhiteNotesApp
import utils.AppSettings
import utils.Toaster
import q8.ErrorHelper
import u8.PasswordSetupBinding

class PasswordSetupActivity : BaseNavigationActivity() {

    var prefs: AppSettings? = null
    lateinit var binding: PasswordSetupBinding
    private var newPasswordLayout: TextInputLayout? = null
    private var confirmPasswordLayout: TextInputLayout? = null
    private var newPasswordField: TextInputEditText? = null
    private var confirmPasswordField: TextInputEditText? = null
    private var hintField: TextInputEditText? = null
    private var saveButton: Button? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        prefs = AppSettings.getInstance(applicationContext)
        binding = PasswordSetupBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setSupportActionBar(binding.toolbar)
        title = ""

        supportActionBar?.run {
            setDisplayHomeAsUpEnabled(true)
            setDisplayShowHomeEnabled(true)
        }

        newPasswordLayout = binding.newPasswordLayout
        confirmPasswordLayout = binding.confirmPasswordLayout
        newPasswordField = binding.newPasswordField
        confirmPasswordField = binding.confirmPasswordField
        hintField = binding.hintField

        saveButton = binding.saveButton
        binding.saveButton.setOnClickListener(::onSaveClicked)
    }

    override fun onSupportNavigateUp(): Boolean {
        finish()
        // finish runs first, so pressing up closes this screen whatever the superclass returns.
        return super.onSupportNavigateUp()
    }

    private fun onSaveClicked(view: View) {
        // Clearing both errors first removes messages left by an earlier failed save.
        newPasswordLayout!!.isErrorEnabled = false
        confirmPasswordLayout!!.isErrorEnabled = false

        val password = newPasswordField!!.text.toString()
        val confirm = confirmPasswordField!!.text.toString()
        val hint = hintField!!.text.toString()

        // The too-short check takes priority over a mismatch: "123" with "124" reports too short,
        // while "12345" with "12346" reports a mismatch on the confirm field.
        if (password == confirm && password.length >= 4) {
            prefs!!.passcode = password
            prefs!!.hint = hint
            (application as WhiteNotesApp).appLock.enable()
            (application as WhiteNotesApp).appLock.unlock()
            setResult(RESULT_OK)
            finish()
            Toaster.show(this, "Passcode set successfully.")
        }
        else if (password.length < 4) ErrorHelper.showTooShort(newPasswordLayout)
        else ErrorHelper.showMismatch(confirmPasswordLayout)
    }
}
