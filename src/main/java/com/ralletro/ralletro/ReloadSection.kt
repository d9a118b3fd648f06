/*
 * Reloads an existing section from the callback in its own info, keeping its header and passing
 * true.
 */
package com.ralletro.ralletro

internal suspend fun MainActivity.reloadSection(views: SectionViews) =
    loadSectionOrRemove(views.recyclerView, views.header, views.info.callback, true)
