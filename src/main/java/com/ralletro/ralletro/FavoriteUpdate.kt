/*
 * Toggles a movie in the user's server-side favorites list, then brings local state and the home
 * screen in line with the reply. Failures and thrown exceptions both end in the same error toast
 * and log entry, and leave the movie's flag unchanged.
 */
package com.ralletro.ralletro

import android.util.Log
import android.widget.Toast
import com.ralletro.ralletro.network.EditUserMovieListParams
import com.ralletro.ralletro.network.EditUserMovieListRequest
import com.ralletro.ralletro.network.RetrofitClient
import java.util.concurrent.CancellationException

suspend fun MainActivity.updateFavorite(movie: Movie, username: String, userHash: String, action: String, favorite: Boolean) {
    try {
        val request = EditUserMovieListRequest(
            params = EditUserMovieListParams(
                list_type = "favorites",
                post_id = movie.id,
                user_id = username,
                user_hash = userHash
            )
        )

        val response = RetrofitClient.getApiService(this@updateFavorite).editUserMovieList(request)

        // The reply must echo the requested action, so a success for the opposite toggle is
        // treated as a failure.
        if (response.isSuccessful && response.body()?.result?.success == true &&
            response.body()!!.result!!.action == action
        ) {
            // The favorite argument is the state before the toggle, so passing true here sets the
            // flag to false.
            movie.isFavorited = !favorite
            Toast.makeText(this@updateFavorite,
                if (movie.isFavorited) getString(R.string.favorite_added, movie.title) else getString(R.string.favorite_removed, movie.title),
                Toast.LENGTH_SHORT).show()
            response.body()!!.hash?.let { sessionManager.storeUserHashValue(it.value) }

            // Marks cached data stale before refetching, so the continue-watching row is rebuilt
            // from fresh data.
            viewModel.isDataFresh = false
            viewModel.fetchContinueWatchingData(this@updateFavorite, sessionManager)
            updateContinueWatchingSection(viewModel.continueWatchingMovies)
        } else {
            Toast.makeText(this@updateFavorite, getString(R.string.err_update_favorites), Toast.LENGTH_LONG).show()
            Log.e("MainActivity", "showBottomSheetWithOptions: failed to update favorites")
        }
    } catch (e: CancellationException) {
        throw e
    } catch (e: Exception) {
        Toast.makeText(this@updateFavorite, getString(R.string.err_update_favorites), Toast.LENGTH_LONG).show()
        Log.e("MainActivity", "showBottomSheetWithOptions: exception", e)
    }
}
