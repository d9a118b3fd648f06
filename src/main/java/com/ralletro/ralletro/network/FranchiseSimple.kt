/*
 * Like FranchiseItem, except title and items_count may be null.
 */
package com.ralletro.ralletro.network

data class FranchiseSimple(
    val id: Int,
    val title: String?,
    val items_count: Int?,
    val backdrops: List<String>
)
