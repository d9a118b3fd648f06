/*
 * Result of one episodes page: a success flag, plus an episode list and hash info that can each be
 * null.
 */
package com.ralletro.ralletro.network

data class GetEpisodesResult(
    val success: Boolean,
    val data: List<EpisodeItem>?,
    val hash: HashInfo?
)
