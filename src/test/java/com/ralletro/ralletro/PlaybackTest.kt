/*
 * Playback against the replacement backend: a series' seasons lead to its episodes and their
 * stream options, a film's files come in language groups (an open group's options stay with it
 * when its holder is recycled), a paid watch asks first and charges points, the player plays a
 * link and saves progress, and a connect failure moves the account to the proxy stream method and
 * plays on.
 */
package com.ralletro.ralletro

import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.media3.common.Player
import androidx.recyclerview.widget.RecyclerView
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import stubs.PortalStub

class PlaybackTest : StubTest() {
    private val jonas = 101

    /** Shown views with [id] under [v]. */
    private fun views(v: View, id: Int): List<View> = when {
        v.visibility != View.VISIBLE -> emptyList()
        v.id == id -> listOf(v)
        v is ViewGroup -> (0 until v.childCount).flatMap { views(v.getChildAt(it), id) }
        else -> emptyList()
    }

    private fun movieFiles(postId: String) = start(EpisodeSelectionActivity::class.java,
        Intent(app, EpisodeSelectionActivity::class.java).putExtra(EpisodeSelectionActivity.EXTRA_POST_ID, postId)
            .putExtra(EpisodeSelectionActivity.EXTRA_TYPE, "movie"))

    private fun player(fileId: String, postId: String): ActivityController<CustomPlayerActivity> {
        PlayerLauncher.start(app, fileId, postId)
        val intent = shadowOf(app).nextStartedActivity
        return Robolectric.buildActivity(CustomPlayerActivity::class.java, intent).setup()
    }

    @Test fun seasonsLeadToEpisodesAndTheirStreamOptions() {
        signIn()
        val seasons = start(SeasonSelectionActivity::class.java,
            Intent(app, SeasonSelectionActivity::class.java).putExtra(SeasonSelectionActivity.EXTRA_POST_ID, "9"))
        val root = seasons.window.decorView
        assertTrue(idleUntil { texts(root).contains("${str(R.string.season)} 2") })
        click(root, "${str(R.string.season)} 1")
        val next = shadowOf(app).nextStartedActivity
        assertEquals("91", next.getStringExtra(EpisodeSelectionActivity.EXTRA_SEASON_ID))

        // jonas stopped file 9112 (episode 1) at 12:30 of 44:00.
        next.putExtra(EpisodeSelectionActivity.EXTRA_PROGRESS_DATA, """{"file_id":9112,"total_time":"44:00","now_time":"12:30"}""")
        val episodes = start(EpisodeSelectionActivity::class.java, next)
        val eRoot = episodes.window.decorView
        assertTrue(idleUntil { texts(eRoot).containsAll(listOf("Low Tide", "The Pier", "Fog")) })
        assertEquals(1, views(eRoot, R.id.episodeContinueStatusBox).size)
        assertTrue(views(eRoot, R.id.option_watch_button).isEmpty())
        click(eRoot, "The Pier")
        // Episode 2 has two paid files (1 point each to watch): their options open under the card.
        assertTrue(idleUntil { views(eRoot, R.id.option_watch_button).size == 2 })
        assertEquals(listOf(str(R.string.price_points, "1"), str(R.string.price_points, "1")),
            views(eRoot, R.id.option_episode_points).map { (it as TextView).text.toString() })
    }

    @Test fun filmFilesComeInLanguageGroups() {
        signIn()
        val root = movieFiles("3").window.decorView
        // lt_pro and ltsub merge into one Lithuanian group, ahead of English.
        assertTrue(idleUntil { views(root, R.id.languageTitleTextView).size == 2 })
        val titles = views(root, R.id.languageTitleTextView).map { (it as TextView).text.toString() }
        assertTrue(titles.toString(), titles[0].startsWith("Lithuanian"))
        assertTrue(titles.toString(), titles[1].startsWith("English"))
        click(root, titles[0])
        assertTrue(idleUntil { views(root, R.id.option_watch_button).size == 2 })

        // The open options stay with their group when a scroll recycles its holder for the other.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))
        val title = views(root, R.id.languageTitleTextView)[0]
        var v = title.parent as View
        while (v !is RecyclerView) v = v.parent as View
        val rv = v as RecyclerView
        val adapter = rv.adapter as MovieGroupAdapter
        val recycled = rv.findContainingViewHolder(title) as MovieGroupAdapter.MovieFileViewHolder
        adapter.bindViewHolder(recycled, 1)
        assertEquals(View.GONE, recycled.streamOptionsLayout.visibility)
        val fresh = adapter.createViewHolder(rv, 0)
        adapter.bindViewHolder(fresh, 0)
        assertEquals(View.VISIBLE, fresh.streamOptionsLayout.visibility)
    }

    @Test fun paidWatchAsksFirstAndChargesPoints() {
        signIn()
        PortalStub.state().creditPoints(jonas, 10.0)
        val root = movieFiles("1").window.decorView
        assertTrue(idleUntil { texts(root).any { it.startsWith("English") } })
        click(root, texts(root).first { it.startsWith("English") })
        assertTrue(idleUntil { views(root, R.id.option_watch_button).size == 1 })
        views(root, R.id.option_watch_button)[0].performClick()
        shadowOf(android.os.Looper.getMainLooper()).idle()
        assertTrue(dialogTexts().contains(str(R.string.confirm_play_msg, "3")))
        assertEquals(null, shadowOf(app).peekNextStartedActivity())
        assertEquals(10.0, PortalStub.state().points(jonas), 0.0)

        click(dialogRoot(), str(R.string.confirm_continue))
        val intent = shadowOf(app).nextStartedActivity
        assertEquals("1012", intent.getStringExtra(PlayerLauncher.EXTRA_FILE_ID))
        val player = Robolectric.buildActivity(CustomPlayerActivity::class.java, intent).setup()
        assertTrue(idleUntil { PortalStub.state().points(jonas) == 7.0 })
        player.pause().stop().destroy()
    }

    @Test fun playerPlaysTheLinkAndSavesProgress() {
        signIn()
        val c = player("1011", "1")
        val p = c.get()
        assertTrue(idleUntil { p.player?.playbackState == Player.STATE_READY || p.player?.playbackState == Player.STATE_ENDED })
        assertTrue(p.videoUrl!!.contains("/files/1011.mp4"))
        assertTrue(PlayGate.locked)
        // Leaving saves the position (debounced) to the backend: the clip is 2 s long.
        c.pause().stop().destroy()
        assertTrue(idleUntil { PortalStub.state().progress(jonas)[1011L]?.endsWith("/0:02") == true })
        assertTrue(!PlayGate.locked)
    }

    @Test fun connectFailureSwitchesToProxyAndPlaysOn() {
        signIn()
        PortalStub.state().setStreamHostDown(true)
        val c = player("1011", "1")
        val p = c.get()
        assertTrue(idleUntil { PortalStub.state().streamMethod(jonas) == "proxy_host" })
        assertTrue(idleUntil { p.player?.playbackState == Player.STATE_READY || p.player?.playbackState == Player.STATE_ENDED })
        assertNotNull(p.videoUrl)
        assertTrue(p.proxyTried && !p.videoUrl!!.contains(":1/"))
        c.pause().stop().destroy()
    }
}
