/*
 * Switches the stream to the proxy host, resolves a fresh video URL and restarts playback where it
 * stopped. If the proxy switch or the URL lookup fails, it shows the stream-failed error instead.
 */
package com.ralletro.ralletro

import android.view.View
import android.widget.Toast
import androidx.media3.common.MediaItem

/** Automatic stream recovery through the proxy host after a player error. */
class PlayerErrorRecovery(private val activity: CustomPlayerActivity) {
    suspend fun recover() {
        // Takes the later of the saved position and the live player position, so the restart never
        // jumps backwards.
        val resumeMs = maxOf(activity.lastPosMs, activity.player?.currentPosition ?: 0L)
        if (!StreamFallback.switchToProxy(activity)) {
            activity.showPlayError(activity.getString(R.string.err_stream_failed))
            return
        }
        val oldUrl = activity.videoUrl
        // Cleared before resolving and restored below on failure, so a failed attempt leaves the
        // previous URL in place.
        activity.videoUrl = null
        activity.bufferingIndicator.visibility = View.VISIBLE
        if (activity.resolveVideoUrl()) {
            Toast.makeText(activity, activity.getString(R.string.stream_auto_proxy), Toast.LENGTH_SHORT).show()
            activity.exo?.let { ex ->
                ex.setMediaItem(MediaItem.fromUri(activity.videoUrl!!), resumeMs)
                ex.prepare()
                ex.playWhenReady = true
            }
        } else {
            activity.videoUrl = oldUrl
            activity.bufferingIndicator.visibility = View.GONE
            activity.showPlayError(activity.getString(R.string.err_stream_failed))
        }
    }
}
