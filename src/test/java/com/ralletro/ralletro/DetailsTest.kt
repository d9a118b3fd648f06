/*
 * Title details, comments and the image gallery against the replacement backend: a film's and a
 * series' details and where their play buttons lead; rating, favourite and the Kids-mode flag
 * reaching the backend; the comment thread with add, reply, edit, delete and like; an image
 * opening in the full-screen gallery.
 */
package com.ralletro.ralletro

import android.content.Intent
import android.content.pm.ActivityInfo
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.ralletro.ralletro.network.LoginParams
import com.ralletro.ralletro.network.LoginRequest
import com.ralletro.ralletro.network.RetrofitClient
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import stubs.PortalStub

class DetailsTest : StubTest() {

    /**
     * Logs in as jonas through the API client and stores the returned hash and user id in
     * SessionManager, so the screens below act as that user. The backend checks in these tests
     * read its state under id 101.
     */
    private fun login() {
        val result = runBlocking {
            // body()!! and hash!! fail the test at once if the login call returns no body or no
            // hash.
            RetrofitClient.getApiService(app).login(LoginRequest(params = LoginParams("jonas", "jonas-pass1"))).body()!!.result
        }
        SessionManager(app).createSession(result.hash!!.value, result.data.user_id, "")
    }

    /**
     * Opens the details screen with the post id as the POST_ID extra. The test fails unless
     * idleUntil returns true once detailsMainContent is visible.
     */
    private fun details(postId: String): MovieDetailsActivity {
        val a = start(MovieDetailsActivity::class.java, Intent(app, MovieDetailsActivity::class.java).putExtra("POST_ID", postId))
        assertTrue(idleUntil { a.findViewById<View>(R.id.detailsMainContent).visibility == View.VISIBLE })
        return a
    }

    /**
     * Opens the comments of post 1 and waits for at least three rows, the three comments that
     * commentsShowThreadNewestFirst expects that post to start with.
     */
    private fun comments(): CommentsActivity {
        val a = start(CommentsActivity::class.java, Intent(app, CommentsActivity::class.java).putExtra(CommentsActivity.EXTRA_POST_ID, "1"))
        assertTrue(idleUntil { rows(a).size >= 3 })
        return a
    }

    /**
     * Returns the RecyclerView's attached child views in layout order, which is the order that
     * rowTexts and the index checks below compare against.
     */
    private fun rows(a: CommentsActivity): List<View> {
        val list = a.findViewById<RecyclerView>(R.id.commentsRecyclerView)
        return (0 until list.childCount).map { list.getChildAt(it) }
    }

    /**
     * first throws when no row shows exactly this text, and that fails the test.
     */
    private fun row(a: CommentsActivity, text: String): View =
        rows(a).first { it.findViewById<TextView>(R.id.commentTextView).text.toString() == text }

    private fun rowTexts(a: CommentsActivity) = rows(a).map { it.findViewById<TextView>(R.id.commentTextView).text.toString() }

    /** Types into the open dialog's text box and presses its positive button. */
    private fun answerDialog(text: String?) {
        // Acts on whichever dialog opened last. With null nothing is typed and the positive button
        // is only pressed, as for the delete confirmation.
        val root = ShadowDialog.getLatestDialog()!!.window!!.decorView
        text?.let { root.findViewById<EditText>(R.id.dialog_input_item_edit_text).setText(it) }
        root.findViewById<View>(R.id.dialog_button_positive).performClick()
    }

    /**
     * Searches the view tree depth-first for a TextView with exactly this text. It then climbs the
     * parents until one has a click listener and clicks that one. any stops at the first match, so
     * true means exactly one click was made.
     */
    private fun clickText(root: View, text: String): Boolean = when {
        root is TextView && root.text.toString() == text -> { var v: View = root
            while (!v.hasOnClickListeners()) v = v.parent as View
            v.performClick(); true }
        root is ViewGroup -> (0 until root.childCount).any { clickText(root.getChildAt(it), text) }
        else -> false
    }

