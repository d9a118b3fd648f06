/*
 * Wraps collections-list params with a method name that defaults to "getCollectionsList".
 */
package com.ralletro.ralletro.network

data class GetCollectionsListRequest(
    val method: String = "getCollectionsList",
    val params: GetCollectionsListParams
)
