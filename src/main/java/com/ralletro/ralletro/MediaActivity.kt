/*
 * Shows the poster or backdrop images of one post, chosen by the post id passed in the launching
 * intent. onCreate reuses the generic layout's header and adds a spinner, a list, a progress bar
 * and an empty-state text to its ConstraintLayout in code. The spinner's choice becomes
 * currentMediaType, which drives both the list's layout and the request that loadImages sends
 * through RetrofitClient. Every fetch refills the one shared imageList in place, so any adapter
 * built over that list sees the new images once it is notified. Tapping an image opens them all in
 * FullscreenImageActivity at that image.
 */
package com.ralletro.ralletro

import android.content.res.Resources
import android.graphics.Rect
import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.ImageButton
import android.widget.ProgressBar
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ralletro.ralletro.network.GetImagesParams
import com.ralletro.ralletro.network.GetImagesRequest
import com.ralletro.ralletro.network.ImageItem
import com.ralletro.ralletro.network.RetrofitClient
import kotlinx.coroutines.launch

class MediaActivity : ThemedActivity() {

    companion object {
        /**
         * Key under which the launching intent must supply the post id as a String; onCreate
         * finishes at once without it.
         */
        const val EXTRA_POST_ID = "extra_post_id"
    }

    /**
     * This screen has no header image.
     */
    override val hasHeaderImage = false

    private lateinit var backButton: ImageButton
    private lateinit var titleTextView: TextView
    private lateinit var mediaTypeSpinner: Spinner
    private lateinit var mediaRecyclerView: RecyclerView
    private lateinit var progressBar: ProgressBar
    private lateinit var emptyTextView: TextView

    /**
     * The same list instance is handed to every MediaAdapter built here, so clearing or refilling
     * it changes what the current adapter shows.
     */
    private val imageList = mutableListOf<ImageItem>()
    private lateinit var mediaAdapter: MediaAdapter

    private lateinit var sessionManager: SessionManager
    private var postId: String? = null
    /**
     * Holds "posters" or "backdrops"; these literals must match the ones used by the spinner
     * listener and setupRecyclerView.
     */
    private var currentMediaType: String = "posters"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Use the generic layout which includes the back button
        setContentView(R.layout.activity_generic)

        sessionManager = SessionManager(this)
        postId = intent.getStringExtra(EXTRA_POST_ID)
        // Finishing and returning here is what makes the later postId!! in loadImages hold.
        if (postId == null) {
            Toast.makeText(this, getString(R.string.err_post_id_missing), Toast.LENGTH_LONG).show()
            finish()
            return
        }

        // Get views from generic layout
        backButton = findViewById(R.id.likedBackButton)
        titleTextView = findViewById(R.id.likedTitleTextView)

        // Set title
        titleTextView.text = getString(R.string.media)

        // Back button listener
        backButton.setOnClickListener {
            finish()
        }

        // Hide unnecessary buttons from generic layout for this screen
        findViewById<ImageButton>(R.id.sortButton)?.visibility = View.GONE
        findViewById<ImageButton>(R.id.searchButton)?.visibility = View.GONE

        // Get the existing ConstraintLayout from the generic layout
        val constraintLayout = findViewById<ConstraintLayout>(R.id.constraintLayout)

        // Create and configure the views programmatically
        mediaTypeSpinner = Spinner(this).apply {
            // Generated ids are needed because the constraints below refer to views by id, for
            // example the list's topToBottom on the spinner.
            id = View.generateViewId()
        }
        mediaRecyclerView = RecyclerView(this).apply {
            id = View.generateViewId()
            // Add padding for better visual spacing
            setPadding(dpToPx(12), 0, dpToPx(12), 0)
            // Lets items scroll through the 12dp side padding instead of being cut off at its
            // edge.
            clipToPadding = false
        }
        progressBar = ProgressBar(this).apply {
            id = View.generateViewId()
            visibility = View.GONE
        }
        emptyTextView = TextView(this).apply {
            id = View.generateViewId()
            text = getString(R.string.no_images_found)
            textSize = 16f
            setTextColor(ThemeManager.color(context, R.attr.appText))
            visibility = View.GONE
        }

