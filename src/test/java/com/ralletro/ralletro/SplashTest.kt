/*
 * The launch screen with no backend reachable: every DNS-over-HTTPS mode fails against this
 * machine, and the splash ends in its error dialog offering DNS settings, Retry and Close.
 */
package com.ralletro.ralletro

import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class SplashTest {

    @Test
    fun noBackendEndsInErrorDialog() {
        val launch = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
        Robolectric.buildActivity(SplashActivity::class.java, launch).setup()
        val deadline = System.currentTimeMillis() + 60_000
        while (ShadowDialog.getLatestDialog() == null && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(20)
        }
        val texts = texts(ShadowDialog.getLatestDialog().window!!.decorView)
        for (s in listOf(R.string.critical_error, R.string.dns_settings, R.string.retry, R.string.close)) {
            val label = org.robolectric.RuntimeEnvironment.getApplication().getString(s)
            assertTrue("$label in $texts", texts.any { it.contains(label) })
        }
    }

    private fun texts(v: View): List<String> = when (v) {
        is TextView -> if (v.visibility == View.VISIBLE) listOf(v.text.toString()) else emptyList()
        is ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        else -> emptyList()
    }
}
