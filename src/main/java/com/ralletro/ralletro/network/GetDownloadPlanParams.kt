/*
 * Holds the user credentials, scope, ref_id, language and quality priority lists, and skip_files
 * (empty by default) for a download-plan request.
 */
package com.ralletro.ralletro.network

data class GetDownloadPlanParams(
    val user_id: String,
    val user_hash: String,
    val scope: String,
    val ref_id: Int,
    val lang_priority: List<String>,
    val quality_priority: List<String>,
    val skip_files: List<Long> = emptyList(),
)
