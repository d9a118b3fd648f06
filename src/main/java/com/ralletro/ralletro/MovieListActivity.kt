/*
 * Shows a paged, sortable, filterable and searchable grid of movies for one list type taken from
 * the launching intent. onCreate builds the views, reads the list type, id, filters and sort from
 * the extras, and then starts the first page load and the filter-metadata load. Every change of
 * search text, sort or filters funnels into loadMovies(isInitialLoad = true), which clears the
 * list and starts a new request generation. Scrolling near the end calls loadMovies(false) to
 * append the next page. The shared isLoading, hasMorePages and loadGeneration fields keep
 * responses from an older, superseded request from touching the list or the loading state.
 */
package com.ralletro.ralletro

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.ralletro.ralletro.network.FilterObjectDetail
import com.ralletro.ralletro.network.FilterObjects
import com.ralletro.ralletro.network.GetFilterDataRequest
import com.ralletro.ralletro.network.GetMovieListParams
import com.ralletro.ralletro.network.GetMovieListRequest
import com.ralletro.ralletro.network.RetrofitClient
import com.ralletro.ralletro.utils.UiUtils
import com.google.gson.Gson

import java.util.concurrent.CancellationException

import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * Also acts as the listener for card long-clicks, for the results of the filter and sort sheets,
 * and for sheet dismissal, so all those callbacks write straight into this activity's state.
 */
class MovieListActivity : ThemedActivity(), OnMovieCardLongClickListener, FilterBottomSheetFragment.FilterListener, SortBottomSheetFragment.SortListener, OnBottomSheetDismissListener {

    private lateinit var backButton: ImageButton
    private lateinit var titleTextView: TextView
    private lateinit var sortButton: ImageButton
    private lateinit var searchButton: ImageButton
    private lateinit var filterButton: ImageButton
    internal lateinit var recyclerViewMovies: RecyclerView
    private lateinit var loadingProgressBar: ProgressBar
    internal lateinit var emptyStateTextView: TextView
    internal lateinit var moviesAdapter: MovieListAdapter
    internal lateinit var sessionManager: SessionManager
    private lateinit var searchContainer: LinearLayout
    private lateinit var searchEditText: EditText

    /**
     * The backing list handed to moviesAdapter. Every change to it is followed by a notify call on
     * the adapter so the grid stays in step.
     */
    internal val moviesList: MutableList<Movie> = mutableListOf()
    /**
     * True while a movie request is running. Scroll-triggered loads check it so that only one page
     * request is in flight at a time.
     */
    internal var isLoading = false
    /**
     * Zero-based page index sent to the API. It is reset to 0 by initial loads and advances only
     * when a page yields at least one parsed movie.
     */
    internal var currentPage = 0
    /**
     * Set to false once the server reports no further rows, returns an empty page or fails, which
     * stops scroll-driven loads until the next initial load.
     */
    internal var hasMorePages = true

    /**
     * Sent as the list key. It also picks which id parameter receives currentListIdFromIntent, and
     * it is the fallback title.
     */
    internal var currentListType: String = "none"
    private var currentListIdFromIntent: Int? = null

    private var currentApiSortField: String? = null
    private var currentApiSortOrder: String? = null
    private val selectedFilters: MutableMap<String, MutableSet<String>> = mutableMapOf()
    private var filterData: FilterObjects? = null
    private var currentSearchQuery: String = ""

    /**
     * Remembers whether the long-pressed card's parent clipped its children before the card was
     * lifted, so the dismiss path can restore it.
     */
    internal var parentOriginalClip = true
    /**
     * Guards against opening a second sort or filter sheet from a quick double tap.
     * onBottomSheetDismissed clears it.
     */
    private var isSheetPresented = false

    /**
     * Main-thread handler used only to debounce autoSearch.
     */
    private val searchHandler = Handler(Looper.getMainLooper())
    private var loadJob: Job? = null
    /**
     * Incremented on every initial load. A launched request compares its captured copy against
     * this field to tell whether it has been superseded.
     */
    private var loadGeneration = 0

