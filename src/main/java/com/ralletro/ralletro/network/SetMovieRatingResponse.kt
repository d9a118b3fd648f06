/*
 * holds the result of a set-rating call plus an optional hash, null by default.
 */
package com.ralletro.ralletro.network

data class SetMovieRatingResponse (
  val result: SetMovieRatingResult,
  val hash: HashInfo? = null
)
