/*
 * Carries one title's full details as Gson reads them: field names match the JSON keys, every
 * field is nullable so absent keys arrive as null, and similar is routed through
 * SimilarMoviesDeserializer instead of default list parsing.
 */
package com.ralletro.ralletro.network

import com.google.gson.annotations.JsonAdapter

/**
 * All properties are read-only except user_lists, which can be reassigned on an existing instance;
 * equals, hashCode and copy come from the data class and cover every field, nested lists included.
 */
data class MovieFullDetails(
    val id: Long?,
    val type: String?,
    val comm_num: Int?,
    val lang_all: List<String>?,
    val progress_data: ProgressData?,
    val cat_main: String?,
    val cat_sub: List<String>?,
    val is_hd: Int?,
    val kp_id: Long?,
    val season_count: Int? = null,
    val season_count_text: String? = null,
    val is_today: Boolean?,
    val is_24h_new: Boolean?,
    val is_24h_updated: Boolean?,
    val poster_small: String?,
    val poster_full: String?,
    val backdrop: String?,
    val title: String?,
    val title2: String?,
    val metai: String?,
    val imdb_rating: String?,
    val imdb_id: String?,
    val imdb_votes: Int?,
    val imdb_year: Int? = null,
    val imdb_top: Int?,
    val imdb_top_type: String?,
    val post_rating: RatingData?,
    val full_story: String?,
    val overview: List<MovieOverview>?,
    val trailers: List<Trailers>?,
    val screenshots: List<String>?,
    val franchise: List<FranchiseSimple>?,
    val tags: List<CollectionItem>?,
    var user_lists: UserList?,
    val tmdb_data: TmdbData?,
    @JsonAdapter(SimilarMoviesDeserializer::class)
    val similar: List<MovieApiItem>?,
    val country: List<String>?,
    val url: String? = null
)
