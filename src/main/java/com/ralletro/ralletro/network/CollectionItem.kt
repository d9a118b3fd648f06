/*
 * Holds one collection entry with its post count and a backdrop that may be null.
 */
package com.ralletro.ralletro.network

data class CollectionItem(
    val id: Int,
    val tag: String,
    val tag_lt: String,
    val tags_lt: String,
    val posts_count: Int,
    val backdrop: String?
)
