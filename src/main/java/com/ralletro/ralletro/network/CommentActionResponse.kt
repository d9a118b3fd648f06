/*
 * Carries either a comment action result or an error message; both may be absent.
 */
package com.ralletro.ralletro.network

data class CommentActionResponse(
    val result: CommentActionResult? = null,
    val error: String? = null
)
