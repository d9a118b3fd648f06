/*
 * Builds a grouped, collapsible navigation drawer inside a given LinearLayout from a fixed table
 * of sections and entries. build clears the container and the optional nav_bottom slot, trims the
 * table when KidsLock.enabled is true, and in that case adds a kid-mode block. It then adds a
 * header, a collapsible body and, between sections, a divider for each visible section. Header
 * taps go to select, which shares the bodies and chevrons lists so that at most one section is
 * open at a time. Entry taps and the kid-mode block report a navigation id and a resolved title
 * through onSelect; kid mode and theme colours are read only while build runs, so build must be
 * called again to reflect a change.
 */
package com.ralletro.ralletro

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

/** Grouped collapsible navigation drawer. Tapping an item reports its
 *  navigation id and title through the onSelect callback. */
object DrawerMenu {

    /**
     * id is what onSelect receives, while titleRes is resolved to text both for display and for
     * the callback's second argument.
     */
    data class Entry(val id: Int, val titleRes: Int, val icon: Int)
    /**
     * titleRes doubles as the key that build's kid-mode filter matches on, so two sections sharing
     * a title resource would be filtered alike.
     */
    data class Section(val titleRes: Int, val icon: Int, val entries: List<Entry>)

    /**
     * List order is display order: the first visible section starts expanded, and no divider is
     * added after the last one.
     */
    private val sections = listOf(
        Section(R.string.nav_group_catalog, R.drawable.ic_home, listOf(
            Entry(R.id.nav_filmai, R.string.nav_title_movies, R.drawable.ic_nav_popcorn),
            Entry(R.id.nav_serialai, R.string.nav_title_series, R.drawable.ic_nav_tv),
            Entry(R.id.nav_animacija, R.string.nav_title_animation, R.drawable.ic_nav_animation),
            Entry(R.id.nav_dokumentika, R.string.nav_title_documentaries, R.drawable.ic_nav_forest),
        )),
        Section(R.string.nav_group_library, R.drawable.ic_heart, listOf(
            Entry(R.id.nav_pazymeti, R.string.nav_title_bookmarked, R.drawable.ic_heart),
            Entry(R.id.nav_prenumeratos, R.string.nav_title_subscriptions, R.drawable.ic_bookmark),
            Entry(R.id.nav_perziuros, R.string.nav_title_history, R.drawable.ic_replay),
            Entry(R.id.nav_kolekcijos, R.string.nav_title_my_collections, R.drawable.ic_playlist),
            Entry(R.id.nav_downloads, R.string.nav_title_downloads, R.drawable.ic_download),
        )),
        Section(R.string.nav_group_discover, R.drawable.ic_search, listOf(
            Entry(R.id.nav_day_top, R.string.nav_title_daily_top, R.drawable.ic_star),
            Entry(R.id.nav_alltime_top, R.string.nav_title_all_time_top, R.drawable.ic_star),
            Entry(R.id.nav_imdb_topai, R.string.nav_title_imdb_top, R.drawable.ic_star),
            Entry(R.id.nav_rinkiniai, R.string.nav_title_collections, R.drawable.ic_list),
            Entry(R.id.nav_fransizes, R.string.nav_title_franchises, R.drawable.ic_list),
        )),
        Section(R.string.nav_group_account, R.drawable.ic_person, listOf(
            Entry(R.id.nav_vip, R.string.nav_title_vip, R.drawable.ic_star),
            Entry(R.id.nav_profile, R.string.nav_title_profile, R.drawable.ic_person),
            Entry(R.id.nav_nustatymai, R.string.nav_title_settings, R.drawable.ic_settings),
        )),
    )

    /**
     * Converts dp to pixels by truncation, e.g. 14 dp at density 2.75 gives 38.5, which becomes
     * 38.
     */
    private fun dp(ctx: Context, v: Int): Int = (v * ctx.resources.displayMetrics.density).toInt()

