/*
 * Shows a paged, endlessly scrolling list of franchises inside the shared generic screen layout,
 * with its sort and search buttons hidden. onCreate builds the RecyclerView and progress bar in
 * code, wires up the adapter and a scroll listener, then requests page 0. Each scroll to the end
 * calls loadFranchiseData, which fetches the next page in a coroutine and appends it to
 * franchiseList. The adapter reads that same list object, so new rows appear once
 * notifyItemRangeInserted runs. The scroll listener and the loader share isLoading, isLastPage and
 * currentPage, which decide when another request may start.
 */
package com.ralletro.ralletro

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

import com.ralletro.ralletro.network.FranchiseItem
import com.ralletro.ralletro.network.GetFranchisesListParams
import com.ralletro.ralletro.network.GetFranchisesListRequest
import com.ralletro.ralletro.network.RetrofitClient
import com.ralletro.ralletro.utils.UiUtils

import kotlinx.coroutines.launch

class FranchisesActivity : ThemedActivity() {

    private lateinit var rvFranchises: RecyclerView
    private lateinit var progressBar: ProgressBar
    private lateinit var backButton: ImageButton
    
    /**
     * The adapter holds this same list by reference, and it is only ever appended to, so existing
     * adapter positions stay valid.
     */
    private val franchiseList = mutableListOf<FranchiseItem>()
    private var isLoading = false
    private var isLastPage = false
    /**
     * Zero-based number of the next page to request; it only advances after a non-empty page
     * arrives.
     */
    private var currentPage = 0
    
    private lateinit var franchisesAdapter: FranchisesAdapter

    override val hasHeaderImage: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_generic)

        backButton = findViewById(R.id.likedBackButton)
        val titleTextView = findViewById<TextView>(R.id.likedTitleTextView)
        val sortButton = findViewById<ImageButton>(R.id.sortButton)
        val searchButton = findViewById<ImageButton>(R.id.searchButton)

        titleTextView.text = getString(R.string.franchises_title)
        backButton.setOnClickListener { onBackPressedDispatcher.onBackPressed() }
        
        sortButton.visibility = View.GONE
        searchButton.visibility = View.GONE

        val constraintLayout = findViewById<ConstraintLayout>(R.id.constraintLayout)

        // Built in code rather than inflated; turning clipToPadding off lets rows draw into the 8
        // dp side padding.
        rvFranchises = RecyclerView(this).apply {
            id = View.generateViewId()
            layoutManager = LinearLayoutManager(this@FranchisesActivity)

            val padding = UiUtils.dpToPx(this@FranchisesActivity, 8)
            setPadding(padding, 0, padding, 0)
            clipToPadding = false
        }
        progressBar = ProgressBar(this).apply {
            id = View.generateViewId()
            visibility = View.GONE
        }

        UiUtils.addRecyclerViewFull(constraintLayout, rvFranchises)
        UiUtils.addCenteredProgressBar(constraintLayout, progressBar)

        setupRecyclerView()
        setupClickListeners()
        loadFranchiseData()
    }

    private fun setupRecyclerView() {
        franchisesAdapter = FranchisesAdapter(
            franchiseList,
            { franchise ->
                val intent = Intent(this, MovieListActivity::class.java).apply {
                    putExtra("list_type", "franchise")
                    putExtra("list_title", franchise.title)
                    putExtra("extra_list_id", franchise.id)
                }
                startActivity(intent)
            },
            { franchise ->
                PackDownload.showSheet(this, "franchise", franchise.id, franchise.title)
            }
        )

        val layoutManager = LinearLayoutManager(this)
        rvFranchises.layoutManager = layoutManager
        rvFranchises.adapter = franchisesAdapter

        // Fires on every scroll step, so the flags in the condition below keep it from starting
        // overlapping or pointless requests.
        rvFranchises.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                val visibleItemCount = layoutManager.childCount
                val totalItemCount = layoutManager.itemCount
                val firstVisibleItem = layoutManager.findFirstVisibleItemPosition()

                // Triggers when the last adapter item is on screen: with 5 visible children
                // starting at position 15 of 20, 5 + 15 >= 20 loads more. The firstVisibleItem
                // check skips the case where findFirstVisibleItemPosition finds no position and
                // returns -1.
                if (!isLoading && !isLastPage && visibleItemCount + firstVisibleItem >= totalItemCount && firstVisibleItem >= 0) {
                    loadFranchiseData()
                }
            }
        })
    }

    private fun setupClickListeners() {
        backButton.setOnClickListener { onBackPressedDispatcher.onBackPressed() }
    }

    private fun loadFranchiseData() {
        // isLoading is set here, before the coroutine starts, so further calls from the same burst
        // of scroll events return at once.
        if (isLoading) return
        isLoading = true
        // The first page loads without the spinner; later pages show the centered spinner until
        // the finally block hides it.
        if (currentPage > 0) progressBar.visibility = View.VISIBLE

        // lifecycleScope ties the request to the activity, so it is cancelled when the activity is
        // destroyed.
        lifecycleScope.launch {
            try {
                val apiService = RetrofitClient.getApiService(this@FranchisesActivity)
                val params = GetFranchisesListParams(page = currentPage.toString())
                val request = GetFranchisesListRequest(params = params)

                val response = apiService.getFranchisesList(request)

                if (response.isSuccessful) {
                    val newItems = response.body()?.result?.data

                    // An empty or missing data list is taken as the end of paging, which stops the
                    // scroll listener from asking again.
                    if (!newItems.isNullOrEmpty()) {
                        // Insert at the old size: with 20 items already held and 10 arriving, the
                        // adapter is told that positions 20 to 29 are new.
                        val startPosition = franchiseList.size
                        franchiseList.addAll(newItems)
                        franchisesAdapter.notifyItemRangeInserted(startPosition, newItems.size)
                        currentPage++
                    } else {
                        isLastPage = true
                    }
                } else {
                    // An unsuccessful response changes neither currentPage nor isLastPage, so the
                    // next scroll to the end requests the same page again.
                    Toast.makeText(this@FranchisesActivity, getString(R.string.error), Toast.LENGTH_LONG).show()
                }
            } catch (e: Exception) {
                Log.e("FranchisesActivity", "api call failed", e)
                Toast.makeText(this@FranchisesActivity, getString(R.string.err_failure), Toast.LENGTH_LONG).show()
            } finally {
                // Runs after success, error and exception alike, so the next scroll to the end can
                // start another load.
                isLoading = false
                progressBar.visibility = View.GONE
            }
        }
    }
}
