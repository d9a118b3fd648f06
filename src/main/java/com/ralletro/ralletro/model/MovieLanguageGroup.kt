package com.ralletro.ralletro.model

/**
 * Groups a movie's stream options under one language name and code.
 */
data class MovieLanguageGroup(
    val languageName: String,
    val languageCode: String,
    val streamOptions: List<StreamOption>
)
