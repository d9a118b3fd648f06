package com.ralletro.ralletro

// A single checkable action on the dialog.
data class CheckableDialogAction(
    val text: String,
    var isChecked: Boolean = false,
    val onCheckedChange: (Boolean) -> Unit
)
