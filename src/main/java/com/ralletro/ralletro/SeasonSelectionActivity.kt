/*
 * Shows a paged list of seasons for the post id passed in the intent, and lets the user open a
 * season's episodes or a PackDownload sheet for it. onCreate reads the extras, adds a RecyclerView
 * and a ProgressBar to the root ConstraintLayout in code, wires the adapter and then asks for page
 * 0. Scrolling near the end asks for the next page. seasonList is shared with SeasonAdapter and
 * only grows, and isLoading and isLastPage keep requests from overlapping or running past the end.
 * updateRecyclerViewConstraints re-anchors the list once after the first layout and again after
 * each page.
 */
package com.ralletro.ralletro

import android.content.Intent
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
import com.ralletro.ralletro.network.GetSeasonsParams
import com.ralletro.ralletro.network.GetSeasonsRequest
import com.ralletro.ralletro.network.RetrofitClient
import com.ralletro.ralletro.network.SeasonItem
import kotlinx.coroutines.launch
import java.util.concurrent.CancellationException

class SeasonSelectionActivity : ThemedActivity() {

    companion object {
        /**
         * EXTRA_POST_ID is the only required extra: without it onCreate shows an error and
         * finishes.
         */
        const val EXTRA_POST_ID = "extra_posts_id"
        const val EXTRA_PROGRESS_DATA = "extra_progress_data"
        const val EXTRA_HEADER_IMAGE_URL = "extra_header_image_url"
    }

    override val transparentStatusBar = true

    override fun onSystemInsets(top: Int, bottom: Int, left: Int, right: Int) {
        applyGenericInsets(top, bottom, left, right)
    }

    private lateinit var seasonAdapter: SeasonAdapter
    private lateinit var seasonsRecyclerView: RecyclerView
    private lateinit var progressBar: ProgressBar
    private lateinit var sessionManager: SessionManager

    /**
     * The same list instance is handed to SeasonAdapter, so rows appear by appending here and
     * notifying the adapter.
     */
    private val seasonList = mutableListOf<SeasonItem>()
    /**
     * Zero-based page index, sent to the server as a string and advanced only after a non-empty
     * page.
     */
    private var currentPage = 0
    /**
     * Guard flags: isLoading blocks overlapping requests, and isLastPage stops paging for good
     * once a page comes back null or empty.
     */
    var isLoading = false
    var isLastPage = false
    private var currentPostId: String? = null
    private var progressData: String? = null

