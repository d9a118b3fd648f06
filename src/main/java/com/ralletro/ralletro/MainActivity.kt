/*
 * The home screen. The toolbar holds the drawer logo, search (the full list with its search bar
 * open), downloads with its progress ring and active-count badge, and the profile picture kept on
 * the device (profile_cache) and edited with AvatarPreviewView. Below it come the continue-watching
 * row (ContinueWatchingViewModel) and one sideways-paging row per getHomeData section, each filled
 * by getMovieList from the section's callback; an empty row is removed. The splash's prefetched
 * answers are used while fresh. The drawer is DrawerMenu with a getUserData header. The row,
 * refresh and favourite helpers in the files beside this one call the members here, so those are
 * not private. A file-private log tag and the time the home was last loaded sit at the top.
 */
package com.ralletro.ralletro

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Typeface
import android.net.Uri
import android.os.Bundle
import android.os.Process
import android.os.SystemClock
import android.util.Log
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import android.widget.Toast
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.core.view.GravityCompat
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.google.gson.Gson
import com.ralletro.ralletro.databinding.ActivityMainBinding
import com.ralletro.ralletro.databinding.DrawerPanelBinding
import com.ralletro.ralletro.databinding.NavHeaderMainBinding
import com.ralletro.ralletro.downloads.DownloadItem
import com.ralletro.ralletro.downloads.DownloadProgressDrawable
import com.ralletro.ralletro.downloads.DownloadRepository
import com.ralletro.ralletro.network.GetHomeDataParams
import com.ralletro.ralletro.network.GetHomeDataRequest
import com.ralletro.ralletro.network.GetMovieListRequest
import com.ralletro.ralletro.network.GetUserDataParams
import com.ralletro.ralletro.network.GetUserDataRequest
import com.ralletro.ralletro.network.HomeDataItem
import com.ralletro.ralletro.network.RetrofitClient
import com.ralletro.ralletro.network.UserData
import java.io.File
import java.text.DecimalFormat
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

private const val TAG = "MainActivity"

/** Time in milliseconds at which the home screen was last loaded. */
@Volatile
private var homeLoadedAtMs: Long = 0L

/** A home older than this is refreshed silently when the screen comes back. */
private const val REFRESH_AFTER_MS = 5 * 60_000L

class MainActivity : ThemedActivity(), OnMovieCardActionsListener {

    lateinit var binding: ActivityMainBinding
    lateinit var sessionManager: SessionManager
    val viewModel: ContinueWatchingViewModel by viewModels()

    /** clipChildren of a lifted card's row and of the sections container, recorded at the press. */
    var parentOriginalClip = true
    var grandparentOriginalClip = true

    /** The home rows in screen order, below the continue-watching row. */
    internal val sections = ArrayList<SectionViews>()
    private lateinit var drawer: DrawerPanelBinding
    private lateinit var header: NavHeaderMainBinding
    private lateinit var continueTitle: TextView
    private lateinit var continueRow: RecyclerView
    private var userData: UserData? = null
    private var resumedOnce = false
    private val ring by lazy { DownloadProgressDrawable(ThemeManager.color(this, R.attr.appAccent)) }
    private val downloadsListener: () -> Unit = { updateDownloadsButton() }
    private val pickAvatar = registerForActivityResult(ActivityResultContracts.GetContent()) { uri ->
        uri?.let { editAvatar(it) }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityMainBinding.inflate(layoutInflater)
        setContentView(binding.root)
        sessionManager = SessionManager(this)
        drawer = DrawerPanelBinding.bind(binding.root.findViewById(R.id.nav_view))
        header = NavHeaderMainBinding.bind(drawer.root.findViewById(R.id.nav_header))

        binding.toolbarLogo.setOnClickListener { binding.drawerLayout.openDrawer(GravityCompat.START) }
        binding.toolbarSearchButton.setOnClickListener {
            startActivity(Intent(this, MovieListActivity::class.java)
                .putExtra(MovieListActivity.EXTRA_LIST_TYPE, "all")
                .putExtra(MovieListActivity.EXTRA_FOCUS_SEARCH, true))
        }
        binding.toolbarDownloadsButton.setOnClickListener { startActivity(Intent(this, DownloadsActivity::class.java)) }
        binding.toolbarAvatarButton.setOnClickListener { pickAvatar.launch("image/*") }
        DownloadRepository.addListener(downloadsListener)
        updateDownloadsButton()
        showAvatar()

        continueTitle = sectionTitle(getString(R.string.home_continue_watching))
        continueRow = sectionRow()
        binding.homeSectionsContainer.addView(continueTitle)
        binding.homeSectionsContainer.addView(continueRow)
        updateContinueWatchingSection(viewModel.continueWatchingMovies)

        lifecycleScope.launch {
            launch { fetchUserJob() }
            launch {
                viewModel.fetchContinueWatchingData(this@MainActivity, sessionManager)
                updateContinueWatchingSection(viewModel.continueWatchingMovies)
            }
            loadHome()
        }
    }

