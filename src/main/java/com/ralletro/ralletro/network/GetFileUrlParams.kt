/*
 * Parameters for the file-URL call, where max_points defaults to null when it is not given.
 */
package com.ralletro.ralletro.network

data class GetFileUrlParams(
    val file_id: String,
    val action: String,
    val user_id: String,
    val user_hash: String,
    val max_points: Double? = null
)
