package com.ralletro.ralletro.network

/**
 * Params for adding/removing a movie from a user list.
 */
data class EditUserMovieListParams(
    val list_type: String,
    val post_id: String,
    val collection_id: String? = null,
    val user_id: String,
    val user_hash: String
)
