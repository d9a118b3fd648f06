/*
 * holds a trailer's key, name and thumbnail, each of which may be null.
 */
package com.ralletro.ralletro.network

data class Trailers (
  val key: String?,
  val name: String?,
  val thumbnail: String?,
)
