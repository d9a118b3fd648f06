/*
 * Draws one of eleven looping particle effects, chosen by type, straight onto a Canvas.
 * onSizeChanged sizes a set of parallel per-particle arrays and seeds them through reset. Each
 * onDraw then measures the frame time, moves every particle, respawns those that leave the view
 * through reset, draws them with one shared Paint, and schedules the next frame while AnimPolicy
 * allows it. The companion keeps the on/off and power-saving switches in shared preferences and
 * decides from them, Battery Saver and battery level whether animations should run.
 */
package com.ralletro.ralletro

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.graphics.Typeface
import android.os.BatteryManager
import android.os.PowerManager
import android.view.View
import java.util.Random
import kotlin.math.cos
import kotlin.math.sin

/**
 * Looping vector background effects, all drawn on a Canvas.
 * Can be turned off through the preferences in the companion.
 */
class AnimatedBackgroundView(context: Context, private val type: Int) : View(context) {

    /**
     * The fixed seed gives the same random sequence each time, so two views of the same type and
     * size start with the same layout.
     */
    private val rnd = Random(7)
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    /**
     * Number of particles, set in onSizeChanged; while it is 0, onDraw returns at once, so the
     * lateinit arrays are never read before they exist.
     */
    private var count = 0
    /**
     * The five arrays are indexed by particle. Their meaning depends on type: phase is a sine
     * offset for most effects but an alpha fraction for RAIN, GLYPHS, HEARTS and shooting meteors,
     * and size is a second phase offset for FIREFLIES.
     */
    private lateinit var positionX: FloatArray
    private lateinit var positionY: FloatArray
    private lateinit var velocity: FloatArray
    private lateinit var phase: FloatArray
    private lateinit var size: FloatArray
    /**
     * Seconds of animation added up from dt, advanced only by the effects that sway or pulse with
     * time.
     */
    private var clock = 0f
    /**
     * System.nanoTime of the previous frame; 0 means no previous frame, and onDraw then uses a
     * fixed step.
     */
    private var last = 0L
    /**
     * Copies of the view size taken in onSizeChanged, used for all spawn and wrap bounds.
     */
    private var width = 0
    private var height = 0

    /**
     * Pool of characters for the falling GLYPHS columns; the character drawn is picked from its
     * position, not at random.
     */
    private val glyphs = "0123456789ABCDEF:.=*+<>|/#".toCharArray()
    /**
     * Balloon palette, picked by i % 6 so each balloon keeps its colour after it respawns.
     */
    private val balloonColors = intArrayOf(
        0xFFFF8FB8.toInt(), 0xFFFFC46B.toInt(), 0xFF7FD6C2.toInt(), 0xFF9DB8FF.toInt(), 0xFFC7A2FF.toInt(), 0xFFFF7A7A.toInt()
    )
    /**
     * Reused in every onDraw so that drawing ovals and hearts creates no new objects per frame.
     */
    private val rect = RectF()
    private val heart = Path()

    /**
     * A background layer takes neither clicks nor focus.
     */
    init {
        isClickable = false
        isFocusable = false
    }

