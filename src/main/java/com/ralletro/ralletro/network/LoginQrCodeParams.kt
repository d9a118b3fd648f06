/*
 * Holds the QR login code that LoginQrCodeRequest wraps as its params.
 */
package com.ralletro.ralletro.network

data class LoginQrCodeParams(val code: String)
