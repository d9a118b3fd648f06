/*
 * Wraps LoginParams in a request whose method defaults to "userLogin".
 */
package com.ralletro.ralletro.network

data class LoginRequest(
    val method: String = "userLogin",
    val params: LoginParams
)
