/*
 * Pairs a method name, which defaults to getMovieList, with its parameter bundle.
 */
package com.ralletro.ralletro.network

data class GetMovieListRequest(
    val method: String = "getMovieList",
    val params: GetMovieListParams
)
