/*
 * Creates each inflated view through the activity's AppCompat delegate and falls back to a plain
 * class lookup on newer platforms. While ThemeStyles is active, it then styles the view from its
 * XML attributes. If both paths return null, the inflater creates the view itself.
 */
package com.ralletro.ralletro

import android.content.Context
import android.os.Build
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.appcompat.app.AppCompatActivity

/**
 * LayoutInflater.Factory2, kuris View kuria per AppCompat delegatą (arba atsarginiu
 * keliu) ir, kai [ThemeStyles] aktyvūs, pritaiko jiems [ViewStyler.apply].
 */
class StyleFactory(private val activity: AppCompatActivity) : LayoutInflater.Factory2 {

    override fun onCreateView(
        parent: View?, name: String, context: Context, attrs: AttributeSet,
    ): View? {
        val view = activity.delegate.createView(parent, name, context, attrs)
            ?: createFallback(name, context, attrs)
        // A styling error is logged with the tag name and the unstyled view is still returned, so
        // one bad attribute does not stop inflation.
        if (view != null && ThemeStyles.active) {
            try {
                ViewStyler.apply(view, attrs)
            } catch (t: Throwable) {
                Diagnostics.error("styles", "apply $name", t)
            }
        }
        return view
    }

    /**
     * Entry point without a parent; it is routed to the same path with parent set to null.
     */
    override fun onCreateView(
        name: String, context: Context, attrs: AttributeSet,
    ): View? = onCreateView(null, name, context, attrs)

    // Kai AppCompat delegatas View nesukūrė: pilnai kvalifikuotus vardus kuriame tiesiogiai,
    // o trumpiems iš eilės bandome android.widget., android.view. ir android.webkit. prefiksus.
    private fun createFallback(name: String, context: Context, attrs: AttributeSet): View? {
        // Below API 29, or while styles are off, the method returns null and leaves creation to
        // the inflater's default.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q || !ThemeStyles.active) return null

        fun build(prefix: String?) =
            try {
                LayoutInflater.from(context).createView(context, name, prefix, attrs)
            } catch (_: ClassNotFoundException) {
                null
            }

        try {
            // A dotted name is a full class name and gets no prefix. Example: "TextView" is tried
            // first as android.widget.TextView.
            if ('.' in name) return build(null)
            for (p in listOf("android.widget.", "android.view.", "android.webkit.")) {
                build(p)?.let { return it }
            }
        } catch (_: Exception) {
            // kūrimas nepavyko: atsarginio View nėra
        }
        return null
    }
}
