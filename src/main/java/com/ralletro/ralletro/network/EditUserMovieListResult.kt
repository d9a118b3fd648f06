/*
 * Result held inside EditUserMovieListResponse: a success flag plus an action string that may be
 * null.
 */
package com.ralletro.ralletro.network

data class EditUserMovieListResult(
    val success: Boolean,
    val action: String?
)
