/*
 * Shows the playable choices for one title: a paged list of episodes for a series, or stream files
 * grouped by language for a movie, chosen by the type extra. onCreate reads the intent extras,
 * parses optional watch-progress JSON, adds a progress bar and a RecyclerView to the generic
 * layout in code, then starts the first load through loadMoreItems. Series pages come from
 * loadEpisodes, which a scroll listener calls again near the list end. Movie files come from a
 * single loadMovieFiles request. Both loaders share the isLoading flag and the progress bar, and
 * after new data they re-run updateRecyclerViewConstraints so a short list is centred and a long
 * one is pinned to the top.
 */
package com.ralletro.ralletro

import android.graphics.Color
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.ViewTreeObserver
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.ralletro.ralletro.downloads.DlLogStore
import com.ralletro.ralletro.downloads.WatchedStore
import com.ralletro.ralletro.model.Episode
import com.ralletro.ralletro.model.MovieLanguageGroup
import com.ralletro.ralletro.model.StreamOption
import com.ralletro.ralletro.network.EpisodeFile
import com.ralletro.ralletro.network.EpisodeItem
import com.ralletro.ralletro.network.GetEpisodesParams
import com.ralletro.ralletro.network.GetEpisodesRequest
import com.ralletro.ralletro.network.GetMovieFilesParams
import com.ralletro.ralletro.network.GetMovieFilesRequest
import com.ralletro.ralletro.network.MovieFileItem
import com.ralletro.ralletro.network.RetrofitClient
import com.google.gson.Gson
import kotlinx.coroutines.launch

private const val TAG = "EpisodeSelection"

class EpisodeSelectionActivity : ThemedActivity() {
    override val transparentStatusBar = true
    /**
     * Intent keys callers must use; EXTRA_POST_ID's value has no "extra_" prefix, so callers must
     * pass the constant rather than a guessed string.
     */
    companion object {
        const val EXTRA_TYPE = "extra_type"
        const val EXTRA_TITLE = "extra_title"
        const val EXTRA_HEADER_IMAGE_URL = "extra_header_image_url"
        const val EXTRA_PROGRESS_DATA = "extra_progress_data"
        const val EXTRA_SEASON_ID = "extra_season_id"
        const val EXTRA_POST_ID = "post_id"
    }

    /**
     * Gson fills this from the progress JSON, so the property names must match the JSON keys
     * exactly; the times are "m:s" or "h:m:s" strings read by timeStringToSeconds, and file_id is
     * matched against episode file ids.
     */
    data class SimpleProgressInfo(
        val file_id: Long,
        val total_time: String?,
        val now_time: String?
    )

    /**
     * These views are assigned in onCreate only after the intent check passes; loadingProgressBar
     * and contentRecyclerView are created in code rather than found in the layout.
     */
    private lateinit var sessionManager: SessionManager
    private lateinit var backButton: ImageButton
    private lateinit var titleTextView: TextView
    private lateinit var movieHeaderImageView: ImageView
    private lateinit var contentRecyclerView: RecyclerView
    private lateinit var loadingProgressBar: ProgressBar
    private lateinit var searchButton: ImageButton
    private lateinit var sortButton: ImageButton

    /**
     * Only "series" and "movie" are acted on; any other non-blank value gets no adapter and loads
     * nothing.
     */
    private var contentType: String? = null
    /**
     * Read only by loadEpisodes, where it is sent as the season to page through.
     */
    private var seasonId: String? = null
    private var postId: String? = null
    private var progressInfo: SimpleProgressInfo? = null

    /**
     * Backing list for the episode adapter; the loader appends to it and then notifies the adapter
     * of the inserted range.
     */
    private val episodeList = mutableListOf<Episode>()
    private lateinit var episodeAdapter: EpisodeAdapter

    /**
     * Backing list for the movie adapter; each successful load clears and refills it whole.
     */
    private val movieFileGroups = mutableListOf<MovieLanguageGroup>()
    private lateinit var movieGroupAdapter: MovieGroupAdapter