    fun build(ctx: Context, container: LinearLayout, onSelect: (Int, String) -> Unit) {
        // Clearing first lets build run repeatedly, for instance after a kid-mode change, without
        // duplicating rows.
        container.removeAllViews()
        // The kid-mode block goes into R.id.nav_bottom when the root view has
        // that slot; otherwise it is added to the container.
        val bottom = container.rootView.findViewById<LinearLayout>(R.id.nav_bottom)
        // The slot is emptied as well, otherwise a block from an earlier kid-mode build would stay
        // there after kid mode is turned off.
        bottom?.removeAllViews()
        val text = ThemeManager.color(ctx, R.attr.appText)
        val textSec = ThemeManager.color(ctx, R.attr.appTextSecondary)
        val accent = ThemeManager.color(ctx, R.attr.appAccent)
        // chevrons and bodies are filled in the same order inside the section loop, so index i
        // refers to the same section in both lists and in select.
        val chevrons = ArrayList<ImageView>()
        val bodies = ArrayList<LinearLayout>()

        // Kid mode pins a prominent active-unlock block above the menu.
        val kids = KidsLock.enabled
        // copy keeps the section's own title and icon and replaces only its entries, so the
        // trimmed account group still shows its usual header.
        val visible = if (kids) sections.mapNotNull {
            when (it.titleRes) {
                // Kid mode hides the library group.
                R.string.nav_group_library -> null
                // …and the account group collapses to just Settings.
                R.string.nav_group_account -> it.copy(
                    entries = it.entries.filter { e -> e.id == R.id.nav_nustatymai }
                )
                else -> it
            }
        } else sections
        if (kids) {
            val block = LinearLayout(ctx).apply {
                orientation = LinearLayout.HORIZONTAL
                gravity = Gravity.CENTER_VERTICAL
                setPadding(dp(ctx, 14), dp(ctx, 12), dp(ctx, 14), dp(ctx, 12))
                background = GradientDrawable().apply {
                    setColor(ThemeManager.color(ctx, R.attr.appSurface2))
                    cornerRadius = dp(ctx, 18).toFloat()
                    setStroke(dp(ctx, 2), accent)
                }
                layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT).apply {
                    setMargins(dp(ctx, 16), dp(ctx, 8), dp(ctx, 16), dp(ctx, 8))
                }
                isClickable = true
                isFocusable = true
                // The whole block works as a shortcut to Settings, reporting the same id and title
                // that the Settings entry itself reports.
                setOnClickListener {
                    onSelect(R.id.nav_nustatymai, ctx.getString(R.string.nav_title_settings))
                }
            }
            // A negative index means no avatar was chosen and leads straight to the fallback icon.
            val avatarIdx = KidsLock.kidAvatar(ctx)
            val avatarBmp = if (avatarIdx >= 0) {
                try {
                    // The index is zero-based while file names are one-based and zero-padded to
                    // three digits: index 4 opens avatars/avatar_005.jpg.
                    ctx.assets.open(String.format("avatars/avatar_%03d.jpg", avatarIdx + 1))
                        .use { android.graphics.BitmapFactory.decodeStream(it) }
                } catch (e: Exception) { null }
            } else null
            // A null bitmap can come from the negative-index branch, from any exception while
            // opening or decoding the asset, or from decodeStream itself, and each case uses the
            // icon branch below.
            if (avatarBmp != null) {
                block.addView(ImageView(ctx).apply {
                    setImageBitmap(avatarBmp)
                    scaleType = ImageView.ScaleType.CENTER_CROP
                    clipToOutline = true
                    // The oval is computed from the view's current bounds, so with clipToOutline
                    // the 44 dp square bitmap is shown as a circle.
                    outlineProvider = object : android.view.ViewOutlineProvider() {
                        override fun getOutline(v: View, o: android.graphics.Outline) {
                            o.setOval(0, 0, v.width, v.height)
                        }
                    }
                    layoutParams = LinearLayout.LayoutParams(dp(ctx, 44), dp(ctx, 44))
                })
            } else {
                block.addView(ImageView(ctx).apply {
                    setImageResource(R.drawable.ic_kids)
                    // The icon is tinted with the on-accent colour so it stays readable on the
                    // accent-filled oval behind it.
                    androidx.core.widget.ImageViewCompat.setImageTintList(
                        this,
                        android.content.res.ColorStateList.valueOf(
                            ThemeManager.color(ctx, R.attr.appOnAccent)
                        )
                    )
                    background = GradientDrawable().apply {
                        shape = GradientDrawable.OVAL
                        setColor(accent)
                    }
                    setPadding(dp(ctx, 8), dp(ctx, 8), dp(ctx, 8), dp(ctx, 8))
                    layoutParams = LinearLayout.LayoutParams(dp(ctx, 44), dp(ctx, 44))
                })
            }
            block.addView(LinearLayout(ctx).apply {
                orientation = LinearLayout.VERTICAL
                // Zero width with weight 1 lets the text column take all width left after the 44
                // dp avatar.
                layoutParams = LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f).apply {
                    marginStart = dp(ctx, 12)
                }
                addView(TextView(ctx).apply {
                    setText(R.string.kids_lock_on)
                    setTextColor(text)
                    setTextSize(16f)
                    setTypeface(android.graphics.Typeface.DEFAULT_BOLD)
                })
                addView(TextView(ctx).apply {
                    setText(R.string.kids_lock_tap)
                    setTextColor(textSec)
                    setTextSize(12f)
                })
            })
            (bottom ?: container).addView(block)
        }

        visible.forEachIndexed { i, section ->
            val header = LinearLayout(ctx).apply {
                orientation = LinearLayout.HORIZONTAL
                gravity = Gravity.CENTER_VERTICAL
                setPadding(dp(ctx, 20), 0, dp(ctx, 16), 0)
                minimumHeight = dp(ctx, 48)
                // Resolving selectableItemBackground from the theme gives the header the standard
                // touch feedback; resolveRefs is true so that resourceId is a usable drawable.
                TypedValue().also {
                    ctx.theme.resolveAttribute(android.R.attr.selectableItemBackground, it, true)
                    setBackgroundResource(it.resourceId)
                }
                isClickable = true
                isFocusable = true
            }
            header.addView(ImageView(ctx).apply {
                setImageResource(section.icon)
                androidx.core.widget.ImageViewCompat.setImageTintList(
                    this, android.content.res.ColorStateList.valueOf(accent))
                layoutParams = LinearLayout.LayoutParams(dp(ctx, 22), dp(ctx, 22))
            })
            header.addView(TextView(ctx).apply {
                setText(section.titleRes)
                setTextColor(text)
                setTextSize(15f)
                setTypeface(android.graphics.Typeface.DEFAULT_BOLD)
                layoutParams = LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f).apply { marginStart = dp(ctx, 16) }
            })
            val chev = ImageView(ctx).apply {
                setImageResource(R.drawable.ic_dropdown_arrow_white)
                androidx.core.widget.ImageViewCompat.setImageTintList(
                    this, android.content.res.ColorStateList.valueOf(textSec))
                layoutParams = LinearLayout.LayoutParams(dp(ctx, 20), dp(ctx, 20))
            }
            header.addView(chev)
            // The chevron is stored so that select can rotate it later without searching the view
            // tree.
            chevrons.add(chev)

            val body = LinearLayout(ctx).apply {
                orientation = LinearLayout.VERTICAL
                // Only the first visible section starts open, and its chevron starts at 180
                // degrees to match the state select gives an opened section.
                visibility = if (i == 0) View.VISIBLE else View.GONE
                if (i == 0) chev.rotation = 180f
            }
            section.entries.forEach { entry ->
                val row = LinearLayout(ctx).apply {
                    orientation = LinearLayout.HORIZONTAL
                    gravity = Gravity.CENTER_VERTICAL
                    // Rows are indented 28 dp against the header's 20 dp so entries read as
                    // children of their section.
                    setPadding(dp(ctx, 28), 0, dp(ctx, 16), 0)
                    minimumHeight = dp(ctx, 48)
                    TypedValue().also {
                        ctx.theme.resolveAttribute(android.R.attr.selectableItemBackground, it, true)
                        setBackgroundResource(it.resourceId)
                    }
                    isClickable = true
                    isFocusable = true
                }
                row.addView(ImageView(ctx).apply {
                    setImageResource(entry.icon)
                    androidx.core.widget.ImageViewCompat.setImageTintList(
                        this, android.content.res.ColorStateList.valueOf(textSec))
                    layoutParams = LinearLayout.LayoutParams(dp(ctx, 18), dp(ctx, 18))
                })
                row.addView(TextView(ctx).apply {
                    setText(entry.titleRes)
                    setTextColor(text)
                    setTextSize(14f)
                    layoutParams = LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f).apply { marginStart = dp(ctx, 16) }
                })
                // The title is looked up at tap time, so the callback receives text in the
                // context's current locale.
                row.setOnClickListener { onSelect(entry.id, ctx.getString(entry.titleRes)) }
                body.addView(row)
            }
            bodies.add(body)

            // Every tap happens after build has returned, by which point bodies and chevrons hold
            // every section, so index i is always valid.
            header.setOnClickListener { select(bodies, chevrons, i) }
            container.addView(header)
            container.addView(body)
            // Dividers are added only between sections; their height of 1 is a raw pixel, not
            // scaled by dp.
            if (i < visible.size - 1) {
                container.addView(View(ctx).apply {
                    setBackgroundColor(ThemeManager.color(ctx, R.attr.appDivider))
                    layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1).apply {
                        marginStart = dp(ctx, 20); marginEnd = dp(ctx, 20)
                    }
                })
            }
        }
    }

    /**
     * Toggles one section and closes all the others. Tapping a closed section opens it; tapping
     * the open one closes it, leaving none open. For example, with section 0 open, tapping 2 hides
     * 0 and 1 and shows 2, and tapping 2 again hides all three.
     */
    private fun select(bodies: ArrayList<LinearLayout>, chevrons: ArrayList<ImageView>, index: Int) {
        bodies.forEachIndexed { j, body ->
            val open = j == index && body.visibility != View.VISIBLE
            body.visibility = if (open) View.VISIBLE else View.GONE
            // Each chevron animates over 180 ms to 180 degrees when its section opens and back to
            // 0 when it closes, matching the initial rotation set in build.
            chevrons[j].animate().rotation(if (open) 180f else 0f).setDuration(180).start()
        }
    }
}
