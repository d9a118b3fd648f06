/*
 * Holds an optional list result and a row count that defaults to null.
 */
package com.ralletro.ralletro.network

data class GetMovieListResponse(
    val result: GetMovieListResult?,
    val rows_count: Int? = null
)
