/*
 * Lists language groups as cards that expand like an accordion to reveal each group's stream
 * options, with at most one card open at a time. onBindViewHolder binds the data and wires the
 * click handler. The holder's expand and collapse methods animate the options' height and alpha
 * and the card's bottom corner radii over 150 ms, then call back. The adapter tracks the open
 * holder and an isAnimating flag, so clicks are ignored until every running animation has reported
 * its end.
 */
package com.ralletro.ralletro

import android.animation.AnimatorSet
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ralletro.ralletro.model.MovieLanguageGroup

class MovieGroupAdapter(
    private var languageGroups: List<MovieLanguageGroup>,
    private val context: Context,
    private val postId: String
) : RecyclerView.Adapter<MovieGroupAdapter.MovieFileViewHolder>() {

    /**
     * This is the holder whose options are shown. It is set after all animations of an expand
     * finish, cleared when a collapse ends, and moved on bind to the holder bound to openGroup. It
     * is compared by holder identity, not by position.
     */
    private var currentlyOpenHolder: MovieFileViewHolder? = null
    /** The group whose options are open, so a recycled holder follows its group, not its old one. */
    private var openGroup: MovieLanguageGroup? = null
    /**
     * This is one lock shared by all rows: while it is true, every click on any row is dropped, so
     * animationsLeft counts never overlap.
     */
    private var isAnimating = false

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MovieFileViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.movie_language_group_list_item, parent, false)
        return MovieFileViewHolder(view)
    }

    override fun onBindViewHolder(holder: MovieFileViewHolder, position: Int) {
        val entry = languageGroups[position]
        holder.bind(entry, context, postId)
        if (entry === openGroup) currentlyOpenHolder = holder
        else if (holder == currentlyOpenHolder) currentlyOpenHolder = null

        // A recycled holder shows options only if it is bound to the open group. That holder gets
        // full alpha and WRAP_CONTENT height instead of whatever values the animators last left.
        holder.streamOptionsLayout.visibility = if (holder == currentlyOpenHolder) View.VISIBLE else View.GONE
        if (holder == currentlyOpenHolder) {
            holder.streamOptionsLayout.alpha = 1f
            holder.streamOptionsLayout.layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
            holder.setCornerRadiiTopOnly()
        }

        holder.itemView.setOnClickListener {
            if (isAnimating) return@setOnClickListener

            if (holder == currentlyOpenHolder) {
                // Collapse it
                isAnimating = true
                holder.collapse {
                    currentlyOpenHolder = null
                    openGroup = null
                    isAnimating = false
                }
                return@setOnClickListener
            }

            // Expand the new clicked one
            isAnimating = true
            // This counts the animations still running: 1 when nothing is open, 2 when another row
            // must collapse too. For example, with A open and B clicked, it goes 2, then 1 when
            // A's collapse ends, then 0 when B's expand ends, which makes B the open holder and
            // releases the lock.
            var animationsLeft = 0

            // Callback when each animation finishes
            val onAnimationEnd = {
                animationsLeft--
                if (animationsLeft == 0) {
                    currentlyOpenHolder = holder
                    openGroup = entry
                    isAnimating = false
                }
            }

            // Close previously open if exists
            currentlyOpenHolder?.let {
                animationsLeft++
                it.collapse(onAnimationEnd)
            }

            // Expand this one
            animationsLeft++
            holder.expand(onAnimationEnd)
        }
    }

    override fun getItemCount(): Int = languageGroups.size

    class MovieFileViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val card: ViewGroup = itemView.findViewById(R.id.language_card)
        private val nameTextView: TextView = itemView.findViewById(R.id.languageTitleTextView)
        private val flagImageView: ImageView = itemView.findViewById(R.id.languageFlagImageView)
        val streamOptionsLayout: LinearLayout = itemView.findViewById(R.id.stream_options_layout)
        private val streamsRecyclerView: RecyclerView = itemView.findViewById(R.id.streamsRecyclerView)
        private val bg = GradientDrawable()
        /**
         * This is the natural height of the options, measured on every bind and used as the target
         * for expand and the start for collapse.
         */
        private var expandedHeight = 0

        init {
            bg.shape = GradientDrawable.RECTANGLE
            bg.setColor(ThemeManager.color(itemView.context, R.attr.appCard))
            // The eight values are x/y pairs for top-left, top-right, bottom-right and
            // bottom-left, so 18 everywhere rounds all four corners of the collapsed card.
            bg.cornerRadii = floatArrayOf(18f, 18f, 18f, 18f, 18f, 18f, 18f, 18f)
            card.background = bg
        }

        fun bind(languageGroup: MovieLanguageGroup, context: Context, postId: String) {
            nameTextView.text = languageGroup.languageName

            // Only en, ru and lt map to a flag drawable. Any other code yields 0, and the flag is
            // hidden.
            val flagRes = when (languageGroup.languageCode.lowercase()) {
                "en" -> R.drawable.flag_en
                "ru" -> R.drawable.flag_ru
                "lt" -> R.drawable.flag_lt
                else -> 0
            }
            if (flagRes != 0) {
                flagImageView.setImageResource(flagRes)
                flagImageView.visibility = View.VISIBLE
            } else {
                flagImageView.visibility = View.GONE
            }

            streamsRecyclerView.layoutManager = LinearLayoutManager(context)
            streamsRecyclerView.adapter = StreamAdapter(languageGroup.streamOptions, postId, context, StreamType.MOVIE)

            // Calculate expanded height
            streamOptionsLayout.measure(
                View.MeasureSpec.makeMeasureSpec(itemView.resources.displayMetrics.widthPixels, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
            )
            // The height is re-measured here, so a recycled holder animates to its new group's
            // options.
            expandedHeight = streamOptionsLayout.measuredHeight

            // Ensure background is set to collapsed shape initially
            setCornerRadiiFull()
        }

        private fun setCornerRadiiFull() {
            bg.cornerRadii = floatArrayOf(18f, 18f, 18f, 18f, 18f, 18f, 18f, 18f)
        }

        fun setCornerRadiiTopOnly() {
            bg.cornerRadii = floatArrayOf(18f, 18f, 18f, 18f, 0f, 0f, 0f, 0f)
        }

        fun expand(onEnd: () -> Unit) {
            streamOptionsLayout.visibility = View.VISIBLE
            streamOptionsLayout.alpha = 0f
            // Height and alpha start at zero so the full list does not flash before the first
            // animation frame.
            streamOptionsLayout.layoutParams.height = 0

            val valueAnim = ValueAnimator.ofInt(0, expandedHeight).apply {
                duration = 150
                interpolator = android.view.animation.AccelerateDecelerateInterpolator()
                addUpdateListener { animation ->
                    val value = animation.animatedValue as Int
                    streamOptionsLayout.layoutParams.height = value
                    // Alpha follows the height fraction: at 75 of 300 px, the options are drawn at
                    // 0.25 opacity.
                    streamOptionsLayout.alpha = value.toFloat() / expandedHeight
                    streamOptionsLayout.requestLayout()
                }
            }

            // The bottom radii go from 18 to 0 alongside the height, so the card's lower edge
            // squares off where it meets the opened list.
            val radiusAnim = ValueAnimator.ofFloat(18f, 0f).apply {
                duration = 150
                interpolator = android.view.animation.AccelerateDecelerateInterpolator()
                addUpdateListener { animation ->
                    val value = animation.animatedValue as Float
                    bg.cornerRadii = floatArrayOf(18f, 18f, 18f, 18f, value, value, value, value)
                }
            }

            AnimatorSet().apply {
                playTogether(valueAnim, radiusAnim)
                addListener(object : android.animation.AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: android.animation.Animator) {
                        // Returning to WRAP_CONTENT lets the options resize if their content
                        // changes later. The bottom corners stay square while the card is open.
                        streamOptionsLayout.layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
                        streamOptionsLayout.alpha = 1f
                        setCornerRadiiTopOnly()
                        onEnd()
                    }
                })
                start()
            }
        }

        fun collapse(onEnd: () -> Unit) {
            // This mirrors expand: the height shrinks from expandedHeight to 0 while the bottom
            // radii return to 18.
            val valueAnim = ValueAnimator.ofInt(expandedHeight, 0).apply {
                duration = 150
                interpolator = android.view.animation.AccelerateDecelerateInterpolator()
                addUpdateListener { animation ->
                    val value = animation.animatedValue as Int
                    streamOptionsLayout.layoutParams.height = value
                    streamOptionsLayout.alpha = value.toFloat() / expandedHeight
                    streamOptionsLayout.requestLayout()
                }
            }

            val radiusAnim = ValueAnimator.ofFloat(0f, 18f).apply {
                duration = 150
                interpolator = android.view.animation.AccelerateDecelerateInterpolator()
                addUpdateListener { animation ->
                    val value = animation.animatedValue as Float
                    bg.cornerRadii = floatArrayOf(18f, 18f, 18f, 18f, value, value, value, value)
                }
            }

            AnimatorSet().apply {
                playTogether(valueAnim, radiusAnim)
                addListener(object : android.animation.AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: android.animation.Animator) {
                        // The view is hidden only once the animation ends. Height and alpha are
                        // then reset so the next expand or rebind starts from known values.
                        streamOptionsLayout.visibility = View.GONE
                        streamOptionsLayout.layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
                        streamOptionsLayout.alpha = 1f
                        setCornerRadiiFull()
                        onEnd()
                    }
                })
                start()
            }
        }
    }
}
