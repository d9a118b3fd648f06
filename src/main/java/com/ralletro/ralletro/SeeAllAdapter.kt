/*
 * Shows trailers and two kinds of collections mixed in one RecyclerView list, choosing each row's
 * layout from the runtime class of its item. getItemViewType maps each item's class to one of two
 * view types, onCreateViewHolder inflates the matching layout and holder, and onBindViewHolder
 * passes the item to that holder. Each holder fills its text, loads images with Glide and sets a
 * click listener that calls one of the constructor's callbacks. FranchiseSimple and CollectionItem
 * share one holder and layout, differing only in backdrop aspect ratio, text fields and the role
 * tag sent to the click callback.
 */
package com.ralletro.ralletro

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.ralletro.ralletro.network.CollectionItem
import com.ralletro.ralletro.network.FranchiseSimple
import com.ralletro.ralletro.network.Trailers

class SeeAllAdapter(
    private val items: List<Any>, // This will hold both Trailers and Collections
    private val onCollectionClick: (id: Int, title: String?, roleTag: String) -> Unit,
    private val onTrailerClick: (trailerId: String, trailerName: String?) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Both collection classes map to the same view type, so their holders are recycled for each
     * other; any element that is not one of the three handled classes throws here.
     */
    override fun getItemViewType(position: Int): Int {
        return when (items[position]) {
            is Trailers -> VIEW_TYPE_TRAILER
            is FranchiseSimple -> VIEW_TYPE_COLLECTION
            is CollectionItem -> VIEW_TYPE_COLLECTION
            else -> throw IllegalArgumentException("unsupported type at position")
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return when (viewType) {
            VIEW_TYPE_TRAILER -> {
                val view = inflater.inflate(R.layout.item_trailer_list, parent, false)
                TrailerViewHolder(view)
            }
            VIEW_TYPE_COLLECTION -> {
                val view = inflater.inflate(R.layout.item_collection_block, parent, false)
                CollectionViewHolder(view)
            }
            else -> throw IllegalArgumentException("invalid view type")
        }
    }

    /**
     * The holder class follows from the view type, which follows from the item class, so a
     * TrailerViewHolder only ever receives a Trailers item here.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = items[position]
        when (holder) {
            is TrailerViewHolder -> holder.bind(item as Trailers)
            is CollectionViewHolder -> holder.bind(item)
        }
    }

    override fun getItemCount(): Int = items.size

    inner class TrailerViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val thumbnail: ImageView = itemView.findViewById(R.id.trailerThumbnailImageView)
        private val name: TextView = itemView.findViewById(R.id.trailerNameTextView)

        fun bind(trailer: Trailers) {
            name.text = trailer.name
            Glide.with(itemView.context)
                .load(trailer.thumbnail?.replaceFirst("http://", "https://"))
                .placeholder(R.drawable.error_backdrop)
                .into(thumbnail)

            // The listener is replaced on every bind, so a recycled row always reports the item it
            // currently shows.
            itemView.setOnClickListener {
                onTrailerClick(trailer.key.toString(), trailer.name)
            }
        }
    }

    inner class CollectionViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val title: TextView = itemView.findViewById(R.id.collectionTitleTextView)
        private val count: TextView = itemView.findViewById(R.id.collectionPostCountTextView)
        private val backdrop: ImageView = itemView.findViewById(R.id.collectionBackdropImageView)

        /**
         * Sets the ConstraintLayout width:height ratio of the backdrop and reassigns the params so
         * the view is laid out again; if the params are not ConstraintLayout params, nothing
         * changes.
         */
        private fun setRatio(r: String) {
            (backdrop.layoutParams as? ConstraintLayout.LayoutParams)?.let { lp ->
                lp.dimensionRatio = r
                backdrop.layoutParams = lp
            }
        }

        fun bind(item: Any) {
            when (item) {
                is FranchiseSimple -> {
                    // The ratio is set on every bind because this holder may last have shown a
                    // CollectionItem with a different ratio.
                    setRatio("780:439")
                    title.text = item.title
                    // A null item count is shown as 0.
                    count.text = itemView.context.getString(R.string.collection_item_count, item.items_count ?: 0)

                    if (item.backdrops.isNotEmpty()) {
                        // A backdrop is picked at random on each bind, so a row scrolled away and
                        // back may show a different image.
                        val randomUrl = item.backdrops.random()
                        Glide.with(itemView.context)
                            .load(randomUrl)
                            .placeholder(R.drawable.error_backdrop)
                            .error(R.drawable.error_backdrop)
                            .centerCrop()
                            .into(backdrop)
                    } else {
                        // Setting the fallback image explicitly keeps a recycled row from showing
                        // the previous item's backdrop.
                        backdrop.setImageResource(R.drawable.error_backdrop)
                    }

                    itemView.setOnClickListener {
                        // The role tag tells the callback which kind of collection the id belongs
                        // to, "franchise" here and "tags" for CollectionItem.
                        onCollectionClick(item.id, item.title, "franchise")
                    }
                }
                is CollectionItem -> {
                    setRatio("924:370")
                    title.text = item.tag_lt
                    count.text = itemView.context.getString(R.string.collection_item_count, item.posts_count)
                    if (!item.backdrop.isNullOrBlank()) {
                        Glide.with(itemView.context)
                            .load(item.backdrop)
                            .placeholder(R.drawable.error_backdrop)
                            .error(R.drawable.error_backdrop)
                            .centerCrop()
                            .into(backdrop)
                    } else {
                        backdrop.setImageResource(R.drawable.error_backdrop)
                    }

                    itemView.setOnClickListener {
                        onCollectionClick(item.id, item.tag_lt, "tags")
                    }
                }
            }
        }
    }
}

/**
 * Only needs to differ from VIEW_TYPE_TRAILER, since getItemViewType and onCreateViewHolder
 * compare against both constants.
 */
private const val VIEW_TYPE_COLLECTION = 2
private const val VIEW_TYPE_TRAILER = 1
