/*
 * Absent fields fall back to defaults: success is false and the rest are null.
 */
package com.ralletro.ralletro.network

data class CommentActionResult(
    val success: Boolean = false,
    val comment: CommentDetail? = null,
    val deleted: Long? = null,
    val hash: HashInfo? = null
)
