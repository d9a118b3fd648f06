/*
 * Pairs AddCommentParams with the fixed method name addComment, giving the method/params JSON
 * shape.
 */
package com.ralletro.ralletro.network

data class AddCommentRequest(
    val method: String = "addComment",
    val params: AddCommentParams
)
