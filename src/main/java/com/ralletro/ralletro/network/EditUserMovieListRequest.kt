/*
 * Pairs EditUserMovieListParams with a method field that defaults to editUserMovieList, so callers
 * normally pass only params.
 */
package com.ralletro.ralletro.network

data class EditUserMovieListRequest(
    val method: String = "editUserMovieList",
    val params: EditUserMovieListParams
)
