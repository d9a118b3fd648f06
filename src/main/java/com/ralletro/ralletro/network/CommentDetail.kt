/*
 * Describes one comment, its author, its vote state and any replies nested beneath it.
 */
package com.ralletro.ralletro.network

data class CommentDetail(
    val id:           Long,
    val date:         String,
    val reply:        Long,
    val user_id:      Long,
    val user_name:    String,
    val foto:         String?,
    val text:         String,

    var vote_balance: Int,
    var my_vote:      Int = 0,

    val timeago:      String,
    val replies:      Map<String, CommentContainer>?   // nested replies
)
