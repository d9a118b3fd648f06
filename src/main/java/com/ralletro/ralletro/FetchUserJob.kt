/*
 * Wrapper that only forwards to MainActivity.fetchUserData and returns its result.
 */
package com.ralletro.ralletro

internal suspend fun MainActivity.fetchUserJob() = fetchUserData()