    /**
     * Runs 450 ms after typing stops. It re-reads the field and reloads only if the trimmed text
     * differs from the active query and is either empty or at least two characters long. For
     * example, after "ab" is typed it searches "ab", but a single "a" is ignored.
     */
    private val autoSearch = Runnable {
        val query = searchEditText.text.toString().trim()
        if (query != currentSearchQuery) {
            if (query.length >= 2 || query.isEmpty()) {
                currentSearchQuery = query
                Log.d(TAG, "Auto search for: '$query'")
                loadMovies(isInitialLoad = true)
            }
        }
    }

    /**
     * Drops any pending autoSearch so it cannot run loadMovies against views of a destroyed
     * activity.
     */
    override fun onDestroy() {
        searchHandler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }

    companion object {
        /**
         * Page size sent with every list request, as a string.
         */
        const val LIST_PAGE_SIZE = 30
        const val TAG = "MovieListActivity"
        const val EXTRA_LIST_TYPE = "list_type"
        const val EXTRA_LIST_ID = "extra_list_id"
        const val EXTRA_SELECTED_FILTERS = "extra_selected_filters"
        const val EXTRA_SORT_FIELD = "extra_sort_field"
        const val EXTRA_SORT_ORDER = "extra_sort_order"
        const val EXTRA_LIST_TITLE = "list_title"
        const val EXTRA_FOCUS_SEARCH = "extra_focus_search"
    }

