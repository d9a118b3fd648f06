/*
 * Repaints a view with the live theme overrides after inflation, driven by the attribute values it
 * was inflated with. For each attribute that holds a `?attr` reference and has an override,
 * `apply` sets the matching color property. For a `@drawable` on `background` or `src`, it decodes
 * the drawable XML once into `Shape` records that keep attr ids rather than colors. `applyShape`
 * then resolves those ids through `ThemeStyles.override` each time, so a changed override shows on
 * the next call. Decoded results, including null ones, are kept in a process-wide cache guarded by
 * its own lock.
 */
package com.ralletro.ralletro

import android.content.res.ColorStateList
import android.content.res.Resources
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.LayerDrawable
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.core.view.ViewCompat
import androidx.core.widget.ImageViewCompat
import org.xmlpull.v1.XmlPullParser

/**
 * Re-applies theme color overrides (ThemeStyles) to a view, based on the
 * `?attr` references and shape drawables its attributes declare. Any
 * `?attr/...` that is overridden is re-applied in code. Views with no
 * overrides are untouched.
 */
internal object ViewStyler {

    // A GradientDrawable's shape decoded from its drawable XML: solid fill,
    // stroke, optional gradient colors ([start, center?, end]). Color refs are
    // kept as `?attr` ids here, so a live override (ThemeStyles) still wins on
    // every apply.
    private class Shape(
        val solid: Int,
        val stroke: Int,
        val strokeDp: Float,
        val grad: IntArray?,
        val gradIsAttr: BooleanArray?,
    )

    // layered=true for a `<layer-list>` (each item is a layer); then shapes[i] is
    // layer i's shape, or null for a layer with no recolorable shape.
    private class Parsed(val layered: Boolean, val shapes: List<Shape?>)

    /**
     * Keyed by drawable resource id. A null value is stored on purpose, meaning "not recolorable",
     * so a selector or vector is parsed only once and skipped after that.
     */
    private val cache = HashMap<Int, Parsed?>()

    private fun attrId(raw: String?): Int? {
        if (raw == null || raw.length < 2 || raw[0] != '?') return null
        return raw.substring(1).toIntOrNull()
    }

    /**
     * Expects the AttributeSet that inflated `v`. An attribute name outside the `when` is ignored,
     * and a view of the wrong type for a name is ignored through the safe casts.
     */
    fun apply(v: View, attrs: AttributeSet) {
        for (i in 0 until attrs.attributeCount) {
            val raw = attrs.getAttributeValue(i) ?: continue
            val name = attrs.getAttributeName(i)
            val aid = attrId(raw)
            if (aid != null) {
                // A reference with no live override is left as inflated and never reset.
                val ov = ThemeStyles.override(aid) ?: continue
                when (name) {
                    "background" -> v.setBackgroundColor(ov)
                    "backgroundTint" -> ViewCompat.setBackgroundTintList(v, ColorStateList.valueOf(ov))
                    "tint" -> (v as? ImageView)?.let {
                        ImageViewCompat.setImageTintList(it, ColorStateList.valueOf(ov))
                    }
                    "textColor" -> (v as? TextView)?.setTextColor(ov)
                    "textColorHint" -> (v as? TextView)?.setHintTextColor(ov)
                    "progressTint" -> (v as? ProgressBar)?.progressTintList = ColorStateList.valueOf(ov)
                    "indeterminateTint" -> (v as? ProgressBar)?.indeterminateTintList = ColorStateList.valueOf(ov)
                    "cardBackgroundColor" -> (v as? CardView)?.setCardBackgroundColor(ov)
                }
            } else if ((name == "background" || name == "src") && raw.length > 1 && raw[0] == '@') {
                // A drawable reference (@id) on `background`/`src`: a shape or
                // layer-list drawable gets its theme colors repainted; any other
                // drawable passes through untouched.
                raw.substring(1).toIntOrNull()?.let { shapeOverride(v, it, name == "src") }
            }
        }
    }

