/*
 * Holds a success flag and nullable comments keyed by string, each a CommentContainer.
 */
package com.ralletro.ralletro.network

data class GetCommentsListResult(
    val success: Boolean,
    val data: Map<String, CommentContainer>?
)
