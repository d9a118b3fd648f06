/*
 * Wraps the remind params with method defaulting to passwordRemind, so callers need to supply only
 * params.
 */
package com.ralletro.ralletro.network

data class PasswordRemindRequest(
    val method: String = "passwordRemind",
    val params: PasswordRemindParams
)