    /**
     * Zero-based page number sent to the server; it advances only after a non-empty page, so a
     * failed request retries the same page.
     */
    private var currentPage = 0
    /**
     * Set while a request is in flight so that scroll events and other calls cannot start a second
     * request.
     */
    private var isLoading = false
    /**
     * Becomes true on the first empty page and stays true, stopping further episode requests for
     * this screen.
     */
    private var isLastPage = false

    override fun onSystemInsets(top: Int, bottom: Int, left: Int, right: Int) {
        applyGenericInsets(top, bottom, left, right)
    }

    /**
     * Order matters here: both loaders toggle the progress bar and notify an adapter, so
     * setupProgressBar and setupRecyclerView must run before loadMoreItems.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_generic)

        sessionManager = SessionManager(this)
        postId = intent.getStringExtra(EXTRA_POST_ID)
        seasonId = intent.getStringExtra(EXTRA_SEASON_ID)
        contentType = intent.getStringExtra(EXTRA_TYPE)
        val titleText = intent.getStringExtra(EXTRA_TITLE)
        val headerImageUrl = intent.getStringExtra(EXTRA_HEADER_IMAGE_URL)
        val progressJson = intent.getStringExtra(EXTRA_PROGRESS_DATA)

        // A parse failure is only logged; progressInfo stays null and episodes then show no
        // progress.
        if (!progressJson.isNullOrBlank()) {
            try {
                progressInfo = Gson().fromJson(progressJson, SimpleProgressInfo::class.java)
            } catch (e: Exception) {
                Log.e(TAG, "onCreate: failed to get progress data json. error: ${e.message}")
            }
        } else {
            Log.w(TAG, "onCreate: no progressjson string was received in the intent.")
        }

        // Without a post id or type there is nothing to request, so the screen closes before any
        // view is looked up.
        if (postId.isNullOrBlank() || contentType.isNullOrBlank()) {
            Log.e(TAG, "onCreate: missing intent data")
            Toast.makeText(this, getString(R.string.err_load_content), Toast.LENGTH_SHORT).show()
            finish()
            return
        }

        backButton = findViewById(R.id.likedBackButton)
        titleTextView = findViewById(R.id.likedTitleTextView)
        searchButton = findViewById(R.id.searchButton)
        sortButton = findViewById(R.id.sortButton)
        movieHeaderImageView = findViewById(R.id.movieHeaderImage)

        setupProgressBar()
        loadHeaderImage(headerImageUrl)

        backButton.setOnClickListener { finish() }
        titleTextView.text = titleText ?: getString(R.string.loading)

        setupRecyclerView()
        // Sort and search are hidden on this screen; the search container's visibility still feeds
        // the height check in updateRecyclerViewConstraints.
        sortButton.visibility = View.GONE
        searchButton.visibility = View.GONE
        loadMoreItems()
    }

    /**
     * The bar needs a generated id because ConstraintSet addresses views by id, and the set is
     * cloned after addView so that it includes the new view. Tying all four sides to the parent
     * centres it.
     */
    private fun setupProgressBar() {
        loadingProgressBar = ProgressBar(this).apply {
            id = View.generateViewId()
            layoutParams = ConstraintLayout.LayoutParams(
                ConstraintLayout.LayoutParams.WRAP_CONTENT,
                ConstraintLayout.LayoutParams.WRAP_CONTENT
            )
            visibility = View.GONE
        }
        val constraintLayout = findViewById<ConstraintLayout>(R.id.constraintLayout)
        constraintLayout.addView(loadingProgressBar)

        ConstraintSet().apply {
            clone(constraintLayout)
            connect(loadingProgressBar.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP)
            connect(loadingProgressBar.id, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM)
            connect(loadingProgressBar.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START)
            connect(loadingProgressBar.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END)
            applyTo(constraintLayout)
        }
    }

