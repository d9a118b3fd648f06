/*
 * Wraps a success flag with nullable movie details, so data needs its own null check.
 */
package com.ralletro.ralletro.network

data class MovieDataResult(
    val success: Boolean,
    val data: MovieFullDetails?
)
