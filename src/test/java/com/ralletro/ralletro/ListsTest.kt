/*
 * The list screens against the replacement backend: the movie grid (open, paging, logged out,
 * empty list, search, sort, filter, favourite toggle from the long-press sheet, opening a title),
 * tag collections, franchises, my collections (lists, create, edit, delete / unfollow), the
 * see-all list and the YouTube player.
 */
package com.ralletro.ralletro

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import com.ralletro.ralletro.network.LoginParams
import com.ralletro.ralletro.network.LoginRequest
import com.ralletro.ralletro.network.RetrofitClient
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import stubs.PortalStub

/**
 * Drives the movie list, collections, franchises, my-collections and see-all screens end to end
 * against PortalStub, checking what they show, which screen they start next and what the stub's
 * state holds afterwards. Most tests first log in through the API, then start a screen. They poll
 * with idleUntil because loading is asynchronous. Titles are read from every adapter row through
 * rows, not only from the rows laid out on screen. Taps go through tap, which climbs from a
 * matching TextView to the nearest ancestor with a click listener. Sheets are found by fragment
 * tag and dialogs as the latest Robolectric dialog, and started screens are read back with
 * nextStarted.
 */
class ListsTest : StubTest() {

    /**
     * Logs in by calling the API rather than the login screen, then stores the returned hash and
     * user id as the session; the !! calls fail the test at once if the stub refuses the
     * credentials or sends no hash.
     */
    private fun login(user: String, password: String) {
        val result = runBlocking {
            RetrofitClient.getApiService(app).login(LoginRequest(params = LoginParams(user, password))).body()?.result
        }
        SessionManager(app).createSession(result!!.hash!!.value, result.data.user_id, "")
    }

    /**
     * Puts only the extras it is given, so a list opened without an id or title carries no such
     * extra at all.
     */
    private fun openList(type: String, id: Int? = null, title: String? = null): MovieListActivity {
        val i = Intent(app, MovieListActivity::class.java).putExtra(MovieListActivity.EXTRA_LIST_TYPE, type)
        id?.let { i.putExtra(MovieListActivity.EXTRA_LIST_ID, it) }
        title?.let { i.putExtra(MovieListActivity.EXTRA_LIST_TITLE, it) }
        return start(MovieListActivity::class.java, i)
    }

    /**
     * Takes the first RecyclerView among the direct children of the screen's constraint layout;
     * first() throws if the layout holds none.
     */
    private fun grid(a: Activity): RecyclerView =
        a.findViewById<ConstraintLayout>(R.id.constraintLayout).let { c ->
            (0 until c.childCount).map { c.getChildAt(it) }.filterIsInstance<RecyclerView>().first()
        }

    /** Every row of the list, bound through its adapter as the list would bind it. */
    @Suppress("UNCHECKED_CAST")
    private fun rows(rv: RecyclerView): List<View> {
        // The unchecked cast lets createViewHolder and bindViewHolder be called with whatever
        // holder type the adapter declares.
        val a = rv.adapter as RecyclerView.Adapter<RecyclerView.ViewHolder>
        // A fresh holder is created and bound for each position, so rows scrolled out of view are
        // included and the result does not depend on what RecyclerView has laid out.
        return (0 until a.itemCount).map { a.createViewHolder(rv, a.getItemViewType(it)).also { h -> a.bindViewHolder(h, it) }.itemView }
    }

    /**
     * Card titles in adapter order, read from each freshly bound row.
     */
    private fun titles(a: Activity) = rows(grid(a)).map { it.findViewById<TextView>(R.id.movieCardTitle).text.toString() }

    private fun screen(a: Activity) = texts(a.window.decorView)

    /** The views under [root] showing [text] (visible or not). */
    private fun withText(root: View, text: String): List<View> = when {
        // Matches the whole text exactly. Buttons and EditTexts count too, since they are
        // TextViews. Visibility is not checked.
        root is TextView -> if (root.text.toString() == text) listOf(root) else emptyList()
        root is ViewGroup -> (0 until root.childCount).flatMap { withText(root.getChildAt(it), text) }
        else -> emptyList()
    }

    /** Taps the first clickable view holding [text]. */
    private fun tap(root: View, text: String) {
        // first() throws NoSuchElementException when no view shows the text.
        var v: View? = withText(root, text).first()
        // The label itself often has no listener, so the walk climbs to the first ancestor that
        // has one; if none is found v ends as null and the !! below fails.
        while (v != null && !v.hasOnClickListeners()) v = v.parent as? View
        v!!.performClick()
    }

