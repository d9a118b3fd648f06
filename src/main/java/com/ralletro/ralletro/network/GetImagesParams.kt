/*
 * Parameters for an images request: post_id, type, user_id and user_hash, all non-null strings.
 */
package com.ralletro.ralletro.network

data class GetImagesParams(
    val post_id: String,
    val type: String,
    val user_id: String,
    val user_hash: String
)