    /**
     * Robolectric's nextStartedActivity takes the intent off its queue. Each call therefore waits
     * for a new activity start, and null means none arrived.
     */
    private fun nextStarted(): Intent? {
        var next: Intent? = null
        idleUntil { next = shadowOf(app).nextStartedActivity; next != null }
        return next
    }

    @Test
    fun filmDetailsShowBackendDataAndPlayOpensFileChoice() {
        // Post 1 is a film. Its title, plot, rating +9 and trailer label must come from the
        // backend, and play must lead to EpisodeSelectionActivity with type movie.
        val a = details("1")
        val shown = texts(a.findViewById(R.id.detailsMainContent))
        assertTrue(shown.any { it.startsWith("The Glass Vault") })
        assertTrue(shown.contains("Five strangers plan to empty a vault made of glass."))
        assertTrue(shown.contains("+9"))
        assertTrue(shown.contains("Official trailer"))
        // The cast may fill in after the main content is shown, so the test waits for it instead
        // of reading it once.
        assertTrue(idleUntil { texts(a.findViewById(R.id.castRecyclerView)).containsAll(listOf("Mara Quill", "Iris")) })
        a.findViewById<View>(R.id.playButton).performClick()
        val next = nextStarted()!!
        assertEquals(EpisodeSelectionActivity::class.java.name, next.component!!.className)
        assertEquals("movie", next.getStringExtra(EpisodeSelectionActivity.EXTRA_TYPE))
        assertEquals("1", next.getStringExtra(EpisodeSelectionActivity.EXTRA_POST_ID))
    }

    @Test
    fun seriesDetailsShowBackendDataAndPlayOpensSeasons() {
        // Post 9 is a series. Play opens SeasonSelectionActivity and passes only the post id.
        val a = details("9")
        val shown = texts(a.findViewById(R.id.detailsMainContent))
        assertTrue(shown.any { it.startsWith("Harbor Town") })
        assertTrue(shown.contains("GB"))
        a.findViewById<View>(R.id.playButton).performClick()
        val next = nextStarted()!!
        assertEquals(SeasonSelectionActivity::class.java.name, next.component!!.className)
        assertEquals("9", next.getStringExtra(SeasonSelectionActivity.EXTRA_POST_ID))
    }

    @Test
    fun upvoteReachesBackend() {
        login()
        val a = details("1")
        a.findViewById<View>(R.id.upvoteIcon).performClick()
        // The rating moves from the +9 seen in the film test to +10 once the backend has answered
        // the upvote.
        assertTrue(idleUntil { a.findViewById<TextView>(R.id.ratingValue).text.toString() == "+10" })
    }

    @Test
    fun favouriteReachesBackend() {
        login()
        val a = details("1")
        a.findViewById<View>(R.id.btnAddToLibraryBig).performClick()
        // The check is made in the backend's own state and not on screen: post 1 must be among the
        // favourites of user 101.
        assertTrue(idleUntil { PortalStub.state().favorites(101).contains(1) })
    }

    @Test
    fun kidsFlagReachesBackend() {
        login()
        val a = details("1")
        // The kids option sits in the more-options dialog and is found by its visible text. After
        // the click, the backend must hold flag 1 for post 1 under user 101.
        a.findViewById<View>(R.id.moreOptionsButton).performClick()
        assertTrue(clickText(ShadowDialog.getLatestDialog()!!.window!!.decorView, str(R.string.details_kids_allow)))
        assertTrue(idleUntil { PortalStub.state().kidsFlags(101)[1] == 1 })
    }

    @Test
    fun commentsShowThreadNewestFirst() {
        val a = comments()
        // Rows are compared in on-screen order. A reply to the first row lands at index 1 in
        // replyShowsUnderItsComment, so this order is not purely by date.
        assertEquals(listOf("A bit long in the middle.", "Great twist at the end.", "Agreed, did not see it coming."), rowTexts(a))
    }

    @Test
    fun addCommentReachesBackendAndShowsOnTop() {
        login()
        val a = comments()
        // A new comment must come first in the list and must also be stored by the backend for
        // post 1.
        a.findViewById<View>(R.id.commentsWriteButton).performClick()
        answerDialog("A fine evening film.")
        assertTrue(idleUntil { rowTexts(a).firstOrNull() == "A fine evening film." })
        assertTrue(PortalStub.state().comments(1).contains("A fine evening film."))
    }

