/*
 * Listener for a lift animation that undoes its temporary elevation and clipping changes once the
 * animation finishes. The home screen lifts a card out of a row inside the sections container (two
 * levels of clipping); MovieListActivity restores a favorite-circle view and its parent only.
 */
package com.ralletro.ralletro

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.View
import android.view.ViewGroup

/**
 * Restores the view's elevation and the parents' child clipping when the animation ends.
 * Clipping is switched back on only if the activity recorded it as originally enabled (read when
 * the animation ends); otherwise it stays as the animation left it.
 */
class ElevationResetListener private constructor(
    private val view: View,
    private val normalElevation: Float,
    private val parent: ViewGroup?,
    private val container: ViewGroup?,
    private val parentWasClipping: () -> Boolean,
    private val containerWasClipping: () -> Boolean
) : AnimatorListenerAdapter() {

    /** Home screen: the card's row and the sections container. */
    constructor(view: View, normalElevation: Float, activity: MainActivity, parent: ViewGroup?, container: ViewGroup?) :
        this(view, normalElevation, parent, container, { activity.parentOriginalClip }, { activity.grandparentOriginalClip })

    /** MovieListActivity: a favorite-circle view and its parent. */
    constructor(imageView: View, originalElevation: Float, activity: MovieListActivity, originalParentForFavCircle: ViewGroup?) :
        this(imageView, originalElevation, originalParentForFavCircle, null, { activity.parentOriginalClip }, { false })

    override fun onAnimationEnd(animation: Animator) {
        view.elevation = normalElevation
        if (parentWasClipping()) parent?.clipChildren = true
        if (containerWasClipping()) container?.clipChildren = true
    }
}
