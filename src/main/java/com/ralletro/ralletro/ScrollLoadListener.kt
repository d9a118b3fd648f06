/*
 * Loads more movies as the grid scrolls. On each scroll it checks whether the visible items reach
 * within three rows of the loaded total and, if the activity is not already loading and has more
 * pages, asks it to load. Fade views are refreshed on every scroll.
 */
package com.ralletro.ralletro

import android.util.Log
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

class ScrollLoadListener(
    private val layoutManager: GridLayoutManager,
    private val activity: MovieListActivity,
    private val spanCount: Int
) : RecyclerView.OnScrollListener() {

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        super.onScrolled(recyclerView, dx, dy)

        val visibleItemCount = layoutManager.childCount
        val totalItemCount = layoutManager.itemCount
        val firstVisibleItemPosition =
            layoutManager.findFirstVisibleItemPosition()


        // Example: spanCount 3, 60 items loaded, 12 visible from position 40, so 52 >= 60 - 9 = 51
        // and loading starts.
        val isNearEndOfList =
            visibleItemCount + firstVisibleItemPosition >= totalItemCount - (spanCount * 3)

        // A position of -1 means nothing is laid out, so an empty grid never triggers loading.
        if (!activity.isLoading && activity.hasMorePages && isNearEndOfList && firstVisibleItemPosition >= 0) {
            Log.d(
                "MovieListActivity",
                "loading more movies, current page: ${activity.currentPage}"
            )

            activity.loadMovies()
        }

        activity.updateFadeViews()
    }
}
