/*
 * Live colour overrides of the current theme, read through override(attr) by ThemeManager.color
 * and ViewStyler. load computes them for a theme id once, again only with force: the accent the
 * user picked (ThemeManager.accentIndex) overrides appAccent, so views already inflated take the
 * new accent without a recreate. active is true while there is any override.
 */
package com.ralletro.ralletro

import android.content.Context

object ThemeStyles {
    @Volatile private var overrides: Map<Int, Int> = emptyMap()
    @Volatile private var loadedFor: String? = null

    val active: Boolean get() = overrides.isNotEmpty()

    fun load(ctx: Context, themeId: String, force: Boolean = false) {
        if (!force && loadedFor == themeId) return
        val ai = ThemeManager.accentIndex(ctx)
        overrides = if (ai in ThemeManager.ACCENTS.indices)
            mapOf(R.attr.appAccent to ThemeManager.ACCENTS[ai].color) else emptyMap()
        loadedFor = themeId
    }

    fun override(attr: Int): Int? = overrides[attr]
}
