/*
 * Builds a modal dialog from one shared layout, filling in an optional icon, title, message, text
 * inputs, tappable action rows, checkbox rows and up to three buttons. A caller gets the Builder
 * through create(), chains setters that only record values, then calls build(), which inflates the
 * layout, shows or hides each section from what was recorded and wires click handlers to the
 * recorded callbacks. The Builder is an inner class, so build() can reach the outer context and
 * the single Dialog that every handler dismisses. The positive button is the hub: input text flows
 * from the edit fields through the optional validator to either the asynchronous or the plain
 * positive callback.
 */
package com.ralletro.ralletro

import android.app.Dialog
import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.TextWatcher
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.widget.ImageViewCompat

import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout

class CustomDialog(private val context: Context) {

    /**
     * The one Dialog that build() configures and returns. Every button and action row dismisses
     * this same instance, and the shown code never reassigns it, so calling build() again sets a
     * new content view on the same dialog.
     */
    private var dialog: Dialog = Dialog(context)
    private val builder = Builder()

    /**
     * Always returns the same Builder, so values set through one call carry over into later calls
     * on the same CustomDialog.
     */
    fun create(): Builder {
        return builder
    }

    inner class Builder {
        /**
         * Drawable resource id. When it is null, build() leaves the icon view with whatever
         * visibility the layout gives it.
         */
        var icon: Int? = null
        var title: String? = null
        var message: String? = null
        var isCancelable: Boolean = true

        private val inputItems = mutableListOf<DialogInput>()
        private val actionItems = mutableListOf<DialogAction>()

        var positiveButtonText: String? = null
        /**
         * When both this and positiveAsync are set, the click handler runs only positiveAsync.
         */
        var onPositiveClick: ((inputs: List<String>) -> Unit)? = null
        var positiveAsync: ((inputs: List<String>, onResult: (error: String?) -> Unit) -> Unit)? = null
        var negativeButtonText: String? = null
        var onNegativeClick: (() -> Unit)? = null
        var neutralButtonText: String? = null
        var onNeutralClick: (() -> Unit)? = null
        /**
         * Returns an error message to block the positive action, or null to let it proceed.
         */
        var positiveValidator: ((inputs: List<String>) -> String?)? = null
        /**
         * Values above zero make the first input press the positive button when its text length
         * equals this number. Zero or less turns this off.
         */
        var autoPositiveAt: Int = 0

        private val checkableActionItems = mutableListOf<CheckableDialogAction>()

        fun setIcon(iconRes: Int): Builder {
            this.icon = iconRes
            return this
        }

        fun setTitle(title: String): Builder {
            this.title = title
            return this
        }

        fun setMessage(message: String): Builder {
            this.message = message
            return this
        }

        fun setCancelable(isCancelable: Boolean): Builder {
            this.isCancelable = isCancelable
            return this
        }

        /**
         * A maxLength of zero or less adds no length filter. Inputs appear in the order they were
         * added, and the list passed to the callbacks uses the same order.
         */
        fun addInput(
            hint: String,
            prefill: String? = null,
            inputType: Int = InputType.TYPE_CLASS_TEXT,
            isMultiLine: Boolean = false,
            maxLength: Int = 0
        ): Builder {
            inputItems.add(DialogInput(hint, prefill, inputType, isMultiLine, maxLength))
            return this
        }

        /**
         * This overload stores no drawable. build() checks for a drawable first, so the resource
         * id is used only on this path.
         */
        fun addAction(text: String, iconRes: Int, selected: Boolean = false, action: () -> Unit): Builder {
            actionItems.add(DialogAction(iconRes, text, selected, null, action))
            return this
        }

        /**
         * Stores resource id 0 beside the drawable. Because build() prefers a non-null drawable,
         * the 0 is never loaded.
         */
        fun addAction(text: String, icon: Drawable, selected: Boolean = false, action: () -> Unit): Builder {
            actionItems.add(DialogAction(0, text, selected, icon, action))
            return this
        }

        fun addCheckableAction(text: String, isChecked: Boolean = false, onCheckedChange: (Boolean) -> Unit = {}): Builder {
            checkableActionItems.add(CheckableDialogAction(text, isChecked, onCheckedChange))
            return this
        }

        /**
         * Sets only the plain callback. A positiveAsync set earlier through onPositiveAsync still
         * takes precedence in the click handler.
         */
        fun onPositive(buttonText: String, action: (inputs: List<String>) -> Unit): Builder {
            this.positiveButtonText = buttonText
            this.onPositiveClick = action
            return this
        }

        fun onNeutral(buttonText: String, action: () -> Unit): Builder {
            this.neutralButtonText = buttonText
            this.onNeutralClick = action
            return this
        }

        fun validate(v: (inputs: List<String>) -> String?): Builder {
            positiveValidator = v
            return this
        }

        fun autoPositiveAt(n: Int): Builder {
            autoPositiveAt = n
            return this
        }

        /**
         * The action gets the input values and a completion callback. Passing null to that
         * callback dismisses the dialog. Passing a message shows it as the first input's error and
         * keeps the dialog open.
         */
        fun onPositiveAsync(
            buttonText: String,
            action: (inputs: List<String>, onResult: (error: String?) -> Unit) -> Unit
        ): Builder {
            this.positiveButtonText = buttonText
            this.positiveAsync = action
            return this
        }

        /**
         * A null action leaves the button with only its dismiss behavior.
         */
        fun onNegative(buttonText: String, action: (() -> Unit)? = null): Builder {
            this.negativeButtonText = buttonText
            this.onNegativeClick = action
            return this
        }

        /**
         * Must run after all setters, because the recorded values are read only here, once, while
         * the views are built and wired.
         */
        fun build(): Dialog {
            val inflater = LayoutInflater.from(context)
            val view = inflater.inflate(R.layout.dialog_custom_universal, null)
            dialog.setContentView(view)
            dialog.setCancelable(isCancelable)

            dialog.window?.let { w ->
                w.setBackgroundDrawable(ColorDrawable(android.graphics.Color.TRANSPARENT))
                val lp = android.view.WindowManager.LayoutParams()
                lp.copyFrom(w.attributes)
                // For example, on a screen 1080 px wide the dialog is 972 px wide.
                lp.width = (context.resources.displayMetrics.widthPixels * 0.90).toInt()
                lp.height = ViewGroup.LayoutParams.WRAP_CONTENT
                // Placing the dialog at a fixed top offset, instead of centering it, keeps its
                // position from moving when the keyboard opens and the window resizes.
                if (inputItems.isNotEmpty()) {
                    lp.gravity = android.view.Gravity.CENTER_HORIZONTAL or android.view.Gravity.TOP
                    // Converts 28 dp to pixels. At density 3.0 this is an 84 px offset from the
                    // top.
                    lp.y = (28 * context.resources.displayMetrics.density).toInt()
                    @Suppress("DEPRECATION")
                    lp.softInputMode =
                        android.view.WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE or
                        android.view.WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                } // text inputs — dialog above keyboard, consistent nomatter the content of dialog
                w.attributes = lp
            }

            val dialogIcon = view.findViewById<ImageView>(R.id.dialog_icon)
            val dialogTitle = view.findViewById<TextView>(R.id.dialog_title)
            val dialogMessage = view.findViewById<TextView>(R.id.dialog_message)
            val inputContainer = view.findViewById<LinearLayout>(R.id.dialog_input_container)
            val actionListContainer = view.findViewById<LinearLayout>(R.id.dialog_action_list_container)
            val actionScrollView = view.findViewById<View>(R.id.dialog_action_scroll)
            val positiveButton = view.findViewById<Button>(R.id.dialog_button_positive)
            val negativeButton = view.findViewById<Button>(R.id.dialog_button_negative)
            val neutralButton = view.findViewById<Button>(R.id.dialog_button_neutral)

            // Parallel lists: index i in both lists belongs to the same input. Values are read
            // from inputViews, and errors are always shown on the first layout.
            val inputViews = mutableListOf<TextInputEditText>()
            val inputLayouts = mutableListOf<TextInputLayout>()

            icon?.let {
                dialogIcon.setImageResource(it)
                dialogIcon.visibility = View.VISIBLE
            }

            // These flags, together with hasInputs, decide later whether the action list keeps its
            // top margin.
            var hasTitle = false
            title?.let {
                dialogTitle.text = it
                dialogTitle.visibility = View.VISIBLE
                hasTitle = true
            } ?: run {
                dialogTitle.visibility = View.GONE
            }

            var hasMessage = false
            message?.let {
                dialogMessage.text = it
                dialogMessage.visibility = View.VISIBLE
                hasMessage = true
            } ?: run {
                dialogMessage.visibility = View.GONE
            }

            var hasInputs = false
            if (inputItems.isNotEmpty()) {
                hasInputs = true
                inputContainer.visibility = View.VISIBLE
                for (d in inputItems) {
                    // Passing the container with attachToRoot false gives the item the container's
                    // layout params without attaching it. The explicit addView below attaches it.
                    val layout = inflater.inflate(R.layout.dialog_input_item, inputContainer, false) as TextInputLayout
                    val edit = layout.findViewById<TextInputEditText>(R.id.dialog_input_item_edit_text)
                    layout.hint = d.hint
                    // A null prefill leaves the field empty.
                    edit.setText(d.prefill)
                    edit.inputType = d.inputType
                    if (d.maxLength > 0) {
                        // Replaces any filters defined in the item layout with a single cap. With
                        // maxLength 4, a fifth typed character is rejected.
                        edit.filters = arrayOf(InputFilter.LengthFilter(d.maxLength))
                    }
                    // Multi-line fields start at two lines, with text anchored at the top instead
                    // of centered vertically.
                    if (d.isMultiLine) {
                        edit.isSingleLine = false
                        edit.minLines = 2
                        edit.gravity = Gravity.TOP
                    }
                    inputContainer.addView(layout)
                    inputViews.add(edit)
                    inputLayouts.add(layout)

                    // Right after the first input is added, inputViews.size is 1, so only that
                    // field gets the watcher.
                    if (autoPositiveAt > 0 && inputViews.size == 1) {
                        edit.addTextChangedListener(object : TextWatcher {
                            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
                            override fun afterTextChanged(s: Editable?) {
                                layout.error = null
                                // Uses equality, not greater-or-equal. With autoPositiveAt 6,
                                // typing the sixth character clicks once. Pasting seven characters
                                // in one go does not. Deleting back to five and retyping the sixth
                                // clicks again, running the full positive path including
                                // validation.
                                if ((s?.length ?: 0) == autoPositiveAt) positiveButton.performClick()
                            }
                        })
                    }
                }
            }

            if (actionItems.isNotEmpty() || checkableActionItems.isNotEmpty()) {
                // show scroll host
                actionScrollView.visibility = View.VISIBLE
                // tighten top spacing when nothing above
                if (!hasTitle && !hasMessage && !hasInputs) {
                    // With no title, message or inputs above it, the action list drops its top
                    // margin so it sits flush at the top of the dialog.
                    val lp = actionScrollView.layoutParams as ViewGroup.MarginLayoutParams
                    lp.topMargin = 0
                    actionScrollView.layoutParams = lp
                }

                for (a in actionItems) {
                    val item = inflater.inflate(R.layout.dialog_action_item, actionListContainer, false)
                    val iconView = item.findViewById<ImageView>(R.id.action_item_icon)
                    // Supplied drawables keep their own colors, so any tint is cleared. Resource
                    // icons are tinted with the theme color returned for appText.
                    if (a.iconDrawable != null) {
                        iconView.setImageDrawable(a.iconDrawable)
                        ImageViewCompat.setImageTintList(iconView, null)
                    } else {
                        iconView.setImageResource(a.icon)
                        ImageViewCompat.setImageTintList(iconView, android.content.res.ColorStateList.valueOf(
                            ThemeManager.color(context, R.attr.appText)))
                    }
                    item.findViewById<TextView>(R.id.action_item_text).text = a.text
                    item.findViewById<View>(R.id.action_item_check).visibility =
                        if (a.selected) View.VISIBLE else View.GONE
                    // The row's action runs before the dialog is dismissed.
                    item.setOnClickListener {
                        a.action.invoke()
                        dialog.dismiss()
                    }
                    actionListContainer.addView(item)
                }

                // divider between icon actions and checkable actions
                if (actionItems.isNotEmpty() && checkableActionItems.isNotEmpty()) {
                    val divider = View(context).apply {
                        layoutParams = LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, 1 // 1px
                        )
                        setBackgroundColor(ThemeManager.color(context, R.attr.appDivider))
                    }
                    actionListContainer.addView(divider)
                }

                for ((index, checkable) in checkableActionItems.withIndex()) {
                    val item = inflater.inflate(R.layout.dialog_checkable_item, actionListContainer, false)
                    val text = item.findViewById<TextView>(R.id.checkable_item_text)
                    val checkbox = item.findViewById<android.widget.CheckBox>(R.id.checkable_item_checkbox)
                    text.text = checkable.text
                    checkbox.isChecked = checkable.isChecked
                    // Writes the new state back into the stored item, so a later build() with the
                    // same Builder starts from the last checked state.
                    checkbox.setOnCheckedChangeListener { _, isChecked ->
                        checkable.isChecked = isChecked
                        checkable.onCheckedChange.invoke(isChecked)
                    }
                    actionListContainer.addView(item)

                    // divider between checkable items
                    if (index < checkableActionItems.size - 1) {
                        val divider = View(context).apply {
                            layoutParams = LinearLayout.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT, 1
                            )
                            setBackgroundColor(ThemeManager.color(context, R.attr.appDivider))
                        }
                        actionListContainer.addView(divider)
                    }
                }
            }

