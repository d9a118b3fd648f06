/*
 * Parameters for fetching one page of a season's episodes, with every field, including page, held
 * as a string.
 */
package com.ralletro.ralletro.network

data class GetEpisodesParams(
    val season_id: String,
    val page: String,
    val user_id: String,
    val user_hash: String
)