    private fun sheetView(a: AppCompatActivity, tag: String): View {
        var f: DialogFragment? = null
        // Polls the fragment manager until a DialogFragment with this tag exists and its dialog is
        // showing. The assertion fails if that never happens, and afterwards f holds the fragment
        // that was found.
        assertTrue(idleUntil { f = a.supportFragmentManager.findFragmentByTag(tag) as? DialogFragment; f?.dialog?.isShowing == true })
        return f!!.requireDialog().window!!.decorView
    }

    /**
     * Always the most recently created Robolectric dialog, so calling it again after a new dialog
     * opens returns that new one; the my-collections tests rely on this between steps.
     */
    private fun dialog(): View = ShadowDialog.getLatestDialog()!!.window!!.decorView

    private fun nextStarted(): Intent? {
        var next: Intent? = null
        // nextStartedActivity removes the intent it returns, so a later call sees the next start
        // or nothing. Null is returned if no start happens before idleUntil gives up.
        idleUntil { next = shadowOf(app).nextStartedActivity; next != null }
        return next
    }

    // ---- movie list ------------------------------------------------------------------------------

    @Test
    fun listOpensWithTitleAndCards() {
        login("jonas", "jonas-pass1")
        val a = openList("tags", 1, "Heist movies")
        // The tag list shows both titles in this order, and the heading comes from the title
        // extra.
        assertTrue(idleUntil { titles(a) == listOf("The Glass Vault: Reloaded", "The Glass Vault") })
        assertEquals("Heist movies", a.findViewById<TextView>(R.id.likedTitleTextView).text.toString())
    }

    @Test
    fun scrollingToTheEndLoadsTheNextPage() {
        // After this seeding the full list is longer than one page: the first load stops at
        // LIST_PAGE_SIZE items, and the scroll below brings the adapter to 41.
        PortalStub.state().copyPost(1, 31)
        login("jonas", "jonas-pass1")
        val a = openList("all")
        val rv = grid(a)
        // Waits for rows to be laid out as well as loaded, since scrollBy only moves laid-out
        // children.
        assertTrue(idleUntil { rv.adapter!!.itemCount == MovieListActivity.LIST_PAGE_SIZE && rv.childCount > 0 })
        // An offset far larger than the list, so the scroll runs to its end.
        rv.scrollBy(0, 100_000)
        assertTrue(idleUntil { rv.adapter!!.itemCount == 41 })
    }

    @Test
    fun loggedOutListAsksToLogIn() {
        val a = openList("favorites")
        // Without a session the login prompt must be on screen right after start; no wait is used.
        assertTrue(screen(a).contains(str(R.string.login_to_view_list)))
    }

    @Test
    fun emptyListSaysSo() {
        // This user has no favourites in the stub, so the empty-list text appears once loading
        // ends.
        login("tomas", "tomas-pass3")
        val a = openList("favorites")
        assertTrue(idleUntil { screen(a).contains(str(R.string.list_empty)) })
    }

    @Test
    fun searchRunsAfterTypingAndOnEnter() {
        login("jonas", "jonas-pass1")
        val a = openList("all")
        assertTrue(idleUntil { titles(a).size == 10 })
        a.findViewById<View>(R.id.searchButton).performClick()
        val field = a.findViewById<EditText>(R.id.searchEditText)
        // Setting the text alone starts a search, with no key press; the two matching titles prove
        // it.
        field.setText("glass")
        assertTrue(idleUntil { titles(a).toSet() == setOf("The Glass Vault", "The Glass Vault: Reloaded") })
        field.setText("zzzz")
        // The second query is sent with the IME search action and ends in the no-results text,
        // which names the query.
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        assertTrue(idleUntil { screen(a).contains(str(R.string.no_results_for, "zzzz")) })
    }

    @Test
    fun sortSheetReordersTheList() {
        login("jonas", "jonas-pass1")
        val a = openList("tags", 1)
        assertTrue(idleUntil { titles(a) == listOf("The Glass Vault: Reloaded", "The Glass Vault") })
        a.findViewById<View>(R.id.sortButton).performClick()
        val names = app.resources.getStringArray(R.array.sort_options_display_names)
        // The label is found by position: the index of the title,asc key in the API keys array
        // picks the display name at the same index, so the two arrays must stay in step.
        tap(sheetView(a, "SortBottomSheetFragment"), names[app.resources.getStringArray(R.array.sort_options_api_keys).indexOf("title,asc")])
        // Ascending title order puts the shorter title first.
        assertTrue(idleUntil { titles(a) == listOf("The Glass Vault", "The Glass Vault: Reloaded") })
    }

