/*
 * Carries a comment vote's outcome, each field defaulting to false or zero.
 */
package com.ralletro.ralletro.network

data class VoteCommentResult(
    val success: Boolean = false,
    val comment_id: Long = 0L,
    val vote_balance: Int = 0,
    val my_vote: Int = 0
)
