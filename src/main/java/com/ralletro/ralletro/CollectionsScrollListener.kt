/*
 * Requests the next page once the last item is on screen, if the activity's flags allow it.
 */
package com.ralletro.ralletro

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

class CollectionsScrollListener(
    private val linearLayoutManager: LinearLayoutManager,
    private val activity: CollectionsActivity
) : RecyclerView.OnScrollListener() {

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        super.onScrolled(recyclerView, dx, dy)
        val visibleItemCount = linearLayoutManager.childCount
        val totalItemCount = linearLayoutManager.itemCount
        val firstVisibleItemPosition = linearLayoutManager.findFirstVisibleItemPosition()

        // For example, 5 visible rows starting at position 15 of 20 gives 20 >= 20, so a load
        // runs; an empty list or position -1 never triggers one.
        if (activity.canLoadMore && !activity.isLoadingMore &&
            (visibleItemCount + firstVisibleItemPosition) >= totalItemCount &&
            firstVisibleItemPosition >= 0 && totalItemCount > 0
        ) {
            activity.currentPage++
            activity.loadCollectionsFromApi(false)
        }
    }
}
