/*
 * Listener for a lift animation that undoes its temporary elevation and clipping changes once the
 * animation finishes.
 */
package com.ralletro.ralletro

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.View
import android.view.ViewGroup

/**
 * Restores the view's elevation and the parents' child clipping when the animation ends.
 */
internal class ElevationResetListener(
    private val view: View,
    private val normalElevation: Float,
    private val activity: MainActivity,
    private val parent: ViewGroup?,
    private val container: ViewGroup?
) : AnimatorListenerAdapter() {
    override fun onAnimationEnd(animation: Animator) {
        view.elevation = normalElevation
        // Clipping is switched back on only if the activity recorded it as originally enabled;
        // otherwise it stays as the animation left it.
        if (activity.parentOriginalClip) parent?.clipChildren = true
        if (activity.grandparentOriginalClip) container?.clipChildren = true
    }
}
