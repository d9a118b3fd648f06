/*
 * The README's start command (not a test; surefire runs it only when named with -Dtest=StartApp):
 * starts the replacement backend, stores a session first when -Dstart.login=user:password is
 * given (and a language when -Dstart.language=lt or en is), launches SplashActivity through the
 * launcher intent under Robolectric, follows the screens it starts until nothing changes for a few
 * seconds, then prints what the screen shows and writes a screenshot to target/start-screenshot.png.
 */
package com.ralletro.ralletro

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.graphics.Bitmap
import android.os.Looper
import com.ralletro.ralletro.network.LoginParams
import com.ralletro.ralletro.network.LoginRequest
import com.ralletro.ralletro.network.RetrofitClient
import com.ralletro.ralletro.utils.SetLanguage
import java.io.File
import java.time.Duration
import org.junit.Test
import kotlinx.coroutines.runBlocking
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

class StartApp : StubTest() {

    @Test
    fun start() {
        System.getProperty("start.login")?.split(":", limit = 2)?.let { (user, password) ->
            val result = runBlocking {
                RetrofitClient.getApiService(app).login(LoginRequest(params = LoginParams(user, password))).body()?.result
            }
            SessionManager(app).createSession(result!!.hash!!.value, result.data.user_id, "")
            println("stored a session for $user")
        }
        // A language chosen earlier in Settings, applied as the app's start applies a stored one.
        System.getProperty("start.language")?.let { SetLanguage.storeLanguage(app, it); SetLanguage.initialize(app) }
        var activity: Activity = Robolectric.buildActivity(SplashActivity::class.java,
            Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get()
        var dialog: Dialog? = null
        var quietSince = System.currentTimeMillis()
        val deadline = quietSince + 90_000
        while (System.currentTimeMillis() - quietSince < 4_000 && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(20)
            val next = shadowOf(app).nextStartedActivity
            if (next != null && next.component != null) {
                val cls = Class.forName(next.component!!.className).asSubclass(Activity::class.java)
                activity = Robolectric.buildActivity(cls, next).setup().get()
                println("started ${cls.simpleName}")
                quietSince = System.currentTimeMillis()
            }
            val latest = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }
            if (latest !== dialog) { dialog = latest; quietSince = System.currentTimeMillis() }
        }
        val top = dialog?.window?.decorView ?: activity.window.decorView
        println("screen: ${activity.javaClass.simpleName}" + if (dialog != null) " + dialog" else "")
        texts(top).filter { it.isNotBlank() }.forEach { println("  | $it") }
        val bitmap = Bitmap.createBitmap(maxOf(top.width, 1), maxOf(top.height, 1), Bitmap.Config.ARGB_8888)
        top.draw(android.graphics.Canvas(bitmap))
        val out = File("target/start-screenshot.png")
        out.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("screenshot: ${out.absolutePath}")
    }
}
