/*
 * Rating text with a colour string and up and down vote counts, all required.
 */
package com.ralletro.ralletro.network

data class RatingData(
    val rating: String,
    val color: String,
    val votes_up: Int,
    val votes_down: Int,
)
