/*
 * Holds one file choice for a title, with separate point costs for playing and for downloading.
 */
package com.ralletro.ralletro.model

data class StreamOption(
    var fileId: Long,
    val languageCode: String?,
    val quality: String?,
    val additionalInfo: String?,
    val pointsCost: String?,
    val playPoints: Double = 0.0,
    val downloadPoints: Double = 0.0
)
