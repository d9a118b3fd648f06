/*
 * The player screen (activity_player, media3 ExoPlayer in a PlayerView with the app's own
 * controls). PlayerLauncher hands it a file id and post id, and a local path for a downloaded
 * file. A streamed file gets its link from getFileUrl (action "play"); playback resumes from the
 * saved progress (getProgress), and progress is saved with saveProgress every 60 s while playing
 * and, debounced, after a pause, a seek and on leaving. A connect failure switches the account to
 * the proxy stream method once (PlayerErrorRecovery) and resumes where it was. For an episode the
 * previous and next episodes come from getSeasons/getEpisodes (skip buttons, next-episode card).
 * A local file that plays to its end is marked watched (WatchedStore). Cast goes through the Cast
 * framework where Play services are present; elsewhere its buttons are hidden.
 */
package com.ralletro.ralletro

import android.app.PictureInPictureParams
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.View
import android.widget.SeekBar
import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import androidx.media3.common.C
import androidx.media3.common.MediaItem
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import androidx.media3.datasource.DefaultDataSource
import androidx.media3.datasource.okhttp.OkHttpDataSource
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.source.DefaultMediaSourceFactory
import com.google.android.gms.cast.MediaInfo
import com.google.android.gms.cast.MediaLoadRequestData
import com.google.android.gms.cast.framework.CastButtonFactory
import com.google.android.gms.cast.framework.CastContext
import com.google.android.gms.cast.framework.CastSession
import com.google.android.gms.cast.framework.SessionManagerListener
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.ralletro.ralletro.databinding.ActivityPlayerBinding
import com.ralletro.ralletro.downloads.WatchedStore
import com.ralletro.ralletro.network.GetEpisodesParams
import com.ralletro.ralletro.network.GetEpisodesRequest
import com.ralletro.ralletro.network.GetFileUrlParams
import com.ralletro.ralletro.network.GetFileUrlRequest
import com.ralletro.ralletro.network.GetProgressParams
import com.ralletro.ralletro.network.GetProgressRequest
import com.ralletro.ralletro.network.GetSeasonsParams
import com.ralletro.ralletro.network.GetSeasonsRequest
import com.ralletro.ralletro.network.RetrofitClient
import com.ralletro.ralletro.network.SaveProgressParams
import com.ralletro.ralletro.network.SaveProgressRequest
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

private const val TAG = "CustomPlayerActivity"
private const val SAVE_PROGRESS_INTERVAL_MS = 60_000L  // Save every 60 seconds
private const val SAVE_DEBOUNCE_DELAY_MS = 500L        // Debounce rapid saves

/** Saves outlive the screen, so the one on leaving still reaches the server. */
private val saveScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

class CustomPlayerActivity : ThemedActivity() {
    override val animatedBackground = false
    override val solidNavBar = false

    private lateinit var binding: ActivityPlayerBinding
    private lateinit var sessionManager: SessionManager
    private lateinit var fileId: String
    private lateinit var postId: String
    private var localPath: String? = null

    var exo: ExoPlayer? = null
    val player: Player? get() = exo
    var videoUrl: String? = null
    /** Last known position (ms), kept by the ticker; the resume point of a recovery. */
    var lastPosMs = 0L
    private var durationMs = 0L
    /** The proxy fallback runs once per screen. */
    var proxyTried = false
    val bufferingIndicator: View get() = binding.bufferingIndicator
    private var lastError: String? = null

    private val handler = Handler(Looper.getMainLooper())
    private var controlsLocked = false
    private val speeds = floatArrayOf(0.5f, 0.75f, 1f, 1.25f, 1.5f, 2f)
    private var speedIndex = 2
    private var seeking = false
    /** Neighbouring episodes: file id and label. */
    private var prevEpisode: Pair<String, String>? = null
    private var nextEpisode: Pair<String, String>? = null
    private var seriesTitle: String? = null
    private var castContext: CastContext? = null

