/*
 * Bundles the post id, user id and user hash passed as getMovieFiles parameters.
 */
package com.ralletro.ralletro.network

data class GetMovieFilesParams(
    val post_id: String,
    val user_id: String,
    val user_hash: String
)
