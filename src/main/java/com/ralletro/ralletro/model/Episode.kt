package com.ralletro.ralletro.model

/**
 * One episode's display data, where isSeen, isContinue and isExpanded can change in place without
 * a copy.
 */
data class Episode(
    val episodeTitle: String,
    val episodeNumber: String,
    val backdropUrl: String?,
    val backdropMetaUrl: String?,
    val quality: String?,
    var isSeen: Boolean,
    var isContinue: Boolean,
    val availableLanguages: List<String>,
    val progress: Float,
    val duration: Float,
    val streamOptions: List<StreamOption>,
    var isExpanded: Boolean = false
)
