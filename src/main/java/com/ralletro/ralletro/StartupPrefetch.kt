/*
 * Warms up startup data: the user profile, the home groups, the first page of each group's movie
 * list and a few poster images, while reporting splash progress through onStage. run fills the
 * volatile home and user fields and the lists map, stamping each response with its capture time.
 * The take functions hand each cached response out once and only while it is fresh. The profile
 * request runs alongside the home request, and the list requests fan out only after home succeeds.
 * Posters come from the lists already cached. Every failure except cancellation is logged and
 * swallowed.
 */
package com.ralletro.ralletro

import android.content.Context
import android.util.Log
import com.bumptech.glide.Glide
import com.ralletro.ralletro.network.GetHomeDataParams
import com.ralletro.ralletro.network.GetHomeDataRequest
import com.ralletro.ralletro.network.GetHomeDataResponse
import com.ralletro.ralletro.network.GetMovieListRequest
import com.ralletro.ralletro.network.GetMovieListResponse
import com.ralletro.ralletro.network.GetUserDataParams
import com.ralletro.ralletro.network.GetUserDataRequest
import com.ralletro.ralletro.network.GetUserDataResponse
import com.ralletro.ralletro.network.RetrofitClient
import com.google.gson.Gson
import java.util.concurrent.CancellationException
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.withTimeoutOrNull
import retrofit2.Response

object StartupPrefetch {

    private const val TAG = "StartupPrefetch"

    private class Entry<T>(val at: Long, val value: T)
    /**
     * Inclusive freshness limit: stored at 1_000 and taken at 46_000, the age is 45_000, which
     * passes; at 46_001 the take returns null.
     */
    private const val MAX_AGE_MS = 45_000L

    @Volatile private var home: Entry<Response<GetHomeDataResponse>>? = null
    @Volatile private var user: Entry<Response<GetUserDataResponse>>? = null
    private val lists = ConcurrentHashMap<String, Entry<Response<GetMovieListResponse>>>()

    fun takeHome(): Response<GetHomeDataResponse>? {
        val e = home ?: return null
        // The field is cleared before the age check, so a stale entry is discarded rather than
        // kept.
        home = null
        return e.takeIf { System.currentTimeMillis() - it.at <= MAX_AGE_MS }?.value
    }

    fun takeUser(): Response<GetUserDataResponse>? {
        val e = user ?: return null
        user = null
        return e.takeIf { System.currentTimeMillis() - it.at <= MAX_AGE_MS }?.value
    }

    fun takeList(callback: String): Response<GetMovieListResponse>? {
        // The map's remove hands each callback key's response out at most once.
        val e = lists.remove(callback) ?: return null
        return e.takeIf { System.currentTimeMillis() - it.at <= MAX_AGE_MS }?.value
    }

