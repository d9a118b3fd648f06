/*
 * Holds VIP state and its usage counters; with no arguments it is inactive and all counts are
 * zero.
 */
package com.ralletro.ralletro.network

data class PlanVip(
    val active: Boolean = false,
    val type: String? = null,
    val limit: Int = 0,
    val used: Int = 0,
    val left: Int = 0,
    val free_files: Int = 0,
    val over_limit: Int = 0,
)
