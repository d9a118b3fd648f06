/*
 * Opens a full-screen list of franchises, tagged collections or trailers from JSON passed in the
 * launching Intent. onCreate checks the required extras, hides the sort and search buttons and
 * builds a padded RecyclerView in code. parseJsonData turns the JSON into a typed list chosen by
 * the list-type extra, and setupRecyclerView gives that list to SeeAllAdapter. The adapter's
 * callbacks start MovieListActivity for collection-like items or YouTubePlayerActivity for
 * trailers.
 */
package com.ralletro.ralletro

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageButton
import android.widget.TextView
import android.widget.Toast
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ralletro.ralletro.network.CollectionItem
import com.ralletro.ralletro.network.FranchiseSimple
import com.ralletro.ralletro.network.Trailers
import com.ralletro.ralletro.utils.UiUtils
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

class SeeAllActivity : ThemedActivity() {

    private lateinit var recyclerView: RecyclerView
    /**
     * Read by ThemedActivity; this screen has no header image.
     */
    override val hasHeaderImage = false

    /**
     * Intent extra keys, and the values accepted for EXTRA_LIST_TYPE, that callers must use when
     * launching this screen.
     */
    companion object {
        const val EXTRA_LIST_TYPE = "list_type"
        const val EXTRA_LIST_TITLE = "list_title"
        const val EXTRA_JSON_DATA = "json_data"
        const val EXTRA_MOVIE_TITLE = "movie_title"

        const val TYPE_TAG = "tags"
        const val TYPE_FRANCHISE = "franchise"
        const val TYPE_TRAILER = "trailers"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_generic)

        val listType = intent.getStringExtra(EXTRA_LIST_TYPE)
        val listTitle = intent.getStringExtra(EXTRA_LIST_TITLE)
        val jsonData = intent.getStringExtra(EXTRA_JSON_DATA)
        val movieTitle = intent.getStringExtra(EXTRA_MOVIE_TITLE)

        // Only the list type and JSON are required; the title and movie title may be absent. The
        // return stops onCreate after finish so no views are set up.
        if (listType == null || jsonData == null) {
            Toast.makeText(this, getString(R.string.err_missing_data), Toast.LENGTH_SHORT).show()
            finish()
            return
        }

        val backButton: ImageButton = findViewById(R.id.likedBackButton)
        val titleTextView: TextView = findViewById(R.id.likedTitleTextView)
        val sortButton: ImageButton = findViewById(R.id.sortButton)
        val searchButton: ImageButton = findViewById(R.id.searchButton)

        titleTextView.text = listTitle ?: getString(R.string.list_title)
        backButton.setOnClickListener { finish() }

        // Hide sort and search buttons for this view
        sortButton.visibility = View.GONE
        searchButton.visibility = View.GONE

        val mainLayout: ConstraintLayout = findViewById(R.id.constraintLayout)
        val context: Context = this
        // Padding of 8dp is applied on all four sides. With clipToPadding off, rows scroll through
        // the padded area instead of being cut at it.
        recyclerView = RecyclerView(context).apply {
            id = View.generateViewId()
            layoutManager = LinearLayoutManager(context)
            setPadding(
                UiUtils.dpToPx(context, 8),
                UiUtils.dpToPx(context, 8),
                UiUtils.dpToPx(context, 8),
                UiUtils.dpToPx(context, 8)
            )
            clipToPadding = false
        }
        UiUtils.addRecyclerViewFull(mainLayout, recyclerView)

        val data = parseJsonData(jsonData, listType)
        setupRecyclerView(data, movieTitle)
    }

    /**
     * TypeToken keeps the element type for Gson, so each branch yields objects of the matching
     * network class. Any unrecognised type string returns an empty list, and the screen shows no
     * rows.
     */
    private fun parseJsonData(json: String, type: String): List<Any> {
        val gson = Gson()

        return when (type) {
            TYPE_FRANCHISE -> {
                val franchiseType = object : TypeToken<List<FranchiseSimple>>() {}.type
                gson.fromJson(json, franchiseType)
            }
            TYPE_TAG -> {
                val collectionType = object : TypeToken<List<CollectionItem>>() {}.type
                gson.fromJson(json, collectionType)
            }
            TYPE_TRAILER -> {
                val trailerType = object : TypeToken<List<Trailers>>() {}.type
                gson.fromJson(json, trailerType)
            }
            else -> {
                emptyList()
            }
        }
    }

    private fun setupRecyclerView(items: List<Any>, movieTitle: String?) {
        // The first callback receives an id, title and type and stores them. Its extra keys are
        // literal strings, not this class's constants.
        val adapter = SeeAllAdapter(items, { id, title, type ->
            val listIntent = Intent(this, MovieListActivity::class.java).apply {
                putExtra("extra_list_id", id)
                putExtra("list_title", title)
                putExtra("list_type", type)
            }
            startActivity(listIntent)
        }, { videoId, _ ->
            val playerIntent = Intent(this, YouTubePlayerActivity::class.java)
            playerIntent.putExtra("video_id", videoId)
            startActivity(playerIntent)
        }
        )

        recyclerView.adapter = adapter
    }
}
