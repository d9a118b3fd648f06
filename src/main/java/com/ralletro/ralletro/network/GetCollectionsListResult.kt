/*
 * Holds a success flag and a nullable list of CollectionItem entries.
 */
package com.ralletro.ralletro.network

data class GetCollectionsListResult(
    val success: Boolean,
    val data: List<CollectionItem>?
)
