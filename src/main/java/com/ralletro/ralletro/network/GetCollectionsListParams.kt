/*
 * Holds the list type and page, both as strings, for a collections-list request.
 */
package com.ralletro.ralletro.network

data class GetCollectionsListParams(
    val list_type: String,
    val page: String
)
