/*
 * Playback progress payload in which the times and ids are all passed as strings.
 */
package com.ralletro.ralletro.network

data class SaveProgressParams(
    val file_id: String,
    val post_id: String,
    val total_time: String,
    val now_time: String,
    val user_hash: String,
    val user_id: String
)
