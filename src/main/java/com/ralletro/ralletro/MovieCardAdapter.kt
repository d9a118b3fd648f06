/*
 * Feeds a RecyclerView from a list of Movie, choosing a regular or a continue-watching card layout
 * for each item and forwarding taps and long presses to OnMovieCardActionsListener.
 * getItemViewType picks the type, onCreateViewHolder inflates the matching layout and holder, and
 * onBindViewHolder binds the data and attaches listeners. Assigning a new list to movies does not
 * by itself notify the RecyclerView.
 */
package com.ralletro.ralletro

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

private const val VIEW_TYPE_REGULAR_MOVIE = 1

private const val VIEW_TYPE_CONTINUE_WATCHING = 2

class MovieCardAdapter(
    private val context: Context,
    var movies: List<Movie>,
    private val actionsListener: OnMovieCardActionsListener
) : RecyclerView.Adapter<BaseMovieViewHolder>() {

    override fun getItemViewType(position: Int): Int {
        val movie = movies[position]
        // Only a positive totalTime selects the continue-watching card; fromProgressData always
        // sets one, while fromApiItem leaves it null. Example: totalTime 3750f gives type 2.
        return if (movie.totalTime != null && movie.totalTime > 0) {
            VIEW_TYPE_CONTINUE_WATCHING
        } else {
            VIEW_TYPE_REGULAR_MOVIE
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseMovieViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val view = when (viewType) {
            VIEW_TYPE_REGULAR_MOVIE -> inflater.inflate(R.layout.movie_card_horizontal_item, parent, false)
            VIEW_TYPE_CONTINUE_WATCHING -> inflater.inflate(R.layout.movie_card_continue_item, parent, false)
            else -> throw IllegalArgumentException("Invalid view type")
        }

        // This mapping must stay in step with the layout choice above, or a holder would get the
        // wrong layout.
        return when (viewType) {
            VIEW_TYPE_REGULAR_MOVIE -> RegularMovieViewHolder(view)
            VIEW_TYPE_CONTINUE_WATCHING -> ContinueWatchingViewHolder(view)
            else -> throw IllegalArgumentException("Invalid view type")
        }
    }

    override fun onBindViewHolder(holder: BaseMovieViewHolder, position: Int) {
        val movie = movies[position]
        holder.bind(movie)

        // Listeners are set again on every bind because holders are recycled; each one captures
        // the movie bound here, and the click branches on the holder's view type.
        holder.itemView.setOnClickListener {
            if (holder.itemViewType == VIEW_TYPE_CONTINUE_WATCHING) {
                actionsListener.onContinueWatchingClicked(movie)
            } else {
                actionsListener.onMovieCardClicked(movie)
            }
        }

        holder.itemView.setOnLongClickListener {
            actionsListener.onMovieCardLongClicked(movie, holder.itemView)
            // Returning true consumes the long press, so no ordinary click follows it.
            true
        }
    }

    override fun getItemCount() = movies.size
}
