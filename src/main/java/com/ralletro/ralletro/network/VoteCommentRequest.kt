/*
 * Request body whose method defaults to "voteComment", reusing DeleteCommentParams.
 */
package com.ralletro.ralletro.network

data class VoteCommentRequest(
    val method: String = "voteComment",
    val params: DeleteCommentParams
)
