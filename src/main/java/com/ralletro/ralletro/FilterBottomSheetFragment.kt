/*
 * Shows a bottom-sheet filter picker that is built entirely in code from a FilterObjects JSON
 * string and the host's previous picks, both passed in the arguments. onCreateView builds a fixed
 * shell: a header with Reset and close, a scrolling container and an Apply button. onViewCreated
 * then parses the JSON, seeds currentSelectedFilters and calls populateFilters, which adds one
 * collapsible section per non-empty group through addFilterSection. Every chip writes into the
 * shared currentSelectedFilters map, and per-section counter and reset lambdas are kept so that
 * Reset and the Apply label can act across all sections. Genre chips cycle through neutral,
 * include and exclude, with exclusions stored under "cat_sub_not".
 */
package com.ralletro.ralletro

import android.content.Context
import android.content.DialogInterface
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.style.StrikethroughSpan
import android.view.ContextThemeWrapper
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.annotation.ColorInt
import androidx.core.widget.NestedScrollView
import com.ralletro.ralletro.network.FilterObjectDetail
import com.ralletro.ralletro.network.FilterObjects
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.android.material.chip.Chip
import com.google.android.material.chip.ChipGroup
import com.google.gson.Gson
import java.util.Locale

/**
 * The hosting activity must implement FilterListener, or onAttach throws; the host may also
 * implement OnBottomSheetDismissListener to hear about every dismissal.
 */
class FilterBottomSheetFragment : BottomSheetDialogFragment() {

    // Interface for communication with the activity that hosts this fragment.
    interface FilterListener {
        /**
         * Receives only keys whose value sets are non-empty, each as a fresh list; genre
         * exclusions arrive under the key "cat_sub_not".
         */
        fun onFiltersApplied(selectedFilters: HashMap<String, ArrayList<String>>)
    }
    /**
     * Set in onAttach and cleared in onDetach, so the null-checked call on Apply does nothing once
     * the fragment is detached.
     */
    private var listener: FilterListener? = null
    private lateinit var dynamicFilterItemsContainer: LinearLayout
    private lateinit var backButton: ImageButton
    private lateinit var resetButton: TextView
    private lateinit var applyButton: TextView
    /**
     * Assigned the same TextView as applyButton in onCreateView; applyButton gets its label
     * refreshed and confirmButton gets the click handler.
     */
    private lateinit var confirmButton: TextView

    /**
     * Parsed in onViewCreated; if parsing throws, the sheet dismisses before any section is built.
     */
    private var filterStructure: FilterObjects? = null
        /**
         * One ChipGroup per filter key, refilled by populateFilters; Reset walks these groups to
         * uncheck every standard chip.
         */
        private val chipGroupMap: MutableMap<String, ChipGroup> = mutableMapOf()


        /**
         * Holds the live selection state, mapping a filter key to values kept as strings via
         * toString. Sets can be left empty after deselection, and Apply and refreshCount both
         * treat them as absent. For example, {"year": {"2020","2021"}, "cat_sub_not": {"7"}}
         * counts as 3 picks.
         */
        private val currentSelectedFilters = mutableMapOf<String, MutableSet<String>>()
        /**
         * Maps a filter key to a lambda that repaints that section's +N and −N pills from
         * currentSelectedFilters; it runs after every chip change and on Reset.
         */
        private val sectionCounters  = mutableMapOf<String, () -> Unit>()
        /**
         * Holds one lambda per genre chip that returns its local state to 0 and repaints it; these
         * chips are not checkable, so clearCheck never reaches them.
         */
        private val triResetters     = mutableListOf<() -> Unit>()


