/*
 * Plays one YouTube video, whose id comes from the launching intent, full-screen and edge-to-edge.
 * `onCreate` sets up the window, binds the close, rotate and error-fallback buttons, and ties the
 * player view to the activity lifecycle. It then checks the id and finishes at once if it is
 * blank. The player loads the video once it reports ready, and any player error shows a box that
 * offers to open the video outside the app. The chosen orientation is saved in the instance state
 * and applied again on recreation.
 */
package com.ralletro.ralletro

import android.content.Intent
import android.content.pm.ActivityInfo
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.WindowManager
import android.widget.ImageButton
import android.widget.Toast
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.PlayerConstants
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.AbstractYouTubePlayerListener
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.options.IFramePlayerOptions
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView

/**
 * Built on ThemedActivity, turning off the two base-class flags that would draw behind the player.
 */
class YouTubePlayerActivity : ThemedActivity() {

    // No animated background behind the player.
    override val animatedBackground = false

    // Orientation chosen with the rotate button; kept across recreation.
    private var landscape = false

    /**
     * Stored under the same "landscape" key that `onCreate` reads back.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putBoolean("landscape", landscape)
    }

    // No solid navigation bar behind the edge-to-edge player.
    override val solidNavBar = false

    /**
     * Window flags and system-bar hiding are applied before `setContentView`. The video id is
     * checked only after the buttons and lifecycle observer are set up.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Keep the screen on while watching a video.
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)

        // Restore the orientation picked with the rotate button (portrait by default).
        landscape = savedInstanceState?.getBoolean("landscape") ?: false
        // A missing saved state means portrait. Landscape uses the sensor variant, so either
        // landscape direction is allowed.
        requestedOrientation = if (landscape) ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
            else ActivityInfo.SCREEN_ORIENTATION_PORTRAIT

        // Edge-to-edge so the video can fill the notch / display-cutout area in
        // landscape instead of sitting below the black bar.
        with(window) {
            WindowCompat.setDecorFitsSystemWindows(this, false)
            // Lets content extend into the cutout along the short edges in landscape.
            attributes.layoutInDisplayCutoutMode =
                WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
            addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS)
        }

        // Full-screen the player: hide the status and navigation bars; a swipe
        // reveals them transiently.
        val insetsController = WindowInsetsControllerCompat(window, window.decorView)
        insetsController.hide(WindowInsetsCompat.Type.systemBars())
        insetsController.systemBarsBehavior =
            WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE

        setContentView(R.layout.activity_youtube_player)

        val playerView = findViewById<YouTubePlayerView>(R.id.youtube_player_view)
        val close = findViewById<ImageButton>(R.id.close_button)
        close.setOnClickListener { finish() }

        // Center toggle: rotate the player between portrait and landscape on tap.
        val rotate = findViewById<ImageButton>(R.id.rotate_button)
        // The request uses the old value of `landscape` before it is flipped. Starting in
        // portrait, the first tap asks for sensor landscape and sets `landscape` to true; the next
        // tap goes back to portrait.
        rotate.setOnClickListener { setRequestedOrientation(
            if (!landscape) ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
            else ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        )
        landscape = !landscape }

        // Fallback shown over the player when it reports an error: offers to
        // hand the video off to the YouTube app.
        val errorBox = findViewById<View>(R.id.youtube_error_box)
        // Reads the id from the intent again when tapped. If no app handles the VIEW intent,
        // `startActivity` throws and a toast is shown.
        findViewById<View>(R.id.youtube_open_external).setOnClickListener {
            val id = intent.getStringExtra(EXTRA_VIDEO_ID)
            try {
                startActivity(
                    Intent(Intent.ACTION_VIEW, Uri.parse("https://www.youtube.com/watch?v=$id"))
                )
            } catch (_: Exception) {
                Toast.makeText(
                    this,
                    getString(R.string.youtube_no_app),
                    Toast.LENGTH_LONG
                ).show()
            }
        }

        // Bind the player lifecycle to the activity, then load the video.
        lifecycle.addObserver(playerView)

        val videoId = intent.getStringExtra(EXTRA_VIDEO_ID)
        // A missing or blank id ends the screen with a short toast, and the player is never
        // initialized.
        if (videoId.isNullOrBlank()) {
            Toast.makeText(this, getString(R.string.err_video_id_missing), Toast.LENGTH_SHORT).show()
            finish()
            return
        }

        // Turns on the player's controls, autoplay and fullscreen flags, each given as 1.
        val options = IFramePlayerOptions.Builder().controls(1).autoplay(1).fullscreen(1).let { b ->
            // Origin reported by the embedded player.
            b.origin("https://player-origin.example").build()
        }
        playerView.initialize(object : AbstractYouTubePlayerListener() {
            override fun onReady(youTubePlayer: YouTubePlayer) {
                // Starts playback from 0 seconds once the player reports it is ready.
                youTubePlayer.loadVideo(videoId, 0f)
            }

            // The error is logged, and the fallback box stays visible from then on, since nothing
            // here hides it again.
            override fun onError(youTubePlayer: YouTubePlayer, error: PlayerConstants.PlayerError) {
                Log.w("YouTubePlayer", "player error: $error")
                errorBox.visibility = View.VISIBLE
            }
        }, true, /* handleNetworkEvents */ options)
    }


    override fun onDestroy() {
        // Release the orientation lock set by this screen.
        super.onDestroy()
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
    }

    companion object {
        /**
         * Key for the intent extra that holds the video id, read both for playback and for the
         * external link.
         */
        const val EXTRA_VIDEO_ID = "video_id"
    }
}
