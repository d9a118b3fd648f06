/*
 * Wraps the download-plan parameters under a method name that defaults to getDownloadPlan.
 */
package com.ralletro.ralletro.network

data class GetDownloadPlanRequest(
    val method: String = "getDownloadPlan",
    val params: GetDownloadPlanParams
)
