/*
 * What a home row's cards report to their host: a tap on a regular card, a tap on a
 * continue-watching card, and a long press with the pressed card's view.
 */
package com.ralletro.ralletro

import android.view.View

interface OnMovieCardActionsListener {
    fun onMovieCardClicked(movie: Movie)
    fun onContinueWatchingClicked(movie: Movie)
    fun onMovieCardLongClicked(movie: Movie, itemView: View)
}
