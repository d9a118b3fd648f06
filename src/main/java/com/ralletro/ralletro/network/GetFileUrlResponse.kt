/*
 * Holds the reply to a file-link request. Result, error and info are always required, while every
 * other field is nullable or defaulted.
 */
package com.ralletro.ralletro.network

data class GetFileUrlResponse(
    val result: String,
    val error: String,
    val info: String,
    val link: String?,
    val total_pts: String?,
    val minus_pts: Double?,
    val used_donated: Double?,
    val finish_day: Int?,
    val finish_day_vip: Int?,
    val live_chat: LiveChatInfo?,
    val ejs_info: List<Any>?,
    val progress_data: ProgressPostData?,
    val stream_method: String? = null
)
