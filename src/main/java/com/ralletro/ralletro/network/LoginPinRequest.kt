/*
 * Wraps LoginPinParams in a request whose method defaults to "userLoginPinCode".
 */
package com.ralletro.ralletro.network

data class LoginPinRequest(
    val method: String = "userLoginPinCode",
    val params: LoginPinParams
)
