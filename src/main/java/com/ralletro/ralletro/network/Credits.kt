/*
 * Groups cast and crew lists, either of which may be null.
 */
package com.ralletro.ralletro.network

data class Credits(
    val cast: List<CastMember>?,
    val crew: List<CrewMember>?
)
