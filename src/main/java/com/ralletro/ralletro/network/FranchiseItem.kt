/*
 * Same fields as FranchiseSimple, but title and items_count are non-null.
 */
package com.ralletro.ralletro.network

data class FranchiseItem(
    val id: Int,
    val title: String,
    val items_count: Int,
    val backdrops: List<String>
)
