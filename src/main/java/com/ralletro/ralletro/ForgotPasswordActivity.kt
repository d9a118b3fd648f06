/*
 * Runs the forgotten-password screen: a username or e-mail address is sent with remindPassword;
 * on success the form says the reminder was sent, otherwise the server's message (or a network
 * message) is shown under the field.
 */
package com.ralletro.ralletro

import android.os.Bundle
import android.view.View
import androidx.lifecycle.lifecycleScope
import com.ralletro.ralletro.databinding.ActivityForgotPasswordBinding
import com.ralletro.ralletro.network.PasswordRemindParams
import com.ralletro.ralletro.network.PasswordRemindRequest
import com.ralletro.ralletro.network.RetrofitClient
import kotlinx.coroutines.launch

class ForgotPasswordActivity : ThemedActivity() {

    private lateinit var binding: ActivityForgotPasswordBinding
    private lateinit var guard: SubmitGuard

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityForgotPasswordBinding.inflate(layoutInflater)
        setContentView(binding.root)
        guard = SubmitGuard(binding.submitButton)

        binding.submitButton.setOnClickListener {
            val identifier = binding.forgotInput.text.toString().trim()
            if (identifier.isEmpty()) { show(getString(R.string.forgot_enter)); return@setOnClickListener }
            lifecycleScope.launch {
                guard.start()
                try { remind(identifier) } finally { guard.finish() }
            }
        }
    }

    private suspend fun remind(identifier: String) {
        try {
            val response = RetrofitClient.getApiService(this)
                .remindPassword(PasswordRemindRequest(params = PasswordRemindParams(identifier = identifier)))
            val body = response.body()
            show(when {
                !response.isSuccessful -> getString(R.string.login_server_error)
                body?.result?.success == true -> getString(R.string.forgot_sent)
                else -> body?.error ?: getString(R.string.forgot_failed)
            })
        } catch (e: Exception) {
            show(getString(R.string.login_failed_network))
        }
    }

    private fun show(msg: String) {
        binding.formError.text = msg
        binding.formError.visibility = View.VISIBLE
    }
}
