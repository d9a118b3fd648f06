/*
 * Reports success, and hash stays null unless a value is supplied.
 */
package com.ralletro.ralletro.network

data class PasswordChangeResult(
    val success: Boolean,
    val hash: HashInfo? = null
)
