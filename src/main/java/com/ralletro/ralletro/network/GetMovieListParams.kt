/*
 * Collects getMovieList parameters: only list_type, page and user_id must be given, and every
 * other field defaults to null.
 */
package com.ralletro.ralletro.network

/**
 * Page and count are held as strings, not numbers.
 */
data class GetMovieListParams(
    val list_type: String,
    val tag_id: String? = null,
    val franchise_id: String? = null,
    val collection_id: String? = null,
    val post_id: String? = null,
    val person_id: String? = null,
    val keyword_id: String? = null,
    val page: String,
    val sort: String? = null,
    val order: String? = null,
    val user_id: String,
    val user_hash: String? = null,
    val filter: Map<String, Any>? = null,
    val count: String? = null
)
