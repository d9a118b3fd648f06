/*
 * Holds a success flag; both the SeasonItem list and the hash info may be null.
 */
package com.ralletro.ralletro.network

data class GetSeasonsResult(
    val success: Boolean,
    val data: List<SeasonItem>?,
    val hash: HashInfo?
)
