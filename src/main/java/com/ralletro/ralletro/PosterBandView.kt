/*
 * Paints three horizontal rows of rounded 2:3 poster tiles that drift at different speeds, then
 * covers them with a radial vignette in the app background colour. Attaching records the start
 * time, decides whether to animate, schedules the poster load 350 ms later and, when animating,
 * starts a per-frame redraw loop. Each poster that arrives is appended to pool and to shaders at
 * the same index. onDraw turns elapsed seconds into a per-row offset and picks each tile's poster
 * by index, using gradient tiles while pool is empty; detaching stops the loop and clears the
 * Glide targets and the posters.
 */
package com.ralletro.ralletro

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.RadialGradient
import android.graphics.RectF
import android.graphics.Shader
import android.graphics.drawable.Drawable
import android.os.SystemClock
import android.util.AttributeSet
import android.view.View

import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition

import kotlin.math.floor
import kotlin.math.max
import kotlin.math.min

class PosterBandView @JvmOverloads constructor(ctx: Context, attrs: AttributeSet? = null) : View(ctx, attrs) {

    private val density = resources.displayMetrics.density
    /**
     * Per-row drift in dp per second; the sign sets the direction, so the middle row moves the
     * opposite way to the others.
     */
    private val rowSpeedDp = floatArrayOf(14f, -20f, 28f)
    var animate = false
    private var startAt = 0L

    /**
     * Filled only in onResourceReady, together with shaders, so shaders[i] wraps pool[i] and
     * onDraw can index both with the same idx.
     */
    val pool = ArrayList<Bitmap>()
    val shaders = ArrayList<BitmapShader>()
    private val shaderMatrix = Matrix()
    /**
     * Kept so detaching can clear every request this view started.
     */
    private val targets = ArrayList<CustomTarget<Bitmap>>()
    private val tilePaint = Paint(Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG).apply { alpha = 92 }
    private val gradPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { alpha = 92 }
    private val vignette = Paint()
    private val rect = RectF()
    private var lastW = 0
    private var lastH = 0

    /**
     * Re-posts itself on each animation frame only while animate is true, so setting animate to
     * false ends the loop after at most one more redraw.
     */
    private val frame = object : Runnable {
        override fun run() {
            invalidate()
            if (animate) postOnAnimation(this)
        }
    }

