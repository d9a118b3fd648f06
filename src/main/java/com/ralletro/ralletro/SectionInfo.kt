package com.ralletro.ralletro

/**
 * Data class for section information
 */
internal data class SectionInfo(
    val callback: String,
    var state: SectionState = SectionState()
)