    // If `resId` is a GradientDrawable, repaint its fill from the live theme.
    private fun shapeOverride(v: View, resId: Int, isSrc: Boolean = false) {
        // `containsKey` is needed because a stored null must count as a hit. Parsing runs inside
        // the lock, so two views never decode the same id at once.
        val parsed = synchronized(cache) {
            if (cache.containsKey(resId)) cache[resId]
            else v.resources.parse(resId).also { cache[resId] = it }
        } ?: return
        // The slot to repaint: the view's background, or an ImageView's `src`.
        val cur = if (isSrc) (v as? android.widget.ImageView)?.drawable else v.background
        // With no drawable in the slot there is nothing to repaint.
        cur ?: return
        // Used to turn the stroke width from dp into pixels.
        val dens = v.resources.displayMetrics.density
        // A single shape goes onto a plain GradientDrawable. `mutate()` gives this view its own
        // state, so other views that share the same drawable resource are not recolored.
        if (!parsed.layered) {
            (cur as? GradientDrawable)?.let { bg ->
                parsed.shapes.firstOrNull()?.let { applyShape(bg.mutate() as GradientDrawable, it, dens) }
            }
            // Stops the single-shape path from also trying the layer-list branch.
            return
        }
        // A <layer-list>: repaint each GradientDrawable layer that declared a
        // shape, leaving layers with null shapes untouched.
        (cur.mutate() as? LayerDrawable)?.let { ld ->
            parsed.shapes.forEachIndexed { i, sh ->
                if (sh != null && i < ld.numberOfLayers) {
                    (ld.getDrawable(i) as? GradientDrawable)?.let { layer -> applyShape(layer, sh, dens) }
                }
            }
        }
    }

    // Paints a decoded shape onto a GradientDrawable. Color refs are `?attr`
    // ids, so a live override (ThemeStyles) wins; a solid or stroke color with
    // no override is left as declared.
    private fun applyShape(bg: GradientDrawable, sh: Shape, dens: Float) {
        // A value of 0 means the XML declared no `?attr` for the fill; a literal color is never
        // tracked.
        if (sh.solid != 0) ThemeStyles.override(sh.solid)?.let { bg.setColor(it) }
        // The width is rounded down and kept at one pixel or more. For example, 1.5 dp at density
        // 2.0 gives 3 px, and 0.3 dp at density 1.0 gives 0, which becomes 1.
        if (sh.stroke != 0) {
            ThemeStyles.override(sh.stroke)?.let { sc ->
                bg.setStroke((sh.strokeDp * dens).toInt().coerceAtLeast(1), sc)
            }
        }
        // Rebuild only when at least one endpoint is a theme attr (set at parse
        // time); a plain design gradient is never repainted flat.
        val colorsArr = sh.grad
        val colorIsAttr = sh.gradIsAttr
        // `grad` and `gradIsAttr` are only ever set together at parse time, so the `!!` holds
        // whenever `grad` is non-null.
        if (colorsArr != null && colorIsAttr!!.any { it }) {
            // Has 2 or 3 entries in start, center, end order, matching the tokens kept at parse
            // time.
            val resolved = IntArray(colorsArr.size)
            for (i in colorsArr.indices) {
                // An attr with no override aborts (keeps the declared shape,
                // no half-applied gradient).
                resolved[i] = if (colorIsAttr[i]) ThemeStyles.override(colorsArr[i]) ?: return else colorsArr[i]
            }
            // Replaces every gradient color in one step; the other gradient settings are
            // unchanged.
            bg.colors = resolved
        }
    }