    override fun onResume() {
        super.onResume()
        // Rebuilt each time, so a Kids-mode change made elsewhere shows in the drawer.
        DrawerMenu.build(this, drawer.navSections) { id, title -> onNavSelected(id, title) }
        if (!resumedOnce) { resumedOnce = true; return }
        lifecycleScope.launch {
            viewModel.fetchContinueWatchingData(this@MainActivity, sessionManager)
            updateContinueWatchingSection(viewModel.continueWatchingMovies)
            if (homeLoadedAtMs > 0 && System.currentTimeMillis() - homeLoadedAtMs > REFRESH_AFTER_MS) runHomeRefresh()
        }
    }

    override fun onDestroy() {
        DownloadRepository.removeListener(downloadsListener)
        // Kept in the view model, so a recreated home (theme change) shows its rows at once.
        if (binding.homeSkeleton.visibility != View.VISIBLE) viewModel.homeSnapshot = sections.map {
            HomeSnap(it.info.callback, it.titleView.text.toString(), movies(it.recyclerView),
                it.info.state.currentPage, it.info.state.hasMorePages)
        }
        super.onDestroy()
    }

    // ---- home rows ------------------------------------------------------------------------------

    private suspend fun loadHome() {
        val snap = viewModel.homeSnapshot
        if (snap != null) {
            for (s in snap) addSection(s.title, s.callback).let {
                it.info.state = SectionState(s.page, false, s.more)
                setMovies(it.recyclerView, s.movies)
            }
            binding.homeSkeleton.visibility = View.GONE
            return
        }
        val jobs = ArrayList<Job>()
        for (item in homeItems(true).orEmpty()) {
            val views = addSection(item.title, item.callback)
            jobs += lifecycleScope.launch { loadFetchedHomeSection(views, item) }
        }
        joinLoadJobs(jobs)
        val posters = sections.flatMap { movies(it.recyclerView).take(4) }.mapNotNull { it.posterUrl }
        SplashPosters.save(this, posters)
        preloadFirstPosters(posters.take(6), applicationContext)
        binding.homeSkeleton.visibility = View.GONE
        homeLoadedAtMs = System.currentTimeMillis()
        Diagnostics.recordStartup(this, SystemClock.elapsedRealtime() - Process.getStartElapsedRealtime())
    }

    /** The home sections: the splash's prefetched answer when allowed and fresh, else a request. */
    private suspend fun homeItems(prefetched: Boolean): List<HomeDataItem>? = try {
        val r = (if (prefetched) StartupPrefetch.takeHome() else null) ?: withContext(Dispatchers.IO) {
            RetrofitClient.getApiService(this@MainActivity).getHomeData(GetHomeDataRequest(
                params = GetHomeDataParams(sessionManager.userHashValue ?: "", sessionManager.userId.toString())))
        }
        val result = r.body()?.result
        if (r.isSuccessful && result?.success == true) {
            result.hash?.let { sessionManager.storeUserHashValue(it.value) }
            result.data
        } else null
    } catch (e: Exception) {
        Log.e(TAG, "getHomeData failed: ${e.message}")
        null
    }

    suspend fun refreshHomeDataSilently() {
        val items = homeItems(false) ?: return
        val callbacks = items.map { it.callback }
        sections.filter { it.info.callback !in callbacks }.forEach { removeSection(it, null) }
        val jobs = ArrayList<Job>()
        for ((i, item) in items.withIndex()) {
            val old = sections.firstOrNull { it.info.callback == item.callback }
            val views = old ?: addSection(item.title, item.callback, i)
            jobs += lifecycleScope.launch { if (old != null) reloadSection(old) else refreshNewSection(views, item) }
        }
        joinLoadJobs(jobs)
        homeLoadedAtMs = System.currentTimeMillis()
    }

    /** Loads a row (first page when [fromFirstPage], else its next page) and removes it when it stays empty. */
    suspend fun loadSectionOrRemove(rv: RecyclerView, header: View?, callback: String, fromFirstPage: Boolean) {
        populateSectionWithMovies(rv, callback, fromFirstPage)
        if (movies(rv).isEmpty()) sections.firstOrNull { it.recyclerView === rv }?.let { removeSection(it, header) }
    }