    companion object {
        const val TAG = "FilterBottomSheet"
        private const val EXTRA_FILTER_DATA_JSON = "filter_data_json"
        private const val EXTRA_SELECTED_FILTERS = "selected_filters"

        // The selections travel as a Serializable HashMap of ArrayLists and are cast back in
        // onViewCreated.
        fun newInstance(
            filterDataJson: String, // FilterObjects as JSON
            selectedFilters: HashMap<String, ArrayList<String>> // To pass pre-selected filters
        ): FilterBottomSheetFragment {
            val args = Bundle()
            args.putString(EXTRA_FILTER_DATA_JSON, filterDataJson)
            args.putSerializable(EXTRA_SELECTED_FILTERS, selectedFilters)
            val fragment = FilterBottomSheetFragment()
            fragment.arguments = args
            return fragment
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The context passed here is the host activity, so this check fails fast when the sheet is
        // shown from a host that cannot receive results.
        if (context is FilterListener) {
            listener = context
        } else {
            throw RuntimeException("$context must implement FilterListener")
        }
    }
    // ── theme helpers ────
    private fun col(attrRes: Int)        = ThemeManager.color(requireActivity(), attrRes)
    /**
     * Builds a solid rounded rectangle with a radius in dp; bg(c, 14) on a 3.0-density screen
     * gives 42 px corners.
     */
    private fun bg(@ColorInt c: Int, r: Int) = GradientDrawable().apply {
        setColor(c); cornerRadius = dpToPx(r).toFloat()
    }

    /**
     * Builds the whole view tree without layout XML and must finish before onViewCreated, which
     * uses the lateinit buttons and container assigned here.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val ctx = requireContext()
        // Host container view.
        val root = LinearLayout(ctx).apply {
            orientation = LinearLayout.VERTICAL
            background = GradientDrawable().apply {
                setColor(col(R.attr.appBgSolid))
                val r = dpToPx(20).toFloat()
                // The eight values are x/y radius pairs for top-left, top-right, bottom-right and
                // bottom-left.
                cornerRadii = floatArrayOf(r,r, r,r, 0f,0f, 0f,0f)   // top corners only
            }
        }

        // Header: Title + Reset + Close button.
        val header = LinearLayout(ctx).apply {
            orientation = LinearLayout.HORIZONTAL; gravity = Gravity.CENTER_VERTICAL
            setPadding(dpToPx(20), dpToPx(16), dpToPx(8), dpToPx(8))
        }
        header.addView(TextView(ctx).apply {
            text = getString(R.string.filters); setTextColor(col(R.attr.appText)); textSize = 20f
            setTypeface(null, Typeface.BOLD)
            // Zero width with weight 1 makes the title take the spare width, which pushes Reset
            // and close to the end.
            layoutParams = LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f)
        })
        resetButton = TextView(ctx).apply {
            text = getString(R.string.reset_filters); setTextColor(col(R.attr.appAccent)); textSize = 14f
            setTypeface(null, Typeface.BOLD)
            setPadding(dpToPx(12), dpToPx(10), dpToPx(12), dpToPx(10))
        }.also { header.addView(it) }
        backButton = ImageButton(ctx).apply {
            setImageResource(R.drawable.ic_close); background = null
            setColorFilter(col(R.attr.appText))
            layoutParams = LinearLayout.LayoutParams(dpToPx(44), dpToPx(44))
            setPadding(dpToPx(10), dpToPx(10), dpToPx(10), dpToPx(10))
            contentDescription = getString( R.string.close)
        }.also { header.addView(it) }
        root.addView(header)

        // Dynamic scrollable area.
        dynamicFilterItemsContainer = LinearLayout(ctx).apply {
            orientation = LinearLayout.VERTICAL
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
        root.addView(NestedScrollView(ctx).apply {
            isFillViewport = true
            setPadding(dpToPx(16), dpToPx(4), dpToPx(16), dpToPx(8)); clipToPadding = false
            // Zero height with weight 1 gives the scroll area all the height between the header
            // and the Apply button, so the button stays pinned at the bottom.
            layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f)
            addView(dynamicFilterItemsContainer)
        })

        // Apply button.
        applyButton = TextView(ctx).apply {
            text = getString(R.string.apply_filters)
            setTextColor(col(R.attr.appOnAccent))
            textSize = 16f; setTypeface(null, Typeface.BOLD); gravity = Gravity.CENTER
            background = bg(col(R.attr.appAccent), 14)
            layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dpToPx(52)).apply {
                setMargins(dpToPx(16), dpToPx(8), dpToPx(16), dpToPx(16))
            }
        }.also { confirmButton = it; root.addView(it) }
        return root
    }

    // Set sheet height and behavior.

    override fun onStart() {
        // The dialog exists by onStart, so design_bottom_sheet can be found here. The height is
        // 88% of the screen, so a 2400 px display gives a 2112 px sheet.
        super.onStart()
        dialog?.findViewById<View>(com.google.android.material.R.id.design_bottom_sheet)?.let { sheet ->
            val behavior = BottomSheetBehavior.from(sheet)
            val screenH = resources.displayMetrics.heightPixels
            sheet.layoutParams = sheet.layoutParams.apply { height = (screenH * 0.88).toInt() }
            sheet.setBackgroundColor(Color.TRANSPARENT)   // rounded bg comes from root
            // With skipCollapsed set, dragging down hides the sheet rather than stopping at a peek
            // height.
            behavior.state        = BottomSheetBehavior.STATE_EXPANDED
            behavior.isHideable   = true
            behavior.skipCollapsed = true
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Retrieve the JSON string for FilterObjects
        val filterDataJson = arguments?.getString(EXTRA_FILTER_DATA_JSON)

        // Retrieve selected filters
        val selectedFiltersRaw = arguments?.getSerializable(EXTRA_SELECTED_FILTERS)
        // If the argument is missing or of another type, the cast gives null and the sheet starts
        // with nothing selected.
        val initialSelectedFilters = selectedFiltersRaw as? HashMap<String, ArrayList<String>>

        // Returning early after dismiss keeps the listeners from being attached to a sheet that is
        // going away.
        if (filterDataJson == null) {
            Toast.makeText(context, requireContext().getString(R.string.err_no_filter_data), Toast.LENGTH_LONG).show()
            dismiss()
            return
        }

        try {
            // Any exception from Gson, such as malformed JSON, is caught below, and the sheet
            // shows an error and dismisses.
            filterStructure = Gson().fromJson(filterDataJson, FilterObjects::class.java)
        } catch (e: Exception) {
            Toast.makeText(context,  requireContext().getString(R.string.err_filter_structure), Toast.LENGTH_LONG).show()
            dismiss()
            return
        }

        // Set up UI listeners
        backButton.setOnClickListener { dismiss() }

        // Initialize currentSelectedFilters with any initially selected filters passed from Activity
        currentSelectedFilters.clear()
        // Turning each list into a set drops duplicate values before any chip reads them.
        initialSelectedFilters?.forEach { (key, value) ->
            currentSelectedFilters[key] = value.toMutableSet()
        }
        // This must run after the seeding above, because each chip reads its initial checked state
        // or tri-state from currentSelectedFilters when it is built.
        populateFilters()
        refreshCount()                     // "Apply (N)" label

        confirmButton.setOnClickListener {
            val finalFilters = hashMapOf<String, ArrayList<String>>()
            // Only non-empty sets are sent, each copied into a new ArrayList so that later edits
            // here do not reach the map given to the listener.
            currentSelectedFilters.forEach { (k, v) -> if (v.isNotEmpty()) finalFilters[k] = ArrayList(v) }
            listener?.onFiltersApplied(finalFilters)
            dismiss()
        }
        resetButton.setOnClickListener {
            currentSelectedFilters.clear()
            // clearCheck resets the group's own tracking, and the loop unchecks each chip as well.
            // Every uncheck fires that chip's change listener against the already cleared map, so
            // at most empty sets are recreated.
            chipGroupMap.values.forEach { it.clearCheck(); for (i in 0 until it.childCount) (it.getChildAt(i) as? Chip)?.isChecked = false }
            // Genre chips are reset separately, then every section's pills and the Apply label are
            // repainted from the now empty map.
            triResetters.forEach { it() }; sectionCounters.values.forEach { it() }; refreshCount()
        }
    }

    private fun refreshCount() {
        // Exclusions count too, so two included genres, one excluded genre and one year give an
        // Apply label ending in "(4)".
        val n = currentSelectedFilters.values.sumOf { it.size }
        applyButton.text = if (n > 0) "${getString(R.string.apply_filters)} ($n)" else getString(R.string.apply_filters)
    }

    override fun onDetach() {
        super.onDetach()
        listener = null
    }

    private fun populateFilters() {
        // Clearing the views and all three registries first keeps a rebuild from registering
        // counters, resetters or groups twice.
        dynamicFilterItemsContainer.removeAllViews()
        chipGroupMap.clear()
        sectionCounters.clear()
        triResetters.clear()
        filterStructure?.let { data ->
            val filtersToDisplay = mapOf(
                R.string.category to data.cat_main,
                R.string.genres to data.cat_sub,
                R.string.country to data.country,
                R.string.year to data.year,
                R.string.imdb_rating to data.imdb_rating,
                R.string.quality to data.quality,
                R.string.audio to data.sound,
                R.string.subtitles to data.subs,
                R.string.voiceover to data.voice
            )

            // Sections follow the order of the mapOf above, which keeps insertion order, and
            // groups with null or empty params are skipped.
            for ((titleResId, detail) in filtersToDisplay) {
                if (detail?.params?.isNotEmpty() == true) {
                    // Pass the data class directly
                    addFilterSection(getString(titleResId), getFilterKeyFromResId(titleResId), detail)
                }
            }
        }
    }

    private fun getFilterKeyFromResId(titleResId: Int): String {
        // Each key must match the FilterObjects field shown for that title, since it is also the
        // key the host receives; an unmapped resource id gives "".
        return when (titleResId) {
            R.string.category -> "cat_main"
            R.string.genres   -> "cat_sub"
            R.string.year     -> "year"
            R.string.imdb_rating -> "imdb_rating"
            R.string.quality  -> "quality"
            R.string.audio    -> "sound"
            R.string.subtitles -> "subs"
            R.string.voiceover -> "voice"
            R.string.country   -> "country"
            else -> ""
        }
    }

    private fun chipColors() = run {
        // Checked chips use the accent background with on-accent text, and all other states use
        // surface2 with normal text; the pair is returned as background and text colours.
        val states = arrayOf(intArrayOf(android.R.attr.state_checked), intArrayOf())
        ColorStateList(states, intArrayOf(col(R.attr.appAccent), col(R.attr.appSurface2))) to
                ColorStateList(states, intArrayOf(col(R.attr.appOnAccent), col(R.attr.appText)))
    }


    /**
     * Builds one card: a header row with the title, count pills and arrow, then a ChipGroup with
     * one chip per param. It also registers the section's counter lambda and sets whether the
     * section starts open. Values of any type T are compared as their toString form.
     */
    private fun <T> addFilterSection(title: String,filterKey: String,detail: FilterObjectDetail<T>) {
        val ctx = requireContext()
        // The index is read before this section is added, so the first two sections get 0 and 1
        // and start open.
        val sectionIndex = dynamicFilterItemsContainer.childCount          // capture BEFORE adding

        // ── section shell ────────────────────────────────────────────────────
        val section = LinearLayout(ctx).apply {
            orientation = LinearLayout.VERTICAL
            background = bg(col( R.attr.appSurface), 14)
            layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                .apply { bottomMargin = dpToPx(10) }
        }

        // ── header row : title · count-pill · drop-pill · arrow ──────
        // Count pills live inside the header so picks stay visible while collapsed.
        val header = LinearLayout(ctx).apply {
            orientation = LinearLayout.HORIZONTAL; gravity = Gravity.CENTER_VERTICAL
            setPadding(dpToPx(16), dpToPx(14), dpToPx(12), dpToPx(14))
        }
        header.addView(TextView(ctx).apply {
            text = title;  textSize = 16f;  setTextColor(col( R.attr.appText));  setTypeface(null, Typeface.BOLD)
            layoutParams = LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f)
        })
        // Only the genres section uses tri-state chips and the red exclude pill.
        val isCatSub = (filterKey == "cat_sub")

        // `+N` include pill.
        val badge = TextView(ctx).apply {
            textSize = 12f;  setTextColor(col( R.attr.appOnAccent));  setTypeface(null, Typeface.BOLD)
            background = bg(col( R.attr.appAccent), 10)
            setPadding(dpToPx(9), dpToPx(2), dpToPx(9), dpToPx(2))
            layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply { marginEnd = dpToPx(8) }
        }.also { header.addView(it) }
        // `−N` exclude pill (cat_sub only).
        val dropBadge = TextView(ctx).apply {
            textSize = 12f;  setTextColor(Color.parseColor("#2A0D0D")); setTypeface(null, Typeface.BOLD)
            background = bg(Color.parseColor("#FF6B6B"), 10)
            setPadding(dpToPx(9), dpToPx(2), dpToPx(9), dpToPx(2)); visibility = View.GONE
            layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply { marginEnd = dpToPx(8) }
        }.also { header.addView(it) }
        val arrow = ImageView(ctx).apply {
            setImageResource(R.drawable.ic_dropdown_arrow_white); setColorFilter(col( R.attr.appTextSecondary))
            layoutParams = LinearLayout.LayoutParams(dpToPx(20), dpToPx(20))
        }.also { header.addView(it) }
        section.addView(header)

        // ── chip container ───────────────────────────────────────────────────
        val chipGroup = ChipGroup(ctx).apply {
            // A group is single-select only when select equals "single", ignoring case; a null or
            // any other value gives multi-select.
            isSingleSelection = detail.select?.equals("single", true) == true
            chipSpacingHorizontal = dpToPx(8);  chipSpacingVertical = dpToPx(8)
            setPadding(dpToPx(14), 0, dpToPx(14), dpToPx(14))
            layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }.also { chipGroupMap[filterKey] = it }

        // chip states (reused for every chip)
        val (chipBg, chipFg) = chipColors()
        val negative = Color.parseColor("#E5484D")
        // A null params gives 0, which keeps the collapse rule below from ever applying.
        val total = detail.params?.size ?: 0
        val collapsed = mutableListOf<View>()                                  // "+Show N more"

        // Build chips — three-state for genres, standard for everything else.
        detail.params?.forEachIndexed { index, param ->
            val value = param.toString()
            // Per-chip tri-state for genres: 0 is neutral, 1 is include and 2 is exclude. The
            // click listener and the resetter for this chip both capture this variable.
            var state = 0
            val chip = Chip(ContextThemeWrapper(ctx, R.style.FilterChip)).apply {
                // A String value uses its entry in labels when there is one. Otherwise quality
                // values are upper-cased and other values get a capital first letter. Booleans
                // show as HD or SD, and any other type shows its toString.
                text = when (param) {
                    is String -> detail.labels?.get(param)
                        ?: if (title==getString(R.string.quality)){  param.uppercase(Locale.getDefault())
                        }else{
                            param.replaceFirstChar { if (it.isLowerCase()) it.titlecase(Locale.getDefault()) else it.toString() }
                        }  // "main" -> "Main"
                    is Boolean -> if (param) "HD" else "SD"; else -> value
                }
                // Genre chips are made non-checkable, so isChecked stays false for them and their
                // look comes only from paintChip.
                isCheckable = !isCatSub;  isCheckedIconVisible = false
                chipBackgroundColor = chipBg;  setTextColor(chipFg);  textSize = 14f
                chipMinHeight = dpToPx(40).toFloat();  chipStartPadding = dpToPx(6).toFloat();  chipEndPadding = dpToPx(6).toFloat()
                chipStrokeWidth = 0f
                isChecked = !isCatSub && currentSelectedFilters[filterKey]?.contains(value) == true
                if (isCatSub) {
                    // If a value sits in both sets, include wins because it is tested first.
                    state = when { currentSelectedFilters["cat_sub"]?.contains(value) == true -> 1
                        currentSelectedFilters["cat_sub_not"]?.contains(value) == true -> 2;  else -> 0 }
                    val label = this.text.toString()
                    fun repaint() = paintChip(state, this, label, negative, chipBg, chipFg)
                    repaint()
                    setOnClickListener {
                        // Each click moves 0 to 1 to 2 and back to 0. The value is removed from
                        // both sets before it is added to one, so it is never included and
                        // excluded at the same time.
                        state = (state + 1) % 3
                        currentSelectedFilters.getOrPut("cat_sub")     { mutableSetOf() }.remove(value)
                        currentSelectedFilters.getOrPut("cat_sub_not") { mutableSetOf() }.remove(value)
                        if (state == 1) currentSelectedFilters.getOrPut("cat_sub")     { mutableSetOf() }.add(value)
                        if (state == 2) currentSelectedFilters.getOrPut("cat_sub_not") { mutableSetOf() }.add(value)
                        repaint();  sectionCounters[filterKey]?.invoke();  refreshCount()
                    }
                    triResetters += { state = 0; repaint() }
                } else {
                    setOnCheckedChangeListener { _, checked ->
                        val set = currentSelectedFilters.getOrPut(filterKey) { mutableSetOf() }
                        // In single-select mode the set is emptied on every change and refilled
                        // only with a newly checked value, so it never holds more than one value.
                        if (chipGroup.isSingleSelection) { set.clear(); if (checked) set.add(value) }
                        else if (checked) set.add(value) else set.remove(value)
                        sectionCounters[filterKey]?.invoke();  refreshCount()
                    }
                }
            }
            // In long sections, hide unselected chips past the twelfth behind "Show more".
            if (total > 14 && (index >= 12) && !chip.isChecked && state == 0) {
                chip.visibility = View.GONE; collapsed += chip
            }
            chipGroup.addView(chip)
        }
        // "Show more (N)" — restores collapsed chips, then removes itself.
        if (collapsed.isNotEmpty()) {
            // Declaring it lateinit lets the click listener built inside apply refer to this same
            // chip so that it can remove it.
            lateinit var more: Chip
            more = Chip(ContextThemeWrapper(ctx, R.style.FilterChip)).apply {
                text = getString( R.string.filter_show_more, collapsed.size);  isCheckable = false;  isCheckedIconVisible = false
                chipBackgroundColor = ColorStateList.valueOf(col( R.attr.appSurface2));  setTextColor(col( R.attr.appAccent))
                textSize = 14f;  chipMinHeight = dpToPx(40).toFloat()
                chipStrokeColor = ColorStateList.valueOf(col( R.attr.appAccent));  chipStrokeWidth = dpToPx(1).toFloat()
                // This runs once: it shows every hidden chip and then removes the Show more chip,
                // so it cannot be tapped again.
                setOnClickListener { collapsed.forEach { it.visibility = View.VISIBLE };  chipGroup.removeView(more) }
            }
            chipGroup.addView(more)
        }
        section.addView(chipGroup)

        // ── counter + open-state logic ────
        val excluded = { if (isCatSub) currentSelectedFilters["cat_sub_not"] else null }
        sectionCounters[filterKey] = {
            val inc = currentSelectedFilters[filterKey]?.size ?: 0
            badge.text = if (isCatSub) "+$inc" else "$inc";  badge.visibility = if (inc > 0) View.VISIBLE else View.GONE
            val exc = excluded()?.size ?: 0
            dropBadge.text = "\u2212$exc";  dropBadge.visibility = if (exc > 0) View.VISIBLE else View.GONE
        }
        // Runs the counter once right away so that pills reflect the restored selections before
        // any tap.
        sectionCounters[filterKey]!!()                              // paint restored state
        // A section starts open when it has picks, when it is genres with exclusions, or when it
        // is one of the first two sections.
        var open = (currentSelectedFilters[filterKey]?.isNotEmpty() == true) || (isCatSub && excluded()?.isNotEmpty() == true) || sectionIndex < 2
        fun applyOpen() { chipGroup.visibility = if (open) View.VISIBLE else View.GONE;  arrow.rotation = if (open) 180f else 0f }
        applyOpen()
        // Tapping the header toggles the chips and turns the arrow 180 degrees while the section
        // is open.
        header.setOnClickListener { open = !open;  applyOpen() }

        dynamicFilterItemsContainer.addView(section)
    }

