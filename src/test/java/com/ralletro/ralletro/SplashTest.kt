/*
 * The launch screen: with no backend it ends in its error dialog (DNS settings / Retry / Close);
 * against the replacement backend a logged-out start reaches LoginActivity, a newer version in the
 * update feed opens the update dialog (leaving during its download reports no failure), and with
 * no network it goes to OfflineActivity.
 */
package com.ralletro.ralletro

import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import stubs.PortalStub

class SplashNoBackendTest : StubTest() {
    override val backend = false

    @Test
    fun noBackendEndsInErrorDialog() {
        launchSplash()
        val texts = dialogTexts()
        // Each of the four labels only has to appear inside some visible text of the latest
        // dialog, so a label that sits within a longer string still counts.
        for (s in listOf(R.string.critical_error, R.string.dns_settings, R.string.retry, R.string.close)) {
            assertTrue("${str(s)} in $texts", texts.any { it.contains(str(s)) })
        }
    }
}

class SplashTest : StubTest() {

    @Test
    fun loggedOutStartOpensLogin() {
        // launchSplash returns null when only a dialog appeared, so this then fails with a null
        // class name rather than passing.
        assertEquals(LoginActivity::class.java.name, launchSplash()?.component?.className)
    }

    @Test
    fun newerVersionOffersUpdate() {
        // With the last argument false, the dialog must offer Update and Later. The second launch
        // sets it to true and must show Exit instead of Later.
        PortalStub.state().setUpdate("9.0.0", 900, "New player", false)
        launchSplash()
        val optional = dialogTexts()
        assertTrue(optional.toString(), optional.containsAll(listOf(str(R.string.update), str(R.string.later))))

        // launchSplash stops as soon as any dialog is recorded. Without this reset, the second
        // launch would stop at once and read the first dialog's texts.
        ShadowDialog.reset()
        PortalStub.state().setUpdate("9.0.1", 901, "Required fix", true)
        launchSplash()
        val required = dialogTexts()
        assertTrue(required.toString(), required.containsAll(listOf(str(R.string.update), str(R.string.exit))))
        assertFalse(required.contains(str(R.string.later)))
    }

    @Test
    fun leavingDuringUpdateDownloadReportsNoFailure() {
        PortalStub.state().setUpdate("9.0.0", 900, "New player", false)
        // Builds the activity directly rather than through launchSplash, to keep the controller
        // that the pause, stop and destroy below need.
        val c = Robolectric.buildActivity(SplashActivity::class.java,
            Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup()
        idleUntil { ShadowDialog.getLatestDialog() != null }
        // This count is taken before the click, so the final assertion shows that no further
        // dialog appeared after the activity was destroyed.
        val shown = ShadowDialog.getShownDialogs().size
        click(dialogRoot(), str(R.string.update))
        c.pause().stop().destroy()
        // Idles for 3 s of real time, moving the looper clock on in 100 ms steps, so the
        // interrupted download can finish or fail before the checks.
        val end = System.currentTimeMillis() + 3000
        idleUntil { System.currentTimeMillis() > end }
        assertFalse(ShadowToast.getTextOfLatestToast() == str(R.string.update_failed))
        assertEquals(shown, ShadowDialog.getShownDialogs().size)
    }

    @Test
    fun offlineStartOpensOfflineScreen() {
        val cm = app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // A null active network makes the splash see no connection, the case that must lead to
        // OfflineActivity.
        shadowOf(cm).setActiveNetworkInfo(null)
        assertEquals(OfflineActivity::class.java.name, launchSplash()?.component?.className)
    }
}