    private val debouncedSave = Runnable { saveProgress() }
    private val periodicSave = object : Runnable {
        override fun run() {
            if (exo?.isPlaying == true) saveProgress()
            handler.postDelayed(this, SAVE_PROGRESS_INTERVAL_MS)
        }
    }
    private val ticker = object : Runnable {
        override fun run() {
            updateTimes()
            handler.postDelayed(this, 500)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityPlayerBinding.inflate(layoutInflater)
        setContentView(binding.root)
        sessionManager = SessionManager(this)
        fileId = intent.getStringExtra(PlayerLauncher.EXTRA_FILE_ID) ?: return finish()
        postId = intent.getStringExtra(PlayerLauncher.EXTRA_POST_ID) ?: ""
        localPath = intent.getStringExtra(PlayerLauncher.EXTRA_LOCAL_PATH)
        binding.episodeTitle.text = intent.getStringExtra(PlayerLauncher.EXTRA_TITLE).orEmpty()
        binding.episodeInfo.text = intent.getStringExtra(PlayerLauncher.EXTRA_EPISODE).orEmpty()
        PlayGate.locked = true

        // Links go through the app's HTTP client, which resolves hosts the app's way.
        val dataSource = DefaultDataSource.Factory(this, OkHttpDataSource.Factory(RetrofitClient.sharedHttpClient))
        val ex = ExoPlayer.Builder(this)
            .setMediaSourceFactory(DefaultMediaSourceFactory(dataSource).setLoadErrorHandlingPolicy(StreamLoadErrorPolicy(this)))
            .build()
        exo = ex
        binding.playerView.player = ex
        ex.addListener(object : Player.Listener {
            override fun onPlaybackStateChanged(state: Int) {
                binding.bufferingIndicator.visibility = if (state == Player.STATE_BUFFERING) View.VISIBLE else View.GONE
                if (state == Player.STATE_READY) updateTimes()
                if (state == Player.STATE_ENDED) {
                    if (localPath != null) WatchedStore.mark(this@CustomPlayerActivity, fileId)
                    scheduleSave()
                    showNextCard()
                }
            }
            override fun onIsPlayingChanged(isPlaying: Boolean) {
                val icon = if (isPlaying) R.drawable.ic_pause else R.drawable.ic_play
                binding.playPauseCenter.setImageResource(icon)
                binding.playPauseBottom.setImageResource(icon)
                if (!isPlaying && ex.playbackState == Player.STATE_READY) scheduleSave()
            }
            override fun onPlayerError(error: PlaybackException) {
                Log.w(TAG, "player error ${error.errorCodeName}", error)
                if (localPath == null && !proxyTried && StreamFallback.isConnectFailure(error)) {
                    proxyTried = true
                    lifecycleScope.launch { PlayerErrorRecovery(this@CustomPlayerActivity).recover() }
                } else showPlayError(getString(R.string.err_stream_failed))
            }
        })
        setupControls()
        setupCast()

        lifecycleScope.launch {
            val path = localPath
            val startMs: Long
            if (path != null) {
                videoUrl = Uri.fromFile(File(path)).toString()
                startMs = savedPositionMs()
            } else {
                binding.bufferingIndicator.visibility = View.VISIBLE
                if (!resolveVideoUrl()) {
                    showPlayError(lastError ?: getString(R.string.err_stream_failed))
                    return@launch
                }
                startMs = savedPositionMs()
            }
            lastPosMs = startMs
            ex.setMediaItem(MediaItem.fromUri(videoUrl!!), startMs)
            ex.prepare()
            ex.playWhenReady = true
            handler.post(ticker)
            handler.postDelayed(periodicSave, SAVE_PROGRESS_INTERVAL_MS)
            loadNeighbours()
        }
    }

    /** Asks getFileUrl for a play link; sets videoUrl and notes the stream method on success. */
    suspend fun resolveVideoUrl(): Boolean {
        val hash = sessionManager.getUserHashValue()
        if (hash == null) {
            lastError = getString(R.string.login_to_watch)
            return false
        }
        return try {
            val r = RetrofitClient.getApiService(this).getFileUrl(GetFileUrlRequest(params = GetFileUrlParams(
                fileId, "play", sessionManager.getUserId().toString(), hash)))
            val body = r.body()
            StreamFallback.note(body?.stream_method)
            if (r.isSuccessful && body?.result == "ok" && !body.link.isNullOrBlank()) {
                videoUrl = body.link
                body.progress_data?.let { pd ->
                    seriesTitle = pd.title
                    if (binding.episodeTitle.text.isNullOrEmpty()) binding.episodeTitle.text = pd.title.orEmpty()
                }
                true
            } else {
                lastError = body?.info?.takeIf { it.isNotBlank() } ?: body?.error?.takeIf { it.isNotBlank() }
                false
            }
        } catch (e: Exception) {
            Log.w(TAG, "getFileUrl failed", e)
            false
        }
    }

    fun showPlayError(msg: String) {
        binding.bufferingIndicator.visibility = View.GONE
        binding.gestureHint.text = msg
        binding.gestureHint.visibility = View.VISIBLE
        Toast.makeText(this, msg, Toast.LENGTH_LONG).show()
    }

    /** The saved position of this file, unless it was watched (almost) to the end. */
    private suspend fun savedPositionMs(): Long {
        val hash = sessionManager.getUserHashValue() ?: return 0L
        return try {
            val p = RetrofitClient.getApiService(this).getProgress(GetProgressRequest(params = GetProgressParams(
                file_id = fileId, user_id = sessionManager.getUserId().toString(), user_hash = hash)))
                .body()?.result?.data?.get(fileId) ?: return 0L
            val now = seconds(p.now_time); val total = seconds(p.total_time)
            if (total > 0 && now < total * 0.95) now * 1000 else 0L
        } catch (e: Exception) {
            0L
        }
    }

    private fun scheduleSave() {
        handler.removeCallbacks(debouncedSave)
        handler.postDelayed(debouncedSave, SAVE_DEBOUNCE_DELAY_MS)
    }

    /** Sends the current (or, after the player is gone, the last known) position to saveProgress. */
    private fun saveProgress() {
        exo?.let { ex ->
            lastPosMs = ex.currentPosition
            if (ex.duration != C.TIME_UNSET) durationMs = ex.duration
        }
        val hash = sessionManager.getUserHashValue() ?: return
        if (durationMs <= 0) return
        val params = SaveProgressParams(fileId, postId, timeText(durationMs), timeText(lastPosMs.coerceIn(0, durationMs)),
            hash, sessionManager.getUserId().toString())
        val ctx = applicationContext
        saveScope.launch {
            try {
                val r = RetrofitClient.getApiService(ctx).saveProgress(SaveProgressRequest(params = params))
                r.body()?.result?.hash?.value?.let { RetrofitClient.updateAndStoreHash(it) }
            } catch (e: Exception) {
                Log.w(TAG, "saveProgress failed", e)
            }
        }
    }

    private fun setupControls() {
        val b = binding
        val toggle = View.OnClickListener { exo?.let { it.playWhenReady = !it.playWhenReady } }
        b.playPauseCenter.setOnClickListener(toggle)
        b.playPauseBottom.setOnClickListener(toggle)
        b.rewind10.setOnClickListener { seekBy(-10_000) }
        b.forward10.setOnClickListener { seekBy(10_000) }
        b.closeButton.setOnClickListener { finish() }
        b.moreButton.visibility = View.GONE
        b.skipPrevious.setOnClickListener { prevEpisode?.let { playOther(it) } ?: exo?.seekTo(0) }
        b.skipNext.setOnClickListener { nextEpisode?.let { playOther(it) } }
        b.nextCard.setOnClickListener { nextEpisode?.let { playOther(it) } }
        b.skipNext.isEnabled = false
        b.speedButton.setOnClickListener {
            speedIndex = (speedIndex + 1) % speeds.size
            exo?.setPlaybackSpeed(speeds[speedIndex])
            b.speedButton.text = "${StreamAdapter.fmtPts(speeds[speedIndex].toDouble())}x"
        }
        b.lockButton.setOnClickListener {
            controlsLocked = !controlsLocked
            b.controlsMain.visibility = if (controlsLocked) View.GONE else View.VISIBLE
            b.lockButton.alpha = if (controlsLocked) 1f else 0.6f
        }
        b.gestureLayer.setOnClickListener {
            if (!controlsLocked) b.controlsMain.visibility = if (b.controlsMain.visibility == View.VISIBLE) View.GONE else View.VISIBLE
        }
        val pip = packageManager.hasSystemFeature(PackageManager.FEATURE_PICTURE_IN_PICTURE)
        b.pipButton.visibility = if (pip) View.VISIBLE else View.GONE
        b.pipButton.setOnClickListener { enterPictureInPictureMode(PictureInPictureParams.Builder().build()) }
        b.progressBar.max = 1000
        b.progressBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(s: SeekBar, progress: Int, fromUser: Boolean) {
                if (fromUser && durationMs > 0) b.currentTime.text = timeText(durationMs * progress / 1000)
            }
            override fun onStartTrackingTouch(s: SeekBar) { seeking = true }
            override fun onStopTrackingTouch(s: SeekBar) {
                seeking = false
                if (durationMs > 0) { exo?.seekTo(durationMs * s.progress / 1000); scheduleSave() }
            }
        })
    }

    override fun onPictureInPictureModeChanged(isInPictureInPictureMode: Boolean, newConfig: android.content.res.Configuration) {
        super.onPictureInPictureModeChanged(isInPictureInPictureMode, newConfig)
        binding.controlsContainer.visibility = if (isInPictureInPictureMode) View.GONE else View.VISIBLE
    }

    private fun seekBy(deltaMs: Long) {
        val ex = exo ?: return
        val max = if (ex.duration == C.TIME_UNSET) Long.MAX_VALUE else ex.duration
        ex.seekTo((ex.currentPosition + deltaMs).coerceIn(0, max))
        scheduleSave()
    }

    private fun updateTimes() {
        val ex = exo ?: return
        if (ex.duration != C.TIME_UNSET && ex.duration > 0) durationMs = ex.duration
        if (ex.playbackState == Player.STATE_READY || ex.playbackState == Player.STATE_ENDED) lastPosMs = ex.currentPosition
        binding.duration.text = timeText(durationMs)
        if (!seeking) {
            binding.currentTime.text = timeText(lastPosMs)
            binding.progressBar.progress = if (durationMs > 0) (lastPosMs * 1000 / durationMs).toInt() else 0
        }
        // The next-episode card shows in the last 30 seconds.
        if (durationMs > 0 && durationMs - lastPosMs < 30_000) showNextCard()
    }

    private fun showNextCard() {
        val next = nextEpisode ?: return
        binding.nextCardLabel.text = "${getString(R.string.lay_next_episode)}: ${next.second}"
        binding.nextCard.visibility = View.VISIBLE
    }

    private fun playOther(ep: Pair<String, String>) {
        saveProgress()
        PlayerLauncher.start(this, ep.first, postId, seriesTitle ?: binding.episodeTitle.text.toString(), ep.second)
        finish()
    }

    /** For an episode: finds the episodes before and after it in its season. */
    private suspend fun loadNeighbours() {
        if (localPath != null) return
        val hash = sessionManager.getUserHashValue() ?: return
        val uid = sessionManager.getUserId().toString()
        try {
            val api = RetrofitClient.getApiService(this)
            val seasons = api.getSeasons(GetSeasonsRequest(params = GetSeasonsParams(postId, "0", uid, hash))).body()?.result?.data
            for (season in seasons.orEmpty()) {
                val eps = api.getEpisodes(GetEpisodesRequest(params = GetEpisodesParams(season.id.toString(), "0", uid, hash))).body()?.result?.data.orEmpty()
                val i = eps.indexOfFirst { e -> e.files.any { it.id.toString() == fileId } }
                if (i < 0) continue
                val lang = eps[i].files.first { it.id.toString() == fileId }.lang
                fun pick(k: Int) = eps.getOrNull(k)?.let { e ->
                    val f = e.files.firstOrNull { it.lang == lang } ?: e.files.firstOrNull() ?: return@let null
                    f.id.toString() to "${getString(R.string.season)} ${season.season}, ${e.episode_nr}. ${e.title}"
                }
                prevEpisode = pick(i - 1)
                nextEpisode = pick(i + 1)
                binding.episodeInfo.text = "${getString(R.string.season)} ${season.season}, ${eps[i].episode_nr}. ${eps[i].title}"
                binding.skipNext.isEnabled = nextEpisode != null
                return
            }
        } catch (e: Exception) {
            Log.w(TAG, "episode lookup failed", e)
        }
    }

    /** Cast through the Cast framework where Play services are present; hidden elsewhere. */
    private fun setupCast() {
        binding.cast.visibility = View.GONE
        val ok = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(this) == ConnectionResult.SUCCESS
        castContext = if (ok) try { CastContext.getSharedInstance(this) } catch (e: Exception) { null } else null
        val ctx = castContext
        if (ctx == null) {
            binding.castRoute.visibility = View.GONE
            return
        }
        CastButtonFactory.setUpMediaRouteButton(applicationContext, binding.castRoute)
        ctx.sessionManager.addSessionManagerListener(castListener, CastSession::class.java)
    }

    /** A started cast session takes over the stream at the current position. */
    private val castListener = object : SessionManagerListener<CastSession> {
        override fun onSessionStarted(session: CastSession, sessionId: String) {
            val url = videoUrl ?: return
            val info = MediaInfo.Builder(url).setStreamType(MediaInfo.STREAM_TYPE_BUFFERED).setContentType("video/mp4").build()
            session.remoteMediaClient?.load(MediaLoadRequestData.Builder().setMediaInfo(info).setCurrentTime(exo?.currentPosition ?: 0L).build())
            exo?.pause()
        }
        override fun onSessionStarting(session: CastSession) {}
        override fun onSessionStartFailed(session: CastSession, error: Int) {}
        override fun onSessionEnding(session: CastSession) {}
        override fun onSessionEnded(session: CastSession, error: Int) {}
        override fun onSessionResuming(session: CastSession, sessionId: String) {}
        override fun onSessionResumed(session: CastSession, wasSuspended: Boolean) {}
        override fun onSessionResumeFailed(session: CastSession, error: Int) {}
        override fun onSessionSuspended(session: CastSession, reason: Int) {}
    }

    override fun onStop() {
        super.onStop()
        if (!isInPictureInPictureMode) exo?.pause()
        scheduleSave()
    }

    override fun onDestroy() {
        // The debounced save still runs and uses the last known position.
        exo?.let { lastPosMs = it.currentPosition; if (it.duration != C.TIME_UNSET) durationMs = it.duration }
        handler.removeCallbacks(ticker)
        handler.removeCallbacks(periodicSave)
        castContext?.sessionManager?.removeSessionManagerListener(castListener, CastSession::class.java)
        exo?.release()
        exo = null
        PlayGate.locked = false
        super.onDestroy()
    }

    private fun seconds(t: String?): Long {
        val parts = t.orEmpty().split(":").map { it.trim().toLongOrNull() ?: return 0L }
        return parts.fold(0L) { acc, p -> acc * 60 + p }
    }

    /** "m:ss", or "h:mm:ss" from an hour on, as the server keeps times. */
    private fun timeText(ms: Long): String {
        val s = ms / 1000
        return if (s >= 3600) "%d:%02d:%02d".format(s / 3600, s / 60 % 60, s % 60) else "%d:%02d".format(s / 60, s % 60)
    }
}
