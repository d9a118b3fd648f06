/*
 * Shows the images named by the launching intent as swipeable pages of a ViewPager2, where each
 * page is a ZoomImageView that Glide fills. The page-change callback keeps the counter in step. A
 * tap on any page toggles the close button, the rotate button and the counter. The orientation
 * flag and the current page are saved, so a recreated activity comes back to the same image and
 * orientation.
 */
package com.ralletro.ralletro

import android.content.pm.ActivityInfo
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions

/**
 * Fullscreen gallery. Swipe left/right to flip between images, zoom a single frame,
 * and tap once to hide the chrome. The rotate button switches between portrait and
 * landscape.
 */
class FullscreenImageActivity : ThemedActivity() {

    /**
     * These are the intent keys. A URL list under EXTRA_IMAGE_URLS takes precedence over a single
     * EXTRA_IMAGE_URL, and EXTRA_INDEX picks the first page shown.
     */
    companion object {
        const val EXTRA_IMAGE_URL = "EXTRA_IMAGE_URL"
        const val EXTRA_IMAGE_URLS = "EXTRA_IMAGE_URLS"
        const val EXTRA_INDEX = "EXTRA_INDEX"
    }

    private lateinit var pager: ViewPager2
    private lateinit var counter: TextView
    /**
     * These views are hidden and shown together by toggleControls. The close button comes first
     * because its visibility decides which way the toggle goes.
     */
    private lateinit var controls: List<View>

    // Portrait to start; the rotate button switches to landscape.
    private var landscape = false

    override val solidNavBar = false
    override val animatedBackground = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_fullscreen_image)

        landscape = savedInstanceState?.getBoolean("landscape") ?: false
        requestedOrientation = if (landscape) ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
        else ActivityInfo.SCREEN_ORIENTATION_PORTRAIT

        pager = findViewById(R.id.galleryPager)
        counter = findViewById(R.id.galleryCounter)
        val close = findViewById<ImageButton>(R.id.closeFullscreenButton)
        val rotate = findViewById<ImageButton>(R.id.rotateFullscreenButton)
        controls = listOf(close, rotate, counter)

        // A single URL is wrapped into a one-element list, so the rest of the code only handles
        // lists. With neither extra, urls is null and the activity closes.
        val urls = intent.getStringArrayListExtra(EXTRA_IMAGE_URLS)
            ?: intent.getStringExtra(EXTRA_IMAGE_URL)?.let { arrayListOf(it) }
        if (urls.isNullOrEmpty()) {
            Toast.makeText(this, getString(R.string.err_image_url), Toast.LENGTH_SHORT).show()
            finish()
            return
        }

        pager.adapter = Pages(urls)
        // Keep one page warm each side so swiping doesn't flash a blank frame.
        pager.offscreenPageLimit = 1
        // A saved index wins over the intent's. The intent value is clamped, so EXTRA_INDEX 7 with
        // 3 URLs starts on page 2.
        val start = savedInstanceState?.getInt("index")
            ?: intent.getIntExtra(EXTRA_INDEX, 0).coerceIn(0, urls.size - 1)
        pager.setCurrentItem(start, false)
        updateCounter(start, urls.size)

        pager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) = updateCounter(position, urls.size)
        })

        close.setOnClickListener { finish() }
        // Each press flips between sensor-driven landscape and fixed portrait, and
        // onSaveInstanceState keeps the flag across recreation.
        rotate.setOnClickListener {
            landscape = !landscape
            requestedOrientation = if (landscape) ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
            else ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putBoolean("landscape", landscape)
        outState.putInt("index", pager.currentItem)
    }

    /**
     * Positions are zero-based, so page 0 of 3 shows "1 / 3". With a single image the counter is
     * GONE.
     */
    private fun updateCounter(pos: Int, total: Int) {
        counter.text = "${pos + 1} / $total"
        counter.visibility = if (total > 1) View.VISIBLE else View.GONE
    }

    private fun toggleControls() {
        // If the close button is visible, everything is hidden with INVISIBLE so the layout
        // doesn't shift. Otherwise everything is shown.
        val show = controls.first().visibility != View.VISIBLE
        // The counter is skipped for a one-image gallery, so it stays GONE as updateCounter left
        // it.
        controls.forEach { view ->
            if (view === counter && pager.adapter!!.itemCount <= 1) return@forEach
            view.visibility = if (show) View.VISIBLE else View.INVISIBLE
        }
    }

    private inner class Pages(val urls: List<String>) :
        RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun getItemCount() = urls.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val view = ZoomImageView(parent.context).apply {
                layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                contentDescription = null
                setOnClickListener { toggleControls() }
            }
            return object : RecyclerView.ViewHolder(view) {}
        }

        /**
         * The cast holds because onCreateViewHolder only creates ZoomImageViews. The same drawable
         * serves as placeholder and error image.
         */
        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            Glide.with(holder.itemView)
                .load(urls[position])
                .transition(DrawableTransitionOptions.withCrossFade())
                .error(R.drawable.error_backdrop)
                .placeholder(R.drawable.error_backdrop)
                .into(holder.itemView as ImageView)
        }
    }
}
