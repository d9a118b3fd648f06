/*
 * Callback for a long press on a grid card in MovieListAdapter: the movie, the card view (which the
 * host lifts while its options sheet is open) and the adapter position the card was bound at.
 */
package com.ralletro.ralletro

import android.view.View

interface OnMovieCardLongClickListener {
    fun onMovieCardLongClicked(movie: Movie, itemView: View, position: Int)
}
