/*
 * Holds a download plan as parsed from a server reply. Every field has a default, so missing keys
 * yield zeros or empty collections instead of failing.
 */
package com.ralletro.ralletro.network

data class DownloadPlan(
    val title: String? = null,
    val slots: Int = 0,
    val selected_count: Int = 0,
    val skipped: Int = 0,
    val on_device: Int = 0,
    val truncated: Boolean = false,
    val total_points: Double = 0.0,
    val free_count: Int = 0,
    val paid_count: Int = 0,
    val total_size: Long = 0,
    val balance: Double = 0.0,
    val vip: PlanVip = PlanVip(),
    val avail_lang: Map<String, Int> = emptyMap(),
    val avail_quality: Map<String, Int> = emptyMap(),
    val items: List<PlanItem> = emptyList()
)
