/*
 * Lets DiffUtil compare two download row lists: rows are matched by rowKey and redrawn only when
 * sig differs.
 */
package com.ralletro.ralletro

import androidx.recyclerview.widget.DiffUtil

class DownloadsDiffCallback(
    private val oldList: List<DownloadsActivity.Row>,
    private val newList: List<DownloadsActivity.Row>
) : DiffUtil.Callback() {
    override fun getOldListSize() = oldList.size
    override fun getNewListSize() = newList.size
    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int) =
        oldList[oldItemPosition].rowKey == newList[newItemPosition].rowKey
    /**
     * The same rowKey with a different sig gives a change update instead of a remove and insert.
     */
    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int) =
        oldList[oldItemPosition].sig == newList[newItemPosition].sig
}
