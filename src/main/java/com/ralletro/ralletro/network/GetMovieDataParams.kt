/*
 * Parameters for a movie-data request: post_id plus user_id and user_hash, all non-null strings.
 */
package com.ralletro.ralletro.network

data class GetMovieDataParams(
    val post_id: String,
    val user_id: String,
    val user_hash: String
)
