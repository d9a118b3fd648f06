/*
 * The settings rows against the replacement backend: language, kids lock (PIN, lockout, a start
 * blocked by the daily limit, turning it off with the account password), theme, stream method,
 * DNS mode, diagnostics, clearing cache and downloads, and the update check.
 */
package com.ralletro.ralletro

import android.content.Context
import android.widget.EditText
import com.ralletro.ralletro.downloads.DownloadItem
import com.ralletro.ralletro.downloads.DownloadRepository
import com.ralletro.ralletro.downloads.DownloadService
import com.ralletro.ralletro.network.DnsConfig
import com.ralletro.ralletro.utils.SetLanguage
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import stubs.PortalStub

/**
 * Opens the settings screen as a signed-in user and drives each row through its dialog. Each test
 * then checks where the change lands: stored language and locale, KidsLock, ThemeManager,
 * DnsConfig, NotificationSettings, files on disk, DownloadRepository or PortalStub state. Rows and
 * options are reached by their text through click, and each dialog is read with dialogRoot.
 * KidsLock, ThemeManager and DnsConfig hold state of their own, and the DNS test puts its mode
 * back before it ends.
 */
class SettingsTest : StubTest() {

    private fun settings(): SettingsActivity {
        signIn()
        return start(SettingsActivity::class.java)
    }

    /**
     * Clicks the row whose title is the given string resource, so it follows whatever language is
     * current.
     */
    private fun row(a: SettingsActivity, title: Int) = click(a.window.decorView, str(title))

    @Test
    fun languageIsStoredAppliedAndRestarts() {
        val a = settings()
        row(a, R.string.language)
        // Picking the language stores lt and applies it at once. HostLocaleManager turns the
        // applied locale into resource qualifiers, which is why later screens read in Lithuanian.
        click(dialogRoot(), "Lietuvių")
        assertEquals("lt", SetLanguage.getStoredLanguage(app))
        assertEquals("lt", SetLanguage.currentLocale(app)?.language)
        // The change restarts the app through SplashActivity. That activity is run here, and the
        // test waits until it starts its follower, which takes that start off the queue.
        val restart = shadowOf(app).nextStartedActivity
        assertEquals(SplashActivity::class.java.name, restart.component?.className)
        Robolectric.buildActivity(SplashActivity::class.java, restart).setup()
        assertTrue(idleUntil { shadowOf(app).nextStartedActivity != null })
        // The app's own text now reads in Lithuanian, and English comes back with English.
        val lt = start(SettingsActivity::class.java)
        assertTrue(texts(lt.window.decorView).containsAll(listOf("Nustatymai", "Kalba")))
        click(lt.window.decorView, "Kalba")
        // Choosing English in the Lithuanian screen brings the English texts back on the next
        // start.
        click(dialogRoot(), "English")
        assertTrue(texts(start(SettingsActivity::class.java).window.decorView).containsAll(listOf("Settings", "Language")))
    }

    @Test
    fun kidsLockEnableVerifyBlockAndDisable() {
        val a = settings()
        row(a, R.string.kids_lock_title)
        val dialog = dialogRoot()
        findEdit(dialog).setText("1234")
        click(dialog, str(R.string.kids_enable))
        assertTrue(KidsLock.enabled)

        // Five wrong PINs in a row set a wait, and while it lasts even the right PIN is refused.
        repeat(5) { assertFalse(KidsLock.verifyPin(app, "0000")) }
        assertTrue(KidsLock.waitSeconds() > 0)
        assertFalse(KidsLock.verifyPin(app, "1234"))

        KidsLock.setDailyLimit(app, 30)
        // Usage is written straight into the kids_usage preferences under today's date, formatted
        // as yyyy-MM-dd in Locale.US. commit finishes writing before the next screen starts and
        // reads it.
        app.getSharedPreferences("kids_usage", Context.MODE_PRIVATE).edit()
            .putString("date", SimpleDateFormat("yyyy-MM-dd", Locale.US).format(Date())).putLong("sec", 1800).commit()
        val blocked = start(OfflineActivity::class.java)
        // The start is refused: the activity finishes at once and the toast names the daily limit.
        assertTrue(blocked.isFinishing)
        assertEquals(str(R.string.kids_blocked_limit), ShadowToast.getTextOfLatestToast())

        // disableKidsLock suspends, so runBlocking waits for it; it takes the account password,
        // not the PIN.
        kotlinx.coroutines.runBlocking { disableKidsLock(a, "jonas-pass1") }
        assertFalse(KidsLock.enabled)
    }

    /**
     * Searches depth first for the first EditText. runCatching turns a branch without one into
     * null so the next child is tried, and firstNotNullOf throws when no child is left, which
     * passes up to the caller.
     */
    private fun findEdit(v: android.view.View): EditText = when (v) {
        is EditText -> v
        is android.view.ViewGroup -> (0 until v.childCount).firstNotNullOf { runCatching { findEdit(v.getChildAt(it)) }.getOrNull() }
        else -> throw NoSuchElementException()
    }

