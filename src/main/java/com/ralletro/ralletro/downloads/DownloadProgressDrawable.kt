/*
 * Draws a circular progress ring with three layers: a faint full track, an accent arc, and a small
 * filled rounded square in the centre. The arc either sweeps clockwise from the top by percent, or
 * is a rotating quarter arc while indeterminate. All sizes scale from the shorter side of the
 * bounds, so the ring stays round in non-square bounds. Setting either property triggers a redraw,
 * and indeterminate mode keeps itself animating by invalidating at the end of each draw.
 */
package com.ralletro.ralletro.downloads

import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.RectF
import android.graphics.drawable.Drawable

/**
 * Programmatic donut progress drawable with a filled rounded square in the middle.
 */
class DownloadProgressDrawable(private val accent: Int) : Drawable() {

    private val track = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        color = 0x33FFFFFF
        strokeCap = Paint.Cap.ROUND
    }
    private val arc = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        color = accent
        strokeCap = Paint.Cap.ROUND
    }
    private val fill = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.FILL
        color = accent
    }

    var percent: Int = 0
        set(value) { field = value; invalidateSelf() }
    /** Spins an arc instead of drawing a static progress ring. */
    var indeterminate: Boolean = false
        set(value) { field = value; invalidateSelf() }

    override fun draw(canvas: Canvas) {
        val b = bounds
        val side = minOf(b.width(), b.height()).toFloat()
        // The stroke is 9% of the side, so a 96 px side gives about 8.6 px.
        val stroke = side * 0.09f
        track.strokeWidth = stroke
        arc.strokeWidth = stroke

        // A ring diameter of 80% leaves a 10% margin on each side, which is more than half the
        // stroke (4.5%), so the stroke stays inside the bounds.
        val rectSize = side * 0.80f
        val oval = RectF(
            b.exactCenterX() - rectSize / 2, b.exactCenterY() - rectSize / 2,
            b.exactCenterX() + rectSize / 2, b.exactCenterY() + rectSize / 2,
        )
        canvas.drawArc(oval, 0f, 360f, false, track)
        if (indeterminate) {
            // The start angle advances one degree every 4 ms, which is a full turn about every
            // 1.44 s.
            val start = (System.currentTimeMillis() / 4 % 360).toFloat()
            canvas.drawArc(oval, start, 90f, false, arc)
        } else {
            // -90 degrees is twelve o'clock; 25 percent sweeps 90 degrees.
            canvas.drawArc(oval, -90f, 360f * percent / 100f, false, arc)
        }

        // The square's side is 22% of the side, and its corner radius is 30% of half that.
        val inner = side * 0.22f
        val cx = b.exactCenterX()
        val cy = b.exactCenterY()
        canvas.drawRoundRect(
            cx - inner / 2,
            cy - inner / 2,
            cx + inner / 2,
            cy + inner / 2,
            inner / 2 * 0.3f,
            inner / 2 * 0.3f,
            fill,
        )

        // Invalidating from inside draw schedules the next frame, so the spin continues until
        // indeterminate is set to false.
        if (indeterminate) invalidateSelf()
    }

    /**
     * Alpha reaches only the track and the arc; the centre square's paint is not changed.
     */
    override fun setAlpha(alpha: Int) { track.alpha = alpha; arc.alpha = alpha }
    override fun setColorFilter(cf: ColorFilter?) {}

    /**
     * Size reported when no bounds are imposed, for example when a view wraps its content.
     */
    override fun getIntrinsicWidth(): Int = 96
    override fun getIntrinsicHeight(): Int = 96

    @Deprecated("Deprecated in Java")
    override fun getOpacity(): Int = PixelFormat.TRANSLUCENT
}
