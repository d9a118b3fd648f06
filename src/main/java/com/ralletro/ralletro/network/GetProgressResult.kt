/*
 * Holds a success flag, a nullable map of ProgressData by string key, and hash info.
 */
package com.ralletro.ralletro.network

data class GetProgressResult(
    val success: Boolean,
    val data: Map<String, ProgressData>?,
    val hash: HashInfo
)
