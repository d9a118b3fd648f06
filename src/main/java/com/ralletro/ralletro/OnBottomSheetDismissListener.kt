/*
 * Implemented by a host activity that wants to hear when one of its bottom sheets (sort, filter)
 * has been dismissed, however it was closed.
 */
package com.ralletro.ralletro

interface OnBottomSheetDismissListener {
    fun onBottomSheetDismissed()
}
