/*
 * Passes the new section's list, no header, the fetched item's callback and false to
 * loadSectionOrRemove.
 */
package com.ralletro.ralletro

import com.ralletro.ralletro.network.HomeDataItem

internal suspend fun MainActivity.refreshNewSection(newViews: SectionViews, item: HomeDataItem) =
    loadSectionOrRemove(newViews.recyclerView, null, item.callback, false)
