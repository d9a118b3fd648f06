/*
 * Shows a list of OptionItem rows in a fully expanded bottom sheet and gives them checkbox-like
 * behaviour. Callers pass rows through setOptions, either before or after the view exists: the
 * list is stored, and populateOptions builds the rows once onViewCreated has found the container,
 * or at once if the container is already there. Tapping a row updates isChecked in place according
 * to its CheckType and runs the option's action. It then rebuilds the rows for checkable options,
 * or dismisses the sheet for plain ones. Every dismissal passes through onDismiss, which calls the
 * listener set through setDismissListener.
 */
package com.ralletro.ralletro

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

class MovieOptionsBottomSheet : BottomSheetDialogFragment() {

    companion object {
        const val TAG = "MovieOptionsBottomSheet"

        /**
         * Takes no arguments; rows must be supplied afterwards through setOptions.
         */
        fun newInstance(): MovieOptionsBottomSheet {
            return MovieOptionsBottomSheet()
        }
    }

    /**
     * The same OptionItem objects the caller passed are edited in place, so the caller sees the
     * updated isChecked values.
     */
    private var optionsToShow: List<OptionItem> = emptyList()
    private lateinit var optionsContainer: LinearLayout
    private val checkmarkIconRes = R.drawable.ic_checkmark
    /**
     * Stays null until setDismissListener is called, in which case dismissing calls nothing.
     */
    private var dismissListener: (() -> Unit)? = null

    fun setDismissListener(listener: () -> Unit) {
        this.dismissListener = listener
    }

    fun setOptions(options: List<OptionItem>) {
        this.optionsToShow = options
        // Before onViewCreated the container is not yet assigned, so the list is only stored and
        // is drawn later by onViewCreated.
        if (::optionsContainer.isInitialized) {
            populateOptions()
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState) as BottomSheetDialog
        // The sheet view only exists once the dialog is shown, so the behaviour is set up in the
        // show listener; if the design_bottom_sheet frame is not found, the sheet keeps its
        // default state.
        dialog.setOnShowListener { dialogInterface ->
            val bottomSheetDialog = dialogInterface as BottomSheetDialog
            val bottomSheet = bottomSheetDialog.findViewById<FrameLayout>(com.google.android.material.R.id.design_bottom_sheet)
            bottomSheet?.let {
                val behavior = BottomSheetBehavior.from(it)
                behavior.state = BottomSheetBehavior.STATE_EXPANDED // Open the sheet fully expanded
                behavior.skipCollapsed = true // Skip the collapsed state
            }
        }
        return dialog
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.bottom_sheet_movie_options, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        optionsContainer = view.findViewById(R.id.optionsMenuContainer)
        populateOptions()
    }

    private fun populateOptions() {
        // Clearing first lets populateOptions run again after every checkable click without
        // stacking duplicate rows.
        optionsContainer.removeAllViews()
        // An empty list shows a single centred no_options message instead of rows.
        if (optionsToShow.isEmpty()) {
            val noOptionsText = TextView(requireContext())
            noOptionsText.text = getString(R.string.no_options)
            val layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            )
            layoutParams.setMargins(
                dpToPx(16, noOptionsText.context),
                dpToPx(16, noOptionsText.context),
                dpToPx(16, noOptionsText.context),
                dpToPx(16, noOptionsText.context)
            )
            noOptionsText.layoutParams = layoutParams
            noOptionsText.gravity = android.view.Gravity.CENTER
            noOptionsText.setTextColor(ThemeManager.color(requireContext(), R.attr.appSheetText2))
            optionsContainer.addView(noOptionsText)
            return
        }

