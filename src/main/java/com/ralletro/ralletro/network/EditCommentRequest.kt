package com.ralletro.ralletro.network

/**
 * Request for the editComment method.
 */
data class EditCommentRequest(
    val method: String = "editComment",
    val params: EditCommentParams
)
