/*
 * Binds a list of Movie records into grid cards for a RecyclerView. onCreateViewHolder inflates
 * the card layout, and each MovieViewHolder looks up its child views once, then in bind fills the
 * title, poster, status badge, year or season badge, IMDb rating and up to three language flags
 * from one Movie. Holders are reused for other positions, so bind sets every optional view to
 * visible or gone on each call rather than trusting what a previous movie left behind. A tap opens
 * MovieDetailsActivity with the movie id under POST_ID, and a long press goes to the listener
 * given to the constructor.
 */
package com.ralletro.ralletro

import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions

class MovieListAdapter (
    private var movies: List<Movie>,
    private val longClickListener: OnMovieCardLongClickListener
) : RecyclerView.Adapter<MovieListAdapter.MovieViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MovieViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.movie_card_grid_item, parent, false)
        return MovieViewHolder(view)
    }

    /**
     * Passes the position along so that a long press can report which item it came from.
     */
    override fun onBindViewHolder(holder: MovieViewHolder, position: Int) {
        holder.bind(movies[position], position)
    }

    override fun getItemCount(): Int = movies.size

    /**
     * Inner so bind can reach the adapter's longClickListener; the findViewById lookups run once
     * per holder, not once per bind.
     */
    inner class MovieViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val posterImageView: ImageView = itemView.findViewById(R.id.movieCardPoster)
        private val titleTextView: TextView = itemView.findViewById(R.id.movieCardTitle)
        private val badgeStatusView: TextView = itemView.findViewById(R.id.bottomRightBadgeText)
        private val topLeftBadge: TextView = itemView.findViewById(R.id.topLeftBadgeText)
        private val imdbBadgeText: TextView = itemView.findViewById(R.id.imdbBadgeTextContent)
        private val imdbBadgeContainer: LinearLayout = itemView.findViewById(R.id.imdbBadgeContainer)

        private val flagLtView: ImageView = itemView.findViewById(R.id.flagLt)
        private val flagLtSubContainer: FrameLayout = itemView.findViewById(R.id.flagLtSub)

        private val flagEnView: ImageView = itemView.findViewById(R.id.flagEn)
        private val flagEnSubContainer: FrameLayout = itemView.findViewById(R.id.flagEnSub)

        private val flagRuView: ImageView = itemView.findViewById(R.id.flagRu)
        private val flagRuSubContainer: FrameLayout = itemView.findViewById(R.id.flagRuSub)

        fun bind(movie: Movie, position: Int) {
            ItemStyle.apply(itemView, titleTextView)

            titleTextView.text = movie.title

            // The same error_poster drawable is shown while loading and if loading fails, and a
            // crossfade runs when the real poster arrives.
            Glide.with(itemView.context)
                .load(movie.posterUrl)
                .placeholder(R.drawable.error_poster)
                .error(R.drawable.error_poster)
                .transition(DrawableTransitionOptions.withCrossFade())
                .into(posterImageView)

            if (movie.badge != null) {
                badgeStatusView.text = movie.badge
                badgeStatusView.visibility = View.VISIBLE
                // The match ignores case, so "n" and "N" both give green, "a" gives blue, and any
                // other non-null text also falls back to green.
                when (movie.badge?.uppercase()) {
                    "N" -> badgeStatusView.setBackgroundResource(R.drawable.letter_box_background_green)
                    "A" -> badgeStatusView.setBackgroundResource(R.drawable.letter_box_background_blue)
                    else -> badgeStatusView.setBackgroundResource(R.drawable.letter_box_background_green)
                }
            } else {
                badgeStatusView.visibility = View.GONE
            }

            val type = movie.type
            val seasonCountText = movie.seasonCountText
            val yearText = movie.year

            // A null type also counts as not a movie, so season text wins whenever it has
            // non-blank content. For example, type "series" with blank season text and year "2020"
            // falls through to the green year badge.
            if (type != "movie" && !seasonCountText.isNullOrBlank()) {
                topLeftBadge.text = seasonCountText
                // Grey style for seasons
                topLeftBadge.setBackgroundResource(R.drawable.letter_box_background_gray)
                topLeftBadge.visibility = View.VISIBLE
            } else if (!yearText.isNullOrBlank()) {
                topLeftBadge.text = yearText
                // Green style for year
                topLeftBadge.setBackgroundResource(R.drawable.letter_box_background_green)
                topLeftBadge.visibility = View.VISIBLE
            } else {
                topLeftBadge.visibility = View.GONE
            }

            // The rating is compared as text, so only the exact string "0.0" is hidden; a value
            // such as "0" would still be shown.
            if (movie.imdbRating != null && movie.imdbRating != "0.0") {
                imdbBadgeText.text = movie.imdbRating
                imdbBadgeContainer.visibility = View.VISIBLE
            } else {
                imdbBadgeContainer.visibility = View.GONE
            }

            // Reset flag visibility
            flagLtView.visibility = View.GONE
            flagLtSubContainer.visibility = View.GONE
            flagEnView.visibility = View.GONE
            flagEnSubContainer.visibility = View.GONE
            flagRuView.visibility = View.GONE
            flagRuSubContainer.visibility = View.GONE

            // All six flags were hidden just above, so a reused card never keeps a flag from an
            // earlier movie; flags are then shown in the order the codes appear.
            var flagsShown = 0
            for (langCode in movie.languageCodes) {
                // Only recognised codes are counted. For ["lt", "xx", "en", "ru", "ensub"], "xx"
                // is skipped, lt, en and ru are shown, and the loop stops before ensub. A repeated
                // code counts again toward the three.
                if (flagsShown >= 3) break // Don't show more than 3 flags

                when (langCode) {
                    "lt" -> { flagLtView.visibility = View.VISIBLE; flagsShown++ }
                    "en" -> { flagEnView.visibility = View.VISIBLE; flagsShown++ }
                    "ru" -> { flagRuView.visibility = View.VISIBLE; flagsShown++ }
                    "ltsub" -> { flagLtSubContainer.visibility = View.VISIBLE; flagsShown++ }
                    "ensub" -> { flagEnSubContainer.visibility = View.VISIBLE; flagsShown++ }
                    "rusub" -> { flagRuSubContainer.visibility = View.VISIBLE; flagsShown++ }
                }
            }

            // The listeners are set again on every bind so that they close over the movie now
            // shown on this card.
            itemView.setOnClickListener {
                val intent =
                    Intent(itemView.context, MovieDetailsActivity::class.java).apply {
                        putExtra("POST_ID", movie.id)
                    }
                itemView.context.startActivity(intent)
            }

            // Returning true marks the long press as handled; the position passed is the one given
            // when this card was bound.
            itemView.setOnLongClickListener {
                longClickListener.onMovieCardLongClicked(movie, itemView, position)
                true
            }
        }
    }
}
