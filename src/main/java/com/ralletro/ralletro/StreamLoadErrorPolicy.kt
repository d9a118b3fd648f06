/*
 * Returns an unset retry delay for connect failures until the proxy host has been tried; every
 * other failure gets the default policy's delay.
 */
package com.ralletro.ralletro

import androidx.media3.common.C
import androidx.media3.exoplayer.upstream.DefaultLoadErrorHandlingPolicy
import androidx.media3.exoplayer.upstream.LoadErrorHandlingPolicy

/**
 * Skips ExoPlayer's own retries on connect failures while the proxy host hasn't been tried yet,
 * so the error reaches the player listener and the proxy fallback can run.
 */
class StreamLoadErrorPolicy(private val activity: CustomPlayerActivity) : DefaultLoadErrorHandlingPolicy() {
    override fun getRetryDelayMsFor(info: LoadErrorHandlingPolicy.LoadErrorInfo): Long {
        if (!activity.proxyTried && StreamFallback.lastMethod != "proxy_host" &&
            StreamFallback.isConnectFailure(info.exception)) {
            // C.TIME_UNSET tells the loader not to retry, so the failure surfaces as a player
            // error at once.
            return C.TIME_UNSET
        }
        return super.getRetryDelayMsFor(info)
    }
}
