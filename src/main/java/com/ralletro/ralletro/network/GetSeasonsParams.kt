/*
 * Names the post and page for a seasons query; the page is a String, alongside user id and hash.
 */
package com.ralletro.ralletro.network

data class GetSeasonsParams(
    val post_id: String,
    val page: String,
    val user_id: String,
    val user_hash: String
)
