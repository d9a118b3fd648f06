/*
 * Holds the fixed list of app themes and accent colours, remembers the user's choice of each in
 * one private SharedPreferences file, and pushes that choice onto activities. load reads the saved
 * theme id once into memory. After that, set and setAccent change memory and storage together and
 * advance version, so code holding an older number can tell that colours changed. apply layers the
 * theme overlay, then any accent overlay, onto an activity's theme, and for the Custom theme loads
 * a saved picture as the window background. color asks ThemeStyles for an override before
 * resolving the attribute from the context's theme.
 */
package com.ralletro.ralletro

import android.app.Activity
import android.content.Context
import android.graphics.BitmapFactory
import android.graphics.drawable.BitmapDrawable
import android.util.TypedValue
import java.io.File

object ThemeManager {

    /**
     * bg, surface and accent are ARGB colour ints. bgRes defaults to 0 for themes listed without a
     * drawable.
     */
    data class Theme(
        val id: String, val nameRes: Int, val overlay: Int,
        val bg: Int, val surface: Int, val accent: Int,
        val bgRes: Int = 0,
        /** true = tema claro. */
        val light: Boolean = false,
    )

    /**
     * color is the ARGB swatch value and overlay is the style applied on top of the theme overlay.
     */
    data class Accent(val nameRes: Int, val color: Int, val overlay: Int)

    /**
     * The file stores the theme id under "theme" and the accent index under "accent".
     */
    private const val PREFS = "theme_prefs"

    /**
     * Ids must be unique because lookups take the first match. THEMES[0] is the fallback when the
     * current id is not found.
     */
    val THEMES = listOf(
        Theme("filmai", R.string.theme_filmai, R.style.ThemeOverlay_Ralletro_Filmai,
            0xFF111111.toInt(), 0xFF222222.toInt(), 0xFFFFC107.toInt()),
        Theme("midnight", R.string.theme_midnight, R.style.ThemeOverlay_Ralletro_Midnight,
            0xFF0B1020.toInt(), 0xFF151B33.toInt(), 0xFF4DA3FF.toInt()),
        Theme("amoled", R.string.theme_amoled, R.style.ThemeOverlay_Ralletro_Amoled,
            0xFF000000.toInt(), 0xFF0F0F0F.toInt(), 0xFF00E5A8.toInt()),
        Theme("aurora", R.string.theme_aurora, R.style.ThemeOverlay_Ralletro_Aurora,
            0xFF0A0F25.toInt(), 0xFF121B3A.toInt(), 0xFF5BF2C0.toInt(), R.drawable.bg_aurora),
        Theme("sunset", R.string.theme_sunset, R.style.ThemeOverlay_Ralletro_Sunset,
            0xFF1A0B2E.toInt(), 0xFF2B1245.toInt(), 0xFFFF8A5C.toInt(), R.drawable.bg_sunset),
        Theme("cyberpunk", R.string.theme_cyberpunk, R.style.ThemeOverlay_Ralletro_Cyberpunk,
            0xFF0A0220.toInt(), 0xFF1A0B3D.toInt(), 0xFF00E5FF.toInt(), R.drawable.bg_cyberpunk),
        Theme("matrix", R.string.theme_matrix, R.style.ThemeOverlay_Ralletro_Matrix,
            0xFF000A04.toInt(), 0xFF04180B.toInt(), 0xFF00FF41.toInt(), R.drawable.bg_matrix),
        Theme("clouds", R.string.theme_clouds, R.style.ThemeOverlay_Ralletro_Clouds,
            0xFF14234B.toInt(), 0xFF1E2F63.toInt(), 0xFFFFB38A.toInt(), R.drawable.bg_clouds),
        Theme("puppies", R.string.theme_puppies, R.style.ThemeOverlay_Ralletro_Puppies,
            0xFF2A1A14.toInt(), 0xFF3B261D.toInt(), 0xFFFFB74D.toInt(), R.drawable.bg_puppies),
        Theme("ocean", R.string.theme_ocean, R.style.ThemeOverlay_Ralletro_Ocean,
            0xFF04223F.toInt(), 0xFF0A3560.toInt(), 0xFF35D0E8.toInt(), R.drawable.bg_ocean),
        Theme("forest", R.string.theme_forest, R.style.ThemeOverlay_Ralletro_Forest,
            0xFF07322F.toInt(), 0xFF0B4A44.toInt(), 0xFF7BE495.toInt(), R.drawable.bg_forest),
        Theme("galaxy", R.string.theme_galaxy, R.style.ThemeOverlay_Ralletro_Galaxy,
            0xFF140A34.toInt(), 0xFF2A1A5E.toInt(), 0xFFB388FF.toInt(), R.drawable.bg_galaxy),
        Theme("ember", R.string.theme_ember, R.style.ThemeOverlay_Ralletro_Ember,
            0xFF1A0808.toInt(), 0xFF3A1410.toInt(), 0xFFFF7A2F.toInt(), R.drawable.bg_ember),
        Theme("sakura", R.string.theme_sakura, R.style.ThemeOverlay_Ralletro_Sakura,
            0xFF4A1A44.toInt(), 0xFF6A2A5E.toInt(), 0xFFFF8FB8.toInt(), R.drawable.bg_sakura),
        // Temas claros (light)
        Theme("candy", R.string.theme_candy, R.style.ThemeOverlay_Ralletro_Candy,
            0xFFFFE6F1.toInt(), 0xFFFFF1F7.toInt(), 0xFFF0508F.toInt(), R.drawable.bg_candy, true),
        Theme("snow", R.string.theme_snow, R.style.ThemeOverlay_Ralletro_Snow,
            0xFFE9F3FF.toInt(), 0xFFF4F9FF.toInt(), 0xFF2D78D2.toInt(), R.drawable.bg_snow, true),
        Theme("chrome", R.string.theme_chrome, R.style.ThemeOverlay_Ralletro_Chrome,
            0xFF111316.toInt(), 0xFF20242A.toInt(), 0xFF8BE9FD.toInt(), R.drawable.bg_chrome),
        Theme("dune", R.string.theme_dune, R.style.ThemeOverlay_Ralletro_Dune,
            0xFF241A17.toInt(), 0xFF3A2A22.toInt(), 0xFFEBC078.toInt(), R.drawable.bg_dune),
        Theme("rainy", R.string.theme_rainy, R.style.ThemeOverlay_Ralletro_Rainy,
            0xFF101923.toInt(), 0xFF263747.toInt(), 0xFFFFBD75.toInt(), R.drawable.bg_rainy),
        Theme("ink", R.string.theme_ink, R.style.ThemeOverlay_Ralletro_Ink,
            0xFFF2EBDD.toInt(), 0xFFF7F2E8.toInt(), 0xFFC74736.toInt(), R.drawable.bg_ink, true),
        Theme("prism", R.string.theme_prism, R.style.ThemeOverlay_Ralletro_Prism,
            0xFFEDF1F7.toInt(), 0xFFFFFFFF.toInt(), 0xFF7357E8.toInt(), R.drawable.bg_prism, true),
        Theme("clockwork", R.string.theme_clockwork, R.style.ThemeOverlay_Ralletro_Clockwork,
            0xFF151412.toInt(), 0xFF2B241C.toInt(), 0xFFE7C785.toInt(), R.drawable.bg_clockwork),
        Theme("custom", R.string.theme_custom, R.style.ThemeOverlay_Ralletro_Custom,
            0xFF101018.toInt(), 0xFF1A1A24.toInt(), 0xFFFFC107.toInt()),
    )

