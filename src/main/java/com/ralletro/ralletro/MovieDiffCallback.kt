/*
 * Feeds DiffUtil the old and new movie lists so a RecyclerView update animates only the real
 * changes.
 */
package com.ralletro.ralletro

import androidx.recyclerview.widget.DiffUtil

// Compares movies by id for identity and by equality for contents
internal class MovieDiffCallback(
    private val oldMovies: List<Movie>,
    private val newMovies: List<Movie>
) : DiffUtil.Callback() {

    override fun getOldListSize(): Int = oldMovies.size

    override fun getNewListSize(): Int = newMovies.size

    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        return oldMovies[oldItemPosition].id == newMovies[newItemPosition].id
    }

    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        // Relies on Movie's equals, so an edited movie with an unchanged id is reported as a
        // change rather than a replacement.
        return oldMovies[oldItemPosition] == newMovies[newItemPosition]
    }
}
