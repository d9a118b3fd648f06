/*
 * Holds one dialog row: icon, label, highlight flag and callback.
 */
package com.ralletro.ralletro

import android.graphics.drawable.Drawable

data class DialogAction(
    val icon: Int,
    val text: String,
    val selected: Boolean = false,
    val iconDrawable: Drawable? = null,
    val action: () -> Unit
)
