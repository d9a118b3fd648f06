/*
 * Carries a success flag and, when present, one movie item per string key.
 */
package com.ralletro.ralletro.network

data class GetMovieListResult(
    val success: Boolean,
    val data: Map<String, MovieApiItem>?
)