        // Add views to constraint layout
        constraintLayout.addView(mediaTypeSpinner)
        constraintLayout.addView(mediaRecyclerView)
        constraintLayout.addView(progressBar)
        constraintLayout.addView(emptyTextView)

        // Apply constraints
        // Spinner constrained to the top of the parent
        (mediaTypeSpinner.layoutParams as ConstraintLayout.LayoutParams).apply {
            // MATCH_CONSTRAINT makes the spinner stretch between its start and end constraints,
            // minus the 16dp side margins.
            width = ConstraintLayout.LayoutParams.MATCH_CONSTRAINT
            height = ConstraintLayout.LayoutParams.WRAP_CONTENT
            topToTop = ConstraintLayout.LayoutParams.PARENT_ID
            startToStart = ConstraintLayout.LayoutParams.PARENT_ID
            endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
            setMargins(dpToPx(16), dpToPx(8), dpToPx(16), 0)
        }

        (mediaRecyclerView.layoutParams as ConstraintLayout.LayoutParams).apply {
            width = ConstraintLayout.LayoutParams.MATCH_CONSTRAINT
            // Filling the space from the spinner's bottom to the parent's bottom means the list
            // never sits under the spinner.
            height = ConstraintLayout.LayoutParams.MATCH_CONSTRAINT
            topToBottom = mediaTypeSpinner.id
            bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
            startToStart = ConstraintLayout.LayoutParams.PARENT_ID
            endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
            setMargins(0, dpToPx(8), 0, dpToPx(8))
        }

        (progressBar.layoutParams as ConstraintLayout.LayoutParams).apply {
            width = ConstraintLayout.LayoutParams.WRAP_CONTENT
            height = ConstraintLayout.LayoutParams.WRAP_CONTENT
            // Centred on the parent, so the progress bar, and the empty text below, sit over the
            // list instead of taking space of their own.
            topToTop = ConstraintLayout.LayoutParams.PARENT_ID
            bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
            startToStart = ConstraintLayout.LayoutParams.PARENT_ID
            endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
        }

        (emptyTextView.layoutParams as ConstraintLayout.LayoutParams).apply {
            width = ConstraintLayout.LayoutParams.WRAP_CONTENT
            height = ConstraintLayout.LayoutParams.WRAP_CONTENT
            topToTop = ConstraintLayout.LayoutParams.PARENT_ID
            bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
            startToStart = ConstraintLayout.LayoutParams.PARENT_ID
            endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
        }

        // Initialize RecyclerView with adapter
        mediaAdapter = MediaAdapter(imageList, currentMediaType, ::openGallery)

        // The adapter must exist before setupSpinner, because the spinner listener and
        // setupRecyclerView both use mediaAdapter.
        setupSpinner()
        setupRecyclerView()