    // Loads the splash posters from Glide's cache only (`onlyRetrieveFromCache`); a poster that
    // isn't cached is simply not shown and the gradient tiles fill in instead. While not
    // animating, redraws after a poster arrives are throttled to one per 120 ms.
    private val loadPosters = Runnable {
        val app = context.applicationContext
        for (url in SplashPosters.load(context)) {
            val t = object : CustomTarget<Bitmap>(240, 360) {
                override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                    pool.add(resource)
                    shaders.add(BitmapShader(resource, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP))
                    if (!animate && !invalidatePending) {
                        invalidatePending = true
                        postDelayed({ invalidatePending = false; invalidate() }, 120)
                    }
                }
                override fun onLoadCleared(placeholder: Drawable?) {}
            }
            targets.add(t)
            Glide.with(app).asBitmap().load(url).onlyRetrieveFromCache(true).into(t)
        }
    }
    private var invalidatePending = false

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        startAt = SystemClock.elapsedRealtime()
        animate = AnimPolicy.allowed(context, this)
        // Posters load shortly after attaching.
        postDelayed(loadPosters, 350)
        if (animate) postOnAnimation(frame)
    }

    override fun onDetachedFromWindow() {
        animate = false
        // Both runnables are removed so neither runs against a detached view.
        removeCallbacks(frame); removeCallbacks(loadPosters)
        val app = context.applicationContext
        // An exception from one clear is swallowed so the remaining targets still get cleared.
        targets.forEach { t -> try { Glide.with(app).clear(t) } catch (e: Exception) {} }
        targets.clear()
        // The cleared bitmaps went back to Glide, so the next attach loads them anew.
        pool.clear(); shaders.clear()
        super.onDetachedFromWindow()
    }

    /**
     * OR-ing in 0xFF000000 forces the theme colour fully opaque.
     */
    private fun bg() = ThemeManager.color(context, R.attr.appBgSolid) or 0xFF000000.toInt()

    override fun onDraw(canvas: Canvas) {
        val w = width.toFloat(); val h = height.toFloat()
        // Nothing is drawn until layout has given the view a width.
        if (w <= 0) return

        // Tile geometry: 2:3 portrait tiles sized to fit both the width and the height.
        val tileH = min(w * 0.278f * 1.5f, h * 0.195f)
        // Worked example for 1080x2000 px: the width limit is 1080*0.278*1.5 = 450.4 and the
        // height limit 2000*0.195 = 390, so tileH is 390 and tileW 260.
        val tileW = tileH / 1.5f
        val gap = tileW * 0.108f
        val rowGap = tileH * 0.11f          // between the three stacked rows
        val r = 14f * density / 2.6f
        val groupH = 3 * tileH + 2 * rowGap          // the whole 3-row band height
        // Same example: groupH = 3*390 + 2*42.9 = 1255.8, so topY = 920 - 627.9 = 292.1, above the
        // 120 floor; the floor only takes effect when the band would start above 6% of the height.
        val topY = (h * 0.46f - groupH / 2f).coerceAtLeast(h * 0.06f)   // centred around 46% of the height
        // Without animation t stays 0, so every row is drawn unshifted.
        val t = if (animate) (SystemClock.elapsedRealtime() - startAt) / 1000f else 0f

        for (row in 0 until 3) {
            val y = topY + row * (tileH + rowGap)
            val shift = rowSpeedDp[row] * density * t
            val loopW = tileW + gap
            // floor rather than truncation keeps off in [0, loopW) for negative shifts too: shift
            // -450 with loopW 100 gives whole -5 and off 50.
            val whole = floor(shift / loopW).toInt()
            val off = shift - whole * loopW
            // Starting two slots left of the edge and drawing four extra slots keeps the row
            // covered while off pushes tiles right by up to one loop width.
            val count = (w / loopW).toInt() + 4
            for (i in 0 until count) {
                val x = -loopW * 2f + i * loopW + off
                // Subtracting whole keeps each tile's index fixed as the row wraps by one loop
                // width, and the double modulo keeps it non-negative: i=0, whole=3 gives (-3 % 997
                // + 997) % 997 = 994; row*7 then shifts each row's sequence.
                val idx = (((((i - whole) % 997) + 997) % 997) + row * 7)
                rect.set(x, y, x + tileW, y + tileH)
                // Draw a loaded poster stretched to the tile; if none has loaded yet, draw a
                // gradient tile whose hue depends on the tile index.
                val bmp = if (pool.isNotEmpty()) pool[idx % pool.size] else null
                if (bmp != null) {
                    // The shader samples in canvas coordinates, so the bitmap is scaled to the
                    // tile size and then moved to the tile's corner.
                    shaderMatrix.setScale(tileW / bmp.width, tileH / bmp.height)
                    shaderMatrix.postTranslate(rect.left, rect.top)
                    // Uses the same idx % size as pool, which holds because the two lists always
                    // grow together.
                    shaders[idx % shaders.size].let { s ->
                        s.setLocalMatrix(shaderMatrix)
                        tilePaint.shader = s
                        canvas.drawRoundRect(rect, r, r, tilePaint)
                    }
                } else {
                    // For idx 5 the hue is 265; the second stop is 40 degrees further round and
                    // darker.
                    val hue = ((idx * 53) % 360).toFloat()
                    gradPaint.shader = LinearGradient(
                        rect.left, rect.top, rect.right, rect.bottom,
                        Color.HSVToColor(floatArrayOf(hue, 0.65f, 0.55f)),
                        Color.HSVToColor(floatArrayOf((hue + 40f) % 360f, 0.7f, 0.3f)),
                        Shader.TileMode.CLAMP)
                    canvas.drawRoundRect(rect, r, r, gradPaint)
                }
            }
        }

        // Radial vignette in the app background colour, rebuilt when the size changes:
        // light in the centre, nearly opaque towards the edges.
        if (width != lastW || height != lastH || vignette.shader == null) {
            // Caching the size means the gradient is rebuilt only on the first draw or after a
            // resize, not every frame.
            lastW = width; lastH = height
            // Clears the alpha so each stop sets its own: 0x26 at the centre, 0xC7 at 55% of the
            // radius, 0xF7 at the edge.
            val c = bg() and 0x00FFFFFF
            vignette.shader = RadialGradient(
                w / 2f, h * 0.46f, max(w, h) * 0.62f,
                intArrayOf(c or (0x26 shl 24), c or (0xC7 shl 24), c or (0xF7 shl 24)),
                floatArrayOf(0f, 0.55f, 1f), Shader.TileMode.CLAMP)
        }
        // Drawn last, over every tile.
        canvas.drawRect(0f, 0f, w, h, vignette)
    }
}
