/*
 * Shows collections in a RecyclerView where the first row uses a large hero layout and every other
 * row a compact one. getItemViewType picks the type by position, onCreateViewHolder inflates the
 * matching layout and tells the holder whether it is the hero, and bind fills the title, post
 * count, backdrop and click handlers. The hero row also gets a header text and a badge that
 * appears only when its post count is the highest in the list. Taps and long presses go back
 * through the constructor's callbacks.
 */
package com.ralletro.ralletro

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.ralletro.ralletro.network.CollectionItem
import com.google.android.material.imageview.ShapeableImageView

class CollectionsAdapter(
    private var collections: List<CollectionItem>,
    private val onCollectionClickListener: (CollectionItem) -> Unit,
    private val onCollectionLongClick: ((CollectionItem) -> Unit)? = null
) : RecyclerView.Adapter<CollectionsAdapter.CollectionViewHolder>() {

    companion object {
        private const val TYPE_HERO = 0
        private const val TYPE_ROW = 1
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CollectionViewHolder {
        val layout = if (viewType == TYPE_HERO) R.layout.item_collection_hero else R.layout.item_collection_row
        val view = LayoutInflater.from(parent.context).inflate(layout, parent, false)
        return CollectionViewHolder(view, viewType == TYPE_HERO)
    }

    override fun onBindViewHolder(holder: CollectionViewHolder, position: Int) {
        holder.bind(collections[position])
    }

    override fun getItemCount(): Int = collections.size

    /**
     * Only position 0 is the hero, so a one-item list shows just the hero layout.
     */
    override fun getItemViewType(position: Int): Int = if (position == 0) TYPE_HERO else TYPE_ROW

    inner class CollectionViewHolder(itemView: View, private val hero: Boolean) : RecyclerView.ViewHolder(itemView) {

        private val backdropImageView: ShapeableImageView = itemView.findViewById(R.id.collectionBackdropImageView)
        private val titleTextView: TextView = itemView.findViewById(R.id.collectionTitleTextView)
        private val postCountTextView: TextView = itemView.findViewById(R.id.collectionPostCountTextView)
        /**
         * findViewById returns null when the layout has no heroCard, so rows without it take
         * clicks on the whole item view.
         */
        private val clickTarget: View = itemView.findViewById(R.id.heroCard) ?: itemView

        fun bind(collection: CollectionItem) {
            // tags_lt is used when present, otherwise tag_lt.
            titleTextView.text = collection.tags_lt ?: collection.tag_lt
            val count = collection.posts_count
            // Visibility is set in both branches because holders are recycled and would otherwise
            // keep the previous row's state.
            if (count > 0) {
                postCountTextView.text = itemView.context.getString(R.string.collection_item_count, count)
                postCountTextView.visibility = View.VISIBLE
            } else {
                postCountTextView.visibility = View.GONE
            }

            if (hero) {
                itemView.findViewById<TextView>(R.id.collectionsHeaderTextView).text =
                    itemView.context.getString(R.string.collections_all_header)
                // Scans all items on every hero bind; ties count as highest, so counts [12, 12, 5]
                // show the badge and [5, 12] hide it.
                itemView.findViewById<View>(R.id.collectionBadgeTextView).visibility =
                    if (count > 0 && count >= (collections.maxOfOrNull { it.posts_count } ?: 0)) View.VISIBLE else View.GONE
            }

            // Starting a new load into the same view replaces the recycled holder's previous
            // request; the same drawable serves as placeholder and error image.
            Glide.with(itemView.context)
                .load(collection.backdrop)
                .placeholder(R.drawable.error_backdrop)
                .error(R.drawable.error_backdrop)
                .dontAnimate()
                .centerCrop()
                .into(backdropImageView)

            clickTarget.setOnClickListener { onCollectionClickListener(collection) }
            // Returns true only when a long-click callback exists, so without one the press is not
            // consumed.
            clickTarget.setOnLongClickListener {
                onCollectionLongClick?.invoke(collection)
                onCollectionLongClick != null
            }
        }
    }
}
