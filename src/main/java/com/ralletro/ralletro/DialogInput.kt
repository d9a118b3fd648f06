/*
 * Describes a dialog text field: hint, optional prefill, input type, line mode and length.
 */
package com.ralletro.ralletro

import android.text.InputType

data class DialogInput(
    val hint: String,
    val prefill: String? = null,
    val inputType: Int = InputType.TYPE_CLASS_TEXT,
    val isMultiLine: Boolean = false,
    val maxLength: Int = 0,
)
