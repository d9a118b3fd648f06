/*
 * Base of the tests: trusts the replacement backend (stubs/) before any client is built, starts it
 * with fresh state for each test (unless a test class wants no backend), and drives the main
 * looper while the app's background work runs, following the activities it starts.
 */
package com.ralletro.ralletro

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import java.time.Duration
import org.junit.After
import org.junit.Before
import org.junit.BeforeClass
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import stubs.PortalStub

@RunWith(RobolectricTestRunner::class)
abstract class StubTest {
    open val backend = true
    val app get() = RuntimeEnvironment.getApplication()

    @Before fun startBackend() {
        resetProcessState()
        if (backend) PortalStub.start()
    }

    /**
     * The app's objects live once per process and keep the first Application they saw; each test
     * gets a new Application, so they are pointed at it as a fresh process start would.
     */
    private fun resetProcessState() {
        fun set(obj: Any, field: String, value: Any?) =
            obj.javaClass.getDeclaredField(field).apply { isAccessible = true }.set(obj, value)
        set(com.ralletro.ralletro.network.RetrofitClient, "appContext", null)
        set(com.ralletro.ralletro.network.RetrofitClient, "apiServiceImpl", null)
        set(KidsLock, "loaded", false)
        set(ThemeManager, "loaded", false)
        val repo = com.ralletro.ralletro.downloads.DownloadRepository
        set(repo, "prefsCtx", null)
        set(repo, "notifyPending", false)  // a change posted in the last test died with its looper
        (repo.javaClass.getDeclaredField("items").apply { isAccessible = true }.get(repo) as MutableMap<*, *>).clear()
        repo.init(app)
    }
    @After fun stopBackend() { PortalStub.stop() }

    /** Idles the main looper (advancing its clock) until [done] holds or 60 s of real time pass. */
    fun idleUntil(done: () -> Boolean): Boolean {
        val deadline = System.currentTimeMillis() + 60_000
        while (!done()) {
            if (System.currentTimeMillis() > deadline) return false
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(20)
        }
        return true
    }

    /** Launches the splash as the launcher does and runs it until it opens a screen or a dialog. */
    fun launchSplash(): Intent? {
        Robolectric.buildActivity(SplashActivity::class.java,
            Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup()
        var next: Intent? = null
        idleUntil { next = shadowOf(app).nextStartedActivity; next != null || ShadowDialog.getLatestDialog() != null }
        return next
    }

    fun <T : Activity> start(cls: Class<T>, intent: Intent = Intent(app, cls)): T =
        Robolectric.buildActivity(cls, intent).setup().get()

    fun dialogTexts(): List<String> = texts(ShadowDialog.getLatestDialog()!!.window!!.decorView)

    fun texts(v: View): List<String> = when {
        v.visibility != View.VISIBLE -> emptyList()
        v is TextView -> listOf(v.text.toString())
        v is ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        else -> emptyList()
    }

    fun str(id: Int, vararg args: Any): String = app.getString(id, *args)

    /** Signs in through the API as the app's login does and stores the session. */
    fun signIn(user: String = "jonas", password: String = "jonas-pass1") {
        val result = kotlinx.coroutines.runBlocking {
            com.ralletro.ralletro.network.RetrofitClient.getApiService(app)
                .login(com.ralletro.ralletro.network.LoginRequest(params = com.ralletro.ralletro.network.LoginParams(user, password)))
                .body()!!.result
        }
        SessionManager(app).createSession(result.hash!!.value, result.data.user_id, "")
    }

    /** Clicks the clickable view holding [text] (or its clickable ancestor) under [root]. */
    fun click(root: View, text: String) {
        fun find(v: View): View? = when {
            v.visibility != View.VISIBLE -> null
            v is TextView && v.text.toString() == text -> v
            v is ViewGroup -> (0 until v.childCount).firstNotNullOfOrNull { find(v.getChildAt(it)) }
            else -> null
        }
        var v: View? = find(root) ?: throw AssertionError("no \"$text\" in ${texts(root)}")
        while (v != null && !v.isClickable) v = v.parent as? View
        v!!.performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    fun dialogRoot(): View = ShadowDialog.getLatestDialog()!!.window!!.decorView

    companion object {
        @BeforeClass @JvmStatic fun trustBackend() = PortalStub.installTrust()
    }
}
