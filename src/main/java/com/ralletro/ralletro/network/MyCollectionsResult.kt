/*
 * Holds the call's success flag and the collection data, which may be null.
 */
package com.ralletro.ralletro.network

data class MyCollectionsResult(
    val success: Boolean,
    val data: MyCollectionsData?
)