    /**
     * Height is WRAP_CONTENT so a short list measures smaller than its parent and can be centred
     * with a vertical bias of 0.5. clipToPadding = false lets items scroll through the 16dp
     * padding.
     */
    private fun setupRecyclerView() {
        contentRecyclerView = RecyclerView(this).apply {
            id = View.generateViewId()
            layoutParams = ConstraintLayout.LayoutParams(
                ConstraintLayout.LayoutParams.MATCH_PARENT,
                ConstraintLayout.LayoutParams.WRAP_CONTENT
            )
            setBackgroundColor(Color.TRANSPARENT)
            setPadding(dpToPx(16), dpToPx(16), dpToPx(16), dpToPx(16))
            clipToPadding = false
            layoutManager = LinearLayoutManager(this@EpisodeSelectionActivity)
        }

        val constraintLayout = findViewById<ConstraintLayout>(R.id.constraintLayout)
        constraintLayout.addView(contentRecyclerView)

        ConstraintSet().apply {
            clone(constraintLayout)
            connect(contentRecyclerView.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP)
            connect(contentRecyclerView.id, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM)
            connect(contentRecyclerView.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START)
            connect(contentRecyclerView.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END)
            setVerticalBias(contentRecyclerView.id, 0.5f)

            applyTo(constraintLayout)
        }

        // Only series get a pagination listener; movie files arrive in one request.
        if (contentType == "series") {
            episodeAdapter = EpisodeAdapter(episodeList, this, postId!!)
            contentRecyclerView.adapter = episodeAdapter
            Log.d(TAG, "setupRecyclerView: initialized episodeadapter with ${episodeList.size} episodes")
            addPaginationScrollListener(contentRecyclerView.layoutManager as LinearLayoutManager)
        } else if (contentType == "movie") {
            movieGroupAdapter = MovieGroupAdapter(movieFileGroups, this, postId!!)
            contentRecyclerView.adapter = movieGroupAdapter
            Log.d(TAG, "setupRecyclerView: initialized moviefileadapter with ${movieFileGroups.size} groups")
        }
        // The listener removes itself on first call, so the constraint check runs once after the
        // first layout, when real heights are known.
        contentRecyclerView.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                contentRecyclerView.viewTreeObserver.removeOnGlobalLayoutListener(this)
                updateRecyclerViewConstraints()
            }
        })
    }

    /**
     * Measures the list against the parent height minus the visible search container. For example,
     * with a 2000px parent and the search container gone, an 800px list is centred, while a 2400px
     * list, or one still at height 0, is tied below searchContainer with bias 0 so it starts at
     * the top.
     */
    private fun updateRecyclerViewConstraints() {
        val constraintLayout = findViewById<ConstraintLayout>(R.id.constraintLayout)
        val recyclerViewHeight = contentRecyclerView.height
        val constraintLayoutHeight = constraintLayout.height
        // The search container counts toward the used height only when VISIBLE; GONE or INVISIBLE
        // counts as 0.
        val searchContainerHeight = if (findViewById<LinearLayout>(R.id.searchContainer).visibility == View.VISIBLE) findViewById<LinearLayout>(R.id.searchContainer).height else 0
        val availableHeight = constraintLayoutHeight - searchContainerHeight

        ConstraintSet().apply {
            clone(constraintLayout)
            if (recyclerViewHeight > 0 && recyclerViewHeight < availableHeight) {
                connect(contentRecyclerView.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP)
                connect(contentRecyclerView.id, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM)
                setVerticalBias(contentRecyclerView.id, 0.5f)
                Log.d(TAG, "updateRecyclerViewConstraints: centering recyclerview vertically")
            } else {
                connect(contentRecyclerView.id, ConstraintSet.TOP, R.id.searchContainer, ConstraintSet.BOTTOM)
                connect(contentRecyclerView.id, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM)
                setVerticalBias(contentRecyclerView.id, 0f)
                Log.d(TAG, "updateRecyclerViewConstraints: aligning recyclerview to top")
            }
            connect(contentRecyclerView.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START)
            connect(contentRecyclerView.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END)
            applyTo(constraintLayout)
        }
    }

    /**
     * Truncates rather than rounds: at density 2.625, 16dp gives 42px.
     */
    private fun dpToPx(dp: Int): Int {
        return (dp * resources.displayMetrics.density).toInt()
    }

    /**
     * Dispatches on contentType; other values do nothing.
     */
    private fun loadMoreItems() {
        if (contentType == "series") {
            loadEpisodes()
        } else if (contentType == "movie") {
            loadMovieFiles()
        }
    }

    /**
     * Unlike loadEpisodes this ignores isLastPage, and each successful response replaces the whole
     * group list.
     */
    private fun loadMovieFiles() {
        if (isLoading) return
        isLoading = true
        loadingProgressBar.visibility = View.VISIBLE

        lifecycleScope.launch {
            try {
                val apiService = RetrofitClient.getApiService(this@EpisodeSelectionActivity)
                val requestBody = GetMovieFilesRequest(
                    params = GetMovieFilesParams(
                        postId!!,
                        sessionManager.userId.toString(),
                        sessionManager.userHashValue ?: ""
                    )
                )

                val response = apiService.getMovieFiles(requestBody)
                // Requires both an HTTP success and result.success == true; anything else shows
                // the API error toast and leaves the current groups as they were.
                if (response.isSuccessful && response.body()?.result?.success == true) {
                    val groupedFiles = response.body()?.result?.data
                    if (!groupedFiles.isNullOrEmpty()) {
                        val grouped = mutableMapOf<String, MutableList<MovieFileItem>>()
                        val titles = mutableMapOf<String, String>()
                        groupedFiles.forEach { (key, files) ->
                            val prefix = when {
                                key.startsWith("lt") -> "lt"
                                key.startsWith("en") -> "en"
                                key.startsWith("ru") -> "ru"
                                else -> return@forEach
                            }
                            // A key containing "sub" in any case is a subtitled variant. An
                            // original's title always overwrites the stored one, so originals win
                            // whichever order the keys arrive in.
                            val isOriginal = !key.contains("sub", ignoreCase = true)
                            if (isOriginal) {
                                // Always set the original's title
                                files.firstOrNull()?.lang_title?.let { titles[prefix] = it }
                            } else {
                                // Only store subbed title if no original one exists yet
                                if (!titles.containsKey(prefix)) {
                                    files.firstOrNull()?.lang_title?.let {
                                        // Removes every space-plus-parenthesised segment, with the
                                        // lazy match stopping at the first ")": "Name (subs)"
                                        // becomes "Name".
                                        titles[prefix] = it.replace(Regex(" \\(.*?\\)"), "")
                                    }
                                }
                            }
                            // Original and subtitled files with the same prefix merge into one
                            // group, in key iteration order.
                            grouped.getOrPut(prefix) { mutableListOf() }.addAll(files)
                        }

                        val languageSortOrder = mapOf("lt" to 1, "en" to 2, "ru" to 3)
                        // A group with no lang_title on any first file gets the generic unknown
                        // label. Groups are ordered lt, en, ru.
                        val sortedGroups = grouped.map { (prefix, files) ->
                            MovieLanguageGroup(
                                titles[prefix] ?: getString(R.string.unknown),
                                prefix,
                                files.map { toStreamOption(it) }
                            )
                        }.sortedBy { languageSortOrder[it.languageCode] ?: 4 }

                        movieFileGroups.clear()
                        movieFileGroups.addAll(sortedGroups)
                        // The list was replaced wholesale, so a full refresh is used rather than
                        // range notifications.
                        movieGroupAdapter.notifyDataSetChanged()
                        // Posted so the height check runs after the layout pass for the new items.
                        contentRecyclerView.post { updateRecyclerViewConstraints() }
                    } else {
                        Toast.makeText(this@EpisodeSelectionActivity, getString(R.string.err_no_streams), Toast.LENGTH_SHORT).show()
                    }
                } else {
                    Log.e(TAG, "loadmoviefiles: ${response.code()}")
                    Toast.makeText(this@EpisodeSelectionActivity, getString(R.string.err_api), Toast.LENGTH_LONG).show()
                }
            } catch (e: Exception) {
                // Any exception thrown in the block, including during conversion, ends up here as
                // the network failure message.
                Toast.makeText(this@EpisodeSelectionActivity, getString(R.string.err_network_failure), Toast.LENGTH_LONG).show()
            } finally {
                // Reset on every path, so a failed request never blocks the next call.
                isLoading = false
                loadingProgressBar.visibility = View.GONE
            }
        }
    }

    /**
     * Episode paging checks only isSuccessful, not result.success; a successful response with no
     * data is read as the end of the list.
     */
    private fun loadEpisodes() {
        if (isLoading || isLastPage) return
        isLoading = true
        loadingProgressBar.visibility = View.VISIBLE

        lifecycleScope.launch {
            try {
                val apiService = RetrofitClient.getApiService(this@EpisodeSelectionActivity)
                val requestBody = GetEpisodesRequest(
                    params = GetEpisodesParams(
                        seasonId!!,
                        currentPage.toString(),
                        sessionManager.userId.toString(),
                        sessionManager.userHashValue ?: ""
                    )
                )

                val response = apiService.getEpisodes(requestBody)
                if (response.isSuccessful) {
                    val episodes = response.body()?.result?.data
                    if (!episodes.isNullOrEmpty()) {
                        val newEpisodes = episodes.map { toEpisode(it, progressInfo) }
                        val previousSize = episodeList.size
                        episodeList.addAll(newEpisodes)
                        // New rows go after the existing ones: with 20 shown and 20 received, the
                        // insert is reported at position 20 with count 20.
                        episodeAdapter.notifyItemRangeInserted(previousSize, newEpisodes.size)
                        currentPage++
                        contentRecyclerView.post { updateRecyclerViewConstraints() }
                    } else {
                        // An empty page ends paging; the no-episodes toast appears only when the
                        // very first page was empty.
                        isLastPage = true
                        if (currentPage == 0) {
                            Toast.makeText(this@EpisodeSelectionActivity, getString(R.string.err_no_episodes), Toast.LENGTH_SHORT).show()
                        }
                    }
                } else {
                    Log.e(TAG, "loadepisodes: api error: ${response.code()}")
                    Toast.makeText(this@EpisodeSelectionActivity, getString(R.string.err_api), Toast.LENGTH_LONG).show()
                }
            } catch (e: Exception) {
                // On an exception currentPage is unchanged, so the next scroll near the end
                // requests the same page again.
                Log.e(TAG, "loadepisodes: episodes api call failed", e)
                Toast.makeText(this@EpisodeSelectionActivity, getString(R.string.err_network_failure), Toast.LENGTH_LONG).show()
            } finally {
                isLoading = false
                loadingProgressBar.visibility = View.GONE
            }
        }
    }

    /**
     * Loads the next page once the last visible row reaches the end. For example, childCount 5
     * plus first visible 15 gives 20, and with 20 items that triggers a load. The
     * firstVisibleItemPosition >= 0 check excludes the -1 returned when no rows are laid out.
     */
    private fun addPaginationScrollListener(layoutManager: LinearLayoutManager) {
        contentRecyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                val visibleItemCount = layoutManager.childCount
                val totalItemCount = layoutManager.itemCount
                val firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition()
                if (!isLoading && !isLastPage && (visibleItemCount + firstVisibleItemPosition) >= totalItemCount && firstVisibleItemPosition >= 0) {
                    loadEpisodes()
                }
            }
        })
    }

    /**
     * A blank URL leaves the header image as the layout provides it.
     */
    private fun loadHeaderImage(imageUrl: String?) {
        if (!imageUrl.isNullOrBlank()) {
            Glide.with(this).load(imageUrl).into(movieHeaderImageView)
        }
    }

    /**
     * Accepts "m:s" or "h:m:s": "12:30" gives 750 and "1:02:03" gives 3723. A null or blank
     * string, another number of parts, or a non-numeric part gives 0.
     */
    private fun timeStringToSeconds(timeString: String?): Float {
        if (!timeString.isNullOrBlank()) {
            try {
                val parts = timeString.split(":")
                if (parts.size == 2) {
                    return (parts[0].toLong() * 60 + parts[1].toLong()).toFloat()
                } else if (parts.size == 3) {
                    return (parts[0].toLong() * 3600 + parts[1].toLong() * 60 + parts[2].toLong()).toFloat()
                }
            } catch (e: NumberFormatException) {
                return 0f
            }
        }
        return 0f
    }

    /**
     * A play price of exactly 0.0 shows as free. Otherwise the cost, formatted by
     * StreamAdapter.fmtPts, shows with a leading minus. Quality prefers FHD over HD over SD.
     */
    private fun toStreamOption(movieFile: MovieFileItem): StreamOption {
        val price = if (movieFile.price.play == 0.0) {
            getString(R.string.price_free)
        } else {
            "-${getString(R.string.price_points, StreamAdapter.fmtPts(movieFile.price.play))}"
        }

        val quality = when {
            movieFile.fhd -> getString(R.string.quality_fhd)
            movieFile.hd -> getString(R.string.quality_hd)
            else -> getString(R.string.quality_sd)
        }

        return StreamOption(
            fileId = movieFile.id,
            languageCode = movieFile.lang_title,
            quality = quality,
            additionalInfo = if (movieFile.lang.contains("sub")) movieFile.lang_title else movieFile.voice_title,
            pointsCost = price,
            playPoints = movieFile.price.play,
            downloadPoints = movieFile.price.download
        )
    }

    /**
     * The free flag, not a zero price, decides here. A whole price drops its decimals (5.0 shows
     * "5", 2.5 shows "2.5"), and a free file reports 0.0 for both costs whatever its price field
     * holds.
     */
    private fun toStreamOption(file: EpisodeFile): StreamOption {
        val price = if (file.free) {
            getString(R.string.price_free)
        } else {
            val p = file.price
            getString(R.string.price_points, if (p == p.toInt().toDouble()) p.toInt().toString() else p.toString())
        }

        return StreamOption(
            fileId = file.id,
            languageCode = file.lang,
            quality = if (file.hd) "HD" else null,
            additionalInfo = file.voice,
            pointsCost = price,
            playPoints = if (file.free) 0.0 else file.price,
            downloadPoints = if (file.free) 0.0 else file.price
        )
    }

    /**
     * An episode is labelled HD if any of its files is HD. Progress applies only when one of its
     * files has the progress file_id. The no-match default of (0, false, 1f) keeps the total time
     * non-zero.
     */
    private fun toEpisode(item: EpisodeItem, progressInfo: SimpleProgressInfo?): Episode {
        val quality = if (item.files.any { it.hd }) "HD" else "SD"

        val (nowTime, isProgressAvailable, totalTime) = if (progressInfo != null) {
            val matchingFile = item.files.firstOrNull { it.id == progressInfo.file_id }
            if (matchingFile != null) {
                val nowSeconds = timeStringToSeconds(progressInfo.now_time)
                val totalSeconds = timeStringToSeconds(progressInfo.total_time)

                // Progress counts as ongoing only when both times parse to more than zero: "10:00"
                // of "45:00" gives 600 of 2700 seconds and true, while "0:00" gives false.
                Triple(nowSeconds, nowSeconds > 0 && totalSeconds > 0, totalSeconds)
            } else {
                Log.d(TAG, "no matching progress file")
                Triple(0f, false, 1f)
            }
        } else {
            Log.d(TAG, "no progressinfo")
            Triple(0f, false, 1f)
        }

        // When any file is flagged seen, the episode counts as watched only if such a file is
        // either absent from DlLogStore or present in WatchedStore, checked by file id string.
        // When no file is flagged, the episode's own seen value is used.
        val isSeen = if (item.files.any { it.seen }) {
            item.files.any { file -> file.seen && (!DlLogStore.contains(applicationContext, file.id.toString()) || WatchedStore.contains(applicationContext, file.id.toString())) }
        } else {
            item.seen
        }

        return Episode(
            episodeTitle = item.title,
            episodeNumber = item.episode_nr,
            backdropUrl = item.backdrop,
            backdropMetaUrl = item.backdrop_meta,
            quality = quality,
            isSeen = isSeen,
            isContinue = isProgressAvailable,
            availableLanguages = item.langs,
            progress = nowTime,
            duration = if (totalTime > 0) totalTime else 1f,
            streamOptions = item.files.map { toStreamOption(it) }
        )
    }
}
