/*
 * Pairs a success flag and login data with a hash that defaults to null.
 */
package com.ralletro.ralletro.network

data class LoginResult(
    val success: Boolean,
    val data: LoginData,
    val hash: HashInfo? = null
)
