/*
 * Shows a bottom sheet listing sort choices from two parallel string arrays, marks the option that
 * matches the sort passed into newInstance, and sends the chosen field and order to the host
 * activity. The host must implement SortListener, which onAttach captures and onDetach clears.
 * Option rows are built in onViewCreated inside a scroll view added at runtime to the reused
 * generic layout, while onStart sizes and expands the sheet once its dialog exists. Each row's tag
 * holds its "field,order" value, which the click handler splits before calling the listener and
 * dismissing.
 */
package com.ralletro.ralletro

import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

class SortBottomSheetFragment : BottomSheetDialogFragment() {

    interface SortListener {
        fun onSortApplied(newSortField: String, newSortOrder: String)
    }

    private var listener: SortListener? = null
    private lateinit var sortOptionsContainer: LinearLayout
    private var selectedView: View? = null
    private var selectedApiKey: String = "" // This will be derived from the combined string

    companion object {
        const val TAG = "SortBottomSheetFragment"
        private const val EXTRA_CURRENT_SORT_FIELD = "current_sort_field"
        private const val EXTRA_CURRENT_SORT_ORDER = "current_sort_order"

        /**
         * Either value may be null; a null here later makes the fragment treat the sort as unset.
         */
        fun newInstance(currentSortField: String?, currentSortOrder: String?): SortBottomSheetFragment {
            val fragment = SortBottomSheetFragment()
            val args = Bundle()
            args.putString(EXTRA_CURRENT_SORT_FIELD, currentSortField)
            args.putString(EXTRA_CURRENT_SORT_ORDER, currentSortOrder)
            fragment.arguments = args
            return fragment
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The host activity is the only listener source, so attaching to a host without
        // SortListener fails immediately instead of silently ignoring picks.
        if (context is SortListener) {
            listener = context
        } else {
            throw RuntimeException("$context must implement SortListener")
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.activity_generic, container, false)
    }

    /**
     * The dialog's sheet view only exists once the dialog is shown, so sizing is done here rather
     * than in onCreateView.
     */
    override fun onStart() {
        super.onStart()
        dialog?.findViewById<View>(com.google.android.material.R.id.design_bottom_sheet)?.let { bottomSheet ->
            val behavior = BottomSheetBehavior.from(bottomSheet)
            val screenHeight = resources.displayMetrics.heightPixels
            // The sheet takes 85% of the screen height, e.g. 2000 px gives 1700 px.
            val desiredHeight = (screenHeight * 0.85).toInt()
            val sheetParams = bottomSheet.layoutParams
            sheetParams.height = desiredHeight
            bottomSheet.layoutParams = sheetParams
            behavior.state = BottomSheetBehavior.STATE_EXPANDED
            // With collapsing skipped, dragging the sheet down dismisses it instead of stopping at
            // a peek height.
            behavior.skipCollapsed = true
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The generic layout's header views are reused for the sheet, and the unneeded ones are
        // hidden below.
        val backButton = view.findViewById<ImageButton>(R.id.likedBackButton)
        val title = view.findViewById<TextView>(R.id.likedTitleTextView)
        val sortButton = view.findViewById<ImageButton>(R.id.sortButton)
        val searchButton = view.findViewById<ImageButton>(R.id.searchButton)

        title.text = getString(R.string.sort)

        // Themed background and text
        val sheetBg = android.graphics.drawable.GradientDrawable().apply {
            setColor(ThemeManager.color(requireContext(), R.attr.appSheet))
            val radius = 20 * resources.displayMetrics.density
            // top corners only
            cornerRadii = floatArrayOf(radius, radius, radius, radius,  0f,0f, 0f,0f)
        }
        view.background = sheetBg
        title.setTextColor(ThemeManager.color(requireContext(), R.attr.appSheetText))
        view.findViewById<View?>(R.id.headerGradient)?.visibility = View.GONE
        view.findViewById<View?>(R.id.movieHeaderImage)?.visibility = View.GONE
        backButton.setColorFilter(ThemeManager.color(requireContext(), R.attr.appSheetText))
        backButton.rotation = 270f
        backButton.setOnClickListener { dismiss() }
        sortButton?.visibility = View.GONE
        searchButton?.visibility = View.GONE

        val constraintLayout = view.findViewById<androidx.constraintlayout.widget.ConstraintLayout>(R.id.constraintLayout)

        val scrollView = androidx.core.widget.NestedScrollView(requireContext()).apply {
            id = View.generateViewId()
            isFillViewport = true
        }
        sortOptionsContainer = LinearLayout(requireContext()).apply {
            id = View.generateViewId()
            orientation = LinearLayout.VERTICAL
            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
        }
        scrollView.addView(sortOptionsContainer)
        constraintLayout.addView(scrollView)

        // This cast relies on addView having given the scroll view ConstraintLayout params, so it
        // must come after the view is added.
        val layoutParams = scrollView.layoutParams as androidx.constraintlayout.widget.ConstraintLayout.LayoutParams
        // Zero-size dimensions with all four edges pinned to the parent make the scroll view fill
        // the whole constraint layout.
        layoutParams.width = androidx.constraintlayout.widget.ConstraintLayout.LayoutParams.MATCH_CONSTRAINT
        layoutParams.height = androidx.constraintlayout.widget.ConstraintLayout.LayoutParams.MATCH_CONSTRAINT
        layoutParams.topToTop = androidx.constraintlayout.widget.ConstraintLayout.LayoutParams.PARENT_ID
        layoutParams.bottomToBottom = androidx.constraintlayout.widget.ConstraintLayout.LayoutParams.PARENT_ID
        layoutParams.startToStart = androidx.constraintlayout.widget.ConstraintLayout.LayoutParams.PARENT_ID
        layoutParams.endToEnd = androidx.constraintlayout.widget.ConstraintLayout.LayoutParams.PARENT_ID

        val sortDisplayNames = resources.getStringArray(R.array.sort_options_display_names)
        val sortApiValues = resources.getStringArray(R.array.sort_options_api_keys) // These are "field,order" strings

        val currentSortField = arguments?.getString(EXTRA_CURRENT_SORT_FIELD)
        val currentSortOrder = arguments?.getString(EXTRA_CURRENT_SORT_ORDER)
        // If either value is missing, the empty string is compared, so no "field,order" entry
        // matches and no checkmark appears.
        val currentCombinedSort = if (currentSortField != null && currentSortOrder != null) {
            "$currentSortField,$currentSortOrder"
        } else {
            "" // No current sort applied
        }


        // Both arrays are indexed by the same i, so the API key array must be at least as long as
        // the display name array or this loop throws.
        for (i in sortDisplayNames.indices) {
            val optionView = LayoutInflater.from(context)
                .inflate(R.layout.sort_option_item, sortOptionsContainer, false)
            val sortOptionName = optionView.findViewById<TextView>(R.id.sortOptionName)
            val combinedSortValueFromResArray = sortApiValues[i] // "field,order"

            sortOptionName.text = sortDisplayNames[i]
            optionView.tag = combinedSortValueFromResArray

            optionView.setOnClickListener {
                val fullCombinedValue = it.tag as String
                val parts = fullCombinedValue.split(",")
                // Only a value with exactly one comma is applied, e.g. "rating,desc" gives field
                // "rating" and order "desc"; anything else is ignored.
                if (parts.size == 2) {
                    val selectedField = parts[0]
                    val selectedOrder = parts[1]
                    listener?.onSortApplied(selectedField, selectedOrder)
                }
                // The sheet closes after every tap, whether or not the listener was called.
                dismiss()
            }

            // Selection is marked only while building the list; if several entries matched, the
            // last one would keep the checkmark.
            if (combinedSortValueFromResArray == currentCombinedSort) {
                updateSelection(optionView)
            }
            sortOptionsContainer.addView(optionView)
        }
    }

    /**
     * Hides the previous row's checkmark, then shows and tints the new row's one, so at most one
     * row shows a checkmark at a time.
     */
    private fun updateSelection(newSelectedView: View) {
        selectedView?.findViewById<ImageView>(R.id.sortOptionCheckmark)?.visibility = View.GONE
        selectedView = newSelectedView
        selectedApiKey = newSelectedView.tag as String // Keep track of the selected combined key
        selectedView?.findViewById<ImageView>(R.id.sortOptionCheckmark)?.apply {
            setColorFilter(ThemeManager.color(requireContext(), R.attr.appAccent))
            visibility = View.VISIBLE
        }
    }

    override fun onDetach() {
        super.onDetach()
        // Cleared so a tap arriving after detach never reaches the old activity.
        listener = null
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        (activity as? OnBottomSheetDismissListener)?.onBottomSheetDismissed()
    }
}