            positiveButtonText?.let { text ->
                positiveButton.visibility = View.VISIBLE
                positiveButton.text = text
                // Order on each tap: collect the texts, run the validator, then run either the
                // async path or the plain path.
                positiveButton.setOnClickListener {
                    val inputs = inputViews.map { it.text.toString() }

                    val err = positiveValidator?.invoke(inputs)
                    if (err != null) {
                        // A validation error keeps the dialog open. With no inputs the list of
                        // layouts is empty, so nothing is shown, but the tap is still blocked.
                        inputLayouts.firstOrNull()?.error = err
                        return@setOnClickListener
                    }

                    positiveAsync?.let { async ->
                        positiveButton.isEnabled = false
                        async(inputs) { error ->
                            positiveButton.isEnabled = true
                            if (error != null) {
                                inputLayouts.firstOrNull()?.error = error
                            } else {
                                dialog.dismiss()
                            }
                        }
                        return@setOnClickListener
                    }

                    // The plain callback runs before dismissal, and it runs even when
                    // onPositiveClick is null.
                    onPositiveClick?.invoke(inputs)
                    dialog.dismiss()
                }
            } ?: run {
                positiveButton.visibility = View.GONE
            }

            neutralButtonText?.let { text ->
                neutralButton.visibility = View.VISIBLE
                neutralButton.text = text
                neutralButton.setOnClickListener {
                    // Unlike the negative button, this one dismisses first and then invokes its
                    // callback.
                    dialog.dismiss()
                    onNeutralClick?.invoke()
                }
            } ?: run {
                neutralButton.visibility = View.GONE
            }

            negativeButtonText?.let { text ->
                negativeButton.visibility = View.VISIBLE
                negativeButton.text = text
                negativeButton.setOnClickListener {
                    // The callback runs before dismissal. A null callback just dismisses.
                    onNegativeClick?.invoke()
                    dialog.dismiss()
                }
            } ?: run {
                negativeButton.visibility = View.GONE
            }

            // The dialog is returned configured but not shown, so the caller still has to call
            // show().
            return dialog
        }
    }
}
