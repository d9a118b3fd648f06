package com.ralletro.ralletro.network

// Response Models for getUserData
data class GetUserDataResponse(
    val result: GetUserDataResult,
    val hash: HashInfo? = null
)
