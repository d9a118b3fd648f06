/*
 * Holder for an avatar row whose item view is an ImageView.
 */
package com.ralletro.ralletro

import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView

class AvatarViewHolder(view: ImageView) : RecyclerView.ViewHolder(view)
