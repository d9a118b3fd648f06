/*
 * Request body wrapping GetHomeDataParams, with method defaulting to "getHomeData" so callers
 * supply only params.
 */
package com.ralletro.ralletro.network

data class GetHomeDataRequest(
    val method: String = "getHomeData",
    val params: GetHomeDataParams
)
