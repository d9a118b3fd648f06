/*
 * Holds one similar-title entry, and every field is nullable, so absent values stay null.
 */
package com.ralletro.ralletro.network

data class OpenAISimilarData(
    val title: String?,
    val metai: String?,
    val backdrop: String?,
    val poster_small: String?
)
