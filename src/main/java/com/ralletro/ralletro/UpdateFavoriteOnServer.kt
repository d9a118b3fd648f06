/*
 * Sends a favorite toggle for one movie to the server and applies the result to the movie list
 * screen. The request always targets the favorites list. Only a response with a success flag and
 * the expected action flips the movie, shows a confirmation toast and updates the adapter.
 * Anything else, including an exception, shows one error toast. The finally block always undoes
 * the press animation.
 */
package com.ralletro.ralletro

import android.animation.AnimatorSet
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import com.ralletro.ralletro.network.EditUserMovieListParams
import com.ralletro.ralletro.network.EditUserMovieListRequest
import com.ralletro.ralletro.network.RetrofitClient

suspend fun updateFavoriteOnServer(
    activity: MovieListActivity,
    movie: Movie,
    userId: String,
    userHash: String,
    expectedApiActionOnSuccess: String,
    isCurrentlyFavorite: Boolean,
    animSet: AnimatorSet,
    imageView: View,
    originalParentForFavCircle: ViewGroup?,
    originalElevation: Float
) {
    try {
        val apiService =
            RetrofitClient.getApiService(
                activity
            )
        val request =
            EditUserMovieListRequest(
                params = EditUserMovieListParams(
                    list_type = "favorites",
                    post_id = movie.id,
                    user_id = userId,
                    user_hash = userHash
                )
            )
        val response = apiService.editUserMovieList(request)
        if (response.isSuccessful) {
            val body = response.body()
            // A different action counts as failure, so a server toggle in the opposite direction
            // leaves local state unchanged.
            if (body != null && body.result?.success == true && body.result.action == expectedApiActionOnSuccess) {
                // The new value comes from the state at press time, not the current flag, so it
                // does not depend on movie.isFavorited having changed meanwhile.
                movie.isFavorited = !isCurrentlyFavorite
                val message = if (movie.isFavorited) {
                    activity.getString(R.string.favorite_added, movie.title)
                } else {
                    activity.getString(R.string.favorite_removed, movie.title)
                }
                Toast.makeText(activity, message, Toast.LENGTH_SHORT).show()

                // Unfavoriting while viewing favorites removes the row. Removing the last
                // remaining item also shows the empty message and hides the grid.
                if (activity.currentListType == "favorites" && !movie.isFavorited) {

                    val index = activity.moviesList.indexOfFirst { it.id == movie.id }
                    if (index != -1) {
                        activity.moviesList.removeAt(index)
                        activity.moviesAdapter.notifyItemRemoved(index)
                        if (activity.moviesList.isEmpty()) {
                            activity.emptyStateTextView.text =
                                activity.getString(R.string.list_now_empty)
                            activity.emptyStateTextView.visibility = View.VISIBLE
                            activity.recyclerViewMovies.visibility = View.GONE
                        }
                    }
                } else {

                    // Other lists keep the row and only rebind it to show the new favorite state.
                    // A movie no longer in the list is skipped.
                    val index = activity.moviesList.indexOfFirst { it.id == movie.id }
                    if (index != -1) activity.moviesAdapter.notifyItemChanged(index)
                }
                // When the response carries a hash, its value replaces the stored one through the
                // session manager.
                body.hash?.let { activity.sessionManager.storeUserHashValue(it.value) }
            } else {
                Toast.makeText(
                    activity,
                    activity.getString(R.string.err_update_favorites),
                    Toast.LENGTH_LONG
                ).show()
            }
        } else {
            Toast.makeText(
                activity,
                activity.getString(R.string.err_update_favorites),
                Toast.LENGTH_LONG
            ).show()
        }
    } catch (e: Exception) {
        Toast.makeText(
            activity,
            activity.getString(R.string.err_update_favorites),
            Toast.LENGTH_LONG
        ).show()
    } finally {
        // Reverse the press animation, then restore the parent's clipping and the view's elevation
        activity.recyclerViewMovies.post {
            animSet.reverse()
            // The delay equals the animation duration, so clipping and elevation are restored only
            // after the reverse has played out.
            imageView.postDelayed(
                {
                    originalParentForFavCircle?.setClipChildren(
                        activity.parentOriginalClip
                    )
                    imageView.elevation = originalElevation
                },
                animSet.duration
            )
        }
    }
}
