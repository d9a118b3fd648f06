/*
 * Shows a list of image items in a RecyclerView, one cell per image. The mediaType given at
 * construction decides, for every cell, both the aspect ratio and which URL is loaded: posters use
 * the small image at 2:3, and any other type uses the large image at 16:9. Glide fills each cell
 * and shows the same error poster while loading and on failure. A tap reports the cell's position.
 */
package com.ralletro.ralletro

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.updateLayoutParams
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.ralletro.ralletro.network.ImageItem
import com.google.android.material.imageview.ShapeableImageView

class MediaAdapter(
    private val images: List<ImageItem>,
    private val mediaType: String,
    private val onImageClick: (Int) -> Unit = {}
) : RecyclerView.Adapter<MediaAdapter.MediaViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MediaViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_media_image, parent, false)
        return MediaViewHolder(view)
    }

    override fun onBindViewHolder(holder: MediaViewHolder, position: Int) {
        val image = images[position]

        // Update ImageView dimension ratio based on media type
        holder.imageView.updateLayoutParams<ConstraintLayout.LayoutParams> {
            // Set on every bind because views are recycled; any type other than "posters" gets
            // 16:9.
            this.dimensionRatio = if (mediaType == "posters") "2:3" else "16:9"
        }

        // Select image URL based on media type
        val imageUrl = if (mediaType == "posters") image.small else image.large

        Glide.with(holder.itemView.context)
            .load(imageUrl)
            .placeholder(R.drawable.error_poster)
            .error(R.drawable.error_poster)
            .into(holder.imageView)
        holder.itemView.setOnClickListener { onImageClick(holder.bindingAdapterPosition) }
    }

    override fun getItemCount(): Int = images.size

    class MediaViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val imageView: ShapeableImageView = itemView.findViewById(R.id.mediaImageView)
    }
}
