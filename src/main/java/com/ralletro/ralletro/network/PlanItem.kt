/*
 * Describes one file in a plan: file_id and post_id are required, and every other field has a
 * default.
 */
package com.ralletro.ralletro.network

data class PlanItem(
    val file_id: Long,
    val post_id: Long,
    val season: String? = null,
    val episode: String? = null,
    val episode_cnt: Int = 1,
    val quality: String = "sd",
    val lang: String = "",
    val price: Double = 0.0,
    val vip_free: Boolean = false,
    val free_reason: String? = null,
)
