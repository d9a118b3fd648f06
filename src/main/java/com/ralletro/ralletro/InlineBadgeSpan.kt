/*
 * Replaces a span of text with a fixed label painted in bold white over a drawable, with sizes
 * scaled by the density factor d. getSize reserves the label width plus padX on each side. draw
 * recomputes that same width, so the background exactly fills the reserved space, and centres a
 * 22*d-tall box on the line's midpoint.
 */
package com.ralletro.ralletro

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Typeface
import android.text.style.ReplacementSpan
import androidx.annotation.DrawableRes
import androidx.core.content.res.ResourcesCompat

// Inline badge: bold white text drawn over its own background drawable,
// vertically centred in the line and padded horizontally.
class InlineBadgeSpan(
    private val d: Float,
    private val text: String,
    private val activity: MovieDetailsActivity,
    @DrawableRes private val bgRes: Int
) : ReplacementSpan() {
    private val tp = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        textSize = 12f * d
        typeface = Typeface.DEFAULT_BOLD
        this.color = android.graphics.Color.WHITE
    }
    private val padX = 8f * d

    @Suppress("MissingSuperCall")
    override fun getSize(paint: Paint, text: CharSequence?, start: Int, end: Int, fm: Paint.FontMetricsInt?): Int =
        (tp.measureText(this.text) + padX * 2).toInt()

    @Suppress("MissingSuperCall")
    override fun draw(c: Canvas, text: CharSequence?, start: Int, end: Int, x: Float, top: Int, y: Int, bottom: Int, paint: Paint) {
        val w = tp.measureText(this.text) + padX * 2
        val h = 22f * d
        val cy = (top + bottom) / 2f
        val bg = ResourcesCompat.getDrawable(activity.resources, bgRes, null)
        bg?.setBounds(x.toInt(), (cy - h / 2).toInt(), (x + w).toInt(), (cy + h / 2).toInt())
        bg?.draw(c)
        val fm = tp.fontMetrics
        // The baseline is set to cy minus half of (ascent + descent). Ascent is negative, so this
        // puts the middle of the glyphs on cy.
        c.drawText(this.text, x + padX, cy - (fm.ascent + fm.descent) / 2f, tp)
    }
}
