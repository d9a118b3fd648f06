/*
 * Carries a success flag and, when present, lists of file items keyed by string.
 */
package com.ralletro.ralletro.network

data class GetMovieFilesResult(
    val success: Boolean,
    val data: Map<String, List<MovieFileItem>>?
)
