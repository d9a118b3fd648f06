/*
 * Builds layouts in code on a ConstraintLayout and converts screen measurements. The add helpers
 * attach a view to the parent first, then hand it to constrainFull or centerInParent. Those give
 * the view an ID if missing, replace its layout params and rewrite the parent's constraints
 * through a cloned ConstraintSet. The span and dp helpers read the display metrics of the given
 * context.
 */
package com.ralletro.ralletro.utils

import android.content.Context
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.recyclerview.widget.RecyclerView

object UiUtils {
    private const val TAG = "UiUtils"

    /**
     * Returns how many items of the given width fit across the screen by integer division, e.g. a
     * 1080 px screen over a 420 px item gives 2; an item wider than the screen gives 0, which is
     * raised to 1.
     */
    fun calculateGridLayoutSpanCount(context: Context, desiredItemWidthDimenResId: Int): Int {
        val displayMetrics = context.resources.displayMetrics
        val screenWidthPixels = displayMetrics.widthPixels

        if (desiredItemWidthDimenResId == 0) {
            return 2 // Fallback to a default number of columns
        }

        val desiredItemWidthPixels = context.resources.getDimensionPixelSize(desiredItemWidthDimenResId)
        // A dimension resolving to zero or less would divide by zero, so the same two-column
        // fallback applies.
        if (desiredItemWidthPixels <= 0) return 2
        return (screenWidthPixels / desiredItemWidthPixels).coerceAtLeast(1)
    }

    fun dpToPx(context: Context, dp: Int): Int {
        val scale = context.resources.displayMetrics.density
        // toInt truncates, so 10 dp at density 2.625 gives 26.25 and returns 26.
        return (dp * scale).toInt()
    }

    /** Constrain any existing [child] to fill the [parent]. */
    fun constrainFull(parent: ConstraintLayout, child: View) {
        // Ensure the child has an ID
        if (child.id == View.NO_ID) {
            child.id = View.generateViewId()
        }
        // Ensure layout params are appropriate for ConstraintLayout (usually 0dp for constrainted dimensions)
        child.layoutParams = ConstraintLayout.LayoutParams(
            ConstraintLayout.LayoutParams.MATCH_CONSTRAINT,
            ConstraintLayout.LayoutParams.MATCH_CONSTRAINT
        )

        // Cloning starts from the parent's current constraints, so the applied set keeps the other
        // children's constraints and adds four parent edges for this one; with MATCH_CONSTRAINT
        // this stretches the child over the parent, and the new params drop any margins it had.
        ConstraintSet().apply {
            clone(parent)
            val id = child.id
            connect(id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP)
            connect(id, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM)
            connect(id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START)
            connect(id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END)
            applyTo(parent)
        }
    }

    /** Center an existing [child] inside [parent]. */
    fun centerInParent(parent: ConstraintLayout, child: View) {
        // Ensure the child has an ID
        if (child.id == View.NO_ID) {
            child.id = View.generateViewId()
        }
        // Ensure layout params are appropriate for ConstraintLayout (usually WRAP_CONTENT for intrinsic size)
        child.layoutParams = ConstraintLayout.LayoutParams(
            ConstraintLayout.LayoutParams.WRAP_CONTENT,
            ConstraintLayout.LayoutParams.WRAP_CONTENT
        )

        // Pinning both pairs of opposing edges with a 0.5 bias leaves equal space on each side,
        // centering the wrap-content child on both axes.
        ConstraintSet().apply {
            clone(parent)
            val id = child.id
            connect(id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP)
            connect(id, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM)
            connect(id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START)
            connect(id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END)
            setHorizontalBias(id, 0.5f)
            setVerticalBias(id, 0.5f)
            applyTo(parent)
        }
    }

    // --- Helper methods for adding AND configuring specific views ---

    /** Add a [RecyclerView] and constrain it to fill the [parent]. */
    fun addRecyclerViewFull(parent: ConstraintLayout, recyclerView: RecyclerView): RecyclerView {
        if (recyclerView.id == View.NO_ID) recyclerView.id = View.generateViewId()
        // The view is added before it is constrained so it is already one of the parent's children
        // when the ConstraintSet is cloned and applied.
        parent.addView(recyclerView)
        constrainFull(parent, recyclerView) // Use the generic constrainFull
        return recyclerView
    }

    /** Add a centered [ProgressBar] to the [parent]. */
    fun addCenteredProgressBar(parent: ConstraintLayout, progressBar: ProgressBar): ProgressBar {
        if (progressBar.id == View.NO_ID) progressBar.id = View.generateViewId()
        // Same order as for the RecyclerView: add first, then center.
        parent.addView(progressBar)
        centerInParent(parent, progressBar) // Use the generic centerInParent
        return progressBar
    }

    /** Add a centered [TextView] to the [parent]. */
    fun addCenteredTextView(parent: ConstraintLayout, textView: TextView): TextView {
        if (textView.id == View.NO_ID) textView.id = View.generateViewId()
        // The same textView passed in is returned, now attached and centered.
        parent.addView(textView)
        centerInParent(parent, textView) // Use the generic centerInParent
        return textView
    }
}
