/*
 * Pairs a method name, which defaults to getMovieFiles, with its parameter bundle.
 */
package com.ralletro.ralletro.network

data class GetMovieFilesRequest(
    val method: String = "getMovieFiles",
    val params: GetMovieFilesParams
)
