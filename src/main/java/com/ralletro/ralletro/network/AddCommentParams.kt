/*
 * Params nested in AddCommentRequest; reply is sent as "0" unless the caller sets it.
 */
package com.ralletro.ralletro.network

data class AddCommentParams(
    val post_id: String,
    val text: String,
    val reply: String = "0",
    val user_id: String,
    val user_hash: String
)