        loadImages(currentMediaType)
    }

    private fun setupSpinner() {
        val types = arrayOf(getString(R.string.media_posters), getString(R.string.media_backdrops))
        val adapter = ArrayAdapter(this, R.layout.spinner_item, R.id.spinnerTextView, types)
        adapter.setDropDownViewResource(R.layout.spinner_dropdown_item)

        mediaTypeSpinner.adapter = adapter

        mediaTypeSpinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
                // Positions follow the order of the types array above: 0 is posters, 1 is
                // backdrops.
                val selectedType = if (position == 0) "posters" else "backdrops"
                // The spinner reports its first selection on its own when it is first laid out.
                // Position 0 equals the starting "posters" type, so that report does not trigger a
                // second load.
                if (selectedType != currentMediaType) {
                    currentMediaType = selectedType
                    imageList.clear()
                    // A new adapter is built so that it gets the new media type, while the list
                    // stays the same instance that has just been cleared.
                    mediaAdapter = MediaAdapter(imageList, currentMediaType, ::openGallery)
                    mediaRecyclerView.adapter = mediaAdapter
                    setupRecyclerView()
                    loadImages(currentMediaType)
                }
            }

            override fun onNothingSelected(parent: AdapterView<*>) {}
        }
    }

    private fun setupRecyclerView() {
        // Set adapter first
        mediaRecyclerView.adapter = mediaAdapter

        // Then set layout manager
        mediaRecyclerView.layoutManager = when (currentMediaType) {
            "posters" -> GridLayoutManager(this, 2)
            "backdrops" -> LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
            else -> GridLayoutManager(this, 2)
        }

        // Only one decoration is ever present, because the spinner listener calls this only when
        // the type actually changes and the posters branch removes every decoration.
        if (currentMediaType == "backdrops") {
            // Add spacing between backdrop items
            mediaRecyclerView.addItemDecoration(object : RecyclerView.ItemDecoration() {
                override fun getItemOffsets(
                    outRect: Rect,
                    view: View,
                    parent: RecyclerView,
                    state: RecyclerView.State
                ) {
                    // Adds an 8dp gap below each backdrop, for example 8 × 2.75 = 22px at density
                    // 2.75.
                    outRect.bottom = (8 * resources.displayMetrics.density).toInt()
                }
            })
        } else {
            // Remove any backdrop spacing left from a previous selection
            while (mediaRecyclerView.itemDecorationCount > 0) {
                mediaRecyclerView.removeItemDecorationAt(0)
            }
        }
    }

    /** Opens the loaded images full screen, starting at the tapped one. */
    private fun openGallery(position: Int) {
        val urls = imageList.mapNotNull { it.large ?: it.small }
        if (position !in urls.indices) return
        startActivity(android.content.Intent(this, FullscreenImageActivity::class.java)
            .putStringArrayListExtra(FullscreenImageActivity.EXTRA_IMAGE_URLS, ArrayList(urls))
            .putExtra(FullscreenImageActivity.EXTRA_INDEX, position))
    }

    /**
     * Called with the current type. Results land in imageList; the progress bar is shown until the
     * coroutine ends on any path.
     */
    private fun loadImages(type: String) {
        progressBar.visibility = View.VISIBLE
        emptyTextView.visibility = View.GONE
        // The messages name the type by the spinner's word for it, not by its API key.
        val typeName = getString(if (type == "posters") R.string.media_posters else R.string.media_backdrops).lowercase()

        // Load images in the activity's lifecycle scope
        lifecycleScope.launch {
            try {
                val apiService = RetrofitClient.getApiService(this@MediaActivity)
                val params = GetImagesParams(
                    postId!!,
                    type,
                    sessionManager.getUserId().toString(),
                    sessionManager.getUserHashValue() ?: ""
                )
                val getImagesRequest = GetImagesRequest(params = params)

                val response = apiService.getImages(getImagesRequest)

                if (response.isSuccessful) {
                    val images = response.body()?.result?.data
                    // A missing body, result or data is treated the same as an empty list.
                    // imageList is not cleared here, so a switch of type relies on the spinner
                    // listener having cleared it first.
                    if (images.isNullOrEmpty()) {
                        emptyTextView.visibility = View.VISIBLE
                        emptyTextView.text = getString(R.string.media_none, typeName)
                    } else {
                        // Update the existing list and notify the adapter
                        imageList.clear()
                        imageList.addAll(images)
                        // A full refresh is used because the whole list is replaced at once.
                        mediaAdapter.notifyDataSetChanged()
                    }
                } else {
                    Toast.makeText(this@MediaActivity, getString(R.string.err_api), Toast.LENGTH_LONG).show()
                    emptyTextView.visibility = View.VISIBLE
                    // A non-success HTTP status shows the API error toast. Thrown exceptions fall
                    // into the catch below and show the network-failure message instead.
                    emptyTextView.text = getString(R.string.media_load_failed, typeName)
                }
            } catch (e: Exception) {
                Toast.makeText(this@MediaActivity, getString(R.string.err_network_failure), Toast.LENGTH_LONG).show()
                emptyTextView.visibility = View.VISIBLE
                emptyTextView.text = getString(R.string.media_load_failed, typeName)
            } finally {
                // Runs after success, failure and exceptions alike, so the spinner of the progress
                // bar never stays visible.
                progressBar.visibility = View.GONE
            }
        }
    }
}

// Converts density-independent pixels to pixels using the system display metrics
fun dpToPx(dp: Int): Int = (dp * Resources.getSystem().displayMetrics.density).toInt()

/*
 * Converts dp to whole pixels with the system density, truncating the result: 10 at density 2.75
 * gives 27.
 */
@JvmName("intDpToPx")
private fun Int.dpToPx(): Int = (this * Resources.getSystem().displayMetrics.density).toInt()
