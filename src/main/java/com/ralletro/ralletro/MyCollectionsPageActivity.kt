/*
 * Shows the signed-in user's own collections and the collections they follow as two stacked lists,
 * built mostly in code on top of a shared generic layout. onCreate reuses that layout's title,
 * back and search buttons, turning the search button into an add button, then adds a scroll view
 * with a header, list and empty label per section and lays a centered progress bar over it.
 * fetchCollectionsFromApi is the only refresh path: it runs once at creation and again from the
 * editor callbacks and the personal adapter's change hook, and one response fills both adapters.
 */
package com.ralletro.ralletro

import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ralletro.ralletro.network.MyCollectionsParams
import com.ralletro.ralletro.network.MyCollectionsRequest
import com.ralletro.ralletro.network.RetrofitClient
import kotlinx.coroutines.launch

class MyCollectionsPageActivity : ThemedActivity() {

    // --- UI refs ---
    private lateinit var sessionManager: SessionManager
    private lateinit var recyclerViewPersonalCollections: RecyclerView
    private lateinit var tvPersonalEmpty: TextView
    private lateinit var recyclerViewFollowedCollections: RecyclerView
    private lateinit var tvFollowedEmpty: TextView
    private lateinit var loadingProgressBar: ProgressBar
    private lateinit var myCollectionsBackButton: ImageButton

