/*
 * Carries a movie's overview text and tagline, and either may be null.
 */
package com.ralletro.ralletro.network

data class MovieOverview(
    val overview: String?,
    val tagline: String?,
)
