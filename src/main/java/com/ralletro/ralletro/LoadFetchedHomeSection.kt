/*
 * Loads a fetched home item's section, handing its list, header, the item's callback and true to
 * loadSectionOrRemove.
 */
package com.ralletro.ralletro

import com.ralletro.ralletro.network.HomeDataItem

internal suspend fun MainActivity.loadFetchedHomeSection(views: SectionViews, item: HomeDataItem) = loadSectionOrRemove(views.recyclerView, views.header, item.callback, true)
