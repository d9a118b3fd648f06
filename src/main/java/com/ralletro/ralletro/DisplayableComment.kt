/*
 * Wraps a CommentDetail with its depth; data-class equality compares the up array by reference,
 * not contents.
 */
package com.ralletro.ralletro

import com.ralletro.ralletro.network.CommentDetail

data class DisplayableComment(
        val commentDetail: CommentDetail,
        val depth: Int,
        val up: BooleanArray =
                BooleanArray(0),
        val hasChildren: Boolean = false
)