    @Test
    fun filterSheetIncludesAndExcludesGenres() {
        login("jonas", "jonas-pass1")
        val a = openList("all")
        val filter = a.findViewById<View>(R.id.filterButton)
        // The filter button is used only once it is visible and the first ten titles have loaded.
        assertTrue(idleUntil { filter.visibility == View.VISIBLE && titles(a).size == 10 })
        filter.performClick()
        val sheet = sheetView(a, "FilterBottomSheet")
        withText(sheet, "Drama").first().performClick()
        val romance = withText(sheet, "Romance").first()
        // Romance is tapped twice so it ends in a different state from Drama. The apply label
        // still counts both genres, as (2).
        romance.performClick(); romance.performClick()
        tap(sheet, "${str(R.string.apply_filters)} (2)")
        assertTrue(idleUntil { titles(a).toSet() == setOf("The Last Orchard", "Harbor Town") })
    }

    @Test
    fun longPressSheetRemovesAFavourite() {
        login("jonas", "jonas-pass1")
        val a = openList("favorites")
        assertTrue(idleUntil { titles(a) == listOf("Harbor Town", "Northern Lights Hotel") })
        // Long-presses the second row, Northern Lights Hotel, which opens the options sheet for
        // that card.
        rows(grid(a))[1].performLongClick()
        tap(sheetView(a, "MovieOptionsBottomSheet"), str(R.string.remove_from_favorites))
        assertTrue(idleUntil { titles(a) == listOf("Harbor Town") })
        // The stub's favourites for user 101 keep only the post id of the remaining title.
        assertEquals(listOf(9), PortalStub.state().favorites(101))
    }

    @Test
    fun tappingACardOpensDetails() {
        login("jonas", "jonas-pass1")
        val a = openList("tags", 2)
        assertTrue(idleUntil { titles(a).isNotEmpty() })
        // The row is found by title rather than by a fixed position, so the order of the tag list
        // does not matter here.
        val i = titles(a).indexOf("Northern Lights Hotel")
        rows(grid(a))[i].performClick()
        val next = nextStarted()!!
        assertEquals(MovieDetailsActivity::class.java.name, next.component?.className)
        // The post id travels as a string extra.
        assertEquals("3", next.getStringExtra("POST_ID"))
    }

    // ---- collections, franchises -----------------------------------------------------------------

    @Test
    fun collectionsListOpensATag() {
        // No login is needed for the collections screen.
        val a = start(CollectionsActivity::class.java)
        assertTrue(idleUntil { screen(a).contains("Heist movies") })
        assertTrue(screen(a).contains(str(R.string.collections_all_header)))
        tap(a.window.decorView, "Heist movies")
        val next = nextStarted()!!
        assertEquals(MovieListActivity::class.java.name, next.component?.className)
        // These literal keys, unlike the constants openList uses, pin the extra names on the
        // intent the collections screen builds. The -1 default of getIntExtra reveals a missing
        // id.
        assertEquals("tags", next.getStringExtra("list_type"))
        assertEquals(1, next.getIntExtra("extra_list_id", -1))
        assertEquals("Heist movies", next.getStringExtra("list_title"))
    }

    @Test
    fun franchisesListOpensAFranchise() {
        val a = start(FranchisesActivity::class.java)
        assertTrue(idleUntil { screen(a).contains("Family Adventures") })
        tap(a.window.decorView, "Family Adventures")
        val next = nextStarted()!!
        assertEquals("franchise", next.getStringExtra("list_type"))
        assertEquals(2, next.getIntExtra("extra_list_id", -1))
    }

    // ---- my collections --------------------------------------------------------------------------

    private fun myCollections(): MyCollectionsPageActivity {
        // Hands the screen over only after both an own collection and a followed one are listed.
        login("jonas", "jonas-pass1")
        val a = start(MyCollectionsPageActivity::class.java)
        assertTrue(idleUntil { screen(a).containsAll(listOf("Watch later", "Cozy winter films")) })
        return a
    }

    private fun gear(a: Activity, title: String) {
        var card: View? = withText(a.window.decorView, title).first()
        // Climbs from the title text to its card. The cast fails if the walk leaves the view tree
        // without finding one.
        while (card!!.id != R.id.userCollectionCardView) card = card.parent as View
        card.findViewById<View>(R.id.btnCollectionSettings).performClick()
        // The wait's result is not asserted; the dialog() calls that follow fail if no dialog was
        // ever created.
        idleUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
    }

