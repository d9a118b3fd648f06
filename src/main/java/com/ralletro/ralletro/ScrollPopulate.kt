/*
 * Thin entry point for refilling a section's RecyclerView once the user has scrolled it.
 */
package com.ralletro.ralletro

import androidx.recyclerview.widget.RecyclerView

// Populates a section after a scroll, passing false as the third argument.
internal suspend fun MainActivity.populateScrolledSection(rv: RecyclerView, callback: String) {
    populateSectionWithMovies(rv, callback, false)
}
