/*
 * Registration outcome with a required success flag; the other three fields default to null.
 */
package com.ralletro.ralletro.network

data class RegisterResult(
    val success: Boolean,
    val not_activated: Boolean? = null,
    val shop_url: String? = null,
    val seconds_left: Long? = null
)
