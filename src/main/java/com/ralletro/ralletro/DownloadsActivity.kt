/*
 * Shows every download as a RecyclerView list: each movie is one card, and each series is a card
 * that expands into season cards and then into episode rows. rebuild() reads all items from
 * DownloadRepository and groups them by postId. It then flattens that tree into Row objects
 * according to the expanded set, sets the corner flags, diff keys and signatures, and submits the
 * rows to DownloadsAdapter. The repository listener, active only between onStart and onStop,
 * triggers rebuild(), and so does the server watch progress fetched by loadProgress(). Taps and
 * long-presses go to primaryAction, play, showItemMenu or the confirm dialogs, which change state
 * through DownloadRepository or DownloadService and are redrawn by the next rebuild().
 */
package com.ralletro.ralletro

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.os.Build
import android.os.Bundle
import android.os.StatFs
import android.text.format.Formatter
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.ralletro.ralletro.downloads.DownloadItem
import com.ralletro.ralletro.downloads.DownloadRepository
import com.ralletro.ralletro.downloads.DownloadService
import com.ralletro.ralletro.downloads.WatchedStore
import com.ralletro.ralletro.network.RetrofitClient
import com.ralletro.ralletro.utils.UiUtils
import java.io.File
import kotlinx.coroutines.launch

/**
 * Download manager. Movies get one card each; a series gets one card that
 * expands into season cards, and each season expands into its episodes.
 *
 * Long-press a series/season/movie for bulk actions; long-press an episode for
 * "Title S01E01" actions.
 */
class DownloadsActivity : ThemedActivity() {

    private lateinit var recycler: RecyclerView
    private lateinit var emptyView: TextView
    private lateinit var storageView: TextView

    /**
     * Built during construction; as an inner class it reads expanded, progressRatio and the helper
     * methods of this activity.
     */
    private val adapter = DownloadsAdapter()
    /**
     * Holds two kinds of key: a bare postId means that series is open, and "postId:season" means
     * that season is open. rebuild() and sigOf() both read it, so a toggle must be followed by
     * rebuild(). It lives only in this instance's memory.
     */
    private val expanded = HashSet<String>()
    /** Watch progress ratio by media id, from the server; see isWatched(). */
    private val progressRatio = HashMap<String, Float>()
    private val watchedIds = HashSet<String>()

