/*
 * Request body wrapping GetMovieDataParams, with method defaulting to "getMovieData".
 */
package com.ralletro.ralletro.network

data class GetMovieDataRequest(
    val method: String = "getMovieData",
    val params: GetMovieDataParams
)
