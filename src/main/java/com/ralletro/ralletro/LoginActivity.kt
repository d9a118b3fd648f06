/*
 * Runs the login screen: a stored session skips straight to the main screen; otherwise the entered
 * credentials are checked for blanks and then sent as a LoginRequest from a coroutine.
 * performLogin sorts the reply into three outcomes. An account marked not_activated goes to the
 * registration wizard. A successful result carrying a hash becomes a stored session and opens the
 * main screen. Anything else shows a message under the password field. Every request runs between
 * guard.start and guard.finish, and the text watchers hide inline errors as soon as a field is
 * edited.
 */
package com.ralletro.ralletro

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import com.ralletro.ralletro.network.LoginParams
import com.ralletro.ralletro.network.LoginRequest
import com.ralletro.ralletro.network.RetrofitClient
import com.google.android.material.button.MaterialButton
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class LoginActivity : ThemedActivity() {

    /**
     * Created before any layout is set, so the session check can run first; performLogin later
     * uses it to store the session and read the domain.
     */
    internal lateinit var sessionManager: SessionManager

    private lateinit var usernameInput: EditText
    private lateinit var passwordInput: EditText
    private lateinit var loginButton: MaterialButton
    private lateinit var qrLoginButton: MaterialButton
    private lateinit var forgotPasswordText: TextView
    private lateinit var registerText: TextView
    /**
     * Wraps the login button; finish sits in a finally block so it runs even if performLogin ends
     * with an exception.
     */
    internal lateinit var guard: SubmitGuard
    private lateinit var usernameError: TextView
    private lateinit var passwordError: TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Kullanıcı zaten giriş yapmışsa MainActivity'ye yönlendir
        sessionManager = SessionManager(this)
        // Returning here skips setContentView and every findViewById, so the lateinit view fields
        // stay uninitialised on this path and reading them would throw.
        if (sessionManager.isLoggedIn()) {
            startMainActivity()
            return
        }

        setContentView(R.layout.activity_login)

        // Geri tuşu bu ekranda yutulur.
        onBackPressedDispatcher.addCallback(this, object : androidx.activity.OnBackPressedCallback(true) {
            // The callback is enabled for the activity's whole lifetime, so back presses never
            // reach the default handler that would close this screen.
            override fun handleOnBackPressed() { /* no-op: login'den normal çıkış yok */ }
        })

        usernameInput = findViewById(R.id.usernameInput)
        passwordInput = findViewById(R.id.passwordInput)
        loginButton = findViewById(R.id.loginButton)
        qrLoginButton = findViewById(R.id.qrLoginButton)
        forgotPasswordText = findViewById(R.id.forgotPasswordText)
        registerText = findViewById(R.id.registerText)
        guard = SubmitGuard(loginButton)
        usernameError = findViewById(R.id.loginUsernameError)
        passwordError = findViewById(R.id.loginPasswordError)

        // Yazarken hatayı temizle
        usernameInput.addTextChangedListener(object : android.text.TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) { usernameError.visibility = android.view.View.GONE }
            override fun afterTextChanged(s: android.text.Editable?) {}
        })
        passwordInput.addTextChangedListener(object : android.text.TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            // showLoginError also writes server and network messages into passwordError, so
            // editing the password hides those as well, not only the blank-field message.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) { passwordError.visibility = android.view.View.GONE }
            override fun afterTextChanged(s: android.text.Editable?) {}
        })

        loginButton.setOnClickListener {
            val username = usernameInput.text.toString()
            val password = passwordInput.text.toString()

            // Inline doğrulama.
            usernameError.visibility = android.view.View.GONE
            passwordError.visibility = android.view.View.GONE
            // Checks stop at the first failure: with both fields empty, only the username error
            // appears and takes focus, and the password check waits for the next click.
            if (username.isBlank()) { usernameError.text = getString(R.string.login_enter_credentials); usernameError.visibility = android.view.View.VISIBLE; usernameInput.requestFocus(); return@setOnClickListener }
            if (password.isBlank()) { passwordError.text = getString(R.string.login_enter_credentials); passwordError.visibility = android.view.View.VISIBLE; passwordInput.requestFocus(); return@setOnClickListener }

            // İstek süresince guard başlatılır ve sonunda bitirilir.
            lifecycleScope.launch {
                guard.start()
                try { performLogin(username, password) } finally { guard.finish() }
            }
        }

        qrLoginButton.setOnClickListener {
            startActivity(Intent(this, PinLoginActivity::class.java))
        }

        forgotPasswordText.setOnClickListener {
            startActivity(Intent(this, ForgotPasswordActivity::class.java))
        }

        registerText.setOnClickListener {
            startActivity(Intent(this, RegisterWizardActivity::class.java))
        }
    }

    private suspend fun performLogin(username: String, password: String) {
        // Exceptions from getting the service or making the call land in the catch below and show
        // the network-failure message; unsuccessful responses take the isSuccessful branch
        // instead.
        try {
            val apiService = RetrofitClient.getApiService(this)

            val request = LoginRequest(
                params = LoginParams(
                    identifier = username,
                    password = password
                )
            )

            val response = apiService.login(request)

            withContext(Dispatchers.Main) {
                if (response.isSuccessful) {
                    val loginResponse = response.body()

                    // Henüz doğrulanmamış hesap → kayıt sihirbazı.
                    if (loginResponse != null && loginResponse.not_activated == true) {
                        val wizard = Intent(this@LoginActivity, RegisterWizardActivity::class.java)
                        wizard.putExtra("wizard_shop_url", loginResponse.shop_url ?: "")
                        // Missing values become an empty string and 0L, so the wizard always
                        // receives both extras.
                        wizard.putExtra("wizard_seconds_left", loginResponse.seconds_left ?: 0L)
                        startActivity(wizard)
                    } else if (loginResponse?.result?.success == true) {
                        // Session oluştur
                        val sessionHash = loginResponse.result?.hash
                        val userId = loginResponse.result?.data?.user_id

                        // A success flag without a hash counts as a malformed reply, and no
                        // session is stored.
                        if (sessionHash != null) {
                            // userId may be null here, and the domain falls back to an empty
                            // string when getSuccessfulDomain returns null.
                            sessionManager.createSession(
                                userHashValue = sessionHash.value,
                                userId = userId,
                                successfulDomain = sessionManager.getSuccessfulDomain() ?: ""
                            )

                            showToast(getString(R.string.login_success))
                            startMainActivity()
                        } else {
                            showLoginError(getString(R.string.login_bad_response))
                        }
                    } else {
                        showLoginError(getString(R.string.login_invalid))
                    }
                } else {
                    showLoginError(getString(R.string.login_server_error))
                }
            }
        } catch (e: Exception) {
            withContext(Dispatchers.Main) {
                Log.e("LoginActivity", "Login error: ${e.message}", e)
                showLoginError(getString(R.string.login_failed_network))
            }
        }
    }

    /**
     * Every failure message shares the password error view, so each new message replaces the
     * previous one.
     */
    private fun showLoginError(msg: String) {
        passwordError.text = msg
        passwordError.visibility = android.view.View.VISIBLE
    }

    private fun startMainActivity() {
        val intent = Intent(this, MainActivity::class.java)
        startActivity(intent)
        // Removes the login screen from the back stack, so going back from the main screen does
        // not return here.
        finish()
    }

    private fun showToast(message: String) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
    }
}
