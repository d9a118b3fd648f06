/*
 * field names match the json keys because the default Gson used for this type maps fields by name,
 * and every field is nullable.
 */
package com.ralletro.ralletro.network

data class TmdbData(
  val backdrop: String?,
  val backdrop_pre: String?,
  val tagline: String?,
  val release_date: String?,
  val vote_average: Double?,
  val vote_count: Int?,
  val revenue: String?,
  val credits: Credits?,
  val keywords: List<Keyword>?,
)