    // Decodes a drawable XML into its shapes; null when it is not a
    // shape/layer-list or has no theme-tracked value.
    // Every drawable tag/attribute this inspects is framework API (no R constants).
    private fun Resources.parse(resId: Int): Parsed? {
        // Any failure, such as a missing resource or malformed XML, gives null, and that null is
        // cached like any other result.
        try {
            val p = getXml(resId)
            val shapes = ArrayList<Shape?>()
            // The first start tag decides the kind of drawable. Only `shape` and `layer-list`
            // continue past it.
            var root: String? = null
            var layered = false
            // Keeps `solid`, `stroke` and `gradient` tags that sit outside a `<shape>` from being
            // read.
            var inShape = false
            // Shows whether the current `<item>` has already added an entry, so its end tag does
            // not add a second one.
            var shapeClosed = false
            var solid = 0
            var stroke = 0
            // The stroke width used when `width` is missing or cannot be read.
            var strokeW = 1f
            // Unresolved gradient color tokens [start, center, end]; each is a
            // "?attr" ref or a literal, resolved to ints once at </shape>.
            var s: String? = null
            var c: String? = null
            var e: String? = null
            var ev = p.eventType
            while (ev != XmlPullParser.END_DOCUMENT) {
                if (ev == XmlPullParser.START_TAG) {
                    if (root == null) {
                        root = p.name
                        if (root == "layer-list") layered = true
                        else if (root != "shape") { p.close(); return null } // selector/ripple/vector/inset
                    }
                    when (p.name) {
                        // <layer-list>: a fresh <item> per layer.
                        "item" -> { shapeClosed = false }
                        "shape" -> {
                            inShape = true
                            // Resets every field for each `<shape>`, so one layer's colors never
                            // carry over into the next.
                            solid = 0; stroke = 0; strokeW = 1f
                            s = null; c = null; e = null
                        }
                        "solid" -> if (inShape) for (i in 0 until p.attributeCount)
                            // Only a `?attr` color is recorded; a literal leaves 0.
                            if (p.getAttributeName(i) == "color") solid = attrId(p.getAttributeValue(i)) ?: 0
                        "stroke" -> if (inShape) for (i in 0 until p.attributeCount) {
                            val a = p.getAttributeName(i)
                            if (a == "color") stroke = attrId(p.getAttributeValue(i)) ?: 0
                            else if (a == "width") strokeW = p.getAttributeValue(i).takeWhile { it.isDigit() || it == '.' }.toFloatOrNull() ?: 1f
                        }
                        "gradient" -> if (inShape) for (i in 0 until p.attributeCount)
                            // Raw tokens are stored now and resolved only at `</shape>`, since
                            // attribute order inside the tag is not fixed.
                            when (p.getAttributeName(i)) {
                                "startColor" -> s = p.getAttributeValue(i)
                                "centerColor" -> c = p.getAttributeValue(i)
                                "endColor" -> e = p.getAttributeValue(i)
                            }
                    }
                } else if (ev == XmlPullParser.END_TAG) {
                    when (p.name) {
                        "shape" -> {
                            // Resolve the tokens once: an attr ref parses to its
                            // id, a literal to its int color (0 if unparseable).
                            var grad: IntArray? = null
                            var gradIsAttr: BooleanArray? = null
                            // A gradient needs both a start and an end color. The center is
                            // optional, so `listOfNotNull` gives two tokens without it and three
                            // with it.
                            if (s != null && e != null) {
                                val tokens = listOfNotNull(s, c, e)
                                val colors = IntArray(tokens.size)
                                val isAttr = BooleanArray(tokens.size)
                                var n = 0
                                for (tok in tokens) {
                                    val a = attrId(tok)
                                    if (a != null) { colors[n] = a; isAttr[n] = true }
                                    else colors[n] = try { Color.parseColor(tok) } catch (_: Exception) { 0 }
                                    n++
                                }
                                // A gradient made only of literals is dropped, so `applyShape`
                                // never rebuilds it.
                                if (isAttr.any { it }) {
                                    grad = colors; gradIsAttr = isAttr
                                }
                            }
                            // A shape with nothing tracked still adds a null, which keeps
                            // `shapes[i]` lined up with layer i.
                            shapes.add(
                                if (solid != 0 || stroke != 0 || grad != null)
                                    Shape(solid, stroke, strokeW, grad, gradIsAttr) else null
                            )
                            // Tells the enclosing `</item>` that this layer already has its entry.
                            shapeClosed = true
                            inShape = false
                        }
                        "item" -> {
                            // A layer-list item with no <shape> keeps index
                            // alignment as a null slot.
                            if (layered && !shapeClosed) shapes.add(null)
                        }
                    }
                }
                ev = p.next()
            }
            p.close()
            // Returns null when every entry is null, so `shapeOverride` can return early for
            // drawables that have no theme colors.
            return if (shapes.any { it != null }) Parsed(layered, shapes) else null
        } catch (_: Throwable) {
            return null
        }
    }
}
