/*
 * The home screen against the replacement backend: its sections and cards, the cards' posters,
 * sideways paging, the continue-watching row, the long-press favourite toggle with the refreshed
 * rows, and a drawer entry.
 */
package com.ralletro.ralletro

import android.graphics.drawable.BitmapDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.ralletro.ralletro.network.LoginParams
import com.ralletro.ralletro.network.LoginRequest
import com.ralletro.ralletro.network.RetrofitClient
import kotlinx.coroutines.runBlocking
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import stubs.PortalStub

class HomeTest : StubTest() {

    /**
     * The section titles in the order jonas's home screen must show them. The favourites test also
     * uses this list as the order expected after its refresh.
     */
    private val sectionTitles = listOf("New on the portal", "Series", "My favourites", "IMDb top", "Heist movies", "For the whole family")

    /** Logs a user (jonas) in through the API, opens the home screen and waits until it is revealed. */
    private fun home(user: String = "jonas", password: String = "jonas-pass1"): MainActivity {
        val result = runBlocking {
            RetrofitClient.getApiService(app).login(LoginRequest(params = LoginParams(user, password))).body()!!.result
        }
        SessionManager(app).createSession(result!!.hash!!.value, result.data.user_id, "")
        val home = start(MainActivity::class.java)
        // The home screen counts as filled once homeSkeleton is GONE.
        assertTrue(idleUntil { home.binding.homeSkeleton.visibility == View.GONE })
        return home
    }

    /**
     * first throws if no section has this title, and that fails the test.
     */
    private fun row(home: MainActivity, title: String) = home.sections.first { it.titleView.text == title }.recyclerView
    /**
     * The card ids come from the adapter's data and not from the views, so cards that are not laid
     * out yet count as well.
     */
    private fun ids(rv: RecyclerView) = (rv.adapter as MovieCardAdapter).movies.map { it.id }

    @Test
    fun homeShowsTheBackendSectionsWithTheirCards() {
        val home = home()
        assertEquals(sectionTitles, home.sections.map { it.titleView.text.toString() })
        // Jonas's favourites in the backend's order: 9 before 3. For Series only the members are
        // checked, not their order.
        assertEquals(listOf("9", "3"), ids(row(home, "My favourites")))
        assertEquals(setOf("9", "10"), ids(row(home, "Series")).toSet())
        val shown = texts(home.binding.homeSectionsContainer)
        assertTrue(shown.containsAll(listOf("My favourites", "Northern Lights Hotel")))
    }

    @Test
    fun cardPostersAreTheBackendsPictures() {
        val home = home()
        val poster = row(home, "New on the portal").findViewHolderForAdapterPosition(0)!!.itemView.findViewById<ImageView>(R.id.movieCardPoster)
        // Until the picture arrives, the card shows error_poster (its placeholder and error image).
        assertTrue(idleUntil { (poster.drawable as? BitmapDrawable)?.bitmap?.let { shadowOf(it).createdFromResId != R.drawable.error_poster } == true })
    }

    @Test
    fun aRowPagesOnSideways() {
        val home = home()
        val rv = row(home, "New on the portal")
        // The first page holds four cards. Scrolling far to the right must load one more, five in
        // all, with no repeated id.
        assertEquals(4, ids(rv).size)
        rv.scrollBy(5000, 0)
        assertTrue(idleUntil { ids(rv).size == 5 })
        assertEquals(5, ids(rv).toSet().size)
    }

