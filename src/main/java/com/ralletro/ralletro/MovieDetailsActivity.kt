/*
 * Title details, opened with the post id under "POST_ID". getMovieData fills the header image,
 * titles, pills, description, rating widget, action buttons, tag / franchise blocks, the featured
 * trailer, backdrops, cast, crew and similar titles; a failed load shows the error box instead.
 * From here the user rates (setMovieRating), toggles the favourite (editUserMovieList through
 * LikeClickListener), sets the Kids-mode flag or opens the images (options menu), reads the
 * comments, and plays: a series through SeasonSelectionActivity, a film through
 * EpisodeSelectionActivity in "movie" mode.
 */
package com.ralletro.ralletro

import android.content.Intent
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.core.view.isVisible
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.google.android.flexbox.FlexboxLayout
import com.google.gson.Gson
import com.ralletro.ralletro.databinding.ActivityMovieDetailsBinding
import com.ralletro.ralletro.databinding.ItemBackdropBinding
import com.ralletro.ralletro.databinding.ItemInfoPillBinding
import com.ralletro.ralletro.network.EditUserMovieListParams
import com.ralletro.ralletro.network.EditUserMovieListRequest
import com.ralletro.ralletro.network.GetMovieDataParams
import com.ralletro.ralletro.network.GetMovieDataRequest
import com.ralletro.ralletro.network.MovieFullDetails
import com.ralletro.ralletro.network.RatingData
import com.ralletro.ralletro.network.RetrofitClient
import com.ralletro.ralletro.network.SetMovieRatingParams
import com.ralletro.ralletro.network.SetMovieRatingRequest
import kotlinx.coroutines.launch

class MovieDetailsActivity : ThemedActivity(), OnMovieCardActionsListener {

    override val hasHeaderImage = true

