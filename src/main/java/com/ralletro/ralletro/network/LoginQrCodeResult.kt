/*
 * Carries a success flag, a Long user_id and a HashInfo, for both QR and pin responses.
 */
package com.ralletro.ralletro.network

data class LoginQrCodeResult(
    val success: Boolean,
    val user_id: Long,
    val hash: HashInfo
)
