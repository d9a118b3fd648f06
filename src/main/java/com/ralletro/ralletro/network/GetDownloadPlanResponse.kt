/*
 * Reply to the download-plan call, where the result can be null and the error defaults to null.
 */
package com.ralletro.ralletro.network

data class GetDownloadPlanResponse(
    val result: DownloadPlanResult?,
    val error: String? = null
)
