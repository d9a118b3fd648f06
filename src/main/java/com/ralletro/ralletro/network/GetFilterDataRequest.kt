package com.ralletro.ralletro.network

// Request
data class GetFilterDataRequest(
    val method: String = "getFilterData",
    val params: GetFilterDataParams = GetFilterDataParams()
)
