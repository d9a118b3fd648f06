/*
 * Wraps a plan reply; data is null when no plan was returned.
 */
package com.ralletro.ralletro.network

data class DownloadPlanResult(
    val success: Boolean,
    val data: DownloadPlan?
)
