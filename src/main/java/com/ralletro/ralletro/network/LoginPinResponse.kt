/*
 * Holds an optional LoginQrCodeResult and an optional error string, both null by default.
 */
package com.ralletro.ralletro.network

data class LoginPinResponse(
    val result: LoginQrCodeResult? = null,
    val error: String? = null
)
