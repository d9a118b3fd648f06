package com.ralletro.ralletro.network

// Request
data class GetFranchisesListRequest(
    val method: String = "getCollectionsList",
    val params: GetFranchisesListParams
)
