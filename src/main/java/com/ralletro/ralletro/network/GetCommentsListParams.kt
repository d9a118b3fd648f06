/*
 * Holds the post, page, user id and user hash, all as strings, for a comment-list request.
 */
package com.ralletro.ralletro.network

data class GetCommentsListParams(
    val post_id: String,
    val page: String,
    val user_id: String,
    val user_hash: String
)