    @Test
    fun myCollectionsListsOwnAndFollowedAndOpens() {
        val a = myCollections()
        tap(a.window.decorView, "Cozy winter films")
        val next = nextStarted()!!
        assertEquals("user_collections", next.getStringExtra("list_type"))
        assertEquals(1, next.getIntExtra("extra_list_id", -1))
    }

    @Test
    fun newCollectionIsSavedAndListed() {
        val a = myCollections()
        a.findViewById<View>(R.id.searchButton).performClick()
        // On this page the search button opens the new-collection dialog, and its first input
        // field takes the name.
        val inputs = withIds(dialog(), R.id.dialog_input_item_edit_text)
        (inputs[0] as EditText).setText("Sci-fi nights")
        dialog().findViewById<View>(R.id.dialog_button_positive).performClick()
        assertTrue(idleUntil { screen(a).contains("Sci-fi nights") })
        // The new name is stored in the stub for user 101, not only shown.
        assertTrue(PortalStub.state().collections(101).contains("Sci-fi nights"))
    }

    @Test
    fun editedCollectionIsRenamed() {
        val a = myCollections()
        gear(a, "Watch later")
        tap(dialog(), str(R.string.collection_edit))
        // Choosing edit opens a newer latest dialog that holds the input field, so the wait gives
        // it time to appear before it is filled.
        idleUntil { withIds(dialog(), R.id.dialog_input_item_edit_text).isNotEmpty() }
        (withIds(dialog(), R.id.dialog_input_item_edit_text)[0] as EditText).setText("Watch this week")
        dialog().findViewById<View>(R.id.dialog_button_positive).performClick()
        assertTrue(idleUntil { screen(a).contains("Watch this week") })
        // The user's collections in the stub hold only the renamed one; the followed collection is
        // not part of collections(101).
        assertEquals(listOf("Watch this week"), PortalStub.state().collections(101))
    }

    @Test
    fun gearMenuUnfollowsAndDeletes() {
        val a = myCollections()
        gear(a, "Cozy winter films")
        tap(dialog(), str(R.string.collection_unfollow))
        // The unfollow asks for confirmation, and its positive button carries it out.
        dialog().findViewById<View>(R.id.dialog_button_positive).performClick()
        assertTrue(idleUntil { !screen(a).contains("Cozy winter films") })
        gear(a, "Watch later")
        tap(dialog(), str(R.string.delete))
        dialog().findViewById<View>(R.id.dialog_button_positive).performClick()
        assertTrue(idleUntil { !screen(a).contains("Watch later") })
        // After the unfollow and the delete, the stub holds no collections for the user.
        assertTrue(PortalStub.state().collections(101).isEmpty())
    }

    /**
     * Matches the root itself as well as its descendants, whether they are visible or not.
     */
    private fun withIds(root: View, id: Int): List<View> = when {
        root.id == id -> listOf(root)
        root is ViewGroup -> (0 until root.childCount).flatMap { withIds(root.getChildAt(it), id) }
        else -> emptyList()
    }

    // ---- see all, trailers -----------------------------------------------------------------------

    private fun seeAll(type: String, json: String) = start(SeeAllActivity::class.java,
        Intent(app, SeeAllActivity::class.java).putExtra("list_type", type).putExtra("json_data", json).putExtra("list_title", "All"))

    @Test
    fun seeAllOpensAFranchiseList() {
        // The list is passed as JSON in the json_data extra, so the card shows without a backend
        // call.
        val a = seeAll("franchise", """[{"id":2,"title":"Family Adventures","items_count":3,"backdrops":[]}]""")
        assertTrue(idleUntil { screen(a).contains("Family Adventures") })
        tap(a.window.decorView, "Family Adventures")
        val next = nextStarted()!!
        assertEquals(MovieListActivity::class.java.name, next.component?.className)
        assertEquals("franchise", next.getStringExtra("list_type"))
        assertEquals(2, next.getIntExtra("extra_list_id", -1))
    }

    @Test
    fun seeAllTrailerOpensThePlayer() {
        val a = seeAll("trailers", """[{"key":"gv21trailer","name":"Official trailer","thumbnail":null}]""")
        assertTrue(idleUntil { screen(a).contains("Official trailer") })
        tap(a.window.decorView, "Official trailer")
        val next = nextStarted()!!
        assertEquals(YouTubePlayerActivity::class.java.name, next.component?.className)
        val player = start(YouTubePlayerActivity::class.java, next)
        // Started with the intent from the tapped trailer, the player keeps running.
        assertFalse(player.isFinishing)
        // Started without those extras, the player finishes at once.
        assertTrue(start(YouTubePlayerActivity::class.java).isFinishing)
    }
}
