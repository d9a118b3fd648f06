package com.ralletro.ralletro.network

// Atsako klasė su įdėtu 'result'
data class MyCollectionsResponse(
    val result: MyCollectionsResult
)
