/*
 * Binds franchises to a RecyclerView in which position 0 uses a large hero layout and every other
 * position uses a compact row layout. getItemViewType picks the type by position, and
 * onCreateViewHolder inflates the matching layout and tells the holder whether it is the hero. The
 * holder's bind fills in the title, the item count and a backdrop, and attaches the click
 * handlers. The adapter reads its list directly, so a caller that appends to that list must notify
 * the adapter itself.
 */
package com.ralletro.ralletro

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.ralletro.ralletro.network.FranchiseItem
import com.google.android.material.imageview.ShapeableImageView

class FranchisesAdapter(
    private var franchises: List<FranchiseItem>,
    private val onItemClick: (FranchiseItem) -> Unit,
    private val onItemLongClick: ((FranchiseItem) -> Unit)? = null
) : RecyclerView.Adapter<FranchisesAdapter.FranchiseViewHolder>() {

    companion object {
        private const val VIEW_TYPE_HERO = 0
        private const val VIEW_TYPE_ROW = 1
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FranchiseViewHolder {
        val layoutRes = when (viewType) {
            VIEW_TYPE_HERO -> R.layout.item_collection_hero
            else -> R.layout.item_collection_row
        }
        val view = LayoutInflater.from(parent.context).inflate(layoutRes, parent, false)
        return FranchiseViewHolder(view, viewType == VIEW_TYPE_HERO)
    }

    override fun onBindViewHolder(holder: FranchiseViewHolder, position: Int) {
        val franchise = franchises[position]
        holder.bind(franchise)
    }

    override fun getItemCount(): Int = franchises.size

    /**
     * Only the first item is ever a hero; all others, including those from every later page, are
     * rows.
     */
    override fun getItemViewType(position: Int): Int = if (position == 0) VIEW_TYPE_HERO else VIEW_TYPE_ROW

    inner class FranchiseViewHolder(itemView: View, private val isHero: Boolean) : RecyclerView.ViewHolder(itemView) {
        private val backdropImageView: ShapeableImageView = itemView.findViewById(R.id.collectionBackdropImageView)
        private val titleTextView: TextView = itemView.findViewById(R.id.collectionTitleTextView)
        private val postCountTextView: TextView = itemView.findViewById(R.id.collectionPostCountTextView)
        /**
         * When the inflated layout has no heroCard view, the whole item receives the clicks.
         */
        private val clickTarget: View = itemView.findViewById(R.id.heroCard) ?: itemView

        init {
            if (!isHero) {
                // Fixes the row thumbnail width at 107 dp converted to pixels, for example 214 px
                // at density 2.0; the hero keeps a fixed aspect ratio instead.
                backdropImageView.layoutParams.width = (107 * itemView.resources.displayMetrics.density).toInt()
            } else {
                val params = backdropImageView.layoutParams as ConstraintLayout.LayoutParams
                params.dimensionRatio = "780:439"
            }
        }

        fun bind(franchise: FranchiseItem) {
            titleTextView.text = franchise.title
            postCountTextView.text = itemView.context.getString(R.string.items_count, franchise.items_count)

            if (isHero) {
                itemView.findViewById<TextView>(R.id.collectionsHeaderTextView).text =
                    itemView.context.getString(R.string.franchises_all_header)

                // The badge marks the franchise with the largest item count
                val badge = itemView.findViewById<View>(R.id.collectionBadgeTextView)
                // Computed over the whole list at bind time. A count of 0 never shows the badge,
                // and because only position 0 is a hero, only the first franchise can carry it.
                val maxCount = franchises.maxOfOrNull { it.items_count } ?: 0
                badge.visibility = if (franchise.items_count > 0 && franchise.items_count >= maxCount) View.VISIBLE else View.GONE
            }

            if (franchise.backdrops.isNotEmpty()) {
                // A new random pick happens on each bind, so a rebound item may show a different
                // backdrop.
                val randomBackdrop = franchise.backdrops.random()
                Glide.with(itemView.context)
                    .load(randomBackdrop)
                    .placeholder(R.drawable.error_backdrop)
                    .error(R.drawable.error_backdrop)
                    .centerCrop()
                    .into(backdropImageView)
            } else {
                // Clearing drops a load still running for the franchise this view showed before.
                Glide.with(itemView.context).clear(backdropImageView)
                backdropImageView.setImageResource(R.drawable.error_backdrop)
            }

            clickTarget.setOnClickListener { onItemClick(franchise) }
            // Returns true, which consumes the long press, only when a long-click handler was
            // given.
            clickTarget.setOnLongClickListener { onItemLongClick?.invoke(franchise); onItemLongClick != null }
        }
    }
}