    /** Set the visual state of a cat_sub tri-state chip. */
    private fun paintChip(state: Int, chip: Chip, label: String, @ColorInt neg: Int, chipBg: ColorStateList, chipFg: ColorStateList) {
        // State 1 adds a check mark with accent colours and bold text, and state 2 adds a cross,
        // strike-through, a red tint and a 1.5 dp stroke. Any other state returns to the shared
        // neutral colours with zero stroke width.
        when (state) {
            1 -> { chip.text = "\u2713 $label";  chip.chipBackgroundColor = ColorStateList.valueOf(col( R.attr.appAccent));  chip.setTextColor(col( R.attr.appOnAccent)); chip.chipStrokeWidth = 0f; chip.setTypeface(null, Typeface.BOLD) }
            2 -> { val s = SpannableString("\u2715 $label").apply {
                // The span starts at index 2, after the cross and its space, so only the label is
                // struck through.
                setSpan(StrikethroughSpan(), 2, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE) }
                chip.text = s;  chip.chipBackgroundColor = ColorStateList.valueOf(Color.argb(36, 0xE5, 0x48, 0x4D));  chip.setTextColor(neg); chip.chipStrokeColor = ColorStateList.valueOf(neg); chip.chipStrokeWidth = dpToPxF(1.5f); chip.setTypeface(null, Typeface.BOLD) }
            else -> { chip.text = label;  chip.chipBackgroundColor = chipBg;  chip.setTextColor(chipFg); chip.chipStrokeWidth = 0f; chip.setTypeface(null, Typeface.NORMAL) }
        }
        // The description is the bare label without the mark, so a screen reader speaks only the
        // option name whatever the state.
        chip.contentDescription = label
    }

    /**
     * The result is truncated, so 9 dp at density 1.5 gives 13 px rather than 13.5.
     */
    private fun dpToPx(dp: Int): Int = (dp * resources.displayMetrics.density).toInt()
    private fun dpToPxF(dp: Float): Float = dp * resources.displayMetrics.density

    /**
     * This runs on every dismissal, whether from Apply, close, a swipe or an error, and the host
     * is told only if it implements OnBottomSheetDismissListener.
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        (activity as? OnBottomSheetDismissListener)?.onBottomSheetDismissed()
    }
}
