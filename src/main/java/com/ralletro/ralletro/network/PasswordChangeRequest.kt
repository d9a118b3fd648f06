/*
 * Wraps the params with method defaulting to passwordChange, so callers need to supply only
 * params.
 */
package com.ralletro.ralletro.network

data class PasswordChangeRequest(
    val method: String = "passwordChange",
    val params: PasswordChangeParams
)