    /** Tipo de animação de fundo de cada tema (0 = nenhuma). */
    fun animType(id: String): Int = when (id) {
        "matrix" -> AnimatedBackgroundView.GLYPHS
        "cyberpunk" -> AnimatedBackgroundView.RAIN
        "puppies" -> AnimatedBackgroundView.HEARTS
        "aurora", "sunset", "clouds", "custom" -> AnimatedBackgroundView.STARS
        "ocean" -> AnimatedBackgroundView.BUBBLES
        "forest" -> AnimatedBackgroundView.FIREFLIES
        "galaxy" -> AnimatedBackgroundView.METEORS
        "ember" -> AnimatedBackgroundView.EMBERS
        "sakura" -> AnimatedBackgroundView.PETALS
        "candy" -> AnimatedBackgroundView.BALLOONS
        "snow" -> AnimatedBackgroundView.SNOW
        "chrome" -> 12
        "dune" -> 13
        "rainy" -> 14
        "ink" -> 15
        "prism" -> 16
        "clockwork" -> 17
        else -> 0
    }

    /**
     * Accents are saved by list position, so reordering or inserting entries changes which colour
     * a stored index selects.
     */
    val ACCENTS = listOf(
        Accent(R.string.accent_red, 0xFFFF5252.toInt(), R.style.ThemeOverlay_Accent_Red),
        Accent(R.string.accent_orange, 0xFFFF9800.toInt(), R.style.ThemeOverlay_Accent_Orange),
        Accent(R.string.accent_amber, 0xFFFFC107.toInt(), R.style.ThemeOverlay_Accent_Amber),
        Accent(R.string.accent_lime, 0xFFC6FF00.toInt(), R.style.ThemeOverlay_Accent_Lime),
        Accent(R.string.accent_green, 0xFF4CAF50.toInt(), R.style.ThemeOverlay_Accent_Green),
        Accent(R.string.accent_teal, 0xFF1DE9B6.toInt(), R.style.ThemeOverlay_Accent_Teal),
        Accent(R.string.accent_cyan, 0xFF00E5FF.toInt(), R.style.ThemeOverlay_Accent_Cyan),
        Accent(R.string.accent_blue, 0xFF448AFF.toInt(), R.style.ThemeOverlay_Accent_Blue),
        Accent(R.string.accent_indigo, 0xFF7C4DFF.toInt(), R.style.ThemeOverlay_Accent_Indigo),
        Accent(R.string.accent_purple, 0xFFE040FB.toInt(), R.style.ThemeOverlay_Accent_Purple),
        Accent(R.string.accent_pink, 0xFFFF4081.toInt(), R.style.ThemeOverlay_Accent_Pink),
        Accent(R.string.accent_white, 0xFFF5F5F5.toInt(), R.style.ThemeOverlay_Accent_White),
    )

