/*
 * Binds a Movie into a continue-watching card. It always shows the play button and progress bar
 * and always hides the status, IMDb and language-flag views. It then sets the image, title,
 * season/episode badge and progress width from the movie.
 */
package com.ralletro.ralletro

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide

class ContinueWatchingViewHolder(itemView: View) : BaseMovieViewHolder(itemView) {

    private val posterImageView: ImageView = itemView.findViewById(R.id.movieCardPoster)
    private val titleTextView: TextView = itemView.findViewById(R.id.movieCardTitle)

    private val playButton: View = itemView.findViewById(R.id.playButton)
    private val progressBackground: View = itemView.findViewById(R.id.progressBackground)
    /**
     * Its width is set to the watched fraction of progressBackground's width.
     */
    private val progressForeground: View = itemView.findViewById(R.id.progressForeground)

    private val badgeStatusView: View = itemView.findViewById(R.id.bottomRightBadgeText)
    private val topLeftBadge: View = itemView.findViewById(R.id.topLeftBadgeText)
    private val imdbBadgeContainer: View = itemView.findViewById(R.id.imdbBadgeContainer)
    private val languageFlagsContainer: View = itemView.findViewById(R.id.languageFlagsContainer)

    override fun bind(movie: Movie) {
        ItemStyle.apply(itemView, titleTextView)
        // Set after ItemStyle.apply, so this value overrides any set there.
        titleTextView.minLines = 1

        // Show progress UI elements
        playButton.visibility = View.VISIBLE
        progressBackground.visibility = View.VISIBLE
        progressForeground.visibility = View.VISIBLE

        // Explicitly hide these
        badgeStatusView.visibility = View.GONE
        imdbBadgeContainer.visibility = View.GONE
        languageFlagsContainer.visibility = View.GONE

        // Load image, preferring the backdrop over the poster
        Glide.with(itemView.context)
            .load(movie.backdropUrl?.takeIf { it.isNotBlank() }
                ?: movie.posterUrl)
            .into(posterImageView)

        // Title
        titleTextView.text = movie.title

        // Top left badge
        if (!movie.season.isNullOrEmpty() && movie.season != "0" && !movie.episode.isNullOrEmpty() && movie.episode != "0") {
            // Reached only when season and episode are both non-empty and not "0". Text is set
            // only if the view is a TextView. Season "S02" and episode "E05" give "S02E05".
            val badge = topLeftBadge as? TextView
            badge?.text = "${movie.season}${movie.episode}"
            badge?.setBackgroundResource(R.drawable.letter_box_background_gray)
            topLeftBadge.visibility = View.VISIBLE
        } else {
            topLeftBadge.visibility = View.GONE
        }

        // Progress
        val current = movie.currentTime!!
        val total = movie.totalTime!!
        // Posted because progressBackground's width is known only after layout; measured earlier
        // it would be 0.
        progressBackground.post {
            val percentage = current / total
            // A 300 px background at a ratio of 0.4 gives 120 px; toInt truncates.
            val foregroundWidth = (progressBackground.width * percentage).toInt()
            val layoutParams = progressForeground.layoutParams
            layoutParams.width = foregroundWidth
            // The new width takes effect only after this layout pass.
            progressForeground.requestLayout()
        }
    }
}
