package com.ralletro.ralletro.network

// Response has result and optional hash at top level
data class EditUserMovieListResponse(
    val result: EditUserMovieListResult,
    val hash: HashInfo? = null
)