    suspend fun run(
        ctx: Context,
        sessionManager: SessionManager,
        onStage: (stageTitle: Int, percent: Int, detail: String?, marker: String?) -> Unit,
    ) {
        try {
            val userId = sessionManager.userId.toString()
            // Without a hash, nothing is fetched and no stage is reported.
            val userHash = sessionManager.userHashValue ?: return
            val api = RetrofitClient.getApiService(ctx)

            onStage(R.string.splash_signing_in, 18, null, null)

            coroutineScope {
                // This job can call onStage from an IO thread, so the callback must tolerate
                // background threads.
                val profileJob = async(Dispatchers.IO) {
                    try {
                        val resp = api.getUserData(
                            GetUserDataRequest(params = GetUserDataParams(userId, userHash))
                        )
                        if (resp.isSuccessful && resp.body()?.result?.success == true) {
                            user = Entry(System.currentTimeMillis(), resp)
                            onStage(
                                R.string.splash_signed_in, 48,
                                resp.body()?.result?.data?.name ?: "", "u"
                            )
                        }
                    } catch (e: Exception) {
                        Log.w(TAG, "user prefetch failed: ${e.javaClass.simpleName}")
                    }
                }

                val home = api.getHomeData(
                    GetHomeDataRequest(params = GetHomeDataParams(userHash, userId))
                )

                if (home.isSuccessful && home.body()?.result?.success == true) {
                    // The qualified this writes the object's field, because the local val home
                    // shadows it.
                    this@StartupPrefetch.home = Entry(System.currentTimeMillis(), home)

                    val gson = Gson()
                    val groups = home.body()!!.result!!.data

                    val done = AtomicInteger(0)
                    // With zero groups the map below launches nothing, so the division by total
                    // never runs.
                    val total = groups.size

                    onStage(R.string.splash_loading_content, 52, "0/$total", "h")
                    groups.map { g ->
                        async(Dispatchers.IO) {
                            try {
                                val base = gson.fromJson(g.callback, GetMovieListRequest::class.java)
                                val p = base.params.copy(
                                    page = "0", user_id = userId, user_hash = userHash,
                                )
                                val r = api.getMovieList(GetMovieListRequest(params = p))
                                if (r.isSuccessful && r.body()?.result?.success == true) {
                                    lists[g.callback] = Entry(System.currentTimeMillis(), r)
                                }
                            } catch (e: Exception) {
                                Log.w(TAG, "list prefetch failed: ${e.javaClass.simpleName}")
                            }

                            // Failed lists are counted too, so n always reaches total.
                            val n = done.incrementAndGet()
                            // Integer progress: with total 5 and n 2, the value is 52 + 64/5 = 64,
                            // and the last task reaches 84.
                            val pct = 52 + (n * 32 / total) // 52 → 84
                            // Tasks finish concurrently, so reports may arrive out of order; only
                            // the task that makes n equal total sends "l".
                            onStage(
                                R.string.splash_loading_content, pct,
                                "$n/$total", if (n == total) "l" else null
                            )
                        }
                    }.awaitAll()

                    onStage(R.string.splash_loading_posters, 86, null, null)
                    // Only successfully cached lists of the first three groups count, at most four
                    // entries each, giving at most 12 URLs after duplicates are dropped.
                    val posters = groups.take(3).flatMap { g ->
                        val body = lists[g.callback]?.value?.body()
                        body?.result?.data?.entries?.take(4)?.mapNotNull { (id, m) ->
                            try {
                                // An item that Movie.fromApiItem rejects yields null and is
                                // skipped.
                                Movie.fromApiItem(id, m).posterUrl
                            } catch (e: Exception) {
                                null
                            }
                        } ?: emptyList()
                    }.distinct().take(12)

                    // The application context keeps the Glide requests from being tied to the
                    // calling screen.
                    val appCtx = ctx.applicationContext
                    // The whole preload is capped at 2.5 s and each download waits up to 2 s. A
                    // timeout returns null and run carries on.
                    withTimeoutOrNull(2_500L) {
                        coroutineScope {
                            posters.map { url ->
                                async(Dispatchers.IO) {
                                    try {
                                        // downloadOnly fetches the image into Glide's cache
                                        // without decoding it, and get blocks this IO thread.
                                        Glide.with(appCtx).downloadOnly().load(url)
                                            .submit().get(2, TimeUnit.SECONDS)
                                    } catch (e: Exception) {
                                        null
                                    }
                                }
                            }.awaitAll()
                        }
                    }
                    // This is sent even when the preload timed out or some downloads failed.
                    onStage(R.string.splash_loading_posters, 94, null, "p")
                }
                // Run returns only after the profile job ends, whether or not home succeeded.
                profileJob.await()
            }
        } catch (ce: CancellationException) {
            // Cancellation is rethrown so the caller's cancellation propagates instead of being
            // logged as a failure.
            throw ce
        } catch (e: Exception) {
            // Only the exception class name is logged.
            Log.w(TAG, "prefetch failed: ${e.javaClass.simpleName}")
        }
    }
}
