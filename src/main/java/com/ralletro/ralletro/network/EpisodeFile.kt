/*
 * Immutable record of one episode file's language, voice, subtitle and HD flags, price, episode
 * count, and free, seen and new state, with no logic of its own.
 */
package com.ralletro.ralletro.network

data class EpisodeFile(
    val id: Long,
    val lang: String,
    val voice: String,
    val subs: Boolean,
    val hd: Boolean,
    val price: Double,
    val episode_cnt: Int,
    val free: Boolean,
    val seen: Boolean,
    val new: Boolean
)