    /**
     * View binding for the whole screen; it is set in onCreate before any other method touches a
     * view, so nothing may read it earlier.
     */
    private lateinit var binding: ActivityMovieDetailsBinding
    /**
     * Created in onCreate and used for the user id and hash that every request here sends, and to
     * store the hash a reply returns.
     */
    private lateinit var sessionManager: SessionManager
    /**
     * Taken from the "POST_ID" extra; the load, rating, favourite, kids flag, comments, media and
     * play paths all send it, and they run only after onCreate has found it non-blank.
     */
    private var postId: String? = null
    /**
     * Set only after a successful load; the favourite button reads it at tap time, and seeAll
     * sends its title, so both see null until getMovieData has answered.
     */
    private var details: MovieFullDetails? = null
    /**
     * Lazy, so the listener is built on the first favourite tap, when the activity is fully set
     * up.
     */
    private val likeClick by lazy { LikeClickListener(this) }
    /**
     * Whether the description is currently shown in full; each tap on read more flips it.
     */
    private var expanded = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityMovieDetailsBinding.inflate(layoutInflater)
        setContentView(binding.root)
        sessionManager = SessionManager(this)
        binding.backButton.setOnClickListener { finish() }
        binding.detailsErrorBack.setOnClickListener { finish() }
        postId = intent.getStringExtra("POST_ID")
        // A missing or blank id shows the error box at once and sends no request, which is what
        // makes the later postId!! uses hold.
        if (postId.isNullOrBlank()) showError(getString(R.string.err_post_id_missing)) else loadDetails()
    }

    /**
     * Hides the spinner and the main content together, so the error box is the only thing shown
     * after a failure.
     */
    private fun showError(message: String) {
        binding.detailsLoadingProgressBar.isVisible = false
        binding.detailsMainContent.isVisible = false
        binding.detailsErrorTextView.text = message
        binding.detailsErrorBox.isVisible = true
    }

    private fun loadDetails() {
        binding.detailsLoadingProgressBar.isVisible = true
        lifecycleScope.launch {
            try {
                // Without a session the user id and hash are sent as empty strings, so the title
                // can still be loaded.
                val response = RetrofitClient.getApiService(this@MovieDetailsActivity).getMovieData(
                    GetMovieDataRequest(params = GetMovieDataParams(postId!!,
                        sessionManager.getUserId()?.toString() ?: "", sessionManager.getUserHashValue() ?: "")))
                val data = response.body()?.result?.data
                // All three must hold: an HTTP success, result.success exactly true, and a
                // non-null data object; anything less shows the load error.
                if (response.isSuccessful && response.body()?.result?.success == true && data != null) {
                    // When the reply carries a hash, it replaces the stored one, and later
                    // requests send that value.
                    response.body()!!.hash?.let { sessionManager.storeUserHashValue(it.value) }
                    details = data
                    bind(data)
                } else showError(getString(R.string.err_load_content))
            } catch (e: Exception) {
                // Any exception thrown by the call or by the binding in bind ends here with the
                // network message.
                showError(getString(R.string.err_network_failure))
            }
        }
    }

    private fun bind(d: MovieFullDetails) {
        binding.detailsLoadingProgressBar.isVisible = false
        binding.detailsErrorBox.isVisible = false
        binding.detailsMainContent.isVisible = true
        // The backdrop from tmdb_data is preferred and the post's own backdrop is the fallback;
        // the error drawable is shown if the image fails to load.
        Glide.with(this).load(d.tmdb_data?.backdrop ?: d.backdrop).error(R.drawable.error_backdrop)
            .into(binding.movieHeaderImage)

        // The title carries an inline "HD" badge when the title has an HD file.
        val title = SpannableStringBuilder(d.title.orEmpty())
        if (d.is_hd == 1) {
            // The badge span covers the second of the two appended spaces, and the first one is
            // left as a gap. For example, for "Dune" (length 4) start is 5, the text becomes 6
            // characters long, and the span covers [5, 6).
            val start = title.length + 1
            title.append("  ")
            title.setSpan(InlineBadgeSpan(resources.displayMetrics.density, getString(R.string.details_hd), this,
                R.drawable.letter_box_background_blue), start, start + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        binding.movieTitle.text = title
        binding.movieOriginalTitle.text = d.title2
        // The original title is shown only when it is non-blank and differs from the main title.
        binding.movieOriginalTitle.isVisible = !d.title2.isNullOrBlank() && d.title2 != d.title
        // The badge appears only when is_today is exactly true; false and null both hide it.
        binding.tvTrendingBadge.isVisible = d.is_today == true
        showRating(d.post_rating)
        binding.upvoteIcon.setOnClickListener { rate("1") }
        binding.downvoteIcon.setOnClickListener { rate("-1") }

        val info = binding.movieInfoPillsContainer
        // Clearing the container first means a repeated bind never stacks duplicate pills.
        info.removeAllViews()
        d.metai?.let { addPill(info, it, R.drawable.ic_info) }
        // A blank rating or the literal "0" is treated as no rating, and no pill is added.
        d.imdb_rating?.takeIf { it.isNotBlank() && it != "0" }?.let { addPill(info, getString(R.string.details_imdb, it), R.drawable.ic_star) }
        d.season_count_text?.takeIf { it.isNotBlank() }?.let { addPill(info, it, R.drawable.ic_list) }
        // Language codes are upper-cased and joined, so ["en", "de"] becomes "EN, DE".
        d.lang_all?.takeIf { it.isNotEmpty() }?.let { addPill(info, it.joinToString(", ") { l -> l.uppercase() }, R.drawable.ic_language) }
        // Genre and country pills carry a null listener, so they cannot be tapped; only keyword
        // pills open a list.
        pillRow(binding.movieGenresPillsContainer, binding.movieGenresTitleTextView, d.cat_sub.orEmpty().map { it to null })
        pillRow(binding.movieCountryPillsContainer, binding.movieCountryTitleTextView, d.country.orEmpty().map { it to null })
        // Keywords missing either an id or a name are dropped, which is what makes the !! inside
        // the listener hold.
        pillRow(binding.movieKeywordsPillsContainer, binding.movieKeywordsTitleTextView,
            d.tmdb_data?.keywords.orEmpty().filter { it.id != null && it.name != null }.map { k ->
                k.name!! to View.OnClickListener { openList("keyword", k.id!!, k.name) }
            })

        // The first overview entry is used when it is non-blank, otherwise full_story; if both are
        // empty, the whole section is hidden.
        val story = d.overview?.firstOrNull()?.overview?.takeIf { it.isNotBlank() } ?: d.full_story.orEmpty()
        binding.movieDescription.text = story
        binding.descriptionSection.isVisible = story.isNotBlank()
        binding.readMore.text = getString(R.string.details_read_more)
        binding.readMore.setOnClickListener {
            expanded = !expanded
            // Collapsing goes back to four lines, the size the text is expected to start at.
            binding.movieDescription.maxLines = if (expanded) Int.MAX_VALUE else 4
            binding.readMore.text = getString(if (expanded) R.string.details_read_less else R.string.details_read_more)
        }

        bindActions(d)
        binding.playButton.setOnClickListener { play(d) }
        // Always hidden here, whatever the layout's default.
        binding.donationCallToActionBox.isVisible = false // getMovieData carries no donation data

        // Tag collection and franchise blocks: the first one shown, the rest behind "View all".
        val tags = d.tags.orEmpty()
        // Only the first tag fills the single block; the others are reached through "View all" as
        // JSON.
        val tag = tags.firstOrNull()
        binding.tagsTitleTextView.isVisible = tag != null
        binding.singleCollectionBlock.root.isVisible = tag != null
        // "View all" appears only when there is more than one tag, because the block already shows
        // the single one.
        binding.tagsViewAllTextView.isVisible = tags.size > 1
        tag?.let { t ->
            val name = t.tag_lt.ifBlank { t.tag }
            // A blank tag_lt falls back to the raw tag text, for both the block title and the
            // opened list's title.
            block(binding.singleCollectionBlock, name, t.posts_count, t.backdrop) { openList("tags", t.id, name) }
        }
        // The heading text on screen is reused as the title of the see-all screen.
        binding.tagsViewAllTextView.setOnClickListener { seeAll(SeeAllActivity.TYPE_TAG, tags, binding.tagsTitleTextView.text.toString()) }
        val franchises = d.franchise.orEmpty()
        val fr = franchises.firstOrNull()
        binding.franchiseTitleTextView.isVisible = fr != null
        binding.franchiseRow.root.isVisible = fr != null
        binding.franchiseViewAllTextView.isVisible = franchises.size > 1
        fr?.let { f ->
            block(binding.franchiseRow, f.title.orEmpty(), f.items_count ?: 0, f.backdrops.firstOrNull()) {
                openList("franchise", f.id, f.title)
            }
        }
        binding.franchiseViewAllTextView.setOnClickListener { seeAll(SeeAllActivity.TYPE_FRANCHISE, franchises, binding.franchiseTitleTextView.text.toString()) }

        // Featured trailer: the first one, bound by TrailerAdapter's own row holder.
        val trailers = d.trailers.orEmpty()
        binding.trailerTitleTextView.isVisible = trailers.isNotEmpty()
        binding.featuredTrailer.root.isVisible = trailers.isNotEmpty()
        // As with tags, "View all" appears only when there is more than one trailer.
        binding.trailerViewAllTextView.isVisible = trailers.size > 1
        if (trailers.isNotEmpty()) {
            val adapter = TrailerAdapter(trailers) { t ->
                startActivity(Intent(this, YouTubePlayerActivity::class.java).putExtra(YouTubePlayerActivity.EXTRA_VIDEO_ID, t.key))
            }
            // A throwaway adapter is used only so the included layout is bound exactly like a list
            // row at position 0; no RecyclerView holds it.
            adapter.onBindViewHolder(adapter.TrailerViewHolder(binding.featuredTrailer.root), 0)
        }
        binding.trailerViewAllTextView.setOnClickListener { seeAll(SeeAllActivity.TYPE_TRAILER, trailers, binding.trailerTitleTextView.text.toString()) }

        val shots = d.screenshots.orEmpty()
        binding.backdropTitle.isVisible = shots.isNotEmpty()
        binding.backdropRecyclerView.isVisible = shots.isNotEmpty()
        // The adapter is set even for an empty list; only the visibility flags hide the row.
        binding.backdropRecyclerView.adapter = BackdropAdapter(shots)

        val cast = d.tmdb_data?.credits?.cast.orEmpty()
        val crew = d.tmdb_data?.credits?.crew.orEmpty()
        binding.castTitleTextView.isVisible = cast.isNotEmpty()
        binding.castRecyclerView.isVisible = cast.isNotEmpty()
        // Cast and crew share one adapter type and are told apart by the Person.Actor and
        // Person.Crew wrappers.
        binding.castRecyclerView.adapter = ActorCrewAdapter(cast.map { Person.Actor(it) })
        binding.crewTitleTextView.isVisible = crew.isNotEmpty()
        binding.crewRecyclerView.isVisible = crew.isNotEmpty()
        binding.crewRecyclerView.adapter = ActorCrewAdapter(crew.map { Person.Crew(it) })

        val similar = d.similar.orEmpty()
        binding.similarMoviesTitleTextView.isVisible = similar.isNotEmpty()
        binding.similarMoviesViewAllTextView.isVisible = similar.isNotEmpty()
        binding.similarMoviesRecyclerView.isVisible = similar.isNotEmpty()
        // A similar item with no id becomes a Movie whose id is an empty string.
        binding.similarMoviesRecyclerView.adapter =
            MovieCardAdapter(this, similar.map { Movie.fromApiItem(it.id.orEmpty(), it) }, this)
        binding.similarMoviesViewAllTextView.setOnClickListener {
            // The similar list is keyed by this post's numeric id; if postId does not parse as an
            // Int, the tap does nothing.
            postId?.toIntOrNull()?.let { openList("similar", it, binding.similarMoviesTitleTextView.text.toString()) }
        }
    }

    private fun bindActions(d: MovieFullDetails) {
        // The big list button is always hidden; favourite, comments and more are the three visible
        // actions.
        binding.btnListBig.root.isVisible = false
        val fav = binding.btnAddToLibraryBig
        fav.actionButtonIcon.setImageResource(R.drawable.ic_heart)
        fav.actionButtonText.text = getString(if (d.user_lists?.favorited == true) R.string.details_fav_on else R.string.details_fav)
        // The listener reads details when tapped, not d when bound, so it passes whatever object
        // is current then.
        fav.root.setOnClickListener { details?.let { likeClick(it) } }
        val comments = binding.commentsButton
        comments.actionButtonIcon.setImageResource(R.drawable.ic_edit)
        comments.actionButtonText.text = getString(R.string.details_comments)
        comments.actionButtonBadge.text = (d.comm_num ?: 0).toString()
        // The badge is hidden when the count is null or 0, and shows the number otherwise.
        comments.actionButtonBadge.isVisible = (d.comm_num ?: 0) > 0
        comments.root.setOnClickListener {
            startActivity(Intent(this, CommentsActivity::class.java)
                .putExtra(CommentsActivity.EXTRA_POST_ID, postId).putExtra(CommentsActivity.EXTRA_TITLE, d.title))
        }
        binding.btnMenuBig.actionButtonIcon.setImageResource(R.drawable.ic_settings)
        binding.btnMenuBig.actionButtonText.text = getString(R.string.details_more)
        binding.btnMenuBig.root.setOnClickListener { showOptions(d) }
        // The small top-bar button and the big "more" button open the same options dialog.
        binding.moreOptionsButton.setOnClickListener { showOptions(d) }
    }

    private fun addPill(container: FlexboxLayout, text: String, icon: Int?, click: View.OnClickListener? = null) {
        val pill = ItemInfoPillBinding.inflate(LayoutInflater.from(this), container, false)
        pill.pillTextView.text = text
        // A null icon hides the icon view, so pills built by pillRow show text only.
        if (icon != null) pill.pillIconView.setImageResource(icon) else pill.pillIconView.isVisible = false
        click?.let { pill.root.setOnClickListener(it) }
        container.addView(pill.root)
    }

    private fun pillRow(container: FlexboxLayout, heading: View, items: List<Pair<String, View.OnClickListener?>>) {
        container.removeAllViews()
        items.forEach { (text, click) -> addPill(container, text, null, click) }
        // The row and its heading show or hide together, based on whether there are any items.
        container.isVisible = items.isNotEmpty()
        heading.isVisible = items.isNotEmpty()
    }

    private fun block(b: com.ralletro.ralletro.databinding.ItemCollectionBlockBinding, title: String, count: Int,
                      backdrop: String?, onClick: () -> Unit) {
        b.collectionTitleTextView.text = title
        b.collectionPostCountTextView.text = getString(R.string.items_count, count)
        // The same drawable serves as the placeholder while loading and as the fallback on
        // failure.
        Glide.with(this).load(backdrop).placeholder(R.drawable.error_backdrop).error(R.drawable.error_backdrop)
            .into(b.collectionBackdropImageView)
        b.root.setOnClickListener { onClick() }
    }

    /**
     * The type strings sent from this screen are "keyword", "tags", "franchise" and "similar",
     * each paired with a numeric id.
     */
    private fun openList(type: String, id: Int, title: String?) {
        startActivity(Intent(this, MovieListActivity::class.java)
            .putExtra(MovieListActivity.EXTRA_LIST_TYPE, type)
            .putExtra(MovieListActivity.EXTRA_LIST_ID, id)
            .putExtra(MovieListActivity.EXTRA_LIST_TITLE, title))
    }

    /**
     * The whole list travels as one Gson JSON string; the see-all screen needs the matching type
     * constant to read it back.
     */
    private fun seeAll(type: String, items: List<Any>, title: String) {
        startActivity(Intent(this, SeeAllActivity::class.java)
            .putExtra(SeeAllActivity.EXTRA_LIST_TYPE, type)
            .putExtra(SeeAllActivity.EXTRA_JSON_DATA, Gson().toJson(items))
            .putExtra(SeeAllActivity.EXTRA_LIST_TITLE, title)
            .putExtra(SeeAllActivity.EXTRA_MOVIE_TITLE, details?.title))
    }

    private fun showRating(r: RatingData?) {
        // A null rating hides the widget and leaves the old text untouched.
        binding.ratingWidget.isVisible = r != null
        if (r == null) return
        binding.ratingValue.text = r.rating
        // "green" and "red" get fixed colours; any other value, including null, uses the theme's
        // text colour.
        binding.ratingValue.setTextColor(when (r.color) {
            "green" -> 0xFF4CAF50.toInt()
            "red" -> 0xFFE53935.toInt()
            else -> ThemeManager.color(this, R.attr.appText)
        })
    }

    /** Sends an up ("1") or down ("-1") vote; the reply carries the new rating. */
    private fun rate(value: String) {
        val uid = sessionManager.getUserId()
        val hash = sessionManager.getUserHashValue()
        // Both a user id and a hash are needed; without them a login prompt is shown and no
        // request is sent.
        if (uid == null || hash == null) {
            Toast.makeText(this, R.string.login_to_modify_lists, Toast.LENGTH_SHORT).show()
            return
        }
        lifecycleScope.launch {
            try {
                val body = RetrofitClient.getApiService(this@MovieDetailsActivity)
                    .setMovieRating(SetMovieRatingRequest(params = SetMovieRatingParams(value, postId!!, uid.toString(), hash))).body()
                // Any reply hash is stored, even when the vote itself failed.
                body?.hash?.let { sessionManager.storeUserHashValue(it.value) }
                // The reply's rating data redraws the widget; a failed result, a null body or
                // missing data all show the same failure toast.
                if (body?.result?.success == true && body.result.data != null) showRating(body.result.data)
                else Toast.makeText(this@MovieDetailsActivity, R.string.details_rating_failed, Toast.LENGTH_SHORT).show()
            } catch (e: Exception) {
                Toast.makeText(this@MovieDetailsActivity, R.string.details_rating_failed, Toast.LENGTH_SHORT).show()
            }
        }
    }

    /** Toggles the title in the favourites list; LikeClickListener delegates here. */
    fun handleFavoriteListAction(d: MovieFullDetails) {
        val uid = sessionManager.getUserId()
        val hash = sessionManager.getUserHashValue()
        if (uid == null || hash == null) {
            Toast.makeText(this, R.string.login_to_modify_lists, Toast.LENGTH_SHORT).show()
            return
        }
        lifecycleScope.launch {
            try {
                val body = RetrofitClient.getApiService(this@MovieDetailsActivity).editUserMovieList(
                    EditUserMovieListRequest(params = EditUserMovieListParams(
                        list_type = "favorites", post_id = postId!!, user_id = uid.toString(), user_hash = hash))).body()
                val action = body?.result?.action
                // Only the actions "inserted" and "removed" count as a success; any other value is
                // reported as a failure.
                if (body?.result?.success == true && (action == "inserted" || action == "removed")) {
                    // Here the hash is stored only when the action was accepted.
                    body.hash?.let { sessionManager.storeUserHashValue(it.value) }
                    val on = action == "inserted"
                    // If user_lists is null it stays null, and only the label and the toast
                    // reflect the new state.
                    d.user_lists = d.user_lists?.copy(favorited = on)
                    // The label follows the server's reply, not the previous state, so repeated
                    // taps stay in step with the server.
                    binding.btnAddToLibraryBig.actionButtonText.text = getString(if (on) R.string.details_fav_on else R.string.details_fav)
                    Toast.makeText(this@MovieDetailsActivity,
                        getString(if (on) R.string.favorite_added else R.string.favorite_removed, d.title), Toast.LENGTH_SHORT).show()
                } else Toast.makeText(this@MovieDetailsActivity, R.string.err_update_favorites, Toast.LENGTH_LONG).show()
            } catch (e: Exception) {
                Toast.makeText(this@MovieDetailsActivity, R.string.err_update_favorites, Toast.LENGTH_LONG).show()
            }
        }
    }

    /** Options: allow or hide the title in Kids mode, and the image gallery. */
    private fun showOptions(d: MovieFullDetails) {
        // Three actions are offered; the two kids entries send 1 and 0 through saveKidsFlag inside
        // the activity's scope.
        CustomDialog(this).create().setTitle(d.title.orEmpty())
            .addAction(getString(R.string.details_kids_allow), R.drawable.ic_kids) {
                lifecycleScope.launch { saveKidsFlag(this@MovieDetailsActivity, postId!!, 1) }
            }
            .addAction(getString(R.string.details_kids_hide), R.drawable.ic_lock) {
                lifecycleScope.launch { saveKidsFlag(this@MovieDetailsActivity, postId!!, 0) }
            }
            .addAction(getString(R.string.media), R.drawable.ic_open) {
                startActivity(Intent(this, MediaActivity::class.java).putExtra(MediaActivity.EXTRA_POST_ID, postId))
            }
            .build().show()
    }

    private fun play(d: MovieFullDetails) {
        // Progress goes along as JSON text, or as null when there is none.
        val progress = d.progress_data?.let { Gson().toJson(it) }
        val header = d.tmdb_data?.backdrop ?: d.backdrop
        // Only the type "series" goes to season selection; any other type, including null, is
        // played as a film.
        startActivity(if (d.type == "series") {
            Intent(this, SeasonSelectionActivity::class.java)
                .putExtra(SeasonSelectionActivity.EXTRA_POST_ID, postId)
                .putExtra(SeasonSelectionActivity.EXTRA_PROGRESS_DATA, progress)
                .putExtra(SeasonSelectionActivity.EXTRA_HEADER_IMAGE_URL, header)
                .putExtra("extra_title", d.title)
        } else {
            Intent(this, EpisodeSelectionActivity::class.java)
                .putExtra(EpisodeSelectionActivity.EXTRA_POST_ID, postId)
                .putExtra(EpisodeSelectionActivity.EXTRA_TYPE, "movie")
                .putExtra(EpisodeSelectionActivity.EXTRA_TITLE, d.title)
                .putExtra(EpisodeSelectionActivity.EXTRA_HEADER_IMAGE_URL, header)
                .putExtra(EpisodeSelectionActivity.EXTRA_PROGRESS_DATA, progress)
        })
    }

    override fun onMovieCardClicked(movie: Movie) {
        // A similar card opens a new instance of this same screen, stacked above the current one.
        startActivity(Intent(this, MovieDetailsActivity::class.java).putExtra("POST_ID", movie.id))
    }

    /**
     * Continue-watching cards are treated like ordinary taps; the long press below does nothing
     * here.
     */
    override fun onContinueWatchingClicked(movie: Movie) = onMovieCardClicked(movie)

    override fun onMovieCardLongClicked(movie: Movie, itemView: View) {}

    /** The backdrop row; a tap opens the gallery at that image. */
    private inner class BackdropAdapter(val urls: List<String>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun getItemCount() = urls.size
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
            object : RecyclerView.ViewHolder(ItemBackdropBinding.inflate(LayoutInflater.from(parent.context), parent, false).root) {}
        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            // The binding is rebuilt from the recycled view on every bind, since the holder keeps
            // no reference to it.
            val b = ItemBackdropBinding.bind(holder.itemView)
            Glide.with(holder.itemView).load(urls[position]).placeholder(R.drawable.error_backdrop)
                .error(R.drawable.error_backdrop).into(b.backdropImageView)
            // The position is read when tapped, so the gallery opens at the item's current index,
            // and it receives the full URL list.
            holder.itemView.setOnClickListener {
                startActivity(Intent(this@MovieDetailsActivity, FullscreenImageActivity::class.java)
                    .putStringArrayListExtra(FullscreenImageActivity.EXTRA_IMAGE_URLS, ArrayList(urls))
                    .putExtra(FullscreenImageActivity.EXTRA_INDEX, holder.bindingAdapterPosition))
            }
        }
    }
}
