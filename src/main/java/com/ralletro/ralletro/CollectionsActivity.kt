/*
 * Shows a paged list of collections fetched from the API, using a generic screen layout with its
 * sort and search buttons hidden and a list, spinner and error text added at runtime. onCreate
 * builds the views and wires the adapter, then requests page 0. Later pages come from
 * CollectionsScrollListener, which increments currentPage and calls loadCollectionsFromApi. The
 * paging fields are internal so that the listener can share them. Tapping a collection opens
 * MovieListActivity with list type tags, and the second callback opens the pack download sheet.
 */
package com.ralletro.ralletro

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.ImageButton
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.ralletro.ralletro.network.CollectionItem
import com.ralletro.ralletro.network.GetCollectionsListParams
import com.ralletro.ralletro.network.GetCollectionsListRequest
import com.ralletro.ralletro.network.RetrofitClient
import com.ralletro.ralletro.utils.UiUtils

import kotlinx.coroutines.launch

class CollectionsActivity : ThemedActivity() {

    companion object {
        private const val TAG = "CollectionsActivity"
    }

    private lateinit var collectionsBackButton: ImageButton

    private lateinit var recyclerViewCollections: RecyclerView
    private lateinit var collectionsAdapter: CollectionsAdapter
    private lateinit var loadingProgressBar: ProgressBar
    private lateinit var errorTextView: TextView

    /**
     * The adapter receives this list at setup, and the list is only ever changed in place (cleared
     * or appended to), with a notify call after each change.
     */
    private val collectionsList = mutableListOf<CollectionItem>()

    /**
     * Zero-based page index, sent as a string; an initial load resets it to 0.
     */
    internal var currentPage = 0
    /**
     * Set before each request and cleared in finally, so it resets after success, an HTTP error or
     * an exception.
     */
    internal var isLoadingMore = false
    /**
     * Set to false by an empty page, null data, an unsuccessful result, a missing body, an HTTP
     * error or an exception; only an initial load sets it back to true.
     */
    internal var canLoadMore = true

