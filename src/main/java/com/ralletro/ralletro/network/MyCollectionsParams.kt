/*
 * Holds the parameters of a collections request as strings, and post_id defaults to null.
 */
package com.ralletro.ralletro.network

data class MyCollectionsParams(
    val list_type: String,
    val user_id: String,
    val page: String,
    val user_hash: String,
    val post_id: String? = null,
)
