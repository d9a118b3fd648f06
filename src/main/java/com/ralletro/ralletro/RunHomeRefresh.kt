package com.ralletro.ralletro

/**
 * Wrapper that only forwards to refreshHomeDataSilently and returns its result.
 */
internal suspend fun MainActivity.runHomeRefresh() = refreshHomeDataSilently()