    private lateinit var movieHeaderImage: ImageView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_generic)
        sessionManager = SessionManager(this)

        currentPostId = intent.getStringExtra(EXTRA_POST_ID)
        progressData = intent.getStringExtra(EXTRA_PROGRESS_DATA)
        val movieHeaderImageUrl = intent.getStringExtra(EXTRA_HEADER_IMAGE_URL)

        // The return also skips creating progressBar and the adapter, which loadSeasonsData needs.
        // handleError finishes here because currentPostId is null.
        if (currentPostId == null) {
            handleError(getString(R.string.err_post_id_missing))
            return
        }

        val backButton = findViewById<ImageButton>(R.id.likedBackButton)
        val titleTextView = findViewById<TextView>(R.id.likedTitleTextView)
        val sortButton = findViewById<ImageButton>(R.id.sortButton)
        val searchButton = findViewById<ImageButton>(R.id.searchButton)
        movieHeaderImage = findViewById(R.id.movieHeaderImage)

        // Falls back to the generic seasons title when the caller sent no "extra_title".
        titleTextView.text = intent.getStringExtra("extra_title") ?: getString(R.string.seasons_title)
        sortButton.visibility = View.GONE
        searchButton.visibility = View.GONE

        backButton.setOnClickListener { finish() }

        if (!movieHeaderImageUrl.isNullOrBlank()) {
            Glide.with(this).load(movieHeaderImageUrl).into(movieHeaderImage)
        }

        val rootLayout = findViewById<ConstraintLayout>(R.id.constraintLayout)

        // Both views are built in code with generated ids so ConstraintSet can address them.
        progressBar = ProgressBar(this).apply {
            id = View.generateViewId()
            visibility = View.GONE
        }

        seasonsRecyclerView = RecyclerView(this).apply {
            id = View.generateViewId()
            layoutManager = LinearLayoutManager(this@SeasonSelectionActivity)
            setBackgroundColor(Color.TRANSPARENT)
            clipToPadding = false
            // MATCH_CONSTRAINT width fills the space between the start and end constraints.
            // WRAP_CONTENT height lets a short list stay shorter than the screen, which
            // updateRecyclerViewConstraints relies on to centre it.
            layoutParams = ConstraintLayout.LayoutParams(
                ConstraintLayout.LayoutParams.MATCH_CONSTRAINT,
                ConstraintLayout.LayoutParams.WRAP_CONTENT
            )
            setPadding(dpToPx(16), dpToPx(16), dpToPx(16), dpToPx(16))
        }

        rootLayout.addView(seasonsRecyclerView)
        rootLayout.addView(progressBar)

        // Cloning keeps the layout's existing constraints. Pinning all four sides to the parent
        // centres both new views until the real heights are known.
        val constraintSet = ConstraintSet()
        constraintSet.clone(rootLayout)
        constraintSet.connect(seasonsRecyclerView.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP)
        constraintSet.connect(seasonsRecyclerView.id, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM)
        constraintSet.connect(seasonsRecyclerView.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START)
        constraintSet.connect(seasonsRecyclerView.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END)

        constraintSet.connect(progressBar.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP)
        constraintSet.connect(progressBar.id, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM)
        constraintSet.connect(progressBar.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START)
        constraintSet.connect(progressBar.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END)
        constraintSet.applyTo(rootLayout)

        // The adapter must exist before the first load, because loadSeasonsData notifies
        // seasonAdapter.
        setupRecyclerView()
        loadSeasonsData()
        
        // The listener removes itself, so the constraint update runs once with measured heights.
        // Later updates come from the post inside loadSeasonsData.
        seasonsRecyclerView.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                seasonsRecyclerView.viewTreeObserver.removeOnGlobalLayoutListener(this)
                updateRecyclerViewConstraints()
            }
        })
    }

    private fun setupRecyclerView() {
        // The header URL is read again so the episode screen shows the same image.
        val movieHeaderImageUrl = intent.getStringExtra(EXTRA_HEADER_IMAGE_URL)

        seasonAdapter = SeasonAdapter(
            seasonList,
            { season ->
                val intent = Intent(this, EpisodeSelectionActivity::class.java).apply {
                    // The season id is passed as a string, and the title becomes the season label
                    // plus its number, e.g. "Season 2".
                    putExtra("extra_season_id", season.id.toString())
                    putExtra("extra_progress_data", progressData)
                    putExtra("post_id", currentPostId)
                    putExtra("extra_type", "series")
                    putExtra("extra_header_image_url", movieHeaderImageUrl)
                    putExtra("extra_title", "${getString(R.string.season)} ${season.season}")
                }
                startActivity(intent)
            },
            { season ->
                val parentTitle = intent.getStringExtra("extra_title").orEmpty()
                val seasonLabel = "${getString(R.string.season)} ${season.season}"
                val sheetTitle = if (parentTitle.isNotBlank()) "$parentTitle – $seasonLabel" else seasonLabel
                PackDownload.showSheet(this, "season", season.id, sheetTitle)
            }
        )
        // This manager replaces the one set in onCreate, and the scroll listener reads counts from
        // this instance.
        val layoutManager = LinearLayoutManager(this)
        seasonsRecyclerView.layoutManager = layoutManager
        seasonsRecyclerView.adapter = seasonAdapter

        seasonsRecyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // For example, 5 children shown from position 15 out of 20 items gives 5+15 >= 20,
                // which triggers a load. firstVisibleItemPosition is -1 when nothing is shown, so
                // that case is excluded.
                val visibleItemCount = layoutManager.childCount
                val totalItemCount = layoutManager.itemCount
                val firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition()

                if (!isLoading && !isLastPage) {
                    if ((visibleItemCount + firstVisibleItemPosition) >= totalItemCount && firstVisibleItemPosition >= 0) {
                        loadSeasonsData()
                    }
                }
            }
        })
    }

    fun loadSeasonsData() {
        // This is checked here too because onCreate calls the method directly, and the scroll
        // listener fires on every scroll step.
        if (isLoading || isLastPage) return

        isLoading = true
        progressBar.visibility = View.VISIBLE

        val userId = sessionManager.userId.toString()
        val userHash = sessionManager.userHashValue.toString()
        // onCreate returns before any load when the id is null, so this assertion holds.
        val postId = currentPostId!!

        // lifecycleScope runs on the main thread, so the views can be touched directly, and the
        // work is cancelled when the activity is destroyed.
        lifecycleScope.launch {
            try {
                val apiService = RetrofitClient.getApiService(this@SeasonSelectionActivity)
                val getSeasonsParams = GetSeasonsParams(
                    postId,
                    currentPage.toString(),
                    userId,
                    userHash
                )
                val getSeasonsRequest = GetSeasonsRequest(
                    params = getSeasonsParams
                )

                val response = apiService.getSeasons(getSeasonsRequest)

                if (response.isSuccessful) {
                    // A missing body, result or data counts the same as an empty page.
                    val seasonsData = response.body()?.result?.data
                    if (seasonsData.isNullOrEmpty()) {
                        isLastPage = true
                    } else {
                        if (currentPage == 0) {
                            seasonsRecyclerView.visibility = View.VISIBLE
                        }

                        // Filter out seasons with no episodes (items_count == 0).
                        val previousSize = seasonList.size
                        // Seasons with items_count 0 are dropped before the adapter sees them. The
                        // insert starts at the old size: with 10 rows and a page of 8, 2 of them
                        // empty, 6 rows are inserted at position 10.
                        val visibleSeasons = seasonsData.filter { it.items_count > 0 }
                        seasonList.addAll(visibleSeasons)
                        seasonAdapter.notifyItemRangeInserted(previousSize, visibleSeasons.size)

                        // The page still advances when every season on it was filtered out.
                        currentPage++
                        
                        seasonsRecyclerView.post {
                            updateRecyclerViewConstraints()
                        }
                    }
                } else {
                    // Non-success responses leave isLastPage false, so a later scroll retries the
                    // same page.
                    handleError(getString(R.string.err_api_detail, response.message()))
                }
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                Log.e("SeasonSelection", "API call failed", e)
                handleError(getString(R.string.err_network_failure))
            } finally {
                // Runs on success, error and cancellation alike, so the spinner never stays up and
                // paging is never locked.
                isLoading = false
                progressBar.visibility = View.GONE
            }
        }
    }

    private fun handleError(message: String) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show()
        // The screen closes only when there is nothing to show. A failed later page leaves the
        // loaded seasons with just a toast.
        if (currentPostId == null || seasonList.isEmpty()) {
            finish()
        }
    }

    private fun updateRecyclerViewConstraints() {
        val rootLayout = findViewById<ConstraintLayout>(R.id.constraintLayout)
        // Heights are 0 before the first layout, which sends the code to the top-anchored branch.
        val recyclerViewHeight = seasonsRecyclerView.height
        val constraintLayoutHeight = rootLayout.height
        val searchContainer = findViewById<LinearLayout>(R.id.searchContainer)
        // A hidden search container takes up no space, so its height counts only while it is
        // visible.
        val searchContainerHeight = if (searchContainer.visibility == View.VISIBLE) searchContainer.height else 0
        val availableHeight = constraintLayoutHeight - searchContainerHeight

        val constraintSet = ConstraintSet()
        constraintSet.clone(rootLayout)

        // A list shorter than the free space is centred. For example, with root 2000, search 200
        // and list 900, 900 < 1800 gives bias 0.5. Otherwise the list is anchored below
        // searchContainer with bias 0.
        if (recyclerViewHeight > 0 && recyclerViewHeight < availableHeight) {
            constraintSet.connect(
                seasonsRecyclerView.id,
                ConstraintSet.TOP,
                ConstraintSet.PARENT_ID,
                ConstraintSet.TOP
            )
            constraintSet.connect(
                seasonsRecyclerView.id,
                ConstraintSet.BOTTOM,
                ConstraintSet.PARENT_ID,
                ConstraintSet.BOTTOM
            )
            constraintSet.setVerticalBias(seasonsRecyclerView.id, 0.5f)
        } else {
            constraintSet.connect(
                seasonsRecyclerView.id,
                ConstraintSet.TOP,
                R.id.searchContainer,
                ConstraintSet.BOTTOM
            )
            constraintSet.connect(
                seasonsRecyclerView.id,
                ConstraintSet.BOTTOM,
                ConstraintSet.PARENT_ID,
                ConstraintSet.BOTTOM
            )
            constraintSet.setVerticalBias(seasonsRecyclerView.id, 0.0f)
        }
        constraintSet.connect(
            seasonsRecyclerView.id,
            ConstraintSet.START,
            ConstraintSet.PARENT_ID,
            ConstraintSet.START
        )
        constraintSet.connect(
            seasonsRecyclerView.id,
            ConstraintSet.END,
            ConstraintSet.PARENT_ID,
            ConstraintSet.END
        )

        constraintSet.applyTo(rootLayout)
    }

    private fun dpToPx(dp: Int): Int {
        // Truncates toward zero: 16 dp at density 2.625 gives 42 px.
        return (dp * resources.displayMetrics.density).toInt()
    }
}