    @Test
    fun continueWatchingShowsSavedProgress() {
        val home = home()
        // Continue watching fills in after the reveal, so the test waits for two entries, one for
        // each file with saved progress for user 101.
        assertTrue(idleUntil { (home.viewModel.continueWatchingMovies.size == 2) })
        // The progress maps a file id to "now/total", with each time written as colon-separated
        // parts.
        val saved = PortalStub.state().progress(101)
        val shown = home.viewModel.continueWatchingMovies.associate { it.fileId!!.toLong() to it }
        assertEquals(saved.keys, shown.keys)
        assertTrue(texts(home.binding.homeSectionsContainer).containsAll(listOf(str(R.string.home_continue_watching), "S01E01")))
        saved.forEach { (file, nowTotal) ->
            val (now, total) = nowTotal.split("/")
            // Folds each colon-separated part into seconds by multiplying by 60: "1:02:03" gives
            // (1*60+2)*60+3 = 3723.
            val seconds = { t: String -> t.split(":").fold(0f) { acc, p -> acc * 60 + p.toFloat() } }
            assertEquals(seconds(now), shown[file]!!.currentTime)
            assertEquals(seconds(total), shown[file]!!.totalTime)
        }
    }

    @Test
    fun longPressFavouriteTogglesOnTheBackendAndARefreshPlacesTheNewRow() {
        val home = home("tomas", "tomas-pass3")
        // tomas has no favourites at the start, so his home screen has no "My favourites" section.
        assertFalse(home.sections.any { it.titleView.text == "My favourites" })
        val rv = row(home, "New on the portal")
        // Picks the first card that is not yet a favourite and long-presses it to open the options
        // sheet.
        val movie = (rv.adapter as MovieCardAdapter).movies.first { !it.isFavorited }
        val position = ids(rv).indexOf(movie.id)
        rv.findViewHolderForAdapterPosition(position)!!.itemView.performLongClick()
        var sheet: MovieOptionsBottomSheet? = null
        assertTrue(idleUntil {
            sheet = home.supportFragmentManager.findFragmentByTag(MovieOptionsBottomSheet.TAG) as? MovieOptionsBottomSheet
            sheet?.view != null
        })
        val options = sheet!!.requireView().findViewById<ViewGroup>(R.id.optionsMenuContainer)
        (0 until options.childCount).map { options.getChildAt(it) }
            .first { texts(it).contains(str(R.string.add_to_favorites)) }.performClick()
        // The backend must list the post among tomas's favourites, and the card's own movie object
        // must then show it as favourited.
        assertTrue(idleUntil { PortalStub.state().favorites(PortalStub.state().userId("tomas")).contains(movie.id.toInt()) })
        assertTrue(idleUntil { movie.isFavorited })
        // The first favourite brings "My favourites" in, at the backend's place for it.
        home.lifecycleScope.launch { home.refreshHomeDataSilently() }
        // After the refresh the screen must hold as many sections as the full list of six titles.
        assertTrue(idleUntil { home.sections.size == sectionTitles.size })
        val container = home.binding.homeSectionsContainer
        // Sections are sorted by where their titles sit in the container, so the check is about
        // the new row's place on screen and not about the list order.
        assertEquals(sectionTitles, home.sections.sortedBy { container.indexOfChild(it.titleView) }.map { it.titleView.text.toString() })
    }

    @Test
    fun aDrawerEntryOpensItsScreen() {
        val home = home()
        fun entry(title: String): View {
            fun find(v: View): View? = when {
                // A drawer entry is taken to be a clickable group with exactly two children whose
                // texts include the title.
                v.isClickable && v is ViewGroup && texts(v).contains(title) && v.childCount == 2 -> v
                v is ViewGroup -> (0 until v.childCount).firstNotNullOfOrNull { find(v.getChildAt(it)) }
                else -> null
            }
            return find(home.findViewById(R.id.nav_sections))!!
        }
        // Earlier started activities are cleared, so nextStartedActivity returns the one started
        // by this click.
        shadowOf(app).clearNextStartedActivities()
        entry(str(R.string.nav_title_series)).performClick()
        val list = shadowOf(app).nextStartedActivity
        assertEquals(MovieListActivity::class.java.name, list.component!!.className)
        // The series entry must open MovieListActivity with list type series and the entry's own
        // title.
        assertEquals("series", list.getStringExtra(MovieListActivity.EXTRA_LIST_TYPE))
        assertEquals(str(R.string.nav_title_series), list.getStringExtra(MovieListActivity.EXTRA_LIST_TITLE))
    }
}
