/*
 * Sign-in against the replacement backend: password login (accepted and refused), PIN login,
 * the password reminder, registration through the wizard (and a registration left mid-request,
 * which opens nothing), and the session rejection that logs out
 * (after hash rotation replaced the stored hash).
 */
package com.ralletro.ralletro

import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.ralletro.ralletro.network.GetHomeDataParams
import com.ralletro.ralletro.network.GetHomeDataRequest
import com.ralletro.ralletro.network.LoginParams
import com.ralletro.ralletro.network.LoginRequest
import com.ralletro.ralletro.network.RetrofitClient
import kotlinx.coroutines.runBlocking
import okhttp3.Request
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import stubs.PortalStub

/**
 * Drives the login, PIN login, password reminder and registration screens against PortalStub. Each
 * test checks the session SessionManager holds afterwards and the screen started next.
 * nextActivity waits for the next started intent and takes it off the queue, so each start can be
 * read only once. The last test skips the screens: it calls the API directly to follow the session
 * hash as the stub changes it, and then ends the session.
 */
class SignInTest : StubTest() {

    private fun nextActivity(): String? {
        var next: String? = null
        // Gives the class name of the next started activity, or null if none starts before
        // idleUntil gives up.
        idleUntil { next = shadowOf(app).nextStartedActivity?.component?.className; next != null }
        return next
    }

    /**
     * Fills both fields and presses login without waiting; each test does its own waiting.
     */
    private fun login(user: String, password: String): LoginActivity {
        val a = start(LoginActivity::class.java)
        a.findViewById<EditText>(R.id.usernameInput).setText(user)
        a.findViewById<EditText>(R.id.passwordInput).setText(password)
        a.findViewById<View>(R.id.loginButton).performClick()
        return a
    }

    @Test
    fun passwordLoginStoresSessionAndOpensHome() {
        login("jonas", "jonas-pass1")
        assertEquals(MainActivity::class.java.name, nextActivity())
        val sm = SessionManager(app)
        assertTrue(sm.isLoggedIn())
        // The stub's id for this account is 101.
        assertEquals(101L, sm.getUserId())
    }

    @Test
    fun refusedLoginShowsMessageUnderPassword() {
        val a = login("jonas", "wrong")
        val error = a.findViewById<TextView>(R.id.loginPasswordError)
        assertTrue(idleUntil { error.visibility == View.VISIBLE })
        assertEquals(str(R.string.login_invalid), error.text.toString())
        // A refused login leaves no session behind.
        assertFalse(SessionManager(app).isLoggedIn())
    }

    @Test
    fun pinLoginStoresSession() {
        val a = start(PinLoginActivity::class.java)
        // The PIN alone identifies the account; no username is entered.
        a.findViewById<EditText>(R.id.pinInput).setText("482193")
        a.findViewById<View>(R.id.submitButton).performClick()
        assertEquals(MainActivity::class.java.name, nextActivity())
        assertEquals(101L, SessionManager(app).getUserId())
    }

    @Test
    fun forgotPasswordSendsReminder() {
        val a = start(ForgotPasswordActivity::class.java)
        a.findViewById<EditText>(R.id.forgotInput).setText("ruta@mail.example")
        a.findViewById<View>(R.id.submitButton).performClick()
        val msg = a.findViewById<TextView>(R.id.formError)
        // The reminder's outcome appears in the form's message view.
        assertTrue(idleUntil { msg.text.toString() == str(R.string.forgot_sent) })
    }

    @Test
    fun wizardRegistersAndEndsAtActivation() {
        val a = start(RegisterWizardActivity::class.java)
        val primary = a.findViewById<View>(R.id.wizPrimaryButton)
        // The primary button is not usable at first. The wait's result is not asserted, so a
        // button that stays disabled shows up as the step-2 assertion failing.
        idleUntil { primary.isEnabled }
        a.findViewById<EditText>(R.id.wizEmailInput).setText("new@mail.example")
        primary.performClick()
        assertTrue(idleUntil { a.findViewById<View>(R.id.wizStep2).visibility == View.VISIBLE })

        // The confirmation link the portal mailed is opened.
        val link = PortalStub.state().outbox().last().substringAfter("e-mail: ").trim()
        // The confirmation link is read from the last mail in the stub's outbox, after its e-mail:
        // marker. Fetching it with the app's shared client confirms the address at the stub before
        // the wizard goes on.
        RetrofitClient.sharedHttpClient.newCall(Request.Builder().url(link).build()).execute().close()
        primary.performClick()
        assertTrue(idleUntil { a.findViewById<View>(R.id.wizStep3).visibility == View.VISIBLE })

        a.findViewById<EditText>(R.id.wizUsernameInput).setText("newbie")
        a.findViewById<EditText>(R.id.wizPasswordInput).setText("secret-pass")
        a.findViewById<EditText>(R.id.wizConfirmInput).setText("secret-pass")
        primary.performClick()
        assertTrue(idleUntil { a.findViewById<View>(R.id.wizStep4).visibility == View.VISIBLE })
        assertTrue(a.findViewById<TextView>(R.id.wizStep4Left).text.isNotBlank())
        // The wizard ends at activation without creating a session.
        assertFalse(SessionManager(app).isLoggedIn())
    }

    @Test
    fun registrationEndsWithItsScreen() {
        val c = Robolectric.buildActivity(RegisterActivity::class.java).setup()
        val a = c.get()
        a.findViewById<EditText>(R.id.registerUsernameInput).setText("leaver")
        a.findViewById<EditText>(R.id.registerEmailInput).setText("leaver@mail.example")
        a.findViewById<EditText>(R.id.registerPasswordInput).setText("secret-pass")
        a.findViewById<EditText>(R.id.confirmPasswordInput).setText("secret-pass")
        a.findViewById<View>(R.id.registerButton).performClick()
        // Left while the request runs: the closed screen opens no wizard when the answer comes.
        c.pause().stop().destroy()
        // idleUntil serves here as a three-second wait: its condition turns true only once the
        // wall clock passes end, which gives the pending answer time to arrive.
        val end = System.currentTimeMillis() + 3000
        idleUntil { System.currentTimeMillis() > end }
        // The answer that arrived after the screen was destroyed started nothing.
        assertEquals(null, shadowOf(app).nextStartedActivity)
    }

    @Test
    fun rotatedHashIsStoredAndRejectedSessionLogsOut() {
        val api = runBlocking { RetrofitClient.getApiService(app) }
        // Logs in through the API and stores the session by hand, so no screen takes part.
        val result = runBlocking { api.login(LoginRequest(params = LoginParams("jonas", "jonas-pass1"))).body()!!.result }
        val sm = SessionManager(app)
        sm.createSession(result.hash!!.value, result.data.user_id, "")

        // A call made with the stored hash makes the stub rotate it, and the stored value changes
        // to the new one.
        runBlocking { api.getHomeData(GetHomeDataRequest(params = GetHomeDataParams(user_hash = sm.getUserHashValue()!!, user_id = "101"))) }
        assertNotEquals(result.hash!!.value, sm.getUserHashValue())

        // From here on the stub refuses this user's sessions, so the next call is rejected.
        PortalStub.state().endSessions(101)
        runBlocking { api.getHomeData(GetHomeDataRequest(params = GetHomeDataParams(user_hash = sm.getUserHashValue()!!, user_id = "101"))) }
        // The rejection starts LoginActivity and clears the session.
        assertEquals(LoginActivity::class.java.name, nextActivity())
        assertFalse(sm.isLoggedIn())
    }
}
