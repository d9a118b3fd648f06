/*
 * Carries user_id as a Long, so ids beyond the Int range still fit.
 */
package com.ralletro.ralletro.network

data class LoginData(
    val user_id: Long
)
