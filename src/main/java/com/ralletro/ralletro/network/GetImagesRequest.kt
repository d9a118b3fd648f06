/*
 * Request body wrapping GetImagesParams, with method defaulting to "getImages".
 */
package com.ralletro.ralletro.network

data class GetImagesRequest(
    val method: String = "getImages",
    val params: GetImagesParams
)
