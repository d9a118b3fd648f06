/*
 * Holds the getMovieFiles result and an optional hash that may be null.
 */
package com.ralletro.ralletro.network

data class GetMovieFilesResponse(
    val result: GetMovieFilesResult,
    val hash: HashInfo?
)
