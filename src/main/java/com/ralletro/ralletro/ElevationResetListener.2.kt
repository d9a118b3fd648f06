/*
 * Restores a favorite-circle view when its animation ends. Elevation returns to the saved value,
 * and the parent's child clipping is switched back on only when the activity records that it was
 * originally clipping.
 */
package com.ralletro.ralletro

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.View
import android.view.ViewGroup

class ElevationResetListener(
    private val imageView: View,
    private val originalElevation: Float,
    private val activity: MovieListActivity,
    private val originalParentForFavCircle: ViewGroup?
) : AnimatorListenerAdapter() {
    override fun onAnimationEnd(animation: Animator) {
        imageView.elevation = originalElevation
        if (activity.parentOriginalClip) {
            originalParentForFavCircle?.setClipChildren(true)
        }
    }
}
