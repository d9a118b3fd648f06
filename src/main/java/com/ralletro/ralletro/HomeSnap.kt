package com.ralletro.ralletro

/**
 * One cached Home row.
 */
data class HomeSnap(
    val callback: String,
    val title: String,
    val movies: List<Movie>,
    /** The page this snapshot came from. */
    val page: Int,
    /** Whether more followed this page. */
    val more: Boolean
)
