/*
 * Rating request envelope whose method defaults to "setMovieRating"; its params carry the rating
 * as a string.
 */
package com.ralletro.ralletro.network

data class SetMovieRatingRequest(
    val method: String = "setMovieRating",
    val params: SetMovieRatingParams
)
