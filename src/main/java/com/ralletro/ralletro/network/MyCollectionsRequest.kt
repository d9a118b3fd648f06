/*
 * Wraps MyCollectionsParams with a method name that defaults to getCollectionsList.
 */
package com.ralletro.ralletro.network

data class MyCollectionsRequest(
    val method: String = "getCollectionsList",
    val params: MyCollectionsParams,
)
