/*
 * Runs the parallel downloads inside coroutineScope, so this returns only after every URL's
 * download has finished.
 */
package com.ralletro.ralletro

import android.content.Context
import kotlinx.coroutines.coroutineScope

internal suspend fun preloadFirstPosters(urls: List<String>, appCtx: Context) =
    coroutineScope { awaitPosterDownloads(urls, appCtx) }
