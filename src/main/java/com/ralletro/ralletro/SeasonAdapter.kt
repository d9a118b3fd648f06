/*
 * Shows a series' seasons as RecyclerView rows, each with a poster, a season label, a pluralised
 * episode count, a seen marker and language flags. onCreateViewHolder inflates item_season, and
 * onBindViewHolder passes the SeasonItem at that position to SeasonViewHolder.bind, which fills
 * every view from that item alone. It then attaches click listeners that hand the same item to the
 * caller's callbacks. The seasons list is read by index and size only, so it must not change while
 * the adapter is attached.
 */
package com.ralletro.ralletro

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.ralletro.ralletro.network.SeasonItem

/**
 * onSeasonClick is required; onSeasonLongClick defaults to null, in which case long presses are
 * left unhandled.
 */
class SeasonAdapter(
    private val seasons: List<SeasonItem>,
    private val onSeasonClick: (SeasonItem) -> Unit,
    private val onSeasonLongClick: ((SeasonItem) -> Unit)? = null
) : RecyclerView.Adapter<SeasonAdapter.SeasonViewHolder>() {

    /**
     * Looks up every child view once when the holder is created, so bind only sets values on
     * cached references.
     */
    class SeasonViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val posterImageView: ImageView = itemView.findViewById(R.id.seasonPosterImageView)
        private val nameTextView: TextView = itemView.findViewById(R.id.seasonNameTextView)
        private val seriesCountTextView: TextView = itemView.findViewById(R.id.seriesCountTextView)
        private val seasonSeenStatusBoxView: LinearLayout = itemView.findViewById(R.id.seasonSeenStatusBox)
        private val flagLt: View = itemView.findViewById(R.id.flagLt)
        private val flagLtSub: View = itemView.findViewById(R.id.flagLtSub)
        private val flagEn: View = itemView.findViewById(R.id.flagEn)
        private val flagEnSub: View = itemView.findViewById(R.id.flagEnSub)
        private val flagRu: View = itemView.findViewById(R.id.flagRu)
        private val flagRuSub: View = itemView.findViewById(R.id.flagRuSub)

        /**
         * Sets the visibility of every optional view on each call, because a recycled holder still
         * shows whatever the previous season set.
         */
        fun bind(season: SeasonItem) {
            val context = itemView.context
            // The number is appended after the localized word, so a season value of 2 gives the
            // season string followed by " 2".
            nameTextView.text = context.getString(R.string.season) +" ${season.season}"
            // items_count is passed twice: once to choose the plural form and once to fill the
            // placeholder, so 1 and 5 can use different wordings.
            seriesCountTextView.text = context.resources.getQuantityString(R.plurals.episodes_count, season.items_count, season.items_count)

            // The same error_poster drawable shows while loading and when loading fails, so a null
            // or bad URL never leaves an empty poster.
            Glide.with(context)
                .load(season.poster)
                .placeholder(R.drawable.error_poster)
                .error(R.drawable.error_poster)
                .into(posterImageView)
            seasonSeenStatusBoxView.visibility = if (season.seen) View.VISIBLE else View.GONE

            // Forces the seen box's start margin to 0 on every bind.
            val layoutParams = seasonSeenStatusBoxView.layoutParams as ViewGroup.MarginLayoutParams
            layoutParams.marginStart = 0
            seasonSeenStatusBoxView.layoutParams = layoutParams

            // First, hide all possible flags
            flagLt.visibility = View.GONE
            // Every flag is hidden before the loop so that only the codes in this season's
            // lang_all end up visible.
            flagLtSub.visibility = View.GONE
            flagEn.visibility = View.GONE
            flagEnSub.visibility = View.GONE
            flagRu.visibility = View.GONE
            flagRuSub.visibility = View.GONE

            // Now, show only those present in the list
            season.lang_all.forEach { lang ->
                when (lang.lowercase()) {
                    "lt" -> flagLt.visibility = View.VISIBLE
                    "ltsub" -> flagLtSub.visibility = View.VISIBLE
                    "en" -> flagEn.visibility = View.VISIBLE
                    "ensub" -> flagEnSub.visibility = View.VISIBLE
                    "ru" -> flagRu.visibility = View.VISIBLE
                    "rusub" -> flagRuSub.visibility = View.VISIBLE
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SeasonViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_season, parent, false)
        return SeasonViewHolder(view)
    }

    /**
     * Listeners are replaced on each bind so they capture the item now at this position, not the
     * item a recycled holder showed before.
     */
    override fun onBindViewHolder(holder: SeasonViewHolder, position: Int) {
        val item = seasons[position]
        holder.bind(item)
        holder.itemView.setOnClickListener {
            onSeasonClick(item)
        }
        holder.itemView.setOnLongClickListener {
            onSeasonLongClick?.invoke(item)
            // Returns true, consuming the long press, only when a long-click callback exists.
            // Otherwise it returns false so the press is not treated as handled.
            onSeasonLongClick != null
        }
    }

    override fun getItemCount(): Int = seasons.size
}
