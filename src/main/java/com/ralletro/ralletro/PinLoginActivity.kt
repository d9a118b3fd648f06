/*
 * Runs the PIN login screen: the PIN shown on the account's web profile is entered and sent with
 * loginWithPin. A successful reply with a hash becomes a stored session and opens the main screen;
 * anything else shows its message under the form. Each request runs between guard.start and
 * guard.finish.
 */
package com.ralletro.ralletro

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.lifecycle.lifecycleScope
import com.ralletro.ralletro.databinding.ActivityPinLoginBinding
import com.ralletro.ralletro.network.LoginPinParams
import com.ralletro.ralletro.network.LoginPinRequest
import com.ralletro.ralletro.network.RetrofitClient
import kotlinx.coroutines.launch

class PinLoginActivity : ThemedActivity() {

    private lateinit var binding: ActivityPinLoginBinding
    private lateinit var guard: SubmitGuard

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityPinLoginBinding.inflate(layoutInflater)
        setContentView(binding.root)
        guard = SubmitGuard(binding.submitButton)

        binding.submitButton.setOnClickListener {
            // A null field counts as empty, and surrounding whitespace is trimmed before the check
            // and the request.
            val pin = binding.pinInput.text?.toString().orEmpty().trim()
            binding.formError.visibility = View.GONE
            // An empty PIN stops here with a message, and the guard is never started.
            if (pin.isEmpty()) { showError(getString(R.string.pin_enter)); return@setOnClickListener }
            lifecycleScope.launch {
                guard.start()
                // finish sits in finally, so it runs even when login throws or the coroutine is
                // cancelled.
                try { login(pin) } finally { guard.finish() }
            }
        }
    }

    private suspend fun login(pin: String) {
        try {
            val response = RetrofitClient.getApiService(this)
                .loginWithPin(LoginPinRequest(params = LoginPinParams(pin = pin)))
            val result = response.body()?.result
            when {
                // An HTTP failure is reported first, before the body is looked at.
                !response.isSuccessful -> showError(getString(R.string.login_server_error))
                // A success flag without a hash is not enough; both are needed to create a
                // session.
                result?.success == true && result.hash != null -> {
                    val sm = SessionManager(this)
                    // The domain stored earlier as successful is kept in the new session, or an
                    // empty string if there is none.
                    sm.createSession(result.hash.value, result.user_id, sm.getSuccessfulDomain() ?: "")
                    // Clearing the task removes this screen, so back does not return to the login
                    // form.
                    startActivity(Intent(this, MainActivity::class.java)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK))
                    finish()
                }
                else -> showError(response.body()?.error ?: getString(R.string.pin_invalid))
            }
        } catch (e: Exception) {
            // Any exception from the request lands here, and the network message is shown under
            // the form.
            showError(getString(R.string.login_failed_network))
        }
    }

    private fun showError(msg: String) {
        binding.formError.text = msg
        binding.formError.visibility = View.VISIBLE
    }
}
