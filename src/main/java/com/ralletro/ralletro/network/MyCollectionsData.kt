/*
 * Groups collections into the my and ifollow lists, and either may be null.
 */
package com.ralletro.ralletro.network

data class MyCollectionsData(
    val my: List<MyCollection>?,
    val ifollow: List<MyCollection>?,
)
