/*
 * Carries user id and hash plus an optional file or post id for a progress query.
 */
package com.ralletro.ralletro.network

data class GetProgressParams(
    val file_id: String? = null,
    val post_id: String? = null,
    val user_id: String,
    val user_hash: String
)
