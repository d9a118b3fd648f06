/*
 * Wraps LoginQrCodeParams in a request whose method defaults to "userLoginQrCode".
 */
package com.ralletro.ralletro.network

data class LoginQrCodeRequest(
    val method: String = "userLoginQrCode",
    val params: LoginQrCodeParams
)
