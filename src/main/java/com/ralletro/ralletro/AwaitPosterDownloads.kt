/*
 * Starts one download per URL on the IO dispatcher so they run in parallel, then awaits each in
 * list order and discards the files.
 */
package com.ralletro.ralletro

import android.content.Context
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async

internal suspend fun CoroutineScope.awaitPosterDownloads(
    urls: List<String>,
    appCtx: Context
) = urls.map { url -> async(Dispatchers.IO) { downloadPoster(appCtx, url) } }
    .forEach { it.await() }