    /**
     * Every size change reallocates all arrays and respawns every particle with init = true, so
     * the effect refills the new area instead of stretching the old positions.
     */
    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        width = w; height = h
        val d = resources.displayMetrics.density
        count = when (type) {
            RAIN, METEORS, SNOW -> 70
            HEARTS -> 14
            PETALS -> 22
            EMBERS -> 46
            BUBBLES, FIREFLIES -> 26
            BALLOONS -> 8
            // One glyph column per 18 dp of width, never fewer than 8; for example, 1080 px at
            // density 3 gives 1080 / 54 = 20 columns.
            GLYPHS -> (w / (18 * d)).toInt().coerceAtLeast(8)
            else -> 60
        }
        positionX = FloatArray(count); positionY = FloatArray(count); velocity = FloatArray(count); phase = FloatArray(count); size = FloatArray(count)
        for (i in 0 until count) reset(i, init = true)
    }

    /**
     * Gives particle i fresh values for the current type. With init true, it is scattered across
     * the view for the first frame; with false, it is placed just past the edge it enters from, so
     * respawns slide in rather than pop up mid-screen. Velocities are in dp per second, scaled by
     * density.
     */
    private fun reset(i: Int, init: Boolean) {
        val d = resources.displayMetrics.density
        when (type) {
            BUBBLES -> {
                positionX[i] = rnd.nextFloat() * width; positionY[i] = if (init) rnd.nextFloat() * height else height + 30*d
                velocity[i] = (28 + rnd.nextInt(70)) * d; size[i] = (3 + rnd.nextFloat() * 12) * d; phase[i] = rnd.nextFloat() * 6.28f
            }
            FIREFLIES -> {
                // Fireflies stay in the lower part, starting between 35% and 95% of the height.
                positionX[i] = rnd.nextFloat() * width; positionY[i] = height * (0.35f + rnd.nextFloat() * 0.6f)
                velocity[i] = (8 + rnd.nextInt(22)) * d; phase[i] = rnd.nextFloat() * 6.28f; size[i] = rnd.nextFloat() * 6.28f
            }
            RAIN -> {
                // Spawn x covers 1.2 times the width because drops drift left as they fall, so
                // some must start beyond the right edge.
                positionX[i] = rnd.nextFloat() * width * 1.2f; positionY[i] = if (init) rnd.nextFloat() * height else -40f
                velocity[i] = (500 + rnd.nextInt(500)) * d; phase[i] = 0.15f + rnd.nextFloat() * 0.3f
            }
            GLYPHS -> {
                // Each glyph particle owns a fixed column centred in its slot; a respawn starts up
                // to half a height above the top so the columns fall out of step.
                val colw = width / count.toFloat(); positionX[i] = colw * (i + 0.5f); positionY[i] = if (init) rnd.nextFloat() * height else -rnd.nextFloat()*height*0.5f
                velocity[i] = (60 + rnd.nextInt(120)) * d; phase[i] = 0.25f + rnd.nextFloat() * 0.45f
            }
            HEARTS -> {
                positionX[i] = rnd.nextFloat() * width; positionY[i] = if (init) rnd.nextFloat() * height else height + 40f
                velocity[i] = (25 + rnd.nextInt(45)) * d; phase[i] = 0.15f + rnd.nextFloat() * 0.25f
            }
            METEORS -> {
                // Indices 0 to 2 are shooting stars and the rest are still twinkling stars. At
                // init, x = -1000 parks a shooting star off-screen until onDraw launches it.
                if (i < 3) {
                    positionX[i] = if (init) -1000f else rnd.nextFloat()*width*1.2f; positionY[i] = -20f; velocity[i] = (700 + rnd.nextInt(500)) * d; phase[i] = 0.5f + rnd.nextFloat() * 0.3f; size[i] = 0f
                } else { positionX[i] = rnd.nextFloat() * width; positionY[i] = rnd.nextFloat() * height; velocity[i] = 0.5f + rnd.nextFloat() * 1.5f; phase[i] = rnd.nextFloat() * 6.28f }
            }
            EMBERS -> {
                positionX[i] = rnd.nextFloat() * width; positionY[i] = if (init) height * (rnd.nextFloat() * 0.7f + 0.3f) else height + 10*d
                velocity[i] = (40 + rnd.nextInt(130)) * d; size[i] = (1.2f + rnd.nextFloat() * 2.8f) * d; phase[i] = rnd.nextFloat() * 6.28f
            }
            PETALS -> {
                positionX[i] = rnd.nextFloat() * width; positionY[i] = if (init) rnd.nextFloat() * height else -20*d
                velocity[i] = (28 + rnd.nextInt(45)) * d; size[i] = (5 + rnd.nextFloat() * 5) * d; phase[i] = rnd.nextFloat() * 6.28f
            }
            BALLOONS -> {
                // Balloons are spread one per column with up to ±20 dp of jitter so they don't
                // overlap much.
                val colw = width / count.toFloat(); positionX[i] = colw * (i + 0.5f) + (rnd.nextFloat() - 0.5f) * 40f * d
                // The first layout spans 10% to 105% of the height, so some balloons start partly
                // below the bottom edge.
                positionY[i] = if (init) height * (rnd.nextFloat() * 0.95f + 0.1f) else height + 80f * d
                velocity[i] = (22 + rnd.nextInt(30)) * d; size[i] = (15 + rnd.nextFloat() * 10) * d; phase[i] = rnd.nextFloat() * 6.28f
            }
            SNOW -> {
                positionX[i] = rnd.nextFloat() * width; positionY[i] = if (init) rnd.nextFloat() * height else -10*d
                velocity[i] = (25 + rnd.nextInt(60)) * d; size[i] = (1.3f + rnd.nextFloat() * 2.8f) * d; phase[i] = rnd.nextFloat() * 6.28f
            }
            else -> {
                positionX[i] = rnd.nextFloat() * width; positionY[i] = rnd.nextFloat() * height
                velocity[i] = 0.5f + rnd.nextFloat() * 1.5f; phase[i] = rnd.nextFloat() * 6.28f
            }
        }
    }

    /**
     * Clearing last makes the first frame after attaching use the fixed 0.033 s step instead of
     * the time spent detached, and the invalidate restarts the frame loop.
     */
    override fun onAttachedToWindow() { super.onAttachedToWindow(); last = 0L; postInvalidateOnAnimation() }

    override fun onDraw(canvas: Canvas) {
        if (width == 0 || count == 0) return
        val now = System.nanoTime()
        // dt is the frame gap in seconds, capped at 0.1 s so a stall moves particles no more than
        // a tenth of a second's travel. For example, a 16.7 ms gap gives 0.0167 and a 2 s pause
        // gives 0.1.
        val dt = if (last == 0L) 0.033f else ((now - last) / 1_000_000_000f).coerceAtMost(0.1f)
        last = now
        val d = resources.displayMetrics.density
        when (type) {
            BUBBLES -> { clock += dt
                for (i in 0 until count) {
                    positionY[i] -= velocity[i] * dt
                    // A bubble respawns once it is two radii above the top; it also sways ±12 dp
                    // around its stored x.
                    if (positionY[i] < -size[i] * 2) reset(i, false)
                    val bx = positionX[i] + sin(clock * 0.9 + phase[i]).toFloat() * 12 * d
                    paint.style = Paint.Style.FILL; paint.color = Color.argb(22, 200, 245, 255)
                    canvas.drawCircle(bx, positionY[i], size[i], paint)
                    paint.style = Paint.Style.STROKE; paint.strokeWidth = 1.4f * d; paint.color = Color.argb(110, 210, 245, 255)
                    canvas.drawCircle(bx, positionY[i], size[i], paint)
                    paint.style = Paint.Style.FILL; paint.color = Color.argb(150, 255, 255, 255)
                    canvas.drawCircle(bx - size[i] * 0.35f, positionY[i] - size[i] * 0.35f, size[i] * 0.2f, paint)
                }
                // Leaves the shared paint in FILL after the stroke outlines, so the next frame
                // starts from fill.
                paint.style = Paint.Style.FILL
            }
            FIREFLIES -> { clock += dt
                for (i in 0 until count) {
                    // The heading turns by a sine that is offset per firefly, so each one wanders
                    // along its own smooth curve at velocity dp/s, with vertical speed cut to 60%.
                    phase[i] += sin(clock * 0.7 + size[i]).toFloat() * 1.6f * dt
                    positionX[i] += cos(phase[i].toDouble()).toFloat() * velocity[i] * dt; positionY[i] += sin(phase[i].toDouble()).toFloat() * velocity[i] * dt * 0.6f
                    // x wraps around with a 20 px margin, while y is clamped to the lower 75% of
                    // the view (jumping to 98% when it passes the bottom).
                    if (positionX[i] < -20) positionX[i] = width + 20f; if (positionX[i] > width + 20) positionX[i] = -20f
                    if (positionY[i] < height * 0.25f) positionY[i] = height * 0.25f; if (positionY[i] > height) positionY[i] = height * 0.98f
                    // glow runs from 0 to 1 and drives three nested circles; for example, glow 0.5
                    // gives alphas 20, 45 and 157.
                    val glow = sin(clock * 1.6 + size[i] * 3).toFloat() * 0.5f + 0.5f
                    paint.color = Color.argb((40 * glow).toInt(), 200, 255, 120)
                    canvas.drawCircle(positionX[i], positionY[i], 11 * d, paint)
                    paint.color = Color.argb((90 * glow).toInt(), 210, 255, 130)
                    canvas.drawCircle(positionX[i], positionY[i], 5.5f * d, paint)
                    paint.color = Color.argb((60 + 195 * glow).toInt(), 245, 255, 190)
                    canvas.drawCircle(positionX[i], positionY[i], 1.9f * d, paint)
                }
            }
            GLYPHS -> { // Matrix
                paint.textSize = 15 * d; paint.typeface = Typeface.MONOSPACE
                for (i in 0 until count) {
                    positionY[i] += velocity[i] * dt
                    if (positionY[i] > height + 20 * d) reset(i, false)
                    // Each column draws 8 characters spaced 17 dp upward from the head, with alpha
                    // falling by 1/8 per step; the head (t = 0) is drawn brighter and whiter.
                    val len = 8
                    for (t in 0 until len) {
                        val y = positionY[i] - t * 17 * d
                        val fade = 1f - t / len.toFloat()
                        paint.color = Color.argb((phase[i] * fade * 255).toInt(), 0, 255, 70)
                        if (t == 0) paint.color = Color.argb(200, 210, 255, 220)
                        // The index comes from the character's y in dp and the column, masked to
                        // non-negative before the modulo, so a character changes as it moves down
                        // and each column shows a different sequence.
                        val ch = glyphs[(((y / d).toInt() * 31 + i * 7) and 0x7fffffff) % glyphs.size].toString()
                        canvas.drawText(ch, positionX[i], y, paint)
                    }
                }
            }
            RAIN -> { paint.strokeWidth = 1.6f * d
                for (i in 0 until count) {
                    // Drops move left at 18% of their fall speed, and the streak is drawn 8 dp
                    // right and 38 dp up to match that slant.
                    positionY[i] += velocity[i] * dt; positionX[i] -= velocity[i] * 0.18f * dt
                    if (positionY[i] > height + 60 || positionX[i] < -60) reset(i, false)
                    // Every third drop is magenta and the rest cyan, with alpha from phase (0.15
                    // to 0.45, about 38 to 114).
                    paint.color = if (i % 3 == 0) Color.argb((phase[i] * 255).toInt(), 255, 60, 160) else Color.argb((phase[i] * 255).toInt(), 0, 229, 255)
                    canvas.drawLine(positionX[i], positionY[i], positionX[i] + 8 * d, positionY[i] - 38*d, paint)
                }
            }
            HEARTS -> for (i in 0 until count) {
                // Horizontal sway follows the heart's own height, one radian per 60 dp, offset by
                // i so hearts don't move in step.
                positionY[i] -= velocity[i] * dt; val hx = positionX[i] + sin((positionY[i] / (60 * d)).toDouble() + i).toFloat() * 14 * d
                if (positionY[i] < -40 * d) reset(i, false)
                paint.color = Color.argb((255 * phase[i]).toInt(), 255, 150, 170)
                // Heart size cycles by index through 10, 14, 18 and 22 dp.
                val s = (10 + (i % 4) * 4) * d
                // Two cubic curves run from the bottom point to the top notch and back, forming
                // the left and right lobes.
                heart.reset(); heart.moveTo(hx, positionY[i] + s*0.35f)
                heart.cubicTo(hx - s, positionY[i] - s*0.3f, hx - s*0.2f, positionY[i] - s, hx, positionY[i] - s*0.35f)
                heart.cubicTo(hx + s*0.2f, positionY[i] - s, hx + s, positionY[i] - s*0.3f, hx, positionY[i] + s*0.35f)
                canvas.drawPath(heart, paint)
            }
            METEORS -> {
                clock += dt
                // Background stars twinkle with alpha 0 to 190 and never move.
                for (i in 3 until count) { phase[i] += velocity[i] * dt * 2f
                    paint.color = Color.argb(((0.5 + 0.5 * sin(phase[i].toDouble())) * 190).toInt(), 255, 255, 255)
                    canvas.drawCircle(positionX[i], positionY[i], (0.8f + i % 3 * 0.6f) * d, paint)
                }
                for (i in 0 until 3) {
                    // A parked shooting star launches with probability dt * 0.5 per frame, about
                    // once every two seconds on average; at dt 0.033 that is a 1.65% chance each
                    // frame.
                    if (positionX[i] < -500) { if (rnd.nextFloat() < dt * 0.5f) { positionX[i] = rnd.nextFloat() * width * 1.1f; positionY[i] = -20f; size[i] = 1f } }
                    else {
                        positionX[i] -= velocity[i] * 0.55f * dt; positionY[i] += velocity[i] * dt
                        // Once it leaves the view, it is parked again at x = -1000.
                        if (positionY[i] > height + 40 || positionX[i] < -80) positionX[i] = -1000f
                        else {
                            paint.strokeWidth = 2.2f * d
                            // The tail is 14 segments reaching 120 dp up and 66 dp right, behind
                            // the head's down-left motion, with alpha fading from the head.
                            for (t in 0 until 14) {
                                val f = t / 14f
                                paint.color = Color.argb(((1-f) * 230 * phase[i]).toInt(), 235, 225, 255)
                                canvas.drawLine(positionX[i] + f * 0.55f * 120 * d, positionY[i] - f * 120 * d,
                                    positionX[i] + (f+1f/14f) * 0.55f * 120 * d, positionY[i] - (f+1f/14f) * 120 * d, paint)
                            }
                            paint.color = Color.argb(255, 255, 255, 255); canvas.drawCircle(positionX[i], positionY[i], 2.2f*d, paint)
                        }
                    }
                }
            }
            EMBERS -> { clock += dt
                for (i in 0 until count) { positionY[i] -= velocity[i] * dt; val ex = positionX[i] + sin(clock * 1.3 + phase[i]).toFloat() * 16 * d
                    if (positionY[i] < -10 * d) reset(i, false)
                    // rise is 1 at the bottom and 0 at the top. An ember at the bottom draws a
                    // glow of alpha 70 and a bright core of alpha 255; by the top it has shrunk
                    // and dimmed to alpha 60 with a redder colour.
                    val rise = (positionY[i] / height).coerceIn(0f, 1f)
                    paint.color = Color.argb((70 * rise).toInt(), 255, 110, 20)
                    canvas.drawCircle(ex, positionY[i], size[i] * 3.2f, paint)
                    paint.color = Color.argb((60 + 195 * rise).toInt(), 255, (110 + rise * 110).toInt(), 40)
                    canvas.drawCircle(ex, positionY[i], size[i] * (0.5f + rise * 0.6f), paint) }
            }
            PETALS -> { clock += dt
                for (i in 0 until count) { positionY[i] += velocity[i] * dt; val sway = sin(clock * 0.8 + phase[i]).toFloat() * 34 * d
                    // Adding 12% of y drifts petals to the right as they fall.
                    val px = positionX[i] + sway + positionY[i] * 0.12f; if (positionY[i] > height + 20 * d) reset(i, false)
                    val s = size[i]; val rot = (clock * 60 + phase[i] * 57f) % 360f
                    // The modulo wraps petals that drift past the right edge back in, with a 20 px
                    // margin on each side.
                    canvas.save(); canvas.translate(px % (width + 40) - 20f, positionY[i]); canvas.rotate(rot)
                    paint.color = Color.argb(170, 255, 182, 208); rect.set(-s, -s * 0.55f, s, s * 0.55f); canvas.drawOval(rect, paint)
                    paint.color = Color.argb(110, 255, 120, 165); rect.set(-s * 0.2f, -s * 0.25f, s * 0.9f, s * 0.25f); canvas.drawOval(rect, paint)
                    canvas.restore() }
            }
            BALLOONS -> { clock += dt
                for (i in 0 until count) { positionY[i] -= velocity[i] * dt; val sway = sin(clock * 0.6 + phase[i]).toFloat() * 14 * d
                    val x = positionX[i] + sway
                    if (positionY[i] < -size[i] * 3) reset(i, false)
                    val rs = size[i]
                    paint.style = Paint.Style.STROKE; paint.strokeWidth = 1.2f * d; paint.color = Color.argb(150, 120, 100, 130)
                    // The string hangs from just below the balloon and its lower end swings ±5 dp.
                    canvas.drawLine(x, positionY[i] + rs * 1.25f, x + sin(clock * 2 + phase[i]) * 5 * d, positionY[i] + rs * 3.2f, paint)
                    paint.style = Paint.Style.FILL
                    // ANDing the two masks leaves the palette RGB with alpha 0xD8 (216), so the
                    // body is slightly translucent, while the knot drawn below uses the same
                    // colour fully opaque.
                    paint.color = (0xFF000000.toInt() or (balloonColors[i % balloonColors.size] and 0x00FFFFFF)) and (0xD8000000.toInt() or (balloonColors[i % balloonColors.size] and 0x00FFFFFF))
                    rect.set(x - rs, positionY[i] - rs * 1.2f, x + rs, positionY[i] + rs * 1.25f); canvas.drawOval(rect, paint)
                    paint.color = Color.argb(120, 255, 255, 255); rect.set(x - rs * 0.55f, positionY[i] - rs * 0.9f, x - rs * 0.2f, positionY[i] - rs * 0.35f); canvas.drawOval(rect, paint)
                    paint.color = 0xFF000000.toInt() or (balloonColors[i % balloonColors.size] and 0x00FFFFFF)
                    canvas.drawCircle(x, positionY[i] + rs * 1.3f, rs * 0.12f, paint) }
            }
            SNOW -> { clock += dt
                for (i in 0 until count) { positionY[i] += velocity[i] * dt; val sx = positionX[i] + sin(clock * 0.9 + phase[i]).toFloat() * 14 * d
                    if (positionY[i] > height + 10 * d) reset(i, false)
                    // A faint bluish copy offset 0.8 dp down and right acts as a shadow, so white
                    // flakes show on light backgrounds.
                    paint.color = Color.argb(70, 120, 160, 205); canvas.drawCircle(sx + 0.8f*d, positionY[i] + 0.8f*d, size[i] + 0.4f*d, paint)
                    paint.color = Color.argb(235, 255, 255, 255); canvas.drawCircle(sx, positionY[i], size[i], paint) }
            }
            else -> { // STARS / default
                for (i in 0 until count) {
                    // Twinkle speed is 1 to 4 radians per second, from velocity 0.5 to 2, and
                    // alpha swings between 0 and 200.
                    phase[i] += velocity[i] * dt * 2f
                    val alpha = (0.5 + 0.5 * sin(phase[i].toDouble())).let { (it * 200).toInt() }
                    paint.color = Color.argb(alpha, 255, 255, 255)
                    canvas.drawCircle(positionX[i], positionY[i], (1f + i % 3) * d * 0.8f, paint)
                }
            }
        }
        // The next frame is asked for only while AnimPolicy.allows it, at a 33 ms delay (about 30
        // fps); otherwise the loop stops until the view is invalidated again, for example on
        // reattach.
        if (AnimPolicy.allowed(context, this)) postInvalidateDelayed(33)
    }

    companion object {
        /**
         * These type ids are what the constructor's type expects; any other value falls to the
         * twinkling-star branch.
         */
        const val BUBBLES = 5; const val FIREFLIES = 6; const val RAIN = 2
        const val GLYPHS = 1; const val HEARTS = 3; const val METEORS = 7
        const val STARS = 4; const val EMBERS = 8; const val PETALS = 9
        const val BALLOONS = 10; const val SNOW = 11

        /**
         * Shared preferences file holding the keys "enabled" and "saver".
         */
        private const val PREFS = "anim_prefs"
        /** The user's stored choice if there is one, otherwise the default from [AnimPolicy]. */
        fun enabled(context: Context): Boolean {
            val prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
            // Until the user stores a choice, the default comes from AnimPolicy.defaultOn, so a
            // stored false and a missing key are treated differently.
            return if (prefs.contains("enabled")) prefs.getBoolean("enabled", true) else AnimPolicy.defaultOn(context)
        }
        /** True once the user has set the animation switch. */
        fun explicit(context: Context) = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).contains("enabled")
        /**
         * apply writes in the background, and later reads in this process already see the new
         * value.
         */
        fun setEnabled(context: Context, value: Boolean) {
            context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean("enabled", value).apply()
        }
        /** Power saving: when on, animations stop in Battery Saver mode and at very low battery. */
        fun saver(context: Context) =
            context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean("saver", true)
        /**
         * Saver defaults to true when the key is missing.
         */
        fun setSaver(context: Context, value: Boolean) {
            context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean("saver", value).apply()
        }
        /**
         * Order matters: a disabled switch always wins, and with saver off, Battery Saver and
         * battery level are ignored. Otherwise a capacity of 1 to 20 stops the animation; for
         * example, 15 stops it, while 21, or a reading of 0, lets it run.
         */
        fun shouldRun(context: Context): Boolean {
            if (!enabled(context)) return false
            if (!saver(context)) return true
            val power = context.getSystemService(Context.POWER_SERVICE) as PowerManager
            if (power.isPowerSaveMode) return false
            val battery = context.getSystemService(Context.BATTERY_SERVICE) as BatteryManager
            val level = battery.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY)
            return level !in 1..20
        }
    }
}
