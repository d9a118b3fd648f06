/*
 * Pairs comment-list params with a method name that defaults to "getCommentsList".
 */
package com.ralletro.ralletro.network

data class GetCommentsListRequest(
    val method: String = "getCommentsList",
    val params: GetCommentsListParams
)
