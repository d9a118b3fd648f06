/*
 * Holds per-user list flags alongside untyped collection entries.
 */
package com.ralletro.ralletro.network

/**
 * rated defaults to false; collections_data elements must be cast.
 */
data class UserList(
    val seen: Boolean,
    val seen_recent: Boolean,
    val favorited: Boolean,
    val subscribed: Boolean,
    val collection: Boolean,
    val collections_data: List<Any>,
    val rated: Boolean = false
)
