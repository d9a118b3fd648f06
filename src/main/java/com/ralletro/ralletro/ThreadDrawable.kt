/*
 * Strokes the connector lines for one comment row onto the canvas, within the drawable's bounds.
 * Every x position comes from one column grid scaled by d, so ancestor rails, the curved elbow and
 * the child line line up across rows that share the same depth and up flags.
 */
package com.ralletro.ralletro

import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PixelFormat
import android.graphics.RectF
import android.graphics.drawable.Drawable

/**
 * Draws the comment-thread rail for a comment row: ancestor lines, the curved connector
 * into this comment and the line down to its children.
 */
class ThreadDrawable(
    private val d: Float,
    private val depth: Int,
    private val up: BooleanArray,
    private val hasChildren: Boolean,
    color: Int,
) : Drawable() {
    private val p = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth = 2f * d
        this.color = color
        strokeCap = Paint.Cap.ROUND
    }
    private val path = Path()
    private val oval = RectF()

    override fun draw(c: Canvas) {
        val top = bounds.top.toFloat()
        val height = bounds.height().toFloat()
        // Layout constants, scaled by density
        val avatarX = 8f * d
        val avatarSize = 36f * d
        // Column centres are 36 units apart, starting from an 8-unit inset; with d = 1, column 0
        // is at 26 and column 1 is at 62.
        fun columnX(col: Int) = avatarX + col * avatarSize + avatarSize / 2f

        // 1. Full-height vertical ancestor lines (depth-1 columns)
        for (i in 0 until (depth - 1)) {
            // up is read only within its length, so a shorter array leaves the missing ancestor
            // columns blank.
            if (i < up.size && up[i]) {
                c.drawLine(columnX(i), top, columnX(i), top + height, p)
            }
        }

        // Nested comments use a smaller avatar row than top-level ones
        val avatarRow = (if (depth > 0) 28f else 36f) * d
        val rowCenterY = top + 8f * d + avatarRow / 2f

        // 2. L-shaped curve only for depth > 0
        if (depth > 0) {
            val col = columnX(depth - 1)
            val r = 10f * d
            // With depth 2 and d = 1, the elbow runs from x 62 to 84, ending 4 units into the
            // comment's own avatar column.
            val rightTipX = avatarX + depth * avatarSize + 4f * d
            path.reset()
            path.moveTo(col, top)
            path.lineTo(col, rowCenterY - r)
            oval.set(col, rowCenterY - 2f * r, col + 2f * r, rowCenterY)
            // Start angle 180 is the oval's left midpoint, exactly where the vertical line ended.
            // Sweeping -90 runs to its bottom midpoint at (col + r, rowCenterY), which turns the
            // stroke to the right without a corner.
            path.arcTo(oval, 180f, -90f)
            path.lineTo(rightTipX, rowCenterY)
            c.drawPath(path, p)

            // 3. Vertical segment below curve when the parent column continues downwards
            if ((depth - 1) < up.size && up[depth - 1]) {
                c.drawLine(col, rowCenterY, col, top + height, p)
            }
        }

        // 4. Vertical line down from avatar to bottom edge (depth-column), when has children
        if (hasChildren) {
            val childX = columnX(depth)
            c.drawLine(childX, top + 8f * d + avatarRow, childX, top + height, p)
        }
    }

    override fun setAlpha(alpha: Int) {}
    override fun setColorFilter(cf: ColorFilter?) {}
    @Suppress("OVERRIDE_DEPRECATION")
    override fun getOpacity() = PixelFormat.TRANSLUCENT
}
