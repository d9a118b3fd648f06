package com.ralletro.ralletro.network

// MARK: - Episodes Response

data class GetEpisodesResponse(
    val result: GetEpisodesResult?
)
