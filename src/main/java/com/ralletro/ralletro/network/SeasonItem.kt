/*
 * One season entry with its number, nullable poster, language list, item count and seen flag.
 */
package com.ralletro.ralletro.network

data class SeasonItem(
    val id: Int,
    val season: Int,
    val poster: String?,
    val lang_all: List<String>,
    val items_count: Int,
    val seen: Boolean
)
