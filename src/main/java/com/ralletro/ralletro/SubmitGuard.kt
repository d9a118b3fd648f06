/*
 * Keeps a button disabled while a submit is running and for at least a minimum time after it
 * starts, by posting a delayed re-enable on the button's own handler queue that each new start or
 * finish clears first.
 */
package com.ralletro.ralletro

import android.os.SystemClock
import android.view.View

/**
 * Disables a submit button right after it's tapped (stops a double-submit)
 * and only re-enables it at least [minMs] after [start] was called.
 *
 * Call [start] when the submit begins and [finish] once it ends (success or
 * failure). `finish()` never runs [onReady] before `minMs` has elapsed since
 * `start()`, no matter how quickly the response came back.
 */
class SubmitGuard(
    private val button: View,
    private val minMs: Long = 5_000L,
    private val onReady: () -> Unit = { button.isEnabled = true },
) {
    private var startedAt = 0L
    private var inFlight = false
    // Posted by finish; the inFlight check makes it do nothing if start ran again before the delay
    // expired.
    private val enable = Runnable { if (!inFlight) onReady() }

    fun start() {
        inFlight = true
        startedAt = SystemClock.uptimeMillis()
        // Drops a re-enable still pending from the previous finish, so it cannot switch the button
        // back on mid-submit.
        button.removeCallbacks(enable)
        button.isEnabled = false
    }

    fun finish() {
        inFlight = false
        button.removeCallbacks(enable)
        val elapsed = SystemClock.uptimeMillis() - startedAt
        // With minMs 5000 and a reply after 1200 ms, remaining is 3800 and enable is posted for
        // then; a reply after 6000 ms gives -1000 and onReady runs at once.
        val remaining = minMs - elapsed
        if (remaining <= 0) {
            onReady()
        } else {
            button.postDelayed(enable, remaining)
        }
    }
}
