package com.ralletro.ralletro

/**
 * Private wrapper that only forwards to refreshHomeDataSilently and returns its result.
 */
private suspend fun MainActivity.runHomeRefresh() = refreshHomeDataSilently()
