/*
 * Holds one option row's icon, text, colours, check state and an action that receives the item
 * itself.
 */
package com.ralletro.ralletro

data class OptionItem(
    val id: String,
    val iconResId: Int,
    val iconTint: Int,
    val text: String,
    val textColor: Int,
    
    val checkType: CheckType = CheckType.NONE,
    
    var isChecked: Boolean = false,
    val action: (OptionItem) -> Unit
)
