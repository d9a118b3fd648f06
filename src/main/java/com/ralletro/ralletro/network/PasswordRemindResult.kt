/*
 * Has the same shape as PasswordChangeResult: a success flag plus an optional hash.
 */
package com.ralletro.ralletro.network

data class PasswordRemindResult(
    val success: Boolean,
    val hash: HashInfo? = null
)
