/*
 * Wraps the progress parameters under a method name that defaults to "getProgress".
 */
package com.ralletro.ralletro.network

data class GetProgressRequest(
    val method: String = "getProgress",
    val params: GetProgressParams
)
