package com.ralletro.ralletro.network

/** Body for `{ method:"deleteComment", params }`. */
data class DeleteCommentRequest(
    val method: String = "deleteComment",
    val params: DeleteCommentParams
)
