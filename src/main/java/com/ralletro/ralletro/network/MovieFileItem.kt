/*
 * Describes one file entry of a movie, combining a PriceInfo with language and voice codes and
 * titles, subtitle and sd, hd, fhd flags, and per-user state.
 */
package com.ralletro.ralletro.network

data class MovieFileItem(
    val id: Long,
    val price: PriceInfo,
    val translated: Boolean,
    val seen: Boolean,
    val playlisted: Boolean,
    val free_reason: String,
    val lang: String,
    val lang_title: String,
    val voice: String,
    val voice_title: String,
    val title: String,
    val subs: Boolean,
    val sd: Boolean,
    val hd: Boolean,
    val fhd: Boolean,
    val new: Boolean,
)
