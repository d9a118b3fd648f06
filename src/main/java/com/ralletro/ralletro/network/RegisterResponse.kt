/*
 * Registration reply that always carries a result and may carry an optional error string.
 */
package com.ralletro.ralletro.network

data class RegisterResponse(
    val result: RegisterResult,
    val error: String? = null
)