    @Test
    fun replyShowsUnderItsComment() {
        login()
        val a = comments()
        // A reply to the first row must appear at index 1, directly under it, ahead of the next
        // comment.
        row(a, "A bit long in the middle.").findViewById<View>(R.id.replyAction).performClick()
        answerDialog("The middle grows on you.")
        assertTrue(idleUntil { rowTexts(a).getOrNull(1) == "The middle grows on you." })
        assertTrue(PortalStub.state().comments(1).contains("The middle grows on you."))
    }

    @Test
    fun editOwnCommentReachesBackend() {
        login()
        val a = comments()
        // The edit action is pressed on this row, which the test takes as jonas's own comment.
        // likeShowsBackendBalance shows that edit is hidden on a row that is not his.
        row(a, "Agreed, did not see it coming.").findViewById<View>(R.id.editAction).performClick()
        answerDialog("Agreed, a real surprise.")
        assertTrue(idleUntil { rowTexts(a).contains("Agreed, a real surprise.") })
        assertTrue(PortalStub.state().comments(1).contains("Agreed, a real surprise."))
    }

    @Test
    fun deleteOwnCommentAfterConfirmation() {
        login()
        val a = comments()
        row(a, "Agreed, did not see it coming.").findViewById<View>(R.id.deleteAction).performClick()
        // Only the delete confirmation is pressed; nothing is typed.
        answerDialog(null)
        // Three rows minus the deleted one leaves two.
        assertTrue(idleUntil { rowTexts(a).size == 2 })
        assertTrue(!PortalStub.state().comments(1).contains("Agreed, did not see it coming."))
    }

    @Test
    fun likeShowsBackendBalance() {
        login()
        val a = comments()
        val r = row(a, "A bit long in the middle.")
        // Edit is hidden on this row, so the row is not jonas's own comment and he may like it.
        assertEquals(View.GONE, r.findViewById<View>(R.id.editAction).visibility)
        r.findViewById<View>(R.id.likeAction).performClick()
        // The row is looked up again for each check. After the like, the count must show the
        // backend's balance of 0 and the like action must be hidden.
        assertTrue(idleUntil {
            val now = row(a, "A bit long in the middle.")
            now.findViewById<TextView>(R.id.likeCount).text.toString() == "0" && now.findViewById<View>(R.id.likeAction).visibility == View.GONE
        })
    }

    @Test
    fun tappedImageOpensInGallery() {
        val m = start(MediaActivity::class.java, Intent(app, MediaActivity::class.java).putExtra(MediaActivity.EXTRA_POST_ID, "1"))
        // The grid is found by type, as the first RecyclerView child of constraintLayout.
        val grid = m.findViewById<ViewGroup>(R.id.constraintLayout).let { c ->
            (0 until c.childCount).map { c.getChildAt(it) }.first { it is RecyclerView } as RecyclerView
        }
        assertTrue(idleUntil { grid.childCount == 2 })
        // Tapping the second of the two images passes both URLs, and the gallery opens on the
        // tapped one, hence "2 / 2".
        grid.getChildAt(1).performClick()
        val next = nextStarted()!!
        assertEquals(FullscreenImageActivity::class.java.name, next.component!!.className)
        assertEquals(2, next.getStringArrayListExtra(FullscreenImageActivity.EXTRA_IMAGE_URLS)!!.size)
        val g = start(FullscreenImageActivity::class.java, next)
        val counter = g.findViewById<TextView>(R.id.galleryCounter)
        assertEquals("2 / 2", counter.text.toString())
        // Paging back to the first image must change the counter to "1 / 2".
        g.findViewById<ViewPager2>(R.id.galleryPager).currentItem = 0
        assertTrue(idleUntil { counter.text.toString() == "1 / 2" })
        // The rotate button must request sensor landscape orientation.
        g.findViewById<View>(R.id.rotateFullscreenButton).performClick()
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, g.requestedOrientation)
    }
}
