/*
 * One gallery page: an image fitted into the view that the user zooms by pinching (up to 5×) or
 * by a double tap (2.5× there, or back to the fit), and drags while zoomed. A single tap is passed
 * on as a click. While zoomed the parent (the gallery's pager) may not take the touch, so swiping
 * to the next page only works at the fitted size.
 */
package com.ralletro.ralletro

import android.content.Context
import android.graphics.Matrix
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import androidx.appcompat.widget.AppCompatImageView

class ZoomImageView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : AppCompatImageView(context, attrs) {

    private val fit = Matrix()
    private val zoom = Matrix()
    private val shown = Matrix()
    private val rect = RectF()

    /** Current zoom over the fitted size; 1 means fitted. */
    var scale = 1f
        private set

    init {
        scaleType = ScaleType.MATRIX
    }

    private val pinch = ScaleGestureDetector(context, object : ScaleGestureDetector.SimpleOnScaleGestureListener() {
        override fun onScale(d: ScaleGestureDetector): Boolean {
            zoomBy(d.scaleFactor, d.focusX, d.focusY)
            return true
        }
    })

    private val gestures = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
        override fun onDown(e: MotionEvent) = true
        override fun onSingleTapConfirmed(e: MotionEvent) = performClick()
        override fun onDoubleTap(e: MotionEvent): Boolean {
            if (scale > 1f) zoomBy(1f / scale, e.x, e.y) else zoomBy(2.5f, e.x, e.y)
            return true
        }
        override fun onScroll(e1: MotionEvent?, e2: MotionEvent, dx: Float, dy: Float): Boolean {
            if (scale <= 1f) return false
            zoom.postTranslate(-dx, -dy)
            update()
            return true
        }
    })

    fun zoomBy(factor: Float, fx: Float, fy: Float) {
        val target = (scale * factor).coerceIn(1f, 5f)
        val f = target / scale
        scale = target
        zoom.postScale(f, f, fx, fy)
        if (scale == 1f) zoom.reset()
        update()
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        pinch.onTouchEvent(event)
        if (!pinch.isInProgress) gestures.onTouchEvent(event)
        parent?.requestDisallowInterceptTouchEvent(scale > 1f || event.pointerCount > 1)
        return true
    }

    override fun performClick(): Boolean = super.performClick()

    override fun setImageDrawable(drawable: Drawable?) {
        super.setImageDrawable(drawable)
        // ImageView's constructor may set an image before this class's fields exist.
        @Suppress("SENSELESS_COMPARISON")
        if (fit != null) refit()
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        refit()
    }

    /** Fits the image centred into the view and drops any zoom. */
    private fun refit() {
        val d = drawable
        scale = 1f
        zoom.reset()
        if (d == null || width == 0 || d.intrinsicWidth <= 0 || d.intrinsicHeight <= 0) fit.reset()
        else fit.setRectToRect(RectF(0f, 0f, d.intrinsicWidth.toFloat(), d.intrinsicHeight.toFloat()),
            RectF(0f, 0f, width.toFloat(), height.toFloat()), Matrix.ScaleToFit.CENTER)
        update()
    }

    /** Keeps the zoomed image over the view (centred where it is smaller) and shows it. */
    private fun update() {
        val d = drawable
        if (d != null && d.intrinsicWidth > 0) {
            shown.set(fit)
            shown.postConcat(zoom)
            rect.set(0f, 0f, d.intrinsicWidth.toFloat(), d.intrinsicHeight.toFloat())
            shown.mapRect(rect)
            zoom.postTranslate(shift(rect.left, rect.right, width.toFloat()), shift(rect.top, rect.bottom, height.toFloat()))
        }
        shown.set(fit)
        shown.postConcat(zoom)
        imageMatrix = shown
    }

    private fun shift(start: Float, end: Float, size: Float): Float = when {
        end - start <= size -> (size - (end - start)) / 2f - start
        start > 0f -> -start
        end < size -> size - end
        else -> 0f
    }
}
