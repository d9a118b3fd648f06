package com.ralletro.ralletro

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

/**
 * Data class for section views
 */
internal data class SectionViews(
    val titleView: TextView,
    val recyclerView: RecyclerView,
    val info: SectionInfo,
    val header: View = titleView // Default to titleView, but can be overridden
)
