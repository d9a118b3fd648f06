/*
 * Wraps the file-URL parameters under a method name that defaults to getFileUrl.
 */
package com.ralletro.ralletro.network

data class GetFileUrlRequest(
    val method: String = "getFileUrl",
    val params: GetFileUrlParams
)