    /** Fills a row from its callback: page 0 again when [fromFirstPage], else the row's next page appended. */
    suspend fun populateSectionWithMovies(rv: RecyclerView, callback: String, fromFirstPage: Boolean) {
        val state = sections.firstOrNull { it.recyclerView === rv }?.info?.state ?: return
        if (state.isLoading || (!fromFirstPage && !state.hasMorePages)) return
        val page = if (fromFirstPage) 0 else state.currentPage
        state.isLoading = true
        try {
            val r = (if (page == 0) StartupPrefetch.takeList(callback) else null) ?: withContext(Dispatchers.IO) {
                val base = Gson().fromJson(callback, GetMovieListRequest::class.java)
                RetrofitClient.getApiService(this@MainActivity).getMovieList(GetMovieListRequest(params = base.params.copy(
                    page = page.toString(), user_id = sessionManager.userId.toString(), user_hash = sessionManager.userHashValue)))
            }
            val body = r.body()
            if (!r.isSuccessful || body?.result?.success != true) return
            val fetched = body.result.data.orEmpty().map { (id, item) -> Movie.fromApiItem(id, item) }
            val all = if (fromFirstPage) fetched else movies(rv) + fetched
            setMovies(rv, all)
            state.currentPage = page + 1
            state.hasMorePages = fetched.isNotEmpty() && all.size < (body.rows_count ?: Int.MAX_VALUE)
        } catch (e: Exception) {
            Log.e(TAG, "populateSectionWithMovies: ${e.message}")
        } finally {
            state.isLoading = false
        }
    }

