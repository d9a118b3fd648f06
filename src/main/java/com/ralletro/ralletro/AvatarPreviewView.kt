/*
 * Shows a bitmap clipped to a circle on the view's shorter side, pans it with a one-finger drag,
 * and can redraw the same edit into a square bitmap. drawInto holds the one transform that both
 * onDraw and render use, so the preview and the output match. onTouchEvent changes tx and ty and
 * setSource resets them, while zoom and rot are set from outside and repaint when changed.
 */
package com.ralletro.ralletro

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.drawable.Drawable
import android.view.MotionEvent
import android.view.View

/**
 * Interactive little avatar editor: shows the chosen picture (or a placeholder)
 * clipped to a circle. Drag it with a finger to pan. [render] bakes the current
 * transform into a square bitmap. Replace the picture with [setSource] — it
 * always starts un-transformed.
 */
class AvatarPreviewView(context: Context) : View(context) {

    var placeholder: Drawable? = null          // shown until a picture is chosen
    var ringColor: Int = Color.WHITE

    private var src: Bitmap? = null
    /** Extra zoom on top of the "fill the circle" scale (1 = just fills). */
    var zoom = 1f
        set(value) { field = value; invalidate() }
    /** Rotation in degrees. */
    var rot = 0f
        set(value) { field = value; invalidate() }
    // Pan offset in *view* pixels, clamped to half the view width times the zoom.
    private var tx = 0f
    private var ty = 0f
    var onChanged: (() -> Unit)? = null

    private val ring = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.STROKE; strokeWidth = 5f }
    private val bmpPaint = Paint(Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG)

    /**
     * Last touch position, so each move pans by the distance since the previous event.
     */
    private var lx = 0f; private var ly = 0f

    fun setSource(b: Bitmap?) { src = b; zoom = 1f; rot = 0f; tx = 0f; ty = 0f; invalidate() }
    fun hasSource() = src != null

    /**
     * Draws in a size-by-size space, and the pan is rescaled from view pixels by size over the
     * view's shorter side, the side of the circle on screen.
     */
    private fun drawInto(c: Canvas, size: Float) {
        val b = src ?: return
        // scale so the bitmap's shorter side fills the circle, then zoom, panned + rotated
        val base = size / minOf(b.width, b.height)
        c.save()
        c.clipPath(Path().apply { addCircle(size / 2, size / 2, size / 2, Path.Direction.CW) })
        val side = minOf(width, height).coerceAtLeast(1)
        c.translate(size / 2 + tx * size / side, size / 2 + ty * size / side)
        c.rotate(rot)
        c.scale(base * zoom, base * zoom)
        // Offsetting by half the bitmap puts its center on the translated origin, so rotate and
        // scale act about that center.
        c.drawBitmap(b, -b.width / 2f, -b.height / 2f, bmpPaint)
        c.restore()
    }

    override fun onDraw(canvas: Canvas) {
        val s = minOf(width, height).toFloat()
        if (src != null) drawInto(canvas, s)
        else placeholder?.apply { setBounds(0, 0, s.toInt(), s.toInt()); draw(canvas) }
        ring.color = ringColor
        // Inset by 3 so the 5-px stroke, centered on the path, stays inside the view.
        canvas.drawCircle(s / 2, s / 2, s / 2 - 3f, ring)
    }

    /** The current edit baked into a square [out]-px bitmap on a white background. */
    fun render(out: Int): Bitmap {
        val bmp = Bitmap.createBitmap(out, out, Bitmap.Config.ARGB_8888)
        val c = Canvas(bmp)
        c.drawColor(Color.WHITE)
        val s = minOf(width, height).toFloat()
        // Draws in the on-screen side's space so the output matches the preview; e.g. s = 200 and
        // out = 512 give sc = 2.56.
        val sc = out / s
        c.scale(sc, sc)
        drawInto(c, s)
        return bmp
    }

    override fun onTouchEvent(e: MotionEvent): Boolean {
        // Without a picture, touches pass to views below; returning true otherwise keeps this
        // gesture's move events coming here.
        if (src == null) return false
        when (e.action) {
            MotionEvent.ACTION_DOWN -> { lx = e.x; ly = e.y; parent?.requestDisallowInterceptTouchEvent(true) }
            MotionEvent.ACTION_MOVE -> {
                // pan limit grows with the zoom
                val limit = width * zoom / 2f
                // E.g. width 200 and zoom 1.5 give a limit of 150 each way.
                tx = (tx + e.x - lx).coerceIn(-limit, limit)
                ty = (ty + e.y - ly).coerceIn(-limit, limit)
                lx = e.x; ly = e.y; invalidate(); onChanged?.invoke()
            }
        }
        return true
    }
}
