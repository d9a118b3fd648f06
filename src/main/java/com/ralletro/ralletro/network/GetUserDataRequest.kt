/*
 * Wraps the user-data parameters under a method name that defaults to "getUserData".
 */
package com.ralletro.ralletro.network

data class GetUserDataRequest(
    val method: String = "getUserData",
    val params: GetUserDataParams
)
