/*
 * Shows the registration screen, or leaves at once for the main screen when a session already
 * exists. A click on the register button checks the four fields locally and shows at most one
 * inline error at a time. On success it registers through the API; an account left not activated
 * goes to the wizard's activation step, any other is signed in with the same username and password
 * (the session stored) before the main screen opens. The network work runs in a main-thread
 * coroutine between guard.start() and guard.finish(). Server errors and registration exceptions
 * appear in a dialog that can't be cancelled, while login exceptions appear as a toast.
 */
package com.ralletro.ralletro

import android.content.Intent
import android.os.Bundle
import android.util.Patterns
import android.view.View
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.core.widget.doAfterTextChanged
import com.ralletro.ralletro.network.LoginParams
import com.ralletro.ralletro.network.LoginRequest
import com.ralletro.ralletro.network.RegisterParams
import com.ralletro.ralletro.network.RegisterRequest
import com.ralletro.ralletro.network.RetrofitClient
import com.google.android.material.button.MaterialButton
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class RegisterActivity : ThemedActivity() {

    private lateinit var sessionManager: SessionManager

    private lateinit var usernameInput: EditText
    private lateinit var emailInput: EditText
    private lateinit var passwordInput: EditText
    private lateinit var confirmPasswordInput: EditText

    private lateinit var registerButton: MaterialButton
    private lateinit var loginPromptText: TextView
    private lateinit var guard: SubmitGuard

    /**
     * Links each input to its error label. Both showFieldError and validateInputs go through these
     * values to hide every label, so an input with no entry here never shows an error.
     */
    private lateinit var fieldErrors: Map<EditText, TextView>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        sessionManager = SessionManager(this)
        // Returning before setContentView leaves every lateinit view unassigned, so nothing later
        // on this path may touch them.
        if (sessionManager.isLoggedIn()) {
            startMainActivity()
            return
        }

        setContentView(R.layout.activity_register)

        usernameInput = findViewById(R.id.registerUsernameInput)
        emailInput = findViewById(R.id.registerEmailInput)
        passwordInput = findViewById(R.id.registerPasswordInput)
        confirmPasswordInput = findViewById(R.id.confirmPasswordInput)
        registerButton = findViewById(R.id.registerButton)
        loginPromptText = findViewById(R.id.loginPromptText)
        guard = SubmitGuard(registerButton)

        fieldErrors = mapOf(
            usernameInput to findViewById(R.id.regUsernameError),
            emailInput to findViewById(R.id.regEmailError),
            passwordInput to findViewById(R.id.regPasswordError),
            confirmPasswordInput to findViewById(R.id.regConfirmError)
        )
        // Hide a field's error as soon as the user edits it
        fieldErrors.forEach { (field, error) ->
            field.doAfterTextChanged {
                error.visibility = View.GONE
            }
        }

        registerButton.setOnClickListener {
            // Username and email are trimmed, but passwords are kept exactly as typed. Spaces in a
            // password therefore count toward its length and toward the match check.
            val username = usernameInput.text.toString().trim()
            val email = emailInput.text.toString().trim()
            val password = passwordInput.text.toString()
            val confirmPassword = confirmPasswordInput.text.toString()

            if (validateInputs(username, email, password, confirmPassword)) {
                // The coroutine runs on the main thread, so guard and view calls happen there, and
                // ends with the screen. The finally block makes guard.finish() run even if
                // performRegistration throws.
                lifecycleScope.launch {
                    guard.start()
                    try {
                        performRegistration(username, email, password)
                    } finally {
                        guard.finish()
                    }
                }
            }
        }

        loginPromptText.setOnClickListener {
            startLoginActivity()
        }
    }

    private fun showFieldError(field: EditText, msg: String) {
        // Hiding every label first means a new error replaces any earlier one instead of adding to
        // it.
        fieldErrors.values.forEach { it.visibility = View.GONE }
        fieldErrors[field]?.apply {
            text = msg
            visibility = View.VISIBLE
        }
        field.requestFocus()
    }

    /**
     * Checks run in a fixed order and stop at the first failure. For example, a blank username
     * together with a malformed email shows only the username error.
     */
    private fun validateInputs(username: String, email: String, pass: String, confirmPass: String): Boolean {
        fieldErrors.values.forEach { it.visibility = View.GONE }

        if (username.isBlank()) {
            showFieldError(usernameInput, getString(R.string.reg_username_empty))
            return false
        }

        if (email.isBlank()) {
            showFieldError(emailInput, getString(R.string.reg_email_empty))
            return false
        }

        if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            showFieldError(emailInput, getString(R.string.reg_email_invalid))
            return false
        }

        // An all-space password such as six spaces is caught here as empty, before the length
        // check.
        if (pass.isBlank()) {
            showFieldError(passwordInput, getString(R.string.reg_password_empty))
            return false
        }

        // A five-character password like "abc12" fails here; six or more characters pass.
        if (pass.length < 6) {
            showFieldError(passwordInput, getString(R.string.reg_password_short))
            return false
        }

        if (confirmPass.isBlank()) {
            showFieldError(confirmPasswordInput, getString(R.string.reg_confirm_empty))
            return false
        }

        // The mismatch check runs only after both passwords are known to be non-blank, so an empty
        // confirmation gets its own message.
        if (pass != confirmPass) {
            showFieldError(confirmPasswordInput, getString(R.string.reg_password_mismatch))
            return false
        }

        return true
    }

    private suspend fun performRegistration(username: String, email: String, password: String) {
        try {
            val apiService = RetrofitClient.getApiService(this@RegisterActivity)
            val registerRequest = RegisterRequest(
                params = RegisterParams(
                    username = username,
                    password = password,
                    email = email
                )
            )

            // Any exception from getApiService or register, including a network failure, goes to
            // the catch below and appears in the dialog. A null message becomes an empty string.
            val response = apiService.register(registerRequest)
            val result = response.body()?.result
            withContext(Dispatchers.Main) {
                if (response.isSuccessful && result?.success == true && result.not_activated == true) {
                    // A paid registration leaves the account to be activated in the wizard's shop step.
                    startActivity(Intent(this@RegisterActivity, RegisterWizardActivity::class.java)
                        .putExtra("wizard_shop_url", result.shop_url ?: "")
                        .putExtra("wizard_seconds_left", result.seconds_left ?: 0L))
                    finish()
                } else if (response.isSuccessful && result?.success == true) {
                    // Sign the new account in right away
                    performLogin(username, password)
                } else {
                    // An HTTP error status shows the response's status message; a refusal the
                    // server's error text.
                    showErrorDialog(response.body()?.error ?: response.message())
                }
            }
        } catch (e: Exception) {
            withContext(Dispatchers.Main) {
                showErrorDialog(e.message.orEmpty())
            }
        }
    }

    /**
     * Login uses the username, not the email. A login failure leaves the new account registered
     * while the user stays on this screen.
     */
    private suspend fun performLogin(username: String, password: String) {
        try {
            val apiService = RetrofitClient.getApiService(this@RegisterActivity)
            val loginRequest = LoginRequest(
                params = LoginParams(
                    identifier = username,
                    password = password
                )
            )

            val response = apiService.login(loginRequest)
            val hash = response.body()?.result?.hash
            withContext(Dispatchers.Main) {
                if (response.isSuccessful && response.body()?.result?.success == true && hash != null) {
                    sessionManager.createSession(hash.value, response.body()?.result?.data?.user_id,
                        sessionManager.getSuccessfulDomain() ?: "")
                    startMainActivity()
                } else {
                    showErrorDialog(response.message())
                }
            }
        } catch (e: Exception) {
            withContext(Dispatchers.Main) {
                // Exceptions during this automatic login appear as a toast rather than the dialog
                // used for registration errors.
                showToast(e.message.orEmpty())
            }
        }
    }

    private fun startMainActivity() {
        val intent = Intent(this, MainActivity::class.java)
        startActivity(intent)
        // finishAffinity closes this activity and those below it in the task, so pressing back
        // from the main screen doesn't return here.
        finishAffinity()
    }

    private fun startLoginActivity() {
        val intent = Intent(this, LoginActivity::class.java).apply {
            // CLEAR_TOP reuses a LoginActivity already in the task and drops the activities above
            // it. finish() then removes this screen as well.
            flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
        }
        startActivity(intent)
        finish()
    }

    private fun showToast(message: String) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show()
    }

    /**
     * Because the dialog can't be cancelled, only its OK button dismisses it.
     */
    private fun showErrorDialog(message: String) {
        AlertDialog.Builder(this)
            .setTitle(getString(R.string.reg_error_title))
            .setMessage(message)
            .setPositiveButton(getString(R.string.ok)) { dialog, _ ->
                dialog.dismiss()
            }
            .setCancelable(false)
            .show()
    }
}
