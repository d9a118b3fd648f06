/*
 * Records file_id with total_time and now_time as strings, plus optional post details.
 */
package com.ralletro.ralletro.network

data class ProgressData(
    val post_id: String? = null,
    val file_id: String,
    val total_time: String,
    val now_time: String,
    val progress_data: ProgressPostData? = null,
)
