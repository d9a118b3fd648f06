/*
 * Carries the comment id, replacement text and user id and hash that EditCommentRequest sends with
 * the editComment method.
 */
package com.ralletro.ralletro.network

data class EditCommentParams(
    val comment_id: String,
    val text: String,
    val user_id: String,
    val user_hash: String
)
