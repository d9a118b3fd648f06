/*
 * Keeps three device-local title settings in the item_style preferences and applies them to a list
 * item's title and its itemBlock view. Each setter saves with apply() and then calls
 * ThemeManager.bump(), and apply reads all three values again on every call.
 */
package com.ralletro.ralletro

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.view.View
import android.widget.TextView

/**
 * Item Base / Style / Alignment. Item Base background: the block that wraps each title.
 * Alignment: how the title sits. Style: fill (two-line titles) vs no-fill (one line).
 * Device-local.
 */
object ItemStyle {
    const val LEFT = 0; const val CENTER = 1; const val RIGHT = 2
    private fun sp(c: Context) = c.applicationContext.getSharedPreferences("item_style", Context.MODE_PRIVATE)
    /**
     * Values outside 0..2 are clamped on read, since setAlign stores whatever it is given.
     */
    fun align(c: Context) = sp(c).getInt("align", CENTER).coerceIn(LEFT, RIGHT)
    fun setAlign(c: Context, v: Int) { sp(c).edit().putInt("align", v).apply(); ThemeManager.bump() }
    fun fill(c: Context) = sp(c).getBoolean("fill", true)
    fun setFill(c: Context, v: Boolean) { sp(c).edit().putBoolean("fill", v).apply(); ThemeManager.bump() }
    fun fade(c: Context) = sp(c).getBoolean("fade", true)
    fun setFade(c: Context, v: Boolean) { sp(c).edit().putBoolean("fade", v).apply(); ThemeManager.bump() }

    /** Apply the settings to a title + its item block (resolved from the attached view). */
    fun apply(root: View, title: TextView) {
        val c = root.context
        title.gravity = when (align(c)) { CENTER -> android.view.Gravity.CENTER_HORIZONTAL
            RIGHT -> android.view.Gravity.END
            else -> android.view.Gravity.START }
        // With fill on, even a one-line title takes the height of two lines.
        title.minLines = if (fill(c)) 2 else 1
        // If root has no itemBlock, only the gravity and line count change.
        val block = root.findViewById<View>(R.id.itemBlock) ?: return
        if (fade(c)) {
            val bg = ThemeManager.color(c, R.attr.appBg)
            block.background = GradientDrawable(
                GradientDrawable.Orientation.TOP_BOTTOM,
                intArrayOf(bg, bg, bg and 0x00FFFFFF)
            ).apply { cornerRadius = 8f * c.resources.displayMetrics.density }
        } else block.setBackgroundResource(R.drawable.rounded_corners)
    }
}
