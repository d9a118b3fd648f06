/*
 * Extra details nested in ProgressData; every field is nullable and defaults to null, so any
 * subset may be given.
 */
package com.ralletro.ralletro.network

data class ProgressPostData(
    val poster: String? = null,
    val backdrop: String? = null,
    val type: String? = null,
    val title: String? = null,
    val metai: Int? = null,
    val episode: String? = null,
    val season: String? = null,
)
