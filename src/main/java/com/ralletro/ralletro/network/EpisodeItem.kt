/*
 * Holds one episode's fields, including nullable backdrop strings and its list of EpisodeFile
 * entries.
 */
package com.ralletro.ralletro.network

data class EpisodeItem(
    val episode_nr: String,
    val title: String,
    val langs: List<String>,
    val seen: Boolean,
    val free: Boolean,
    val playlisted: Boolean,
    val backdrop: String?,
    val backdrop_meta: String?,
    val files: List<EpisodeFile>
)
