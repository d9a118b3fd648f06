/*
 * An EditText that sets the keyboard request to digit-only password input. The type is written
 * after super fills outAttrs, so it replaces whatever inputType the view itself declares.
 */
package com.ralletro.ralletro

import android.content.Context
import android.text.InputType
import android.util.AttributeSet
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputConnection
import androidx.appcompat.widget.AppCompatEditText

class PinEditText @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : AppCompatEditText(context, attrs) {

    override fun onCreateInputConnection(outAttrs: EditorInfo): InputConnection? {
        val conn = super.onCreateInputConnection(outAttrs)
        // Skaitmenų klaviatūra su paslėptais simboliais (PIN įvedimui)
        outAttrs.inputType = InputType.TYPE_CLASS_NUMBER or
                InputType.TYPE_NUMBER_VARIATION_PASSWORD
        return conn
    }
}
