/*
 * Holds a login reply: result is required, and every other field defaults to null when not given.
 */
package com.ralletro.ralletro.network

data class LoginResponse(
    val result: LoginResult,
    val rows: Int? = null,
    val error: String? = null,
    val not_activated: Boolean? = null,
    val shop_url: String? = null,
    val seconds_left: Long? = null
)
