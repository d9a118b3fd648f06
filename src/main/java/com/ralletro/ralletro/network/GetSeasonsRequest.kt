/*
 * Pairs the seasons parameters with a method name that defaults to "getSeasons".
 */
package com.ralletro.ralletro.network

data class GetSeasonsRequest(
    val method: String = "getSeasons",
    val params: GetSeasonsParams
)
