/*
 * Shows a list of trailers as rows with a thumbnail and a name, inflating each row once per holder
 * and reusing it. Binding sets the name, loads the thumbnail through Glide and sends taps to the
 * caller's callback along with that row's trailer.
 */
package com.ralletro.ralletro

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.ralletro.ralletro.R
import com.ralletro.ralletro.network.Trailers

class TrailerAdapter(
    private val trailers: List<Trailers>,
    private val onItemClick: (Trailers) -> Unit
) : RecyclerView.Adapter<TrailerAdapter.TrailerViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TrailerViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_trailer_list, parent, false)
        return TrailerViewHolder(view)
    }

    override fun onBindViewHolder(holder: TrailerViewHolder, position: Int) {
        holder.bind(trailers[position])
    }

    override fun getItemCount(): Int = trailers.size

    inner class TrailerViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val backdropImageView: ImageView = itemView.findViewById(R.id.trailerThumbnailImageView)
        private val trailerNameTextView: TextView = itemView.findViewById(R.id.trailerNameTextView)

        fun bind(trailer: Trailers) {
            trailerNameTextView.text = trailer.name

            val thumbnailUrl = trailer.thumbnail?.replaceFirst("http://", "https://")

            Glide.with(itemView.context)
                .load(thumbnailUrl)
                .placeholder(R.drawable.error_backdrop)
                .error(R.drawable.error_backdrop)
                .centerCrop()
                .into(backdropImageView)

            // The listener is set on every bind because holders are recycled, so it must capture
            // the trailer now shown in this row.
            itemView.setOnClickListener {
                onItemClick(trailer)
            }
        }
    }
}
