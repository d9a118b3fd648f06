/*
 * Describes one movie entry, with nearly every field nullable so that missing values can be
 * carried as null.
 */
package com.ralletro.ralletro.network

/**
 * Only id has a default, so every other argument must be passed explicitly. Only id and user_lists
 * are var and can be reassigned after construction. metai and imdb_rating are Strings, so they
 * must be parsed before any numeric use.
 */
data class MovieApiItem(
    var id: String? = null,
    val type: String?,
    val lang_all: List<String>?,
    val cat_main: String?, // Pagrindinė kategorija
    val cat_sub: List<String>?, // Subkategorijos

    val is_today: Boolean?,
    val is_24h_new: Boolean?,
    val is_24h_updated: Boolean?,

    val poster_small: String?,
    val poster_full: String?,
    val backdrop: String?,

    val title: String?,
    val metai: String?, // Serveris siunčia kaip String
    val imdb_rating: String?,
    val imdb_id: String?,
    val imdb_votes: Int?,
    val imdb_top: Int?,
    val imdb_top_type: String?,

    val post_rating: RatingData?,
    val season_count_text: String?,

    var user_lists: UserList?
)
