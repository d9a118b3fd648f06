/*
 * Private wrapper that only forwards to MainActivity.fetchUserData and returns its result.
 */
package com.ralletro.ralletro

private suspend fun MainActivity.fetchUserJob() = fetchUserData()