    /**
     * The order of these calls matters. initViews must create the views before the RecyclerView
     * setup adds them to the layout, and readIntentExtras must run before the first loadMovies so
     * that the incoming filters and sort apply to page 0.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_generic)

        sessionManager = SessionManager(this)
        currentListType = intent.getStringExtra(EXTRA_LIST_TYPE) ?: "none"
        // -1 is the "no id" default, so it becomes null. For example, a tags list opened without
        // an id sends no tagId.
        val listId = intent.getIntExtra(EXTRA_LIST_ID, -1)
        currentListIdFromIntent = if (listId == -1) null else listId

        initViews()
        setupRecyclerViewProgrammatically()
        updateActivityTitle()
        setupInitialUiState()
        readIntentExtras()
        setupClickListeners()
        Log.d(TAG, "starting loadMovies with list_type: $currentListType")
        loadMovies(isInitialLoad = true)
        loadFilterData()

        // Simulates a tap on the search button once listeners exist, which opens the search bar
        // and shows the keyboard.
        if (intent.getBooleanExtra(EXTRA_FOCUS_SEARCH, false)) {
            searchButton.performClick()
        }
    }

    override fun onBottomSheetDismissed() {
        isSheetPresented = false
    }

    private fun initViews() {
        backButton = findViewById(R.id.likedBackButton)
        titleTextView = findViewById(R.id.likedTitleTextView)
        sortButton = findViewById(R.id.sortButton)
        searchButton = findViewById(R.id.searchButton)
        filterButton = findViewById(R.id.filterButton)
        searchContainer = findViewById(R.id.searchContainer)
        searchEditText = findViewById(R.id.searchEditText)
        headerImage = findViewById(R.id.movieHeaderImage)
        // Everything added later is attached to and constrained within this layout, so the
        // activity fails immediately if the layout does not provide it.
        constraintLayout = findViewById<ConstraintLayout>(R.id.constraintLayout) ?: throw IllegalStateException("ConstraintLayout with ID 'constraintLayout' is missing")

        // The progress bar and the empty-state text are created in code and start hidden. They are
        // added to the layout in setupRecyclerViewProgrammatically.
        loadingProgressBar = ProgressBar(this).apply {
            id = View.generateViewId()
            layoutParams = ConstraintLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            visibility = View.GONE
        }
        emptyStateTextView = TextView(this).apply {
            id = View.generateViewId()
            text = getString(R.string.no_posts_found)
            textSize = 16f
            setTextColor(ThemeManager.color(this@MovieListActivity, R.attr.appText))
            visibility = View.GONE
        }
        topFadeView = View(this).apply {
            id = View.generateViewId()
            // Height is 15 dp converted to whole pixels. For example, at density 2.75 that is
            // 41.25, truncated to 41.
            layoutParams = ConstraintLayout.LayoutParams(0, dpToPx(15))
            setBackgroundResource(R.drawable.gradient_fade_top_edge)
            visibility = View.GONE
            elevation = 2f
        }
        bottomFadeView = View(this).apply {
            id = View.generateViewId()
            layoutParams = ConstraintLayout.LayoutParams(0, dpToPx(15))
            setBackgroundResource(R.drawable.gradient_fade_bottom_edge)
            visibility = View.GONE
            elevation = 2f
        }
    }

    /**
     * Builds the grid in code, places it and the overlay views in the constraint layout, and wires
     * the infinite-scroll trigger.
     */
    private fun setupRecyclerViewProgrammatically() {
        recyclerViewMovies = RecyclerView(this).apply {
            id = View.generateViewId()
            layoutParams = ConstraintLayout.LayoutParams(
                ConstraintLayout.LayoutParams.MATCH_PARENT,
                0 // height 0dp for constraints
            ).apply {
                topToTop = ConstraintLayout.LayoutParams.PARENT_ID
                bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
                startToStart = ConstraintLayout.LayoutParams.PARENT_ID
                endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
                setMargins(0, 0, 0, 0)
            }
            setBackgroundColor(Color.TRANSPARENT)
            // With clipToPadding off, cards can scroll under the 32 px padding instead of being
            // cut at its edge.
            clipToPadding = false
            setPadding(32, 32, 32, 16)
        }

        constraintLayout.addView(recyclerViewMovies)
        constraintLayout.addView(loadingProgressBar)
        constraintLayout.addView(emptyStateTextView)

        // Cloning keeps the constraints already in the layout. Connecting each new view to all
        // four parent edges fills the parent with the grid and centres the progress bar and the
        // empty text.
        val constraintSet = ConstraintSet().apply {
            clone(constraintLayout)
            connect(recyclerViewMovies.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP)
            connect(recyclerViewMovies.id, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM)
            connect(recyclerViewMovies.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START)
            connect(recyclerViewMovies.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END)
            connect(loadingProgressBar.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP)
            connect(loadingProgressBar.id, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM)
            connect(loadingProgressBar.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START)
            connect(loadingProgressBar.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END)
            connect(emptyStateTextView.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP)
            connect(emptyStateTextView.id, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM)
            connect(emptyStateTextView.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START)
            connect(emptyStateTextView.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END)
        }
        constraintSet.applyTo(constraintLayout)

        moviesAdapter = MovieListAdapter(moviesList, this)
        // Number of columns comes from the screen width and the card width dimension. The same
        // count drives the spacing decoration and the scroll threshold.
        val spanCount = UiUtils.calculateGridLayoutSpanCount(this, R.dimen.movie_card_width)
        val layoutManager = GridLayoutManager(this, spanCount)
        recyclerViewMovies.layoutManager = layoutManager
        val spacingPx = resources.getDimensionPixelSize(R.dimen.grid_spacing)
        recyclerViewMovies.addItemDecoration(GridSpacingItemDecoration(spanCount, spacingPx, true))
        recyclerViewMovies.adapter = moviesAdapter
        recyclerViewMovies.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                updateFadeViews()
                // Only downward scrolls can trigger a load, so upward scrolling and the initial
                // layout pass do nothing.
                if (dy <= 0) return
                val lastVisiblePosition = layoutManager.findLastVisibleItemPosition()
                // Load the next page once the last row comes into view
                if (!isLoading && hasMorePages && lastVisiblePosition >= layoutManager.itemCount - spanCount) {
                    loadMovies(false)
                }
            }
        })
        recyclerViewMovies.visibility = View.VISIBLE
    }

    private fun setupInitialUiState() {
        // The filter button stays hidden until loadFilterData succeeds and reveals it.
        filterButton.visibility = View.GONE
        headerImage.visibility = View.GONE
        recyclerViewMovies.visibility = View.VISIBLE
    }

    /**
     * Applies filters and sort handed over by the caller. Each list of filter values becomes a
     * set, so duplicate values collapse. If the extra is not a HashMap, the current filters are
     * left unchanged.
     */
    private fun readIntentExtras() {
        val filtersExtra = intent.getSerializableExtra(EXTRA_SELECTED_FILTERS)
        if (filtersExtra != null) {
            try {
                val receivedMap = filtersExtra as? HashMap<String, ArrayList<String>>
                if (receivedMap != null) {
                    selectedFilters.clear()
                    receivedMap.forEach { (key, value) ->
                        selectedFilters[key] = value.toMutableSet()
                    }
                }
            } catch (_: ClassCastException) {
            }
        }
        currentApiSortField = intent.getStringExtra(EXTRA_SORT_FIELD)
        currentApiSortOrder = intent.getStringExtra(EXTRA_SORT_ORDER)
    }

    private fun setupClickListeners() {
        backButton.setOnClickListener { onBackPressedDispatcher.onBackPressed() }
        
        // Toggles the search bar. Closing it while a query is active clears both the query and the
        // field and reloads the unfiltered list. Opening it focuses the field and shows the
        // keyboard.
        searchButton.setOnClickListener { anchorView ->
            if (searchContainer.visibility == View.VISIBLE) {
                searchContainer.visibility = View.GONE
                hideKeyboard(anchorView)
                if (currentSearchQuery.isNotEmpty()) {
                    currentSearchQuery = ""
                    searchEditText.text.clear()
                    loadMovies(isInitialLoad = true)
                }
            } else {
                searchContainer.visibility = View.VISIBLE
                searchEditText.requestFocus()
                showKeyboard(searchEditText)
            }
        }

        // Handles a hardware Enter on key-up. The editor-action listener below covers the
        // on-screen keyboard's search action, so both paths reach performSearch.
        searchEditText.setOnKeyListener { v, keyCode, event ->
            if (keyCode == KeyEvent.KEYCODE_ENTER && event.action == KeyEvent.ACTION_UP) {
                performSearch(v)
                true
            } else false
        }
        
        searchEditText.setOnEditorActionListener { v, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                performSearch(v)
                true
            } else false
        }

        searchEditText.imeOptions = EditorInfo.IME_ACTION_SEARCH or EditorInfo.IME_FLAG_NO_EXTRACT_UI or EditorInfo.IME_FLAG_NO_FULLSCREEN
        
        searchEditText.addTextChangedListener(object : android.text.TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            // Each edit cancels the pending search and posts a new one only when the text has at
            // least two characters, or when it was cleared while a query is active, so clearing
            // the field restores the full list.
            override fun afterTextChanged(s: android.text.Editable?) {
                searchHandler.removeCallbacks(autoSearch)
                val text = s?.toString()?.trim() ?: ""
                if (text.length >= 2 || (text.isEmpty() && currentSearchQuery.isNotEmpty())) {
                    searchHandler.postDelayed(autoSearch, 450)
                }
            }
        })

        sortButton.setOnClickListener {
            if (!isSheetPresented) {
                isSheetPresented = true
                SortBottomSheetFragment.newInstance(currentApiSortField, currentApiSortOrder)
                    .show(supportFragmentManager, "SortBottomSheetFragment")
            }
        }
        // The filter sheet needs the server's filter metadata. It receives that metadata as JSON
        // along with a copy of the current selection turned back into lists. Without metadata, a
        // toast is shown and another fetch may be tried.
        filterButton.setOnClickListener {
            if (!isSheetPresented) {
                if (filterData != null) {
                    isSheetPresented = true
                    val filterDataJson = Gson().toJson(filterData)
                    val currentValuesMap = HashMap<String, ArrayList<String>>()
                    selectedFilters.forEach { (key, value) -> currentValuesMap[key] = ArrayList(value) }
                    FilterBottomSheetFragment.newInstance(filterDataJson, currentValuesMap)
                        .show(supportFragmentManager, "FilterBottomSheet")
                } else {
                    Toast.makeText(this, getString(R.string.filters_loading), Toast.LENGTH_SHORT).show()
                    if (!isLoading) loadFilterData()
                }
            }
        }
    }

    /**
     * Immediate search from the keyboard. It cancels the debounced search so the same query does
     * not load twice, and it reloads only when the query actually changed.
     */
    private fun performSearch(v: View) {
        searchHandler.removeCallbacks(autoSearch)
        val query = searchEditText.text.toString().trim()
        hideKeyboard(v)
        if (currentSearchQuery != query) {
            currentSearchQuery = query
            Log.d(TAG, "Performing search for: '$query'")
            loadMovies(isInitialLoad = true)
        }
    }

    private fun showKeyboard(view: View) {
        val imm = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
        imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT)
    }

    private fun hideKeyboard(view: View) {
        val imm = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(view.windowToken, 0)
    }

    /**
     * Ignores a sort that matches the current one, which avoids clearing and refetching an
     * identical list.
     */
    override fun onSortApplied(newSortField: String, newSortOrder: String) {
        if (currentApiSortField == newSortField && currentApiSortOrder == newSortOrder) return
        currentApiSortField = newSortField; currentApiSortOrder = newSortOrder
        currentPage = 0; loadMovies(true)
    }

    /**
     * Replaces the whole selection with the sheet's result and always restarts from page 0, even
     * if nothing changed.
     */
    override fun onFiltersApplied(returnedFilters: HashMap<String, ArrayList<String>>) {
        selectedFilters.clear()
        returnedFilters.forEach { (key, value) -> selectedFilters[key] = value.toMutableSet() }
        currentPage = 0; loadMovies(true)
    }

    private fun updateActivityTitle() {
        val titleFromIntent = intent.getStringExtra(EXTRA_LIST_TITLE)
        // Falls back to the list type with its first letter capitalized. For example, "similar"
        // becomes "Similar".
        titleTextView.text = if (titleFromIntent.isNullOrBlank()) {
            currentListType.replaceFirstChar { it.titlecase() }
        }
        else titleFromIntent
    }

    private lateinit var constraintLayout: ConstraintLayout
    private lateinit var topFadeView: View
    private lateinit var bottomFadeView: View
    private lateinit var headerImage: ImageView

    /**
     * Fetches filter metadata once and caches it in filterData. Later calls return early. Only a
     * successful response with objects present reveals and enables the filter button. Failures are
     * logged, leaving the button hidden.
     */
    private fun loadFilterData() {
        if (filterData != null) return
        lifecycleScope.launch {
            try {
                val apiService = RetrofitClient.getApiService(this@MovieListActivity)
                val response = apiService.getFilterData(GetFilterDataRequest())
                if (response.isSuccessful) {
                    val responseBody = response.body()
                    if (responseBody != null && responseBody.result?.success == true && responseBody.result?.data?.objects != null) {
                        filterData = responseBody.result!!.data!!.objects
                        runOnUiThread {
                            filterButton.visibility = View.VISIBLE
                            filterButton.isEnabled = true
                            Log.d(TAG, "filter data loaded, filter button visible")
                        }
                    } else {
                        Log.e(TAG, "filter data response unsuccessful or empty")
                    }
                } else {
                    Log.e(TAG, "filter data request failed with code: ${response.code()}")
                }
            } catch (e: Exception) {
                Log.e(TAG, "exception getting filter data", e)
            }
        }
    }

    /**
     * Maps a selection key to its metadata entry so loadMovies can read the expected value type
     * and whether the filter is single-select. Unknown keys, or keys requested before the metadata
     * has loaded, give null.
     */
    private fun findFilterDetailByKey(filterKey: String): FilterObjectDetail<*>? =
        when (filterKey) {
            "subs" -> filterData?.subs
            "year" -> filterData?.year
            "cat_main" -> filterData?.cat_main
            "sound" -> filterData?.sound
            "voice" -> filterData?.voice
            "cat_sub" -> filterData?.cat_sub
            "quality" -> filterData?.quality
            "imdb_rating" -> filterData?.imdb_rating
            else -> null
        }

    internal fun updateFadeViews() {
    }

    /**
     * Starts a page request. A non-initial call is ignored while a request is running or when no
     * pages remain. An initial call always proceeds: it resets paging, clears the list and
     * supersedes any running request.
     */
    internal fun loadMovies(isInitialLoad: Boolean = false) {
        if ((isLoading && !isInitialLoad) || (!hasMorePages && !isInitialLoad)) return
        val userIdString = sessionManager.getUserId().toString()
        val sessionId = sessionManager.getUserHashValue()
        // Without a usable user id and session hash, nothing is requested and the empty view shows
        // the login prompt instead of the grid.
        if (userIdString == "user_id" || sessionId == null) {
            emptyStateTextView.text = getString(R.string.login_to_view_list)
            emptyStateTextView.visibility = View.VISIBLE
            recyclerViewMovies.visibility = View.GONE
            loadingProgressBar.visibility = View.GONE
            return
        }
        isLoading = true
        if (isInitialLoad) {
            // Bumping the generation before cancelling means the old job's finally block sees a
            // mismatch. It then leaves isLoading and the progress bar to the new request.
            loadGeneration++
            loadJob?.cancel()
            moviesList.clear()
            currentPage = 0
            hasMorePages = true
            moviesAdapter.notifyDataSetChanged()
        }
        loadingProgressBar.visibility = View.VISIBLE
        emptyStateTextView.visibility = View.GONE
        recyclerViewMovies.visibility = View.VISIBLE
        // Builds the filter object from the string selections, converting each value to the type
        // given by the first entry of that filter's params.
        val nestedFilterMap = mutableMapOf<String, Any>()
        this.selectedFilters.forEach { (filterKey, selectedStringValues) ->
            if (selectedStringValues.isNotEmpty()) {
                val filterDetail = findFilterDetailByKey(filterKey)
                val typedValues = selectedStringValues.mapNotNull { strVal ->
                    val defaultParam = filterDetail?.params?.firstOrNull()
                    when {
                        // With Int params, or no metadata and a numeric string, values become
                        // Ints, and non-numeric strings are dropped by mapNotNull. For example,
                        // "2020" becomes 2020. Boolean-typed filters keep only exact "true" or
                        // "false", ignoring case. Anything else stays a string.
                        defaultParam is Int || (defaultParam == null && strVal.toIntOrNull() != null) -> strVal.toIntOrNull()
                        defaultParam is Boolean || (defaultParam == null && (strVal.equals("true", true) || strVal.equals("false", true))) -> strVal.lowercase().toBooleanStrictOrNull()
                        else -> strVal
                    }
                }
                if (typedValues.isNotEmpty()) {
                    val filterSelectType = filterDetail?.select
                    // Single-select filters send one bare value, the first in the set's insertion
                    // order. All other filters send the list.
                    if (filterSelectType?.equals("single", true) == true) {
                        nestedFilterMap[filterKey] = typedValues.first()
                    } else {
                        nestedFilterMap[filterKey] = typedValues
                    }
                }
            }
        }
        if (currentSearchQuery.isNotBlank()) {
            nestedFilterMap["search"] = currentSearchQuery
        }
        // Only the id field matching the list type carries the intent id. The rest stay null, so
        // at most one id parameter is filled.
        val finalTagIdParam = if (currentListType == "tags") currentListIdFromIntent?.toString() else null
        val finalSimilarToIdParam = if (currentListType == "similar") currentListIdFromIntent?.toString() else null
        val finalUserCollectionIdParam = if (currentListType == "user_collections") currentListIdFromIntent?.toString() else null
        val finalPersonIdParam = if (currentListType == "person") currentListIdFromIntent?.toString() else null
        val finalFranchiseIdParam = if (currentListType == "franchise") currentListIdFromIntent?.toString() else null
        val finalKeywordIdParam = if (currentListType == "keyword") currentListIdFromIntent?.toString() else null

        // Captured before launching so the coroutine can detect, after its network suspension,
        // whether an initial load started meanwhile.
        val generation = loadGeneration
        loadJob = lifecycleScope.launch {
            try {
                val apiService = RetrofitClient.getApiService(this@MovieListActivity)
                val listParams = GetMovieListParams(
                    list_type = currentListType,
                    tag_id = finalTagIdParam,
                    franchise_id = finalFranchiseIdParam,
                    collection_id = finalUserCollectionIdParam,
                    post_id = finalSimilarToIdParam,
                    person_id = finalPersonIdParam,
                    keyword_id = finalKeywordIdParam,
                    page = currentPage.toString(),
                    order = currentApiSortOrder,
                    sort = currentApiSortField,
                    user_id = userIdString,
                    user_hash = sessionId,
                    filter = if (nestedFilterMap.isNotEmpty()) nestedFilterMap else null,
                    count = LIST_PAGE_SIZE.toString()
                )
                val request = GetMovieListRequest(params = listParams)
                val response = apiService.getMovieList(request)
                // A newer load has started; drop this response
                if (generation != loadGeneration) return@launch
                if (response.isSuccessful) {
                    val responseBody = response.body()
                    if (responseBody != null && responseBody.result?.success == true) {
                        val movieDataMap = responseBody.result?.data
                        val previousSize = moviesList.size
                        if (movieDataMap != null && movieDataMap.isNotEmpty()) {
                            // Each entry is parsed on its own, so one malformed item is logged and
                            // skipped instead of failing the whole page.
                            val newMovies = movieDataMap.mapNotNull { entry ->
                                try {
                                    Movie.fromApiItem(entry.key, entry.value)
                                } catch (e: Exception) {
                                    Log.e(TAG, "error parsing movie item ${entry.key}: ${e.message}")
                                    null
                                }
                            }
                            moviesList.addAll(newMovies)
                            if (newMovies.isNotEmpty()) currentPage++
                            hasMorePages = if (responseBody.rows_count != null) moviesList.size < responseBody.rows_count!!.toInt() && newMovies.isNotEmpty() else newMovies.isNotEmpty()
                            // Initial loads refresh the whole grid because the list was replaced.
                            // Appends notify only the new range so the existing cards are not
                            // rebound.
                            if (isInitialLoad) {
                                moviesAdapter.notifyDataSetChanged()
                            } else {
                                moviesAdapter.notifyItemRangeInserted(previousSize, newMovies.size)
                            }
                        } else {
                            hasMorePages = false
                            Log.d(TAG, "no more movies to load")
                        }
                    } else {
                        hasMorePages = false
                        Log.e(TAG, "movie list response unsuccessful")
                    }
                } else {
                    showError(getString(R.string.err_getting_data, response.code()))
                    hasMorePages = false
                    Log.e(TAG, "movie list request failed with code: ${response.code()}")
                }
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                if (generation == loadGeneration) {
                    showError(getString(R.string.err_check_connection))
                    hasMorePages = false
                    Log.e(TAG, "exception in getMovieList api call", e)
                }
            } finally {
                // Only the current generation clears isLoading and the spinner, because an older,
                // cancelled job must not mark the newer request as finished.
                if (generation == loadGeneration) {
                    isLoading = false
                    loadingProgressBar.visibility = View.GONE
                    updateEmptyState()
                }
            }
        }
    }

    /**
     * Chooses the empty message by priority: an active search first, then any non-empty filter
     * selection, then the generic empty-list text.
     */
    private fun updateEmptyState() {
        if (moviesList.isEmpty()) {
            emptyStateTextView.text = when {
                currentSearchQuery.isNotBlank() -> getString(R.string.no_results_for, currentSearchQuery)
                selectedFilters.values.any { it.isNotEmpty() } -> getString(R.string.no_movies_filters)
                else -> getString(R.string.list_empty)
            }
            emptyStateTextView.visibility = View.VISIBLE
            recyclerViewMovies.visibility = View.GONE
        } else {
            emptyStateTextView.visibility = View.GONE
            recyclerViewMovies.visibility = View.VISIBLE
        }
    }

    /**
     * Always shows a toast. It replaces the grid with the message only when nothing is loaded, so
     * a failed later page keeps the cards already shown.
     */
    private fun showError(message: String) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show()
        if (moviesList.isEmpty()) {
            emptyStateTextView.text = message
            emptyStateTextView.visibility = View.VISIBLE
            recyclerViewMovies.visibility = View.GONE
        }
    }

    override fun onMovieCardLongClicked(movie: Movie, itemView: View, position: Int) {
        showBottomSheetWithOptions(movie, itemView, position)
    }

    /**
     * Lifts the long-pressed card with scale, translation Z and elevation, and turns off its
     * parent's child clipping so the enlarged card is drawn over its neighbours. Then it opens the
     * options sheet. The dismiss listener animates the card back and restores clipping. Any
     * failure resets scale and clipping directly.
     */
    private fun showBottomSheetWithOptions(movie: Movie, view: View, position: Int) {
        try {
            val originalElevation = view.elevation
            val originalZ = view.translationZ
            view.elevation = dpToPx(10f).toFloat()
            val scaleUpSet = AnimatorSet().apply {
                playTogether(
                    ObjectAnimator.ofFloat(view, View.SCALE_X, 1.00f, 1.05f),
                    ObjectAnimator.ofFloat(view, View.SCALE_Y, 1.00f, 1.05f),
                    ObjectAnimator.ofFloat(view, View.TRANSLATION_Z, originalZ, dpToPx(8f).toFloat())
                )
                duration = 150
                start()
            }
            val parentGroup = view.parent as? ViewGroup
            // Stored in a field shared by all long-presses, so the dismiss and error paths read
            // whatever the most recent press recorded.
            parentOriginalClip = parentGroup?.clipChildren ?: true
            parentGroup?.clipChildren = false
            val sheet = MovieOptionsBottomSheet.newInstance()
            val opts = mutableListOf<OptionItem>()
            opts += OptionItem(
                "details_movie_list",
                R.drawable.ic_info,
                ThemeManager.color(this@MovieListActivity, R.attr.appSheetText),
                getString(R.string.details),
                ThemeManager.color(this@MovieListActivity, R.attr.appSheetText)
            ) {
                startActivity(Intent(this@MovieListActivity, MovieDetailsActivity::class.java).putExtra("POST_ID", movie.id.toString()))
            }
            val favText = if (movie.isFavorited) getString(R.string.remove_from_favorites) else getString(R.string.add_to_favorites)
            val favIcon = if (movie.isFavorited) R.drawable.ic_remove else R.drawable.ic_heart
            // Favorite state is captured when the sheet is built, so the action sent and its label
            // match what the user saw even if the movie changes while the sheet is open.
            val isFavorited = movie.isFavorited
            val favType = if (isFavorited) "removed" else "inserted"
            val favColor = if (isFavorited) ThemeManager.color(this@MovieListActivity, R.attr.appError) else ThemeManager.color(this@MovieListActivity, R.attr.appSheetText)
            opts += OptionItem("toggle_favorite", favIcon, favColor, favText, favColor) {
                val userId = sessionManager.getUserId()?.toString()
                val userSessionId = sessionManager.getUserHashValue()
                // A user id equal to the literal "user_id", or a missing session hash, shows a
                // toast instead of launching the favorite change.
                if (userId != null && userId != "user_id" && userSessionId != null) {
                    lifecycleScope.launch {
                        updateFavoriteOnServer(this@MovieListActivity, movie, userId, userSessionId, favType, isFavorited, scaleUpSet, view, parentGroup, originalElevation)
                    }
                } else {
                    Toast.makeText(this@MovieListActivity, getString(R.string.login_to_modify_lists), Toast.LENGTH_SHORT).show()
                }
            }
            sheet.setOptions(opts)
            sheet.setDismissListener {
                try {
                    AnimatorSet().apply {
                        playTogether(
                            ObjectAnimator.ofFloat(view, View.SCALE_X, 1.05f, 1f),
                            ObjectAnimator.ofFloat(view, View.SCALE_Y, 1.05f, 1f),
                            ObjectAnimator.ofFloat(view, View.TRANSLATION_Z, dpToPx(8f).toFloat(), originalZ)
                        )
                        duration = 200
                        addListener(object : AnimatorListenerAdapter() {
                            override fun onAnimationEnd(a: Animator) {
                                view.elevation = originalElevation
                                // Clipping is set back to true only if the parent clipped before
                                // the lift. Otherwise it keeps its current value.
                                parentGroup?.clipChildren = if (parentOriginalClip) true else parentGroup?.clipChildren ?: true
                            }
                        })
                        start()
                    }
                } catch (_: Exception) {
                    // If the reverse animation cannot be built, the card's scale, translation Z
                    // and elevation are set back at once so it is not left enlarged.
                    view.scaleX = 1f; view.scaleY = 1f; view.translationZ = originalZ; view.elevation = originalElevation
                    if (parentOriginalClip) parentGroup?.clipChildren = true
                }
            }
            sheet.show(supportFragmentManager, "MovieOptionsBottomSheet")
        } catch (e: Exception) {
            Log.e(TAG, "error in showBottomSheetWithOptions: ${e.message}", e)
            val parentGroup = view.parent as? ViewGroup
            try {
                view.scaleX = 1f; view.scaleY = 1f
                if (parentOriginalClip) parentGroup?.clipChildren = true
            } catch (cleanupException: Exception) {
                Log.w(TAG, "error resetting view state after exception: ${cleanupException.message}")
            }
        }
    }

    /**
     * Int version truncates toward zero, as in the 15 dp fade height. The Float version keeps the
     * fraction for elevation and translation values.
     */
    private fun dpToPx(dp: Int): Int = (dp * resources.displayMetrics.density).toInt()
    private fun dpToPx(dp: Float): Float = dp * resources.displayMetrics.density
}
