/*
 * Both fields default to null, so callers check each separately.
 */
package com.ralletro.ralletro.network

data class VoteCommentResponse(
    val result: VoteCommentResult? = null,
    val error: String? = null
)
