/*
 * Either result or error may be present, and both default to null, so callers must check each.
 */
package com.ralletro.ralletro.network

data class PasswordRemindResponse(
    val result: PasswordRemindResult? = null,
    val error: String? = null
)
