/*
 * Movie-data response pairing a required MovieDataResult with an optional HashInfo that defaults
 * to null.
 */
package com.ralletro.ralletro.network

data class GetMovieDataResponse(
    val result: MovieDataResult,
    val hash: HashInfo? = null
)
