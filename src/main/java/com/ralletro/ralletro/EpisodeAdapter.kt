/*
 * Shows episodes as rounded cards, each with an options panel that holds a nested list of stream
 * choices, and keeps at most one panel open at a time. Whether a panel is open is stored in each
 * Episode's isExpanded flag, so recycled holders restore it on bind. While an expand or collapse
 * animation runs, the isAnimating flag makes every tap do nothing. Once attached, the adapter
 * listens to DownloadRepository, and each change triggers a light "dl" rebind that only refreshes
 * the downloaded badge. The view holder fills in the card, measures the panel, and then animates
 * the panel's height, alpha and bottom corners together.
 */
package com.ralletro.ralletro

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.ralletro.ralletro.downloads.DownloadRepository
import com.ralletro.ralletro.model.Episode

import java.util.Locale

class EpisodeAdapter(
    private var episodes: List<Episode>,
    private val context: Context,
    private val postId: String
) : RecyclerView.Adapter<EpisodeAdapter.EpisodeViewHolder>() {

    private var currentlyOpenHolder: MovieGroupAdapter.MovieFileViewHolder? = null
    /**
     * Set to true when a tap starts an expand or collapse and cleared in the completion callbacks;
     * while it is true, taps on every row are ignored.
     */
    private var isAnimating = false
    /**
     * Kept from attach so a tap can find the holder of the row that was expanded before.
     */
    private var recyclerView: RecyclerView? = null

    /**
     * Held as a single lambda instance so removeListener gets the same reference that addListener
     * got; posting to the main looper keeps adapter notifications on the main thread, whatever
     * thread the repository calls from.
     */
    private val dlListener: () -> Unit = {
        Handler(Looper.getMainLooper()).post {
            // Refreshes every row with the "dl" payload, for example notifyItemRangeChanged(0, 5,
            // "dl") for five episodes; an empty list sends no notification.
            if (itemCount > 0) notifyItemRangeChanged(0, itemCount, "dl")
        }
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        this.recyclerView = recyclerView
        // The repository is initialised before the listener is registered with it.
        DownloadRepository.init(context)
        DownloadRepository.addListener(dlListener)
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        // Unregisters the same listener instance, so a detached adapter gets no further download
        // refreshes.
        DownloadRepository.removeListener(dlListener)
        super.onDetachedFromRecyclerView(recyclerView)
    }

    override fun onBindViewHolder(holder: EpisodeViewHolder, position: Int, payloads: MutableList<Any>) {
        // Any "dl" payload limits the bind to the badge, leaving panel state, animations and the
        // stream adapter alone; every other case falls through to the full two-argument bind.
        if (payloads.contains("dl")) {
            holder.updateDownloaded(episodes[position])
        } else {
            super.onBindViewHolder(holder, position, payloads)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): EpisodeViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.episode_list_item, parent, false)
        return EpisodeViewHolder(view)
    }

    override fun onBindViewHolder(holder: EpisodeViewHolder, position: Int) {
        val episode = episodes[position]
        holder.bind(episode, context, postId)

        // Holders are reused, so the panel state is set on every bind; WRAP_CONTENT replaces any
        // fixed height left over from an animation.
        if (episode.isExpanded) {
            holder.episodeOptionsLayout.visibility = View.VISIBLE
            holder.episodeOptionsLayout.alpha = 1f
            holder.episodeOptionsLayout.layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
            holder.setCornerRadiiTopOnly()
        } else {
            holder.episodeOptionsLayout.visibility = View.GONE
        }

        // Reads the position when the tap happens, not the bound position, because rows may have
        // moved since binding.
        holder.itemView.setOnClickListener {
            if (isAnimating) return@setOnClickListener

            val pos = holder.adapterPosition
            if (pos == RecyclerView.NO_POSITION) return@setOnClickListener

            val tappedEpisode = episodes[pos]

            // Tapping the open row collapses it, and its flag is cleared only once the animation
            // ends.
            if (tappedEpisode.isExpanded) {
                isAnimating = true
                holder.collapse {
                    tappedEpisode.isExpanded = false
                    currentlyOpenHolder = null
                    isAnimating = false
                }
            } else {
                isAnimating = true
                // Number of running animations; the tapped episode is marked expanded once all have finished
                var pendingCount = 0
                // Each finished animation counts down by one; the tapped episode becomes expanded
                // and taps unlock only when the count reaches zero.
                val tryDone = {
                    pendingCount--
                    if (pendingCount == 0) {
                        tappedEpisode.isExpanded = true
                        isAnimating = false
                    }
                }

                // Looks for the first row marked expanded; since only one is ever opened at a
                // time, this is the row to close.
                val oldIndex = episodes.indexOfFirst { it.isExpanded }
                // Example: row 2 is open and row 5 is tapped, so oldIndex is 2; the collapse
                // raises the count to 1 and the expand raises it to 2, and the second tryDone call
                // finishes the job.
                if (oldIndex != -1 && oldIndex != pos) {
                    val animatingItem = episodes[oldIndex]
                    // The holder is null when the old row is off screen; then the flag is cleared
                    // directly and notifyItemChanged rebinds it closed later, without an animation
                    // and without adding to the count.
                    val animHolder = recyclerView?.findViewHolderForAdapterPosition(oldIndex) as? EpisodeViewHolder
                    if (animHolder != null) {
                        pendingCount++
                        animHolder.collapse {
                            animatingItem.isExpanded = false
                            tryDone()
                        }
                    } else {
                        animatingItem.isExpanded = false
                        notifyItemChanged(oldIndex)
                    }
                }
                
                // Counted before expand starts; both animations end later and asynchronously, so
                // the count cannot reach zero before the last one finishes.
                pendingCount++
                holder.expand { tryDone() }
            }
        }
    }

    override fun getItemCount(): Int = episodes.size

    class EpisodeViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val episodeCard: ConstraintLayout = itemView.findViewById(R.id.episode_card)
        private val posterImageView: ImageView = itemView.findViewById(R.id.episodePosterImageView)
        private val nameTextView: TextView = itemView.findViewById(R.id.episodeNameTextView)

        private val qualityTextView: TextView = itemView.findViewById(R.id.episodeQualityTextView)
        private val seenStatusContainerView: LinearLayout = itemView.findViewById(R.id.episodeSeenStatusBox)
        private val downloadedBadge: TextView = itemView.findViewById(R.id.episodeDownloadedBadge)
        private val continueStatusContainerView: LinearLayout = itemView.findViewById(R.id.episodeContinueStatusBox)
        private val progressBarContainer: View = itemView.findViewById(R.id.progressBarContainer)
        private val progressForeground: View = itemView.findViewById(R.id.progressForeground)
        private val progressBackground: View = itemView.findViewById(R.id.progressBackground)

        private val streamsRecyclerView: RecyclerView = itemView.findViewById(R.id.streamsRecyclerView)
        val episodeOptionsLayout: LinearLayout = itemView.findViewById(R.id.episode_options_layout)

        private val flagLt = itemView.findViewById<View>(R.id.flagLt)
        private val flagLtSub = itemView.findViewById<View>(R.id.flagLtSub)
        private val flagEn = itemView.findViewById<View>(R.id.flagEn)
        private val flagEnSub = itemView.findViewById<View>(R.id.flagEnSub)
        private val flagRu = itemView.findViewById<View>(R.id.flagRu)
        private val flagRuSub = itemView.findViewById<View>(R.id.flagRuSub)

        /**
         * Measured in bind; it is the end height of expand, the start height of collapse, and the
         * divisor for the panel's alpha.
         */
        private var expandedHeight = 0
        /**
         * One shared drawable whose corner radii the animations change; after setCardBackground
         * replaces the card background, those changes no longer show on the card.
         */
        private val backgroundDrawable = GradientDrawable()

        init {
            backgroundDrawable.shape = GradientDrawable.RECTANGLE
            backgroundDrawable.setColor(ThemeManager.color(itemView.context, R.attr.appCard))
            // Eight values, an x and y radius in pixels for each corner, in order top-left,
            // top-right, bottom-right, bottom-left.
            backgroundDrawable.cornerRadii = floatArrayOf(18f, 18f, 18f, 18f, 18f, 18f, 18f, 18f)
            episodeCard.background = backgroundDrawable
        }

        fun bind(episode: Episode, context: Context, postId: String) {
            nameTextView.text = episode.episodeTitle

            // Shows the placeholder while backdropMetaUrl loads, and falls back to backdropUrl if
            // that load fails.
            Glide.with(context)
                .load(episode.backdropMetaUrl)
                .placeholder(R.drawable.error_backdrop)
                .error(episode.backdropUrl)
                .into(posterImageView)

            // The quality label is hidden when quality is null or blank.
            qualityTextView.visibility = if (episode.quality.isNullOrBlank()) View.GONE else View.VISIBLE
            qualityTextView.text = episode.quality

            continueStatusContainerView.visibility = if (episode.isContinue) View.VISIBLE else View.GONE
            // The continue badge wins: the seen badge shows only for an episode that is not in
            // progress.
            seenStatusContainerView.visibility = if (!episode.isContinue && episode.isSeen) View.VISIBLE else View.GONE

            updateProgressBar(episode.progress, episode.duration, episode.isContinue)

            updateDownloaded(episode)

            // Reset flags
            flagLt.visibility = View.GONE
            flagLtSub.visibility = View.GONE
            flagEn.visibility = View.GONE
            flagEnSub.visibility = View.GONE
            flagRu.visibility = View.GONE
            flagRuSub.visibility = View.GONE

            // Language codes are compared in lower case with Locale.ROOT; unknown codes are
            // ignored and duplicates just set the same flag again.
            for (lang in episode.availableLanguages) {
                when (lang.lowercase(Locale.ROOT)) {
                    "lt" -> flagLt.visibility = View.VISIBLE
                    "ltsub" -> flagLtSub.visibility = View.VISIBLE
                    "en" -> flagEn.visibility = View.VISIBLE
                    "ensub" -> flagEnSub.visibility = View.VISIBLE
                    "ru" -> flagRu.visibility = View.VISIBLE
                    "rusub" -> flagRuSub.visibility = View.VISIBLE
                }
            }

            // A new layout manager and stream adapter are made on every bind; the StreamAdapter
            // callback marks this Episode seen, no longer in progress, and swaps the badges at
            // once.
            streamsRecyclerView.layoutManager = LinearLayoutManager(context)
            streamsRecyclerView.adapter = StreamAdapter(episode.streamOptions, postId, context, StreamType.EPISODE) {
                episode.isSeen = true
                episode.isContinue = false
                seenStatusContainerView.visibility = View.VISIBLE
                continueStatusContainerView.visibility = View.GONE
            }

            // Measure expanded height for animation
            episodeOptionsLayout.measure(
                View.MeasureSpec.makeMeasureSpec(itemView.resources.displayMetrics.widthPixels, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
            )
            // The stored height is what expand and collapse animate toward and from.
            expandedHeight = episodeOptionsLayout.measuredHeight
            // Every bind starts the card with all four corners rounded.
            setCornerRadiiFull()
        }

        /**
         * The bar shows only for an in-progress episode with a positive duration, which also
         * avoids dividing by zero.
         */
        private fun updateProgressBar(progress: Float, duration: Float, isContinue: Boolean) {
            if (isContinue && duration > 0) {
                progressBarContainer.visibility = View.VISIBLE
                // Posted so the width is read after layout; for example, progress 30 of duration
                // 120 on a 400 px background gives 0.25 × 400 = 100 px of foreground.
                progressBarContainer.post {
                    val progressFraction = progress / duration
                    val backgroundWidth = progressBackground.width
                    val foregroundWidthPx = (backgroundWidth * progressFraction).toInt()

                    val foregroundParams = progressForeground.layoutParams
                    foregroundParams.width = foregroundWidthPx
                    progressForeground.layoutParams = foregroundParams
                }
            } else {
                progressBarContainer.visibility = View.GONE
            }
        }

        fun updateDownloaded(episode: Episode) {
            // The badge shows if any stream option's fileId has a completed download in the
            // repository; an episode with no stream options shows none.
            val ok = episode.streamOptions.any {
                DownloadRepository.get(it.fileId.toString())?.status == "completed"
            }
            downloadedBadge.visibility = if (ok) View.VISIBLE else View.GONE
        }

        private fun setCornerRadiiFull() {
            backgroundDrawable.cornerRadii = floatArrayOf(18f, 18f, 18f, 18f, 18f, 18f, 18f, 18f)
        }

        fun setCornerRadiiTopOnly() {
            // Square bottom corners let the card join the open panel below it.
            backgroundDrawable.cornerRadii = floatArrayOf(18f, 18f, 18f, 18f, 0f, 0f, 0f, 0f)
        }

        /**
         * The panel starts visible with height 0 and alpha 0, then runs a 150 ms height animation
         * and a corner animation together.
         */
        fun expand(onEnd: () -> Unit) {
            episodeOptionsLayout.visibility = View.VISIBLE
            episodeOptionsLayout.alpha = 0f
            episodeOptionsLayout.layoutParams.height = 0

            val heightAnim = ValueAnimator.ofInt(0, expandedHeight).apply {
                duration = 150
                interpolator = AccelerateDecelerateInterpolator()
                addUpdateListener { anim ->
                    val value = anim.animatedValue as Int
                    episodeOptionsLayout.layoutParams.height = value
                    // Alpha follows the height fraction; with expandedHeight 300, a value of 150
                    // gives alpha 0.5.
                    episodeOptionsLayout.alpha = value.toFloat() / expandedHeight
                    episodeOptionsLayout.requestLayout()
                }
            }

            val cornerAnim = ValueAnimator.ofFloat(18f, 0f).apply {
                duration = 150
                interpolator = AccelerateDecelerateInterpolator()
                addUpdateListener { anim ->
                    val value = anim.animatedValue as Float
                    // Only the bottom radii change, from 18 to 0; the top corners stay at 18.
                    backgroundDrawable.cornerRadii = floatArrayOf(18f, 18f, 18f, 18f, value, value, value, value)
                }
            }

            AnimatorSet().apply {
                playTogether(heightAnim, cornerAnim)
                addListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) {
                        // Restores WRAP_CONTENT so the panel can resize with its content later,
                        // fixes the final corners, then reports completion.
                        episodeOptionsLayout.layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
                        episodeOptionsLayout.alpha = 1f
                        setCornerRadiiTopOnly()
                        onEnd()
                    }
                })
                start()
            }
        }

        /**
         * Mirrors expand, running height from expandedHeight down to 0 and the bottom corners from
         * 0 back to 18.
         */
        fun collapse(onEnd: () -> Unit) {
            val heightAnim = ValueAnimator.ofInt(expandedHeight, 0).apply {
                duration = 150
                interpolator = AccelerateDecelerateInterpolator()
                addUpdateListener { anim ->
                    val value = anim.animatedValue as Int
                    episodeOptionsLayout.layoutParams.height = value
                    episodeOptionsLayout.alpha = value.toFloat() / expandedHeight
                    episodeOptionsLayout.requestLayout()
                }
            }

            val cornerAnim = ValueAnimator.ofFloat(0f, 18f).apply {
                duration = 150
                interpolator = AccelerateDecelerateInterpolator()
                addUpdateListener { anim ->
                    val value = anim.animatedValue as Float
                    backgroundDrawable.cornerRadii = floatArrayOf(18f, 18f, 18f, 18f, value, value, value, value)
                }
            }

            AnimatorSet().apply {
                playTogether(heightAnim, cornerAnim)
                addListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) {
                        // Hides the panel and resets its height and alpha, so the next expand or
                        // bind starts from a known state.
                        episodeOptionsLayout.visibility = View.GONE
                        episodeOptionsLayout.layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
                        episodeOptionsLayout.alpha = 1f
                        setCornerRadiiFull()
                        onEnd()
                    }
                })
                start()
            }
        }

        fun setCardBackground(drawableResId: Int) {
            // Replaces the shared corner drawable as the card background.
            episodeCard.background = ContextCompat.getDrawable(itemView.context, drawableResId)
        }
    }
}
