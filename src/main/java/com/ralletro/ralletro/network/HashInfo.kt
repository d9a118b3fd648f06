/*
 * Pairs a hash value with its expire string; both are required text.
 */
package com.ralletro.ralletro.network

data class HashInfo(
    val value: String,
    val expire: String
)
