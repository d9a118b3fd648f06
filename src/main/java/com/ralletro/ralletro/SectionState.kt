package com.ralletro.ralletro

/**
 * Data class for section state
 */
internal data class SectionState(
    var currentPage: Int = 0,
    var isLoading: Boolean = false,
    var hasMorePages: Boolean = true
)
