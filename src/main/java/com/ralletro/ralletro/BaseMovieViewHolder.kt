/*
 * RecyclerView holder base whose subclasses each fill their item view from a Movie.
 */
package com.ralletro.ralletro

import android.view.View

import androidx.recyclerview.widget.RecyclerView

abstract class BaseMovieViewHolder(itemView: View)
    : RecyclerView.ViewHolder(itemView) {
    abstract fun bind(movie: Movie)
}