        optionsToShow.forEach { optionItem ->
            optionsContainer.addView(createOptionView(optionItem))
        }
    }

    private fun createOptionView(option: OptionItem): LinearLayout {
        val context: Context = requireContext()

        val optionLayout = LinearLayout(context).apply {
            layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            )
            orientation = LinearLayout.HORIZONTAL
            gravity = android.view.Gravity.CENTER_VERTICAL
            isClickable = true
            isFocusable = true

            // With resolveRefs set to true, resourceId holds the theme's selectable background,
            // which gives the row its pressed feedback.
            val typedValue = TypedValue()
            context.theme.resolveAttribute(
                android.R.attr.selectableItemBackground,
                typedValue,
                true
            )
            setBackgroundResource(typedValue.resourceId)

            val verticalPadding = dpToPx(12, context)
            val horizontalPadding = dpToPx(16, context)
            setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding)

            // Plain options close the sheet here once handleOptionClick has run; checkable options
            // leave it open so the user can see the new check state.
            setOnClickListener {
                handleOptionClick(option)
                if (option.checkType == CheckType.NONE) {
                    this@MovieOptionsBottomSheet.dismiss()
                }
            }
        }

        val iconView = ImageView(context).apply {
            layoutParams = LinearLayout.LayoutParams(
                dpToPx(24, context),
                dpToPx(24, context)
            ).apply {
                marginEnd = dpToPx(16, context)
            }
            setImageResource(option.iconResId)
            // SRC_IN keeps the icon's shape and alpha but replaces its colours with iconTint.
            colorFilter = PorterDuffColorFilter(option.iconTint, PorterDuff.Mode.SRC_IN)
        }
        optionLayout.addView(iconView)

        val textView = TextView(context).apply {
            layoutParams = LinearLayout.LayoutParams(
                0, // Width 0 to allow weight to distribute space
                LinearLayout.LayoutParams.WRAP_CONTENT,
                1f // weight 1 to push checkmark to the end
            )
            text = option.text
            setTextColor(option.textColor)
            textSize = 16f
        }
        optionLayout.addView(textView)

        if (option.checkType != CheckType.NONE) {
            val checkView = ImageView(context).apply {
                layoutParams = LinearLayout.LayoutParams(
                    dpToPx(24, context),
                    dpToPx(24, context)
                ).apply {
                    marginStart = dpToPx(8, context)
                }
                setImageResource(checkmarkIconRes)
                colorFilter = PorterDuffColorFilter(ContextCompat.getColor(context, R.color.accent), PorterDuff.Mode.SRC_IN)
                // INVISIBLE rather than GONE keeps the 24dp slot, so the text lines up on checked
                // and unchecked rows.
                visibility = if (option.isChecked) View.VISIBLE else View.INVISIBLE
            }
            optionLayout.addView(checkView)
        }

        return optionLayout
    }

    /**
     * For SINGLE rows, tapping a checked row clears it. Tapping an unchecked row clears every
     * other SINGLE row and checks this one: with A checked, tapping B leaves only B checked, and
     * tapping B again leaves none. Items are matched by id, and MULTIPLE rows are never touched by
     * this.
     */
    private fun handleOptionClick(clickedOption: OptionItem) {
        when (clickedOption.checkType) {
            CheckType.SINGLE -> {
                if (clickedOption.isChecked) {
                    clickedOption.isChecked = false
                } else {
                    optionsToShow.forEach { item ->
                        if (item.id != clickedOption.id && item.checkType == CheckType.SINGLE) {
                            item.isChecked = false
                        }
                    }
                    clickedOption.isChecked = true
                }
            }
            CheckType.MULTIPLE -> {
                clickedOption.isChecked = !clickedOption.isChecked
            }
            CheckType.NONE -> {
                // No check state to change for this option
            }
        }

        // The action runs after the state change, so it receives the option with its new isChecked
        // value.
        clickedOption.action(clickedOption)

        if (clickedOption.checkType != CheckType.NONE) {
            // Rebuilding redraws every row's checkmark, including SINGLE rows that were just
            // cleared.
            populateOptions()
        }

        if (clickedOption.checkType == CheckType.NONE) {
            this@MovieOptionsBottomSheet.dismiss()
        }
    }

    /**
     * Converts using display density and truncates; at density 2.625, 12dp gives 31.5, which
     * becomes 31px.
     */
    private fun dpToPx(dp: Int, context: Context): Int {
        return (dp * context.resources.displayMetrics.density).toInt()
    }

    override fun getTheme(): Int = R.style.BottomSheetDialogTheme

    /**
     * Calls super first, then the dismiss listener; it fires whether the sheet closed by a tap on
     * a row or by a swipe.
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        dismissListener?.invoke()
    }
}
