/*
 * Holds the identifier and password strings that LoginRequest wraps as its params.
 */
package com.ralletro.ralletro.network

data class LoginParams(
    val identifier: String,
    val password: String
)
