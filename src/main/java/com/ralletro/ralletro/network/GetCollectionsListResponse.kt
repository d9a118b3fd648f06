/*
 * Collections-list reply, where both result and rows_count may be null and rows_count defaults to
 * null.
 */
package com.ralletro.ralletro.network

data class GetCollectionsListResponse(
    val result: GetCollectionsListResult?,
    val rows_count: Int? = null
)
