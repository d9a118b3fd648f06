/*
 * Describes one collection with its item, seen and follower counts, where `public` and post_found
 * may be null.
 */
package com.ralletro.ralletro.network

data class MyCollection(
    val id: Int,
    val title: String,
    val description: String,
    val date: String,
    val updated: String,
    val `public`: Int?,
    val gradient: String,
    val post_found: Boolean?,
    val data_count: Int,
    val data_seen: Int,
    val followers: Int,
)
