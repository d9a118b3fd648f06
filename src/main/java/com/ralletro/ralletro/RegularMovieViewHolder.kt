/*
 * Binds a Movie into a regular home-row card (movie_card_horizontal_item): poster, title, the
 * new/updated badge, the year or season badge, the IMDb rating and up to three language flags, as
 * the grid card does. The play button and progress bar belong to the continue-watching card and
 * stay hidden here. The adapter sets the listeners.
 */
package com.ralletro.ralletro

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide

class RegularMovieViewHolder(itemView: View) : BaseMovieViewHolder(itemView) {

    private val posterImageView: ImageView = itemView.findViewById(R.id.movieCardPoster)
    private val titleTextView: TextView = itemView.findViewById(R.id.movieCardTitle)
    private val badgeStatusView: TextView = itemView.findViewById(R.id.bottomRightBadgeText)
    private val topLeftBadge: TextView = itemView.findViewById(R.id.topLeftBadgeText)
    private val imdbBadgeText: TextView = itemView.findViewById(R.id.imdbBadgeTextContent)
    private val imdbBadgeContainer: View = itemView.findViewById(R.id.imdbBadgeContainer)
    private val flags = mapOf(
        "lt" to itemView.findViewById<View>(R.id.flagLt), "ltsub" to itemView.findViewById(R.id.flagLtSub),
        "en" to itemView.findViewById(R.id.flagEn), "ensub" to itemView.findViewById(R.id.flagEnSub),
        "ru" to itemView.findViewById(R.id.flagRu), "rusub" to itemView.findViewById(R.id.flagRuSub)
    )
    private val progressViews = listOf(R.id.playButton, R.id.progressBackground, R.id.progressForeground)
        .map { itemView.findViewById<View>(it) }

    override fun bind(movie: Movie) {
        ItemStyle.apply(itemView, titleTextView)
        progressViews.forEach { it.visibility = View.GONE }
        titleTextView.text = movie.title
        Glide.with(itemView.context).load(movie.posterUrl)
            .placeholder(R.drawable.error_poster).error(R.drawable.error_poster).into(posterImageView)

        badgeStatusView.visibility = if (movie.badge != null) View.VISIBLE else View.GONE
        if (movie.badge != null) {
            badgeStatusView.text = movie.badge
            badgeStatusView.setBackgroundResource(
                if (movie.badge.uppercase() == "A") R.drawable.letter_box_background_blue else R.drawable.letter_box_background_green)
        }

        val seasons = movie.seasonCountText
        when {
            movie.type != "movie" && !seasons.isNullOrBlank() -> {
                topLeftBadge.text = seasons
                topLeftBadge.setBackgroundResource(R.drawable.letter_box_background_gray)
            }
            !movie.year.isNullOrBlank() -> {
                topLeftBadge.text = movie.year
                topLeftBadge.setBackgroundResource(R.drawable.letter_box_background_green)
            }
        }
        topLeftBadge.visibility =
            if ((movie.type != "movie" && !seasons.isNullOrBlank()) || !movie.year.isNullOrBlank()) View.VISIBLE else View.GONE

        val rated = movie.imdbRating != null && movie.imdbRating != "0.0"
        imdbBadgeText.text = movie.imdbRating
        imdbBadgeContainer.visibility = if (rated) View.VISIBLE else View.GONE

        flags.values.forEach { it.visibility = View.GONE }
        movie.languageCodes.mapNotNull { flags[it] }.take(3).forEach { it.visibility = View.VISIBLE }
    }
}
