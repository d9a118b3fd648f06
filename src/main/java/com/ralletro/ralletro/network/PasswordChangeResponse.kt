/*
 * Mirrors the reply body, whose outcome sits inside a required result object.
 */
package com.ralletro.ralletro.network

data class PasswordChangeResponse(
    val result: PasswordChangeResult
)