    override val hasHeaderImage = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_generic)

        // The generic layout's view ids are used as they stand; this screen only changes the title
        // text.
        collectionsBackButton = findViewById(R.id.likedBackButton)
        val titleTextView = findViewById<TextView>(R.id.likedTitleTextView)
        val sortButton = findViewById<ImageButton>(R.id.sortButton)
        val searchButton = findViewById<ImageButton>(R.id.searchButton)

        titleTextView.text = getString(R.string.collections_title)
        collectionsBackButton.setOnClickListener {
            onBackPressedDispatcher.onBackPressed()
        }

        sortButton.visibility = View.GONE
        searchButton.visibility = View.GONE

        val mainLayout = findViewById<ConstraintLayout>(R.id.constraintLayout)

        // RecyclerView (Adapted for Collections)
        recyclerViewCollections = RecyclerView(this).apply {
            id = View.generateViewId()
            layoutManager = LinearLayoutManager(this@CollectionsActivity)
            setPadding(
                UiUtils.dpToPx(this@CollectionsActivity, 8),
                UiUtils.dpToPx(this@CollectionsActivity, 8),
                UiUtils.dpToPx(this@CollectionsActivity, 8),
                UiUtils.dpToPx(this@CollectionsActivity, 8)
            )
            // Lets items scroll through the 8 dp padding instead of being clipped at its edge.
            clipToPadding = false
        }

        // Loading ProgressBar
        loadingProgressBar = ProgressBar(this).apply {
            id = View.generateViewId()
            visibility = View.GONE
        }

        // Error TextView
        errorTextView = TextView(this).apply {
            id = View.generateViewId()
            text = getString(R.string.err_loading_data)
            setTextColor(ThemeManager.color(context, R.attr.appTextSecondary))
            textSize = 16f
            visibility = View.GONE
        }

        // Add views to the layout using the helper
        UiUtils.addRecyclerViewFull(mainLayout, recyclerViewCollections)
        UiUtils.addCenteredProgressBar(mainLayout, loadingProgressBar)
        UiUtils.addCenteredTextView(mainLayout, errorTextView)

        // The adapter must exist before the first load, because the load's callback notifies it.
        setupRecyclerView()

        loadCollectionsFromApi(true)
    }

    private fun setupRecyclerView() {
        collectionsAdapter = CollectionsAdapter(collectionsList, { clickedCollection ->
            val intent = Intent(this, MovieListActivity::class.java).apply {
                putExtra("list_type", "tags")
                putExtra("list_title", clickedCollection.tags_lt)
                putExtra("extra_list_id", clickedCollection.id)
            }
            startActivity(intent)
        }, { collection -> com.ralletro.ralletro.PackDownload.showSheet(this, "tag", collection.id, collection.tags_lt) })

        // This cast relies on the LinearLayoutManager set in onCreate; the listener uses it to
        // read positions.
        val linearLayoutManager = recyclerViewCollections.layoutManager as LinearLayoutManager
        recyclerViewCollections.adapter = collectionsAdapter

        recyclerViewCollections.addOnScrollListener(CollectionsScrollListener(linearLayoutManager, this))
    }

    /**
     * An initial load always runs: it resets paging and shows the full-screen spinner. Later loads
     * are skipped while a request is in flight or after the end of the data. The request runs on
     * lifecycleScope, so it is tied to the activity's lifecycle.
     */
    internal fun loadCollectionsFromApi(isInitialLoad: Boolean) {
        if (!isInitialLoad && (isLoadingMore || !canLoadMore)) return
        if (isInitialLoad) {
            currentPage = 0;
            canLoadMore = true
            showMainLoading(true)
        }

        isLoadingMore = true

        lifecycleScope.launch {
            try {
                val apiService = RetrofitClient.getApiService(this@CollectionsActivity)
                // Use "tags" for all collections
                val request = GetCollectionsListRequest(params = GetCollectionsListParams(list_type = "tags", page = currentPage.toString()))

                val response = apiService.getCollectionsList(request)

                if (response.isSuccessful) {
                    // A missing body or result falls through to the run block and stops paging.
                    response.body()?.result?.let { result ->
                        if (result.success) {
                            val newCollections = result.data
                            if (newCollections != null) {
                                // The old items are cleared only after a successful first page has
                                // arrived.
                                if (isInitialLoad) collectionsList.clear()
                                // For example, with 20 items already shown and a page of 10
                                // arriving, startPosition is 20 and rows 20–29 are reported as
                                // inserted.
                                val startPosition = collectionsList.size
                                collectionsList.addAll(newCollections)
                                // Only an empty page marks the end, so one more request, which
                                // comes back empty, follows the last full page.
                                if (newCollections.isEmpty()) canLoadMore = false // Stop loading if empty
                                if (isInitialLoad) collectionsAdapter.notifyDataSetChanged()
                                else if (newCollections.isNotEmpty()) collectionsAdapter.notifyItemRangeInserted(startPosition, newCollections.size)

                                // An empty first load shows the error text; an empty later page
                                // shows only a toast.
                                if (collectionsList.isEmpty() && isInitialLoad) showError(getString(R.string.no_collections_found))
                                else if (!isInitialLoad && newCollections.isEmpty()) Toast.makeText(this@CollectionsActivity, getString(R.string.no_more_collections), Toast.LENGTH_SHORT).show()
                            } else {
                                canLoadMore = false; if (isInitialLoad && collectionsList.isEmpty()) showError(getString(R.string.no_collections_data))
                            }
                        } else canLoadMore = false
                    } ?: run { canLoadMore = false }
                } else {
                    Log.e(TAG, "http error loading collections: ${response.code()} - ${response.message()}"); if (isInitialLoad) showError(getString(R.string.error)); canLoadMore = false
                }
            } catch (e: Exception) {
                Log.e(TAG, "xxception loading collections: ", e); if (isInitialLoad) showError(getString(R.string.err_loading_collections)); canLoadMore = false
            } finally {
                // This runs on every outcome, including exceptions.
                isLoadingMore = false; if (isInitialLoad) showMainLoading(false)
            }
        }
    }

    /**
     * While loading, both the list and the error are hidden. Afterwards the list reappears only if
     * no error is visible, so an error set during the load stays on screen.
     */
    private fun showMainLoading(isLoading: Boolean) {
        loadingProgressBar.visibility = if (isLoading) View.VISIBLE else View.GONE
        if (isLoading) {
            recyclerViewCollections.visibility = View.GONE; errorTextView.visibility = View.GONE
        } else if (errorTextView.visibility == View.GONE) recyclerViewCollections.visibility = View.VISIBLE
    }

    private fun showError(message: String) {
        loadingProgressBar.visibility = View.GONE; recyclerViewCollections.visibility = View.GONE; errorTextView.text = message; errorTextView.visibility = View.VISIBLE
    }
}
