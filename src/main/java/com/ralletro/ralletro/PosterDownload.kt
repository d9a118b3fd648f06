/*
 * Downloads one image URL through Glide and returns the cached file, blocking the calling thread
 * up to five seconds.
 */
package com.ralletro.ralletro

import android.content.Context
import com.bumptech.glide.Glide
import java.io.File
import java.util.concurrent.TimeUnit

internal fun downloadPoster(appCtx: Context, url: String): File? = try {
    // Any failure, including the timeout, becomes null instead of an exception.
    Glide.with(appCtx).downloadOnly().load(url).submit().get(5, TimeUnit.SECONDS)
} catch (e: Exception) { null }
