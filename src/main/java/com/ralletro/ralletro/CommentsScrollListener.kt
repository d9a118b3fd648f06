/*
 * Asks CommentsActivity for the next page of comments when the list is scrolled to its end, but
 * only while the activity reports no load in progress and more pages remaining.
 */
package com.ralletro.ralletro

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

class CommentsScrollListener(
    private val layoutManager: LinearLayoutManager,
    private val activity: CommentsActivity
) : RecyclerView.OnScrollListener() {

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        super.onScrolled(recyclerView, dx, dy)

        val visibleItemCount = layoutManager.childCount
        val totalItemCount = layoutManager.itemCount
        val firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition()

        if (!activity.isLoading && !activity.isLastPage) {
            // With 5 rows visible from position 15 of 20, 5 + 15 >= 20 triggers a load; the >= 0
            // check stops a load when nothing is laid out and the first position is -1.
            if ((visibleItemCount + firstVisibleItemPosition) >= totalItemCount
                && firstVisibleItemPosition >= 0) {
                activity.loadComments()
            }
        }
    }

}