    /**
     * Both adapters are created with empty lists in setupRecyclerViews and refilled in place by
     * updateData on each successful fetch, so they must exist before any fetch or before
     * onChanged is set.
     */
    private lateinit var personalCollectionsAdapter: MyCollectionsAdapter
    private lateinit var followedCollectionsAdapter: MyCollectionsAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_generic)

        sessionManager = SessionManager(this)

        // The generic layout's back button and title carry liked-page ids and are reused here.
        myCollectionsBackButton = findViewById(R.id.likedBackButton)
        val myCollectionsTitleTextView: TextView = findViewById(R.id.likedTitleTextView)
        val sortButton = findViewById<ImageButton>(R.id.sortButton)
        val searchButton = findViewById<ImageButton>(R.id.searchButton)

        myCollectionsTitleTextView.text = getString(R.string.my_collections_title)
        sortButton.visibility = View.GONE
        searchButton.visibility = View.VISIBLE
        searchButton.setImageResource(R.drawable.ic_add_circle)
        searchButton.contentDescription = getString(R.string.collection_new)
        // The editor callback refetches both lists, so whatever the editor changed shows up after
        // it finishes.
        searchButton.setOnClickListener {
            CollectionEditor.showEditor(this, null) { fetchCollectionsFromApi() }
        }
        myCollectionsBackButton.setOnClickListener {
            // Delegating to the dispatcher keeps any registered back callbacks in play instead of
            // finishing directly.
            onBackPressedDispatcher.onBackPressed()
        }

        val constraintLayout = findViewById<ConstraintLayout>(R.id.constraintLayout)
        // Created in code and hidden until a fetch starts; the generated id gives it a unique id
        // inside the constraint layout.
        loadingProgressBar = ProgressBar(this).apply {
            id = View.generateViewId()
            visibility = View.GONE
        }

        // --- Build UI ---
        val scrollView = NestedScrollView(this).apply {
            id = View.generateViewId()
            // Stretches the content to at least the viewport height when the lists are short.
            isFillViewport = true
            // MATCH_CONSTRAINT means zero size until edge constraints are set, which happens after
            // the view is added below.
            layoutParams = ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_CONSTRAINT, ConstraintLayout.LayoutParams.MATCH_CONSTRAINT)
        }
        val mainContentLayout = LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            // Dp to px by density, truncated: 8 dp at density 2.75 gives 22 px.
            setPadding(0, (8 * resources.displayMetrics.density).toInt(), 0, 0)
        }

        // Personal Collections Section
        val tvPersonalCollectionsHeader = TextView(this).apply {
            text = getString(R.string.personal_collections_header)
            setTextColor(ThemeManager.color(this@MyCollectionsPageActivity, R.attr.appText))
            textSize = 18f
            setPadding((16 * resources.displayMetrics.density).toInt(), (12 * resources.displayMetrics.density).toInt(), (16 * resources.displayMetrics.density).toInt(), (4 * resources.displayMetrics.density).toInt())
        }
        recyclerViewPersonalCollections = RecyclerView(this).apply {
            id = View.generateViewId()
            layoutManager = LinearLayoutManager(this@MyCollectionsPageActivity)
            // With nested scrolling off, drags and flings go to the outer NestedScrollView, so
            // both lists scroll together as one page.
            isNestedScrollingEnabled = false
        }
        tvPersonalEmpty = TextView(this).apply {
            text = getString(R.string.no_personal_collections)
            setTextColor(ThemeManager.color(this@MyCollectionsPageActivity, R.attr.appTextSecondary))
            // Stays hidden until a successful fetch returns an empty personal list.
            visibility = View.GONE
            gravity = android.view.Gravity.CENTER
            setPadding(0, (24 * resources.displayMetrics.density).toInt(), 0, (8 * resources.displayMetrics.density).toInt())
        }

        // Followed Collections Section
        val tvFollowedCollectionsHeader = TextView(this).apply {
            text = getString(R.string.followed_collections_header)
            setTextColor(ThemeManager.color(this@MyCollectionsPageActivity, R.attr.appText))
            textSize = 18f
            setPadding((16 * resources.displayMetrics.density).toInt(), (20 * resources.displayMetrics.density).toInt(), (16 * resources.displayMetrics.density).toInt(), (4 * resources.displayMetrics.density).toInt())
        }
        recyclerViewFollowedCollections = RecyclerView(this).apply {
            id = View.generateViewId()
            layoutManager = LinearLayoutManager(this@MyCollectionsPageActivity)
            isNestedScrollingEnabled = false
        }
        tvFollowedEmpty = TextView(this).apply {
            text = getString(R.string.no_followed_collections)
            setTextColor(ThemeManager.color(this@MyCollectionsPageActivity, R.attr.appTextSecondary))
            visibility = View.GONE
            gravity = android.view.Gravity.CENTER
            setPadding(0, (24 * resources.displayMetrics.density).toInt(), 0, (8 * resources.displayMetrics.density).toInt())
        }

        // The order of these calls is the on-screen order: each section's header, then its list,
        // then its empty label.
        mainContentLayout.addView(tvPersonalCollectionsHeader)
        mainContentLayout.addView(recyclerViewPersonalCollections)
        mainContentLayout.addView(tvPersonalEmpty)
        mainContentLayout.addView(tvFollowedCollectionsHeader)
        mainContentLayout.addView(recyclerViewFollowedCollections)
        mainContentLayout.addView(tvFollowedEmpty)

        scrollView.addView(mainContentLayout)
        // The scroll view is added before the progress bar, so the bar draws on top of it.
        constraintLayout.addView(scrollView)
        constraintLayout.addView(loadingProgressBar)

        (scrollView.layoutParams as ConstraintLayout.LayoutParams).apply {
            // Pinning all four edges with MATCH_CONSTRAINT makes the scroll view fill the
            // constraint layout; editing the params in place works because no layout pass has
            // happened yet.
            width = ConstraintLayout.LayoutParams.MATCH_CONSTRAINT; height = ConstraintLayout.LayoutParams.MATCH_CONSTRAINT
            topToTop = ConstraintLayout.LayoutParams.PARENT_ID; bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
            startToStart = ConstraintLayout.LayoutParams.PARENT_ID; endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
        }
        (loadingProgressBar.layoutParams as ConstraintLayout.LayoutParams).apply {
            // Opposite constraints on both axes with wrap-content size center the bar over the
            // lists.
            width = ConstraintLayout.LayoutParams.WRAP_CONTENT; height = ConstraintLayout.LayoutParams.WRAP_CONTENT
            topToTop = ConstraintLayout.LayoutParams.PARENT_ID; bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
            startToStart = ConstraintLayout.LayoutParams.PARENT_ID; endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
        }

        // Must run before the onChanged assignment two lines down, which uses the adapter made here.
        setupRecyclerViews()
        // The empty personal label doubles as a shortcut to create a first collection.
        tvPersonalEmpty.setOnClickListener { CollectionEditor.showEditor(this, null) { fetchCollectionsFromApi() } }
        personalCollectionsAdapter.onChanged = { fetchCollectionsFromApi() }
        // Initial load; later loads come only from the callbacks wired above.
        fetchCollectionsFromApi()
    }

    private fun setupRecyclerViews() {
        personalCollectionsAdapter = MyCollectionsAdapter(this, emptyList())
        // Replaces the layout manager set when the RecyclerView was built.
        recyclerViewPersonalCollections.layoutManager = LinearLayoutManager(this)
        recyclerViewPersonalCollections.adapter = personalCollectionsAdapter
        recyclerViewPersonalCollections.isNestedScrollingEnabled = false

        followedCollectionsAdapter = MyCollectionsAdapter(this, emptyList())
        recyclerViewFollowedCollections.layoutManager = LinearLayoutManager(this)
        recyclerViewFollowedCollections.adapter = followedCollectionsAdapter
        recyclerViewFollowedCollections.isNestedScrollingEnabled = false
    }

    private fun fetchCollectionsFromApi() {
        // Returns before the spinner shows, so the lists keep what they had and the empty labels
        // stay as they were.
        if (!sessionManager.isLoggedIn()) {
            Toast.makeText(this, getString(R.string.err_not_logged_in), Toast.LENGTH_SHORT).show()
            return
        }

        loadingProgressBar.visibility = View.VISIBLE
        // Hiding the empty labels while loading keeps stale "none" text from showing beside the
        // spinner.
        tvPersonalEmpty.visibility = View.GONE
        tvFollowedEmpty.visibility = View.GONE

        // lifecycleScope ties the request to the activity and runs on the main thread, so views
        // can be touched after the network call returns.
        lifecycleScope.launch {
            try {
                val userId = sessionManager.getUserId().toString()
                val sessionHash = sessionManager.getUserHashValue().toString()

                // The list type and page are fixed values; the user id and hash from the session
                // identify the caller, both sent as strings.
                val myCollectionsParams = MyCollectionsParams(
                    list_type = "my_collections",
                    user_id = userId,
                    page = "0",
                    user_hash = sessionHash
                )
                val requestBody = MyCollectionsRequest(params = myCollectionsParams)

                val response = RetrofitClient.getApiService(this@MyCollectionsPageActivity).getMyCollectionsList(requestBody)

                // Both the HTTP status and result.success must hold: a 200 whose result.success is
                // false or missing falls to the else branch.
                if (response.isSuccessful && response.body()?.result?.success == true) {
                    // One payload holds both the user's own (`my`) and followed (`ifollow`) collections.
                    val payload = response.body()?.result?.data
                    // A missing payload or list is treated as empty, which shows the empty label
                    // instead of failing.
                    val personalCollections = payload?.my ?: emptyList()
                    personalCollectionsAdapter.updateData(personalCollections)
                    tvPersonalEmpty.visibility = if (personalCollections.isEmpty()) View.VISIBLE else View.GONE

                    val followedCollections = payload?.ifollow ?: emptyList()
                    followedCollectionsAdapter.updateData(followedCollections)
                    tvFollowedEmpty.visibility = if (followedCollections.isEmpty()) View.VISIBLE else View.GONE
                } else {
                    // For a 2xx response with result.success not true, errorBody is null and the
                    // log shows "null".
                    Log.e("MyCollectionsPage", "api call failed: ${response.errorBody()?.string()}")
                    Toast.makeText(this@MyCollectionsPageActivity, getString(R.string.err_load_collections), Toast.LENGTH_SHORT).show()
                }
            } catch (e: Exception) {
                // Network or parsing failures end here; the adapters keep their previous data and
                // only a generic toast is shown.
                Log.e("MyCollectionsPage", "exception fetching collections", e)
                Toast.makeText(this@MyCollectionsPageActivity, getString(R.string.err_generic), Toast.LENGTH_SHORT).show()
            } finally {
                // Runs on success, on the API-failure branch and after exceptions, so the spinner
                // never stays visible.
                loadingProgressBar.visibility = View.GONE
            }
        }
    }
}
