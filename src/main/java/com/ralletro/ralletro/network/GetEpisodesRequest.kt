package com.ralletro.ralletro.network

// MARK: - Episodes Request

data class GetEpisodesRequest(
    val method: String = "getEpisodes",
    val params: GetEpisodesParams
)
