/*
 * Passes the old section's list, no header, the given callback and false to loadSectionOrRemove.
 */
package com.ralletro.ralletro

internal suspend fun MainActivity.removeOldSection(oldViews: SectionViews, cb: String) =
    loadSectionOrRemove(oldViews.recyclerView, null, cb, false)
