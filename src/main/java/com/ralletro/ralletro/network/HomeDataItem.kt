/*
 * Pairs a title with a callback string; both are required and non-null.
 */
package com.ralletro.ralletro.network

data class HomeDataItem(
    val title: String,
    val callback: String
)
