/*
 * carries a success flag and optional rating data that defaults to null.
 */
package com.ralletro.ralletro.network

data class SetMovieRatingResult(
  val success: Boolean,
  val data: RatingData? = null
)
