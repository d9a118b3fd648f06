/*
 * Wraps a required LoginQrCodeResult and, unlike LoginPinResponse, has no error field.
 */
package com.ralletro.ralletro.network

data class LoginQrCodeResponse(
    val result: LoginQrCodeResult
)
