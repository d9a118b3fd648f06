/*
 * Keeps the continue-watching list and refreshes it from the progress API. The fetch replaces
 * continueWatchingMovies only on success and records the outcome in isDataFresh for callers to
 * check once it returns.
 */
package com.ralletro.ralletro

import android.content.Context
import android.util.Log

import androidx.lifecycle.ViewModel

import com.ralletro.ralletro.network.GetProgressParams
import com.ralletro.ralletro.network.GetProgressRequest
import com.ralletro.ralletro.network.RetrofitClient

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.util.concurrent.CancellationException

class ContinueWatchingViewModel : ViewModel() {

    var homeSnapshot: List<HomeSnap>? = null
    /**
     * True after a success or a deliberate clear, false after a failed response or exception.
     */
    var isDataFresh = false
    var continueWatchingMovies: MutableList<Movie> = mutableListOf()

    /**
     * Fetches the "Continue Watching" movies from the API.
     */
    suspend fun fetchContinueWatchingData(context: Context, sessionManager: SessionManager) {
        // Logged-out users and kids mode get an empty list marked fresh, with no request.
        if (!sessionManager.isLoggedIn() || KidsLock.enabled) {
            continueWatchingMovies.clear()
            isDataFresh = true
            return
        }
        val userId = sessionManager.getUserId().toString()
        // Without a hash the call returns early and leaves the list and flag unchanged.
        val userHash = sessionManager.getUserHashValue() ?: return

        try {
            val api = RetrofitClient.getApiService(context)

            val request = GetProgressRequest(
                params = GetProgressParams(
                    user_id = userId,
                    user_hash = userHash
                )
            )

            val response = withContext(Dispatchers.IO) {
                api.getProgress(request)
            }

            val body = response.body()
            val result = body?.result

            if (response.isSuccessful && body != null && result != null && result.success) {
                // Uses only the map's values, dropping those that fromProgressData turns into
                // null; a null map gives an empty list.
                continueWatchingMovies = result.data
                    ?.values
                    ?.mapNotNull { progressData -> Movie.fromProgressData(progressData) }
                    ?.toMutableList()
                    ?: mutableListOf()

                isDataFresh = true
                Log.d("MainActivity", "fetchContinueWatchingData: success, movies size: ${continueWatchingMovies.size}")
            } else {
                Log.e("MainActivity", "fetchContinueWatchingData: failed, error: ${response.errorBody()?.string()}")
                isDataFresh = false
            }
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            // On any other exception the previous list is kept.
            Log.e("MainActivity", "fetchContinueWatchingData: exception", e)
            isDataFresh = false
        }
    }
}