    /**
     * Kept as one stored lambda so that removeListener in onStop gets the same reference that
     * addListener got. runOnUiThread makes rebuild() touch views on the main thread whatever
     * thread the repository calls from.
     */
    private val listener: () -> Unit = { runOnUiThread { rebuild() } }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_page)
        // Must run before DownloadRepository.all() and hasActive() are used further down.
        DownloadRepository.init(this)

        findViewById<android.view.View>(R.id.pageBack).setOnClickListener { finish() }
        findViewById<TextView>(R.id.pageTitle).text = getString(R.string.dl_title)

        // Vertical body: the storage line on top, then the list area taking all remaining height.
        val body = LinearLayout(this).apply { orientation = LinearLayout.VERTICAL }

        storageView = TextView(this).apply {
            setTextColor(ThemeManager.color(context, R.attr.appTextSecondary))
            textSize = 12f
            gravity = Gravity.CENTER_HORIZONTAL
            setPadding(UiUtils.dpToPx(context, 16), UiUtils.dpToPx(context, 10),
                UiUtils.dpToPx(context, 16), UiUtils.dpToPx(context, 6))
        }

        recycler = RecyclerView(this).apply {
            layoutManager = LinearLayoutManager(context)
            clipToPadding = false
            setPadding(UiUtils.dpToPx(context, 4), UiUtils.dpToPx(context, 2),
                UiUtils.dpToPx(context, 4), UiUtils.dpToPx(context, 16))
            adapter = this@DownloadsActivity.adapter
            (itemAnimator as? SimpleItemAnimator)?.supportsChangeAnimations = false
        }

        emptyView = TextView(this).apply {
            text = getString(R.string.dl_empty)
            setTextColor(ThemeManager.color(context, R.attr.appTextSecondary))
            textSize = 16f
            gravity = Gravity.CENTER
            setPadding(UiUtils.dpToPx(context, 32), 0, UiUtils.dpToPx(context, 32), 0)
            visibility = android.view.View.GONE
        }

        // Stacks the list and the empty message in the same space; rebuild() shows emptyView only
        // when there are no rows.
        val center = FrameLayout(this).apply {
            addView(recycler, FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
            addView(emptyView, FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        }

        body.addView(storageView, LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        // Height 0 with weight 1 gives this area everything left below the storage line.
        body.addView(center, LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f))
        findViewById<ViewGroup>(R.id.pageContent).addView(body)

        // Ask for the notification permission once there are downloads.
        if (DownloadRepository.all().isNotEmpty() &&
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU &&
            checkSelfPermission(Manifest.permission.POST_NOTIFICATIONS) !=
            PackageManager.PERMISSION_GRANTED) {
            notifPermission.launch(Manifest.permission.POST_NOTIFICATIONS)
        }
        // First fill of the list; onStart calls it again straight afterwards.
        rebuild()
        // Starts the service when any item is still active, so that unfinished downloads carry on
        // once this screen opens.
        if (DownloadRepository.hasActive()) DownloadService.start(this)
    }

    /**
     * Registered in a property initializer, so registration happens during construction, before
     * the activity is started, as the Activity Result API requires. The result is ignored:
     * downloads work whether or not notifications are allowed.
     */
    private val notifPermission: ActivityResultLauncher<String> =
        registerForActivityResult(ActivityResultContracts.RequestPermission()) { /* optional */ }

    override fun onStart() {
        super.onStart()
        // While stopped the listener is detached, so the rebuild() below picks up any changes made
        // in the meantime.
        DownloadRepository.addListener(listener)
        rebuild()
        // Refresh watch progress from the server.
        loadProgress()
    }

    override fun onStop() {
        DownloadRepository.removeListener(listener)
        super.onStop()
    }

    /** "mm:ss" / "h:mm:ss" / seconds → float seconds. */
    private fun toSeconds(t: String?): Float {
        if (t.isNullOrBlank()) return 0f
        return try {
            val p = t.split(':').map { it.trim().toFloat() }
            when (p.size) {
                3 -> p[0] * 3600 + p[1] * 60 + p[2]
                2 -> p[0] * 60 + p[1]
                else -> p[0]
            }
        } catch (_: Exception) { 0f }
    }

    /**
     * Fetches the user's watch history and records, per media id (file_id or
     * the server's key), the completion ratio. Items watched to ≥90% show as
     * seen.
     */
    private fun loadProgress() {
        val session = SessionManager(this)
        val uid = session.getUserId()?.toString() ?: return
        val hash = session.getUserHashValue() ?: return
        lifecycleScope.launch {
            try {
                val api = RetrofitClient.getApiService(this@DownloadsActivity)
                val resp = api.getProgress(com.ralletro.ralletro.network.GetProgressRequest(
                    params = com.ralletro.ralletro.network.GetProgressParams(
                        user_id = uid, user_hash = hash)))
                val map = resp.body()?.result?.data
                if (resp.isSuccessful && map != null) {
                    // The previous ratios are dropped only after a successful response, so a
                    // failed call keeps the old badges.
                    progressRatio.clear()
                    for ((key, p) in map) {
                        // Prefer the file id when the server sends one.
                        val total = toSeconds(p.total_time)
                        // The negated form also skips a NaN total, and it skips zero, so the
                        // division below never divides by zero.
                        if (!(total > 0f)) continue
                        // Example: now_time "45:00" and total_time "50:00" store 2700/3000 = 0.9
                        // under file_id, which isWatched() counts as watched.
                        val id = p.file_id?.takeIf { it.isNotBlank() } ?: key
                        progressRatio[id] = toSeconds(p.now_time) / total
                    }
                    // The watched flag is part of itemSig(), so this rebuild rebinds exactly the
                    // rows whose badge changed.
                    rebuild()
                }
            } catch (_: Exception) { /* offline — badges just stay local */ }
        }
    }

    /**
     * True when the item is marked locally in WatchedStore or the server ratio reaches 0.9; an
     * item without a ratio counts as 0.
     */
    private fun isWatched(d: DownloadItem): Boolean =
        WatchedStore.contains(this, d.fileId) ||
            (progressRatio[d.fileId] ?: 0f) >= 0.9f

    /** Watched count for a set; shows a badge when some were seen. */
    private fun applySeen(tv: TextView, items: List<DownloadItem>) {
        val watched = items.count { isWatched(it) }
        val partial = items
            .filterNot { isWatched(it) }
            .firstOrNull { (progressRatio[it.fileId] ?: 0f) > 0.02f }
        when {
            items.size == 1 && watched == 1 -> {
                tv.text = getString(R.string.label_seen)
                tv.setBackgroundResource(R.drawable.letter_box_background_green)
                tv.visibility = android.view.View.VISIBLE
            }
            items.size > 1 && watched > 0 -> {
                tv.text = getString(R.string.dl_seen_count, watched, items.size)
                tv.setBackgroundResource(R.drawable.letter_box_background_green)
                tv.visibility = android.view.View.VISIBLE
            }
            items.size == 1 && partial != null -> {
                val pct = ((progressRatio[partial.fileId] ?: 0f) * 100).toInt()
                tv.text = getString(R.string.dl_continue_pct, pct)
                tv.setBackgroundResource(R.drawable.letter_box_background_blue)
                tv.visibility = android.view.View.VISIBLE
            }
            else -> tv.visibility = android.view.View.GONE
        }
    }

    /**
     * Flattens the repository into display rows, diffs them against the current list and refreshes
     * the storage line. Called after every repository change, progress load and expand or
     * collapse.
     */
    private fun rebuild() {
        val all = DownloadRepository.all()
        val rows = mutableListOf<Row>()

        // Movies and series never share a card. Within series, seasons do not
        // merge either: every season renders its own collapsible card.
        val byPost = all.groupBy { it.postId }
        for ((postId, items) in byPost.entries.sortedByDescending { e -> e.value.maxOf { it.createdAt } }) {
            // One episode is enough for the whole group to be treated as a series.
            if (items.any { it.isEpisode }) {
                rows += Row.Series(postId, items)
                // Index just after the Series row; everything added from here on belongs to this
                // series' expanded content.
                val startIdx = rows.size
                if (postId in expanded) {
                    // Season cards in season order, each expandable to its episodes.
                    val bySeason = items.groupBy { it.season.orEmpty() }
                    // Sorted by the first number in the season text and then by the text itself.
                    // For example "Season 2" comes before "Season 10", and a season without digits
                    // sorts last because num() gives Int.MAX_VALUE.
                    val seasons = bySeason.toSortedMap(compareBy<String> { num(it) }.thenBy { it })
                    for ((season, eps) in seasons) {
                        val key = "$postId:$season"
                        rows += Row.Season(postId, key, season, eps)
                        if (key in expanded) {
                            // Episodes use the same number-then-text order, so "E9" precedes
                            // "E10".
                            eps.sortedWith(compareBy<DownloadItem> { num(it.episode) }.thenBy { it.episode }).forEach {
                                rows += Row.Episode(it)
                            }
                        }
                    }
                }
                // Marks the last child row only when the series is expanded; a collapsed series
                // adds nothing after startIdx.
                if (rows.size > startIdx) rows.last().last = true

                // Continuous stack: each level's ends are SHARED with the
                // level above, so only true outer endpoints curve.
                val block = rows.subList(startIdx - 1, rows.size)
                block.forEachIndexed { i, row ->
                    val prev = block.getOrNull(i - 1)
                    val next = block.getOrNull(i + 1)
                    // Left corners curve where no shallower-or-equal neighbour touches them, while
                    // right corners curve only at the block's very top and bottom. Example:
                    // series, season 1 closed, season 2 open with two episodes. The series gets
                    // tl, tr and bl. Season 1 gets nothing. Season 2 gets bl because the episodes
                    // are indented further. The first episode gets nothing, and the last gets bl
                    // and br.
                    row.tl = prev == null || prev.indent > row.indent
                    row.tr = prev == null                 // only the block's first row
                    row.bl = next == null || next.indent > row.indent
                    row.br = next == null
                }
            } else {
                // Each movie item becomes its own row, with no nesting and no corner flags.
                all.filter { it.postId == postId }.forEach { rows += Row.Movie(it) }
            }
        }

        // Diff uses per-row keys (sig avoids rebinding/animating untouched rows).
        for (r in rows) { r.rowKey = keyOf(r); r.sig = sigOf(r) }
        adapter.submit(rows)
        emptyView.visibility = if (rows.isEmpty())
            android.view.View.VISIBLE else android.view.View.GONE

        val dir = DownloadService.downloadsDir(this)
        // Free space of the downloads folder; if StatFs fails, 0 is shown instead of throwing.
        val free = try { StatFs(dir.path).availableBytes } catch (_: Exception) { 0L }
        val used = DownloadRepository.totalBytes()
        storageView.text = getString(R.string.dl_storage,
            Formatter.formatShortFileSize(this, used),
            Formatter.formatShortFileSize(this, free))
    }

    /**
     * Returns the first run of digits as an Int: "Season 3" gives 3. No digits, null, or a run too
     * large for Int gives Int.MAX_VALUE, so such values sort after all numbered ones.
     */
    private fun num(s: String?): Int {
        val m = Regex("\\d+").find(s ?: "")
        return m?.value?.toIntOrNull() ?: Int.MAX_VALUE
    }

    /**
     * Plays only a file that exists on disk; a null path or a deleted file shows a toast instead.
     * Blank title and episode label are passed as null.
     */
    private fun play(d: DownloadItem) {
        val path = d.path
        if (path == null || !File(path).exists()) {
            Toast.makeText(this, getString(R.string.dl_missing_file), Toast.LENGTH_LONG).show()
            return
        }
        PlayerLauncher.start(
            this, d.fileId, d.postId,
            d.title.ifBlank { null }, d.episodeLabel.ifBlank { null }, path
        )
    }

    /**
     * What the row's action button does for each status. Completed asks to delete, failed asks to
     * retry, downloading pauses, and queued cancels. Any other status, such as paused, is queued
     * again straight away. The requeue steps match the retry path: status becomes queued, error
     * and link are cleared, then the service is started.
     */
    private fun primaryAction(d: DownloadItem) {
        when (d.status) {
            "completed" -> confirmDelete(d)
            "failed" -> {
                // Retry states the expected size of the download.
                val size = if (d.bytesTotal > 0)
                    // Shows the known total size, or a size-unknown text when bytesTotal is 0 or
                    // less.
                    Formatter.formatShortFileSize(this, d.bytesTotal)
                else getString(R.string.dl_size_unknown)
                CustomDialog(this).create()
                    .setTitle(getString(R.string.dl_retry_title))
                    .setMessage(getString(R.string.dl_retry_msg, size))
                    .onPositive(getString(R.string.retry)) {
                        DownloadRepository.update(d.fileId, true) {
                            it.status = "queued"
                            it.error = null
                            it.link = null
                        }
                        DownloadService.start(this)
                    }
                    .onNegative(getString(R.string.cancel))
                    .build()
                    .show()
            }
            "downloading" -> DownloadService.command(this, "pause", d.fileId)
            "queued" -> DownloadService.command(this, "cancel", d.fileId)
            else -> {
                DownloadRepository.update(d.fileId, true) {
                    it.status = "queued"
                    it.error = null
                    it.link = null
                }
                DownloadService.start(this)
            }
        }
    }

    /**
     * Long-press menu: pause what the set has running, resume what is paused,
     * open details, delete. [label] + [onDelete]: only the item's identity and
     * how its deletion works differ between a series, a season and one item.
     */
    private fun showItemMenu(
        postId: String,
        label: String,
        items: List<DownloadItem>,
        menuKind: Int,
        onDelete: () -> Unit
    ) {
        val tc = ThemeManager.color(this, R.attr.appSheetText)
        val errColor = ThemeManager.color(this, R.attr.appError)
        val sheet = MovieOptionsBottomSheet.newInstance()
        val options = mutableListOf<OptionItem>()

        // Pause is sent per file through the service, which owns the running transfers.
        if (items.any { it.isActive }) {
            options.add(OptionItem(
                id = "dl_pause", iconResId = R.drawable.ic_pause, iconTint = tc,
                text = getString(when (menuKind) {
                    menuSeries -> R.string.dl_menu_pause_series
                    menuSeason -> R.string.dl_menu_pause_season
                    else -> R.string.dl_menu_pause
                }),
                textColor = tc,
                action = {
                    items.filter { it.isActive }.forEach {
                        DownloadService.command(this@DownloadsActivity,
                            "pause", it.fileId)
                    }
                }
            ))
        }
        // Resume queues every paused item in the repository, then starts the service once for all
        // of them.
        if (items.any { it.status == "paused" }) {
            options.add(OptionItem(
                id = "dl_resume", iconResId = R.drawable.ic_play, iconTint = tc,
                text = getString(when (menuKind) {
                    menuSeries -> R.string.dl_menu_resume_series
                    menuSeason -> R.string.dl_menu_resume_season
                    else -> R.string.dl_menu_resume
                }),
                textColor = tc,
                action = {
                    items.filter { it.status == "paused" }.forEach {
                        DownloadRepository.update(it.fileId, true) { d ->
                            d.status = "queued"; d.error = null; d.link = null
                        }
                    }
                    DownloadService.start(this@DownloadsActivity)
                }
            ))
        }
        // Details opens MovieDetailsActivity for the series or movie postId, even when the menu
        // belongs to one episode.
        options.add(OptionItem(
            id = "dl_details", iconResId = R.drawable.ic_info, iconTint = tc,
            text = getString(R.string.details), textColor = tc,
            action = { startActivity(Intent(this, MovieDetailsActivity::class.java)
                .putExtra("POST_ID", postId)) }
        ))
        options.add(OptionItem(
            id = "dl_delete", iconResId = R.drawable.ic_remove, iconTint = errColor,
            text = getString(R.string.dl_menu_delete, label),
            textColor = errColor,
            action = { onDelete() }
        ))
        sheet.setOptions(options)
        sheet.show(supportFragmentManager, "MovieOptionsBottomSheet")
    }

    /**
     * The confirm text names the title plus episode label, trimmed so that a movie without a label
     * has no trailing space. An active download is cancelled through the service; an inactive one
     * is removed from the repository directly.
     */
    private fun confirmDelete(d: DownloadItem) {
        CustomDialog(this).create()
            .setTitle(getString(R.string.dl_delete_title))
            .setMessage(getString(R.string.dl_delete_msg,
                (d.title + " " + d.episodeLabel).trim()))
            .onPositive(getString(R.string.delete)) {
                if (d.isActive) DownloadService.command(this, "cancel", d.fileId)
                else DownloadRepository.remove(d.fileId)
            }
            .onNegative(getString(R.string.cancel))
            .build()
            .show()
    }

    /**
     * Same per-item rule as confirmDelete, applied to every item of the set. The default label
     * reads items.first(), so it requires a non-empty list; rows from groupBy are never empty.
     */
    private fun confirmDeleteSeries(items: List<DownloadItem>, label: String = items.first().title) {
        CustomDialog(this).create()
            .setTitle(getString(R.string.dl_delete_title))
            .setMessage(getString(R.string.dl_delete_msg, label))
            .onPositive(getString(R.string.delete)) {
                items.forEach {
                    if (it.isActive) DownloadService.command(this, "cancel", it.fileId)
                    else DownloadRepository.remove(it.fileId)
                }
            }
            .onNegative(getString(R.string.cancel))
            .build()
            .show()
    }

    // ---------------------------------------------------------------------
    // Rows — series > season > [episode]
    // ---------------------------------------------------------------------

    sealed class Row {
        /**
         * A standalone movie download, drawn by CardHolder.
         */
        class Movie(val item: DownloadItem) : Row()
        /** postId = the show; items = all of its files. */
        class Series(val postId: String, val items: List<DownloadItem>) : Row()

        /** key = "postId:season"; items = that season's files. */
        class Season(
            val postId: String,
            val key: String,
            val season: String,
            val items: List<DownloadItem>
        ) : Row()

        /**
         * One file of a series season; shown only while both its series and its season are
         * expanded.
         */
        class Episode(val item: DownloadItem) : Row()

        /** Indentation tier making the hierarchy visible at a glance. */
        val indent: Int get() = when (this) {
            is Episode -> 52
            is Season -> 36
            else -> 8
        }

        // Diff key and content signature; last/corner flags are set by rebuild().
        var rowKey = ""
        var sig = ""
        /**
         * True only for the last child row of an expanded series block.
         */
        var last = false
        /**
         * Corner flags for top-left, top-right, bottom-left and bottom-right; blockBg() rounds a
         * corner only when its flag is set.
         */
        var tl = false
        var tr = false
        var bl = false
        var br = false
    }

    private companion object {
        // View type ids.
        const val T_MOVIE = 0
        const val T_EPISODE = 1
        const val T_SEASON = 2
        // Menu modes: a single item, a season, a whole series.
        const val menuSingle = 0
        const val menuSeason = 1
        const val menuSeries = 2
    }

    inner class DownloadsAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        private var rows: List<Row> = emptyList()

        /**
         * The diff is worked out between the current and the new list before the swap. rows must
         * be replaced before dispatchUpdatesTo, because the binds it triggers read rows by
         * position. calculateDiff runs synchronously on the calling thread.
         */
        fun submit(newRows: List<Row>) {
            val diff = DiffUtil.calculateDiff(
                DownloadsDiffCallback(rows, newRows)
            )
            rows = newRows
            diff.dispatchUpdatesTo(this)
        }

        override fun getItemCount() = rows.size
        /**
         * Movie and Series both map to T_MOVIE, so onBindViewHolder may cast either to CardHolder.
         */
        override fun getItemViewType(position: Int) = when (rows[position]) {
            is Row.Episode -> T_EPISODE
            is Row.Season -> T_SEASON
            else -> T_MOVIE
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val inf = LayoutInflater.from(parent.context)
            return when (viewType) {
                T_EPISODE -> EpisodeHolder(inf.inflate(R.layout.item_download_episode, parent, false))
                T_SEASON -> SeasonHolder(inf.inflate(R.layout.item_download_season, parent, false))
                else -> CardHolder(inf.inflate(R.layout.item_download_card, parent, false))
            }
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            when (val row = rows[position]) {
                is Row.Movie -> (holder as CardHolder).bindMovie(row.item)
                is Row.Series -> (holder as CardHolder).bindSeries(row)
                is Row.Season -> (holder as SeasonHolder).bind(row)
                is Row.Episode -> (holder as EpisodeHolder).bind(row.item, row, row.last)
            }
        }
    }

    /**
     * Binds a season card: number badge, title, summary line and chevron. Click toggles the season
     * open or closed; long-press opens the bulk menu for that season.
     */
    inner class SeasonHolder(v: android.view.View) : RecyclerView.ViewHolder(v) {
        private val badge: TextView = v.findViewById(R.id.dlSeasonBadge)
        private val title: TextView = v.findViewById(R.id.dlSeasonTitle)
        private val info: TextView = v.findViewById(R.id.dlSeasonInfo)
        private val chevron: ImageView = v.findViewById(R.id.dlSeasonChevron)

        fun bind(row: Row.Season) {
            // The first number in the season text feeds the badge and title. Without a number the
            // badge shows a bullet, and the title is an unknown-season text when the season is
            // blank, or the raw text otherwise.
            val n = Regex("\\d+").find(row.season)?.value?.toIntOrNull()
            badge.text = n?.toString() ?: "•"
            title.text = when {
                n != null -> getString(R.string.dl_season, n)
                row.season.isBlank() -> getString(R.string.dl_season_unknown)
                else -> row.season
            }
            info.text = summary(row.items)
            // Captured at bind time. The click handler flips it and calls rebuild(); because
            // sigOf() includes the expanded state, the row is rebound and the captured value
            // refreshed.
            val open = row.key in expanded
            itemView.background = blockBg(ThemeManager.color(this@DownloadsActivity, R.attr.appCard), row)
            chevron.rotation = if (open) 180f else 0f
            itemView.setOnClickListener {
                if (open) expanded.remove(row.key) else expanded.add(row.key)
                rebuild()
            }
            // Bulk actions for exactly this season's episodes.
            itemView.setOnLongClickListener {
                val label = row.items.firstOrNull { it.title.isNotBlank() }?.title
                    ?: getString(R.string.dl_loading_title)
                // Menu label such as "Title S02"; a season without digits adds nothing after the
                // title.
                val menuLabel = (label + " " + sNum(row.season, "S%02d")).trim()
                showItemMenu(row.postId, menuLabel, row.items, menuSeason) { confirmDeleteSeries(row.items, menuLabel) }
                true
            }
        }
    }

    /** Summary line for a set: counts, storage, watched and live progress. */
    private fun summary(items: List<DownloadItem>): String {
        val s = ArrayList<String>()
        s.add(resources.getQuantityString(R.plurals.dl_episodes, items.size, items.size))
        val total = items.sumOf { it.bytesDone }
        if (total > 0) s.add(Formatter.formatShortFileSize(this, total))
        val seen = items.count { isWatched(it) }
        if (seen > 0) s.add(getString(R.string.dl_seen_count, seen, items.size))
        val active = items.count { it.isActive }
        if (active > 0) s.add("${DownloadItem.aggregatePercent(items)}%")
        if (active > 0) s.add(getString(R.string.dl_active_count, active))
        return s.joinToString("  ·  ")
    }

    /**
     * Binds one episode row: number badge, label with quality, status text, progress bar, action
     * button and watched badge. Background corners come from the row's flags.
     */
    inner class EpisodeHolder(v: android.view.View) : RecyclerView.ViewHolder(v) {
        private val badge: TextView = v.findViewById(R.id.dlEpBadge)
        private val label: TextView = v.findViewById(R.id.dlEpLabel)
        private val status: TextView = v.findViewById(R.id.dlEpStatus)
        private val progress: ProgressBar = v.findViewById(R.id.dlEpProgress)
        private val action: ImageButton = v.findViewById(R.id.dlEpAction)
        private val seen: TextView = v.findViewById(R.id.dlEpSeen)
        private val divider: android.view.View = v.findViewById(R.id.dlDivider)

        fun bind(d: DownloadItem, row: Row, last: Boolean) {
            itemView.background = blockBg(ThemeManager.color(this@DownloadsActivity, R.attr.appSurface), row)
            divider.visibility = android.view.View.VISIBLE

            applySeen(seen, listOf(d))
            // Only the first run of digits in the episode text is used; without one, the
            // episodeLabel is shown instead of a numbered label.
            val n = Regex("\\d+").find(d.episode ?: "")?.value?.toIntOrNull()
            badge.text = n?.toString() ?: "•"
            // Seasons get their own cards, so the episode number alone suffices.
            label.text = (if (n != null) getString(R.string.dl_episode, n) else d.episodeLabel) +
                (d.quality?.takeIf { it.isNotBlank() }?.let { "  ·  $it" } ?: "")
            status.text = statusText(d)
            // The bar is hidden once the download is completed or failed; queued shows it
            // indeterminate.
            progress.visibility = if (d.status == "completed" ||
                d.status == "failed") android.view.View.GONE
            else android.view.View.VISIBLE
            progress.isIndeterminate = d.status == "queued"
            progress.progress = d.percent
            action.setImageResource(actionIcon(d))
            action.setOnClickListener { primaryAction(d) }
            // A tap plays a completed episode; for any other status it does the same as the action
            // button.
            itemView.setOnClickListener {
                if (d.status == "completed") play(d) else primaryAction(d)
            }
            // Actions for exactly this episode, labelled "Title S01E01".
            itemView.setOnLongClickListener {
                val base = d.title.ifBlank { getString(R.string.dl_loading_title) }
                val s = sNum(d.season, "S%02d")
                val e = sNum(d.episode, "E%02d")
                val ep = (base + " " + s + e).trim()
                showItemMenu(d.postId, ep, listOf(d), menuSingle) { confirmDelete(d) }
                true
            }
        }
    }

    /**
     * Formats the first number in v with fmt: "2" with "S%02d" gives "S02", and "Episode 12" with
     * "E%02d" gives "E12". With no digits the result is an empty string, so callers trim the
     * joined label.
     */
    private fun sNum(v: String?, fmt: String): String {
        val n = Regex("\\d+").find(v ?: "")?.value?.toIntOrNull()
        return if (n != null) String.format(fmt, n) else ""
    }

    /**
     * Card used for both movies and series; common() fills the shared fields and bindMovie or
     * bindSeries sets the rest.
     */
    inner class CardHolder(v: android.view.View) : RecyclerView.ViewHolder(v) {
        private val poster: ImageView = v.findViewById(R.id.dlPoster)
        private val title: TextView = v.findViewById(R.id.dlTitle)
        private val meta: TextView = v.findViewById(R.id.dlMeta)
        private val genres: TextView = v.findViewById(R.id.dlGenres)
        private val status: TextView = v.findViewById(R.id.dlStatus)
        private val progress: ProgressBar = v.findViewById(R.id.dlProgress)
        private val action: ImageButton = v.findViewById(R.id.dlAction)
        private val seen: TextView = v.findViewById(R.id.dlSeen)

        /**
         * The meta line joins year and rating; it is hidden when both are absent.
         */
        private fun common(d: DownloadItem) {
            title.text = d.title.ifBlank { getString(R.string.dl_loading_title) }
            // Meta line: "year  ·  ★ imdb".
            val parts = ArrayList<String>()
            d.year?.takeIf { it.isNotBlank() }?.let { parts.add(it) }
            d.imdb?.let {
                // The rating accepts a comma decimal: "7,5" parses as 7.5 and is shown. A value of
                // 0 or one that is not a number is left out.
                if ((it.replace(',', '.').trim().toDoubleOrNull() ?: 0.0) > 0.0) parts.add("★ $it")
            }
            meta.text = parts.joinToString("  ·  ")
            meta.visibility = if (parts.isEmpty()) android.view.View.GONE
                else android.view.View.VISIBLE
            // Only the first character of the genres text is upper-cased; a null or blank value
            // hides the view.
            genres.text = d.genres.orEmpty().trim().replaceFirstChar { it.uppercase() }
            genres.visibility = if (d.genres.isNullOrBlank()) android.view.View.GONE
                else android.view.View.VISIBLE
            // A poster value starting with "/" is treated as a path and prefixed with a fixed
            // host; any other value is loaded as given.
            val url = d.poster?.let { if (it.startsWith("/")) "https://posters.example$it" else it }
            Glide.with(itemView).load(url)
                .placeholder(R.drawable.error_poster).error(R.drawable.error_poster)
                .transform(RoundedCorners(UiUtils.dpToPx(itemView.context, 8)))
                .into(poster)
        }

        /**
         * Movie cards use the fixed card background rather than blockBg(), since movies carry no
         * corner flags.
         */
        fun bindMovie(d: DownloadItem) {
            itemView.setBackgroundResource(R.drawable.bg_card_surface)
            common(d)
            applySeen(seen,listOf(d))
            status.text = statusText(d)
            progress.visibility = if (d.status == "completed" ||
                d.status == "failed") android.view.View.GONE
            else android.view.View.VISIBLE
            // Also indeterminate while downloading with no known total, because percent has
            // nothing to measure against.
            progress.isIndeterminate = d.status == "queued" ||
                (d.status == "downloading" && d.bytesTotal <= 0)
            progress.progress = d.percent
            action.setImageResource(actionIcon(d))
            action.setOnClickListener { primaryAction(d) }
            itemView.setOnClickListener { if (d.status == "completed") play(d) else primaryAction(d) }
            itemView.setOnLongClickListener {
                val label = d.title.ifBlank { getString(R.string.dl_loading_title) }
                showItemMenu(d.postId, label, listOf(d), menuSingle) { confirmDelete(d) }
                true
            }
        }

        /**
         * A series card shows a summary of all its files, an overall progress bar and an expand
         * arrow in place of the per-item action.
         */
        fun bindSeries(row: Row.Series) {
            val items = row.items
            // Metadata may arrive before every file; prefer a row that knows.
            val metaItem = items.firstOrNull { it.title.isNotBlank() } ?: items.first()
            common(metaItem)
            applySeen(seen, items)
            val done = items.count { it.status == "completed" }
            val active = items.count { it.isActive }
            status.text = summary(items)
            // The overall bar is shown only while at least one file is still active.
            progress.visibility =
                if (active > 0) android.view.View.VISIBLE else android.view.View.GONE
            progress.isIndeterminate = false
            progress.progress = DownloadItem.aggregatePercent(items)

            val open = row.postId in expanded
            // Bottom-right corner goes flat while the series is expanded.
            val r = UiUtils.dpToPx(itemView.context, 14).toFloat()
            itemView.background = GradientDrawable().apply {
                setColor(ThemeManager.color(this@DownloadsActivity, R.attr.appSurface))
                // GradientDrawable takes x/y radius pairs in the order top-left, top-right,
                // bottom-right, bottom-left. When open, the bottom-right pair is 0, so the card
                // joins the season cards below.
                cornerRadii = if (open)
                    floatArrayOf(r, r, r, r, 0f, 0f, r, r)
                else floatArrayOf(r, r, r, r, r, r, r, r)
            }
            action.setImageResource(R.drawable.ic_dropdown_arrow_white)
            action.rotation = if (open) 180f else 0f
            // The same toggle serves the arrow and the whole card; the open value was captured
            // when this row was bound.
            val toggle = View.OnClickListener {
                if (open) expanded.remove(row.postId) else expanded.add(row.postId)
                rebuild()
            }
            action.setOnClickListener(toggle)
            itemView.setOnClickListener(toggle)
            itemView.setOnLongClickListener {
                val label = metaItem.title.ifBlank { getString(R.string.dl_loading_title) }
                showItemMenu(row.postId, label, items, menuSeries) { confirmDeleteSeries(items, metaItem.title) }
                true
            }
        }
    }

    /**
     * Any status not listed, including failed, shows the failed text. A download with no known
     * total shows only the bytes done, or a starting text while nothing has arrived yet.
     */
    private fun statusText(d: DownloadItem): String = when (d.status) {
        "queued" -> getString(R.string.dl_queued)
        "paused" -> getString(R.string.dl_paused, d.percent)
        "completed" -> getString(R.string.dl_done,
            Formatter.formatShortFileSize(this, d.bytesDone))
        "downloading" ->
            if (d.bytesTotal > 0) getString(R.string.dl_progress, d.percent,
                Formatter.formatShortFileSize(this, d.bytesDone),
                Formatter.formatShortFileSize(this, d.bytesTotal))
            else if (d.bytesDone > 0) getString(R.string.dl_progress_nototal,
                Formatter.formatShortFileSize(this, d.bytesDone))
            else getString(R.string.dl_starting)
        else -> getString(R.string.dl_failed)
    }

    /**
     * The icon for each status matches what primaryAction() does with that status: remove for
     * completed, pause for downloading, play for paused, close for queued, and replay for
     * everything else.
     */
    private fun actionIcon(d: DownloadItem): Int = when (d.status) {
        "completed" -> R.drawable.ic_remove
        "downloading" -> R.drawable.ic_pause
        "paused" -> R.drawable.ic_play
        "queued" -> R.drawable.ic_close
        else -> R.drawable.ic_replay
    }

    /** Rounded block corners: a block's span curves ONLY at its true ends. */
    private fun blockBg(color: Int, row: Row): Drawable {
        val r = UiUtils.dpToPx(this, 14).toFloat()
        // Per-corner radii: {tl,tr,br,bl}, each axis pair, top = tl+tr, bottom = bl+br.
        return GradientDrawable().apply {
            setColor(color)
            fun corner(edge: Boolean) = if (edge) r else 0f
            cornerRadii = floatArrayOf(corner(row.tl), corner(row.tl),
                corner(row.tr), corner(row.tr),
                corner(row.br), corner(row.br),
                corner(row.bl), corner(row.bl))
        }
    }

    /** Same row by key; same content by signature. */
    private class DiffCallback(private val old: List<Row>, private val new: List<Row>) :
        DiffUtil.Callback() {
        override fun getOldListSize() = old.size
        override fun getNewListSize() = new.size
        override fun areItemsTheSame(o: Int, n: Int): Boolean =
            old[o].rowKey == new[n].rowKey
        override fun areContentsTheSame(o: Int, n: Int): Boolean =
            old[o].sig == new[n].sig
    }

    /** Stable identity of a row for diffing. */
    private fun keyOf(r: Row): String = when (r) {
        is Row.Movie -> "m:" + r.item.fileId
        is Row.Series -> "s:" + r.postId
        is Row.Season -> "ss:" + r.key
        is Row.Episode -> "e:" + r.item.fileId
    }

    /**
     * Covers the fields the holders draw plus the watched state, so a new progress value or
     * watched change makes the row differ and be rebound.
     */
    private fun itemSig(i: DownloadItem) =
        "${i.fileId}|${i.status}|${i.percent}|${i.bytesDone}|${i.title}|" +
            "${i.poster}|${i.season}|${i.episode}|${i.quality}|${isWatched(i)}"

    /**
     * Starts with the last and corner flags, so a row whose position in its block changed is
     * redrawn. Season and series rows also include their expanded state and the signatures of all
     * their items.
     */
    private fun sigOf(r: Row): String {
        val pos = "${r.last}${r.tl}${r.tr}${r.bl}${r.br}"
        return pos + when (r) {
            is Row.Movie -> itemSig(r.item)
            is Row.Episode -> itemSig(r.item)
            is Row.Season ->
                "${r.key in expanded}" + r.items.joinToString(";") { itemSig(it) }
            is Row.Series ->
                "${r.postId in expanded}" + r.items.joinToString(";") { itemSig(it) }
        }
    }
}