    /**
     * Works like findEdit but matches a TextView whose text equals the given text exactly.
     */
    private fun findText(v: android.view.View, text: String): android.view.View = when {
        v is android.widget.TextView && v.text.toString() == text -> v
        v is android.view.ViewGroup -> (0 until v.childCount).firstNotNullOf { runCatching { findText(v.getChildAt(it), text) }.getOrNull() }
        else -> throw NoSuchElementException(text)
    }

    @Test
    fun themeChangeRecreatesWithItsColours() {
        val a = settings()
        row(a, R.string.theme_title)
        click(dialogRoot(), str(R.string.theme_ocean))
        assertEquals("ocean", ThemeManager.currentId)
        val again = start(SettingsActivity::class.java)
        // The new screen resolves its appBg attribute to the chosen theme's background colour.
        assertEquals(ThemeManager.current().bg, ThemeManager.color(again, R.attr.appBg))
    }

    @Test
    fun streamMethodReachesBackend() {
        val a = settings()
        row(a, R.string.stream_method_title)
        click(dialogRoot(), str(R.string.stream_method_2))
        // The chosen method reaches the stub as stream_host for user 101.
        assertTrue(idleUntil { PortalStub.state().streamMethod(101) == "stream_host" })
    }

    @Test
    fun dnsModeIsUsedForNextLookup() {
        val a = settings()
        click(a.window.decorView, str(R.string.dns_settings))
        click(dialogRoot(), DnsDialog.label(app, DnsConfig.GOOGLE))
        assertEquals(DnsConfig.GOOGLE, DnsConfig.userMode)
        // A lookup made after the choice goes through Google's DoH host, which the stub records as
        // its last DoH host.
        DnsConfig.Dynamic.lookup("media-portal.example")
        assertEquals("dns.google", PortalStub.state().dohHosts().last())
        // Puts the mode back to AUTO, since DnsConfig keeps it after this test ends.
        DnsConfig.setUserMode(app, DnsConfig.AUTO)
    }

    @Test
    fun notificationKindCanBeSwitchedOff() {
        val a = settings()
        row(a, R.string.notification_settings)
        // A checkable row is toggled by its check box.
        val label = findText(dialogRoot(), str(R.string.notif_dl_failed))
        (label.parent as android.view.View).findViewById<android.widget.CheckBox>(R.id.checkable_item_checkbox).performClick()
        // Only the failed-download kind is turned off; the done kind stays on.
        assertFalse(NotificationSettings.isEnabled(app, NotificationSettings.KIND_FAILED))
        assertTrue(NotificationSettings.isEnabled(app, NotificationSettings.KIND_DONE))
    }

    @Test
    fun diagnosticsReachBackend() {
        val a = settings()
        row(a, R.string.diag_title)
        click(dialogRoot(), str(R.string.diag_send))
        assertTrue(idleUntil { PortalStub.state().crashReports().any { it.get("type").asString == "diag" } })
    }

    @Test
    fun clearCacheAndDownloadsEmptiesThem() {
        val a = settings()
        File(a.cacheDir, "junk.bin").writeBytes(ByteArray(100))
        val dl = File(DownloadService.downloadsDir(a), "1011.mp4").apply { writeBytes(ByteArray(100)) }
        // Records the file as a completed download, so the clear action has an entry to remove
        // along with the file.
        DownloadRepository.enqueue(DownloadItem(fileId = "1011", postId = "1", status = "completed", path = dl.path))

        row(a, R.string.clear_storage_title)
        click(dialogRoot(), str(R.string.clear_cache_action))
        // listFiles can return null, which isNullOrEmpty treats as empty.
        assertTrue(idleUntil { a.cacheDir.listFiles().isNullOrEmpty() })

        row(a, R.string.clear_storage_title)
        click(dialogRoot(), str(R.string.clear_downloads_action))
        // Clearing downloads asks for confirmation first.
        click(dialogRoot(), str(R.string.delete))
        assertFalse(dl.exists())
        assertTrue(DownloadRepository.all().isEmpty())
    }

    @Test
    fun updateCheckFindsNewerVersion() {
        PortalStub.state().setUpdate("9.1.0", 910, "Faster lists", false)
        val a = settings()
        // The result of this wait is not asserted; the check below runs either way.
        idleUntil { com.ralletro.ralletro.network.RetrofitClient.successfulDomain != null }
        row(a, R.string.app_version)
        click(dialogRoot(), str(R.string.about_check))
        // Polls until a dialog exists and its text names the newer version set in the stub.
        assertTrue(idleUntil { ShadowDialog.getLatestDialog()?.let { dialogTexts().contains(str(R.string.update_available, "9.1.0")) } == true })
    }
}