    /** -1 = padrão do tema. Aplicado por cima do overlay no apply(). */
    fun accentIndex(ctx: Context): Int =
        ctx.applicationContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getInt("accent", -1)

    /**
     * The index is stored without a range check; apply skips values outside ACCENTS. A value of -1
     * returns to the theme's own accent.
     */
    fun setAccent(ctx: Context, idx: Int) {
        ctx.applicationContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
            .edit().putInt("accent", idx).apply()
        // Reloads ThemeStyles for the current theme with true as the third argument before
        // bumping, so readers that react to the new version see the reloaded state.
        ThemeStyles.load(ctx.applicationContext, currentId, true)
        bump()
    }

    /**
     * Volatile so a thread reading it sees the latest id. Only load and set write it.
     */
    @Volatile
    var currentId: String = "filmai"
        private set
    /**
     * Once true, load never rereads preferences. set keeps currentId in step from then on.
     */
    private var loaded = false

    /** Onde o fundo personalizado (tema Custom) é salvo. */
    fun customBgFile(ctx: Context) = File(ctx.filesDir, "custom_bg.jpg")

    /**
     * A saved id that is not in THEMES, for example a removed theme, is replaced by "filmai" in
     * memory only. The stored value stays as it was.
     */
    fun load(ctx: Context) {
        if (loaded) return
        currentId = ctx.applicationContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
            .getString("theme", "filmai") ?: "filmai"
        if (THEMES.none { it.id == currentId }) currentId = "filmai"
        loaded = true
    }

    /**
     * Falls back to the first entry, "filmai", if currentId matches nothing.
     */
    fun current(): Theme = THEMES.find { it.id == currentId } ?: THEMES[0]

    /** Número que muda a cada troca de tema ou de cor. */
    @Volatile
    var version = 0
        private set

    /** Avança o número de versão das cores. */
    fun bump() {
        // Called by set and setAccent. A caller that saved version 3 and now reads 4 knows the
        // theme or accent changed in between.
        version++
    }

    /** Troca o tema atual, se o id existir na lista, e o salva. */
    fun set(ctx: Context, id: String) {
        // An unknown id is ignored: no state change, no bump and no write.
        if (THEMES.none { it.id == id }) return
        // Memory and version change first. The preference write uses apply(), which persists
        // asynchronously.
        currentId = id
        bump()
        ctx.applicationContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
            .edit().putString("theme", id).apply()
    }

    /**
     * Aplica o overlay do tema atual (e do acento escolhido) na activity e,
     * no tema Custom, o fundo personalizado.
     */
    fun apply(activity: Activity) {
        // Loading here means apply works even if nothing else called load first.
        load(activity)
        // ThemeStyles is loaded for the current id before any colours are read through color().
        ThemeStyles.load(activity.applicationContext, currentId)
        // The accent overlay is applied after the theme overlay with force true, so its values win
        // wherever both styles set the same attribute.
        activity.theme.applyStyle(current().overlay, true)
        val ai = accentIndex(activity)
        // Skips the -1 default and any stale index beyond the list.
        if (ai >= 0 && ai < ACCENTS.size) activity.theme.applyStyle(ACCENTS[ai].overlay, true)
        if (currentId == "custom") {
            val f = customBgFile(activity)
            // If the file is missing or cannot be decoded, the window keeps its existing
            // background. Any error while decoding or setting the background is caught and
            // ignored.
            if (f.exists()) try {
                BitmapFactory.decodeFile(f.path)?.let {
                    activity.window.setBackgroundDrawable(BitmapDrawable(activity.resources, it))
                }
            } catch (_: Throwable) {
            }
        }
    }

    /**
     * Cor do item [attr]: o override de [ThemeStyles], se houver, senão o
     * valor resolvido no tema do [context].
     */
    fun color(context: Context, attr: Int): Int =
        ThemeStyles.override(attr)
            ?: TypedValue().let { value ->
                context.theme.resolveAttribute(attr, value, true)
                // resolveRefs is true, so an attribute that points to a colour resource yields the
                // final colour value in data.
                value.data
            }
}