    /** Adds a row at [at] in the backend's order: before the row now there, else at the end. */
    private fun addSection(title: String, callback: String, at: Int = sections.size): SectionViews {
        val rv = sectionRow()
        val views = SectionViews(sectionTitle(title), rv, SectionInfo(callback))
        rv.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                val lm = recyclerView.layoutManager as LinearLayoutManager
                if (dx > 0 && lm.findLastVisibleItemPosition() >= lm.itemCount - 2)
                    lifecycleScope.launch { populateScrolledSection(rv, callback) }
            }
        })
        val pos = sections.getOrNull(at)?.let { binding.homeSectionsContainer.indexOfChild(it.header) }
            ?: binding.homeSectionsContainer.childCount
        binding.homeSectionsContainer.addView(views.titleView, pos)
        binding.homeSectionsContainer.addView(rv, pos + 1)
        sections.add(at, views)
        return views
    }

    private fun removeSection(views: SectionViews, header: View?) {
        sections.remove(views)
        binding.homeSectionsContainer.removeView(views.recyclerView)
        binding.homeSectionsContainer.removeView(header ?: views.header)
    }

    private fun sectionTitle(text: String) = TextView(this).apply {
        this.text = text
        setTextColor(ThemeManager.color(this@MainActivity, R.attr.appText))
        textSize = 18f
        setTypeface(typeface, Typeface.BOLD)
        setPadding(dp(16), dp(16), dp(16), dp(8))
    }

    private fun sectionRow() = RecyclerView(this).apply {
        layoutManager = LinearLayoutManager(this@MainActivity, LinearLayoutManager.HORIZONTAL, false)
        adapter = MovieCardAdapter(this@MainActivity, emptyList(), this@MainActivity)
        setPadding(dp(12), 0, dp(12), 0)
        clipToPadding = false
    }

    private fun movies(rv: RecyclerView): List<Movie> = (rv.adapter as MovieCardAdapter).movies

    private fun setMovies(rv: RecyclerView, movies: List<Movie>) {
        val adapter = rv.adapter as MovieCardAdapter
        val diff = DiffUtil.calculateDiff(MovieDiffCallback(adapter.movies, movies))
        // A copy, since the view model clears and refills its own list.
        adapter.movies = movies.toList()
        diff.dispatchUpdatesTo(adapter)
    }

    fun updateContinueWatchingSection(movies: List<Movie>) {
        setMovies(continueRow, movies)
        val shown = if (movies.isEmpty()) View.GONE else View.VISIBLE
        continueTitle.visibility = shown
        continueRow.visibility = shown
    }

    // ---- cards ----------------------------------------------------------------------------------

    override fun onMovieCardClicked(movie: Movie) {
        startActivity(Intent(this, MovieDetailsActivity::class.java).putExtra("POST_ID", movie.id))
    }

    override fun onContinueWatchingClicked(movie: Movie) {
        PlayerLauncher.start(this, movie.fileId ?: return, movie.id, movie.title)
    }

    override fun onMovieCardLongClicked(movie: Movie, itemView: View) = showBottomSheetWithOptions(movie, itemView)

    /**
     * Lifts the card over its neighbours (no clipping by its row or the sections container) and
     * opens the options sheet: details, and add to or remove from favourites. Dismissing the sheet
     * lowers the card, and ElevationResetListener restores elevation and clipping.
     */
    private fun showBottomSheetWithOptions(movie: Movie, view: View) {
        val parent = view.parent as? ViewGroup
        val container = binding.homeSectionsContainer
        val originalElevation = view.elevation
        parentOriginalClip = parent?.clipChildren ?: true
        grandparentOriginalClip = container.clipChildren
        parent?.clipChildren = false
        container.clipChildren = false
        view.elevation = dp(10).toFloat()
        val lift = AnimatorSet().apply {
            playTogether(ObjectAnimator.ofFloat(view, View.SCALE_X, 1f, 1.05f), ObjectAnimator.ofFloat(view, View.SCALE_Y, 1f, 1.05f))
            duration = 150
            start()
        }
        val text = ThemeManager.color(this, R.attr.appSheetText)
        // The state shown in the sheet is the one sent, with the reply the server must give.
        val favorite = movie.isFavorited
        val favColor = if (favorite) ThemeManager.color(this, R.attr.appError) else text
        val sheet = MovieOptionsBottomSheet.newInstance()
        sheet.setOptions(listOf(
            OptionItem("details_home", R.drawable.ic_info, text, getString(R.string.details), text) { onMovieCardClicked(movie) },
            OptionItem("toggle_favorite", if (favorite) R.drawable.ic_remove else R.drawable.ic_heart, favColor,
                getString(if (favorite) R.string.remove_from_favorites else R.string.add_to_favorites), favColor) {
                val hash = sessionManager.userHashValue
                if (hash == null) Toast.makeText(this, getString(R.string.login_to_modify_lists), Toast.LENGTH_SHORT).show()
                else lifecycleScope.launch {
                    updateFavorite(movie, sessionManager.userId.toString(), hash, if (favorite) "removed" else "inserted", favorite)
                }
            }
        ))
        sheet.setDismissListener {
            lift.cancel()
            AnimatorSet().apply {
                playTogether(ObjectAnimator.ofFloat(view, View.SCALE_X, 1f), ObjectAnimator.ofFloat(view, View.SCALE_Y, 1f))
                duration = 200
                addListener(ElevationResetListener(view, originalElevation, this@MainActivity, parent, container))
                start()
            }
        }
        sheet.show(supportFragmentManager, MovieOptionsBottomSheet.TAG)
    }

    // ---- drawer and profile ---------------------------------------------------------------------

    private fun onNavSelected(id: Int, title: String) {
        binding.drawerLayout.closeDrawer(GravityCompat.START)
        val listType = when (id) {
            R.id.nav_filmai -> "movies"
            R.id.nav_serialai -> "series"
            R.id.nav_animacija -> "animation"
            R.id.nav_dokumentika -> "documentary"
            R.id.nav_pazymeti -> "favorites"
            R.id.nav_perziuros -> "seen"
            R.id.nav_day_top -> "day_top"
            R.id.nav_alltime_top -> "alltime_top"
            R.id.nav_imdb_topai -> "imdb_top"
            else -> null
        }
        val target = when (id) {
            // Followed collections are listed on the my-collections page.
            R.id.nav_kolekcijos, R.id.nav_prenumeratos -> MyCollectionsPageActivity::class.java
            R.id.nav_downloads -> DownloadsActivity::class.java
            R.id.nav_rinkiniai -> CollectionsActivity::class.java
            R.id.nav_fransizes -> FranchisesActivity::class.java
            R.id.nav_nustatymai -> SettingsActivity::class.java
            R.id.nav_profile -> { pickAvatar.launch("image/*"); return }
            R.id.nav_vip -> { showVip(); return }
            else -> if (listType != null) MovieListActivity::class.java else return
        }
        val intent = Intent(this, target)
        if (listType != null) intent.putExtra(MovieListActivity.EXTRA_LIST_TYPE, listType)
            .putExtra(MovieListActivity.EXTRA_LIST_TITLE, title)
        startActivity(intent)
    }

    /** The VIP state from the last getUserData, as the drawer header shows it. */
    private fun showVip() {
        CustomDialog(this).create()
            .setTitle(getString(R.string.nav_title_vip))
            .setMessage(vipText(userData))
            .onPositive(getString(R.string.ok)) {}
            .build().show()
    }

    private fun vipText(d: UserData?): String =
        if (d != null && !d.vip_type.isNullOrBlank() && !d.vip_iki.isNullOrBlank()) getString(R.string.home_vip_until, d.vip_type, d.vip_iki)
        else getString(R.string.home_vip_none)

    suspend fun fetchUserData() {
        val hash = sessionManager.userHashValue ?: return
        try {
            val r = StartupPrefetch.takeUser() ?: withContext(Dispatchers.IO) {
                RetrofitClient.getApiService(this@MainActivity)
                    .getUserData(GetUserDataRequest(params = GetUserDataParams(sessionManager.userId.toString(), hash)))
            }
            val data = r.body()?.result?.data
            if (!r.isSuccessful || r.body()?.result?.success != true || data == null) return
            r.body()?.hash?.let { sessionManager.storeUserHashValue(it.value) }
            userData = data
            header.navHeaderUsername.text = data.name
            header.navHeaderStatus.text = vipText(data)
            header.navHeaderPoints.text = getString(R.string.home_points, DecimalFormat("0.##").format(data.movie_points))
            header.navHeaderBalance.text = getString(R.string.home_balance, data.balance ?: "0")
            binding.toolbarAvatarDot.visibility = if ((data.pm_unread ?: 0) > 0) View.VISIBLE else View.GONE
            showAvatar()
        } catch (e: Exception) {
            Log.e(TAG, "fetchUserData: ${e.message}")
        }
    }

    /** The picture saved on this device, else the account's picture, else the default avatar. */
    private fun showAvatar() {
        val saved = getSharedPreferences(PROFILE_CACHE, MODE_PRIVATE).getString(KEY_AVATAR, null)
            ?.let { BitmapFactory.decodeFile(it) }
        val remote = userData?.foto?.let { foto ->
            RetrofitClient.decodeLink(sessionManager.getSuccessfulDomain() ?: "")?.let { it + foto }
        }
        for (iv in listOf(binding.toolbarAvatarImage, header.navHeaderAvatar)) {
            if (saved != null) iv.setImageBitmap(saved)
            else Glide.with(this).load(remote).placeholder(R.drawable.ic_avatar_default)
                .error(R.drawable.ic_avatar_default).circleCrop().into(iv)
        }
    }

    /** Opens the picked image in the avatar editor; Save keeps the framed circle on the device. */
    private fun editAvatar(uri: Uri) {
        val src = try {
            contentResolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it) }
        } catch (e: Exception) { null }
        if (src == null) {
            Toast.makeText(this, getString(R.string.avatar_failed), Toast.LENGTH_LONG).show()
            return
        }
        val preview = AvatarPreviewView(this).apply {
            placeholder = ContextCompat.getDrawable(context, R.drawable.ic_avatar_default)
            ringColor = ThemeManager.color(this@MainActivity, R.attr.appAccent)
            setSource(src)
        }
        val frame = FrameLayout(this).apply { addView(preview, FrameLayout.LayoutParams(dp(240), dp(240), Gravity.CENTER)) }
        AlertDialog.Builder(this)
            .setTitle(R.string.nav_title_profile)
            .setView(frame)
            .setPositiveButton(R.string.save) { _, _ -> saveAvatar(preview.render(AVATAR_PX)) }
            .setNegativeButton(R.string.cancel, null)
            .show()
    }

    private fun saveAvatar(bmp: Bitmap) {
        val file = File(filesDir, "avatar.png")
        val ok = try {
            file.outputStream().use { bmp.compress(Bitmap.CompressFormat.PNG, 100, it) }
        } catch (e: Exception) { false }
        if (!ok) {
            Toast.makeText(this, getString(R.string.avatar_failed), Toast.LENGTH_LONG).show()
            return
        }
        getSharedPreferences(PROFILE_CACHE, MODE_PRIVATE).edit().putString(KEY_AVATAR, file.path).apply()
        showAvatar()
    }

    /** The ring shows the active downloads' combined progress and the badge how many there are. */
    private fun updateDownloadsButton() {
        val active = DownloadRepository.all().filter { it.isActive }
        if (active.isEmpty()) binding.toolbarDownloadsCircle.setImageResource(android.R.drawable.stat_sys_download)
        else binding.toolbarDownloadsCircle.setImageDrawable(ring.apply { percent = DownloadItem.aggregatePercent(active) })
        binding.toolbarDownloadsBadge.text = active.size.toString()
        binding.toolbarDownloadsBadge.visibility = if (active.isEmpty()) View.GONE else View.VISIBLE
    }

    private fun dp(v: Int) = (v * resources.displayMetrics.density).toInt()

    private companion object {
        /** The preferences SessionManager.logout clears with the session. */
        const val PROFILE_CACHE = "profile_cache"
        const val KEY_AVATAR = "avatar"
        const val AVATAR_PX = 256
    }
}
