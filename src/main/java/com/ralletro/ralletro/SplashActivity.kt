/*
 * Runs the launch screen: it builds up the wordmark letter by letter while a coroutine, started at
 * the same moment, checks connectivity, finds a working server domain and checks for an app
 * update, with a prefetch running alongside for logged-in users. Each step reports through
 * stage(), which moves a status line and a progress bar that only ever advance, and records timing
 * marks. Once the build-up animation ends, the wordmark starts pulsing and the stored startup
 * result is awaited, then sent to the offline screen, an update dialog, an error dialog or the
 * next activity. An accepted update downloads with its own progress bar and is then installed, or
 * held until install permission is granted and the activity resumes.
 */
package com.ralletro.ralletro

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Intent
import android.content.res.ColorStateList
import android.os.Bundle
import android.os.SystemClock
import android.util.Log
import android.view.View
import android.view.animation.OvershootInterpolator
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast

import androidx.lifecycle.lifecycleScope

import com.ralletro.ralletro.network.RetrofitClient

import java.io.File
import java.util.concurrent.CancellationException

import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull

class SplashActivity : ThemedActivity() {

    /**
     * Switches of the base activity, all set to false for the splash.
     */
    override val recreateOnThemeChange = false
    override val solidNavBar = false
    override val kidsGuardEnabled = false

    /**
     * Set in onCreate only after the early-finish check, and read by startupWork and
     * navigateToLogin to decide on the prefetch and on the next screen.
     */
    internal lateinit var sessionManager: SessionManager

    // UI Elements for the wordmark animation
    private lateinit var textContainer: LinearLayout
    private lateinit var textF: TextView
    private lateinit var textI1: TextView
    private lateinit var textL: TextView
    private lateinit var textM: TextView
    private lateinit var textA: TextView
    private lateinit var textI2: TextView
    private lateinit var textDot: TextView
    private lateinit var textI3: TextView
    private lateinit var textN: TextView

    // UI Elements for apk download progress bar
    private lateinit var downloadProgressContainer: LinearLayout
    private lateinit var downloadProgressBar: ProgressBar
    private lateinit var downloadProgressText: TextView
    /**
     * Downloaded APK waiting for install permission: startUpdate sets it when installing isn't yet
     * allowed, and onResume consumes it.
     */
    private var pendingApk: File? = null

    // Startup status line and its progress bar
    private lateinit var statusContainer: LinearLayout
    private lateinit var statusText: TextView
    private lateinit var statusProgress: ProgressBar

    // Highest stage progress already shown. Prefetch stages arrive from a
    // parallel coroutine and off the main thread; only ever storing a
    // higher value keeps the bar monotonic instead of jumping backwards.
    private var shownPercent = 0
    /**
     * Created in onCreate so startup runs during the animation; tied to lifecycleScope, so it is
     * cancelled with the activity.
     */
    private var startupDeferred: Deferred<Startup>? = null

    // Alpha pulse of the wordmark while startup is still running.
    private var textLoadingAnimator: AnimatorSet? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Launched from the launcher into a task that already has a root:
        // finish instead of stacking a second splash on top.
        if (!isTaskRoot && intent.hasCategory(Intent.CATEGORY_LAUNCHER) &&
            intent.action == Intent.ACTION_MAIN) {
            // Returning before setContentView leaves the lateinit views and startupDeferred unset,
            // and no animation starts.
            finish()
            return
        }

        setContentView(R.layout.activity_splash)
        sessionManager = SessionManager(this)

        // Initialize UI Elements
        textContainer = findViewById(R.id.textContainer)
        textF = findViewById(R.id.textF)
        textI1 = findViewById(R.id.textI1)
        textL = findViewById(R.id.textL)
        textM = findViewById(R.id.textM)
        textA = findViewById(R.id.textA)
        textI2 = findViewById(R.id.textI2)
        textDot = findViewById(R.id.textDot)
        textI3 = findViewById(R.id.textI3)
        textN = findViewById(R.id.textN)

        // Initialize Download Progress UI Elements
        downloadProgressContainer = findViewById(R.id.downloadProgressContainer)
        downloadProgressBar = findViewById(R.id.downloadProgressBar)
        downloadProgressText = findViewById(R.id.downloadProgressText)

        statusContainer = findViewById(R.id.startupStatusContainer)
        statusText = findViewById(R.id.startupStatusText)
        statusProgress = findViewById(R.id.startupProgress)
        // Progress track: the app-text colour at low alpha.
        statusProgress.progressBackgroundTintList = ColorStateList.valueOf(
            (ThemeManager.color(this, R.attr.appText) and 0x00FFFFFF) or 0x2E_000000
        )
        // Status text: a softened app-text colour.
        statusText.setTextColor(
            (ThemeManager.color(this, R.attr.appText) and 0x00FFFFFF) or 0xCC_000000.toInt()
        )
        statusText.animate().alpha(1f).setStartDelay(300).setDuration(400).start()
        findViewById<View>(R.id.posterBand).animate().alpha(1f).setStartDelay(150).setDuration(700).start()

        // Accent-coloured dot; every letter of the wordmark gets the same
        // dark drop shadow.
        textDot.setTextColor(ThemeManager.color(this, R.attr.appAccent))
        listOf(textF, textI1, textL, textM, textA, textI2, textDot, textI3, textN).forEach {
            // Radius 40 and a 6px downward offset, in black at alpha 0xB3 (about 70%).
            it.setShadowLayer(40f, 0f, 6f, 0xB3000000.toInt())
        }
        statusProgress.animate().alpha(0.9f).setStartDelay(300).setDuration(400).start()

        // Startup work runs while the wordmark animates; its result is
        // awaited once the build-up animation has finished.
        startupDeferred = lifecycleScope.async { startupWork() }

        // Start the sequential text build-up animation
        startTextBuildUpAnimation()
    }

    /**
     * Shows a startup stage: string [res] (formatted with [arg] if given) and
     * [percent] on the progress bar. A non-null [mark] is recorded with the
     * time since start for the splash diagnostics.
     */
    internal fun stage(res: Int, percent: Int, arg: String? = null, mark: String? = null) {
        // Marks may come from the prefetch coroutine on another thread, so appending is guarded by
        // the same lock that navigateToLogin takes when reading. Each entry is the mark, the
        // milliseconds since startedAt and a comma, for example "n12,d340,".
        if (mark != null) {
            synchronized(marks) {
                marks.append(mark).append(SystemClock.elapsedRealtime() - startedAt).append(',')
            }
        }
        runOnUiThread {
            // Anything not above the last shown value is dropped, text included. For example, if
            // the prefetch has already reported 95, the later stage(preparing_login, 90) changes
            // nothing, while stage(opening, 100) still applies.
            if (!isFinishing && !isDestroyed && percent > shownPercent) {
                shownPercent = percent
                statusText.text = if (arg != null) getString(res, arg) else getString(res)
                // The bar animates from its current value to percent scaled by ten, so stage 28
                // targets 280.
                ObjectAnimator.ofInt(statusProgress, "progress", statusProgress.progress, percent * 10)
                    .setDuration(280).start()
            }
        }
    }

    private fun startTextBuildUpAnimation() {
        val views = listOf(
            textF, textI1, textL, textM, textA, textI2, textDot, textI3, textN
        )

        // Create individual pop-in animators for each text view.
        val animators = views.map { createPopInAnimator(it, 350) }

        // Chain them in an AnimatorSet
        val animatorSet = AnimatorSet()

        // Play each animator with a staggered delay
        val staggerDelay = 70L // Delay between each letter appearing
        // Letter i starts at i × 70 ms, so the ninth letter starts at 560 ms and, with 350 ms
        // each, the whole set ends at about 910 ms.
        for (i in animators.indices) {
            val animator = animators[i]
            val delay = i * staggerDelay
            animatorSet.play(animator).after(delay)
        }

        // When the build-up animation completes, continue with background tasks/navigation
        animatorSet.addListener(object : android.animation.AnimatorListenerAdapter() {
            // Startup may still be running at this point; the pulse stays on while the result is
            // awaited.
            override fun onAnimationEnd(animation: android.animation.Animator) {
                super.onAnimationEnd(animation)
                startTextLoadingPulseAnimation()
                performBackgroundTasksAndNavigate()
            }
        })

        // Start the animation
        animatorSet.start()
    }

    /**
     * Network check → working-domain resolution → update check, with the
     * logged-in prefetch running alongside.
     *
     * Cancellation is rethrown; any other failure becomes [Startup.Failed].
     */
    private suspend fun startupWork(): Startup {
        // The offline check happens before the try, so having no network gives Startup.Offline,
        // never Startup.Failed.
        stage(R.string.splash_checking_network, 4, mark = "n")
        if (!OfflineActivity.isOnline(this)) {
            return Startup.Offline
        }
        return try {
            // coroutineScope does not return until the prefetch child is finished, which is why
            // the branches below either await it or cancel it.
            coroutineScope {
                // Only logged-in sessions prefetch; it runs in parallel with
                // the checks below.
                val prefetch = if (sessionManager.isLoggedIn()) {
                    async {
                        // The callback goes straight to stage(), so the prefetch's own percentages
                        // mix into the same monotonic bar.
                        StartupPrefetch.run(applicationContext, sessionManager) { res, percent, arg, mark ->
                            stage(res, percent, arg, mark)
                        }
                    }
                } else null

                stage(R.string.splash_connecting, 10)
                val workingDomain = withContext(Dispatchers.IO) {
                    RetrofitClient.initializeAndFindWorkingDomain(this@SplashActivity)
                } ?: throw IllegalStateException("working domain not found.")
                stage(R.string.splash_server_ok, 28, mark = "d")

                Log.d("SplashActivity", "checking for updates at: $workingDomain/api/android/update.json")
                stage(R.string.splash_checking_updates, 32)
                val updateInfo = try {
                    // A feed URL passed in the launching intent is only honoured
                    // when it lives on the working domain.
                    val feedUrl = intent.getStringExtra("update_json_url")
                        ?.takeIf { it.startsWith("$workingDomain/") }
                    AppUpdater.check(this@SplashActivity, feedUrl)
                } catch (e: Exception) {
                    // A broken update feed must never keep the app from starting.
                    Log.w("SplashActivity", "update check failed: ${e.javaClass.simpleName}")
                    null
                }
                stage(R.string.splash_up_to_date, 40, mark = "up")

                when {
                    // An update prompt interrupts the splash; stop the prefetch.
                    updateInfo != null -> {
                        prefetch?.cancel()
                        Startup.Update(updateInfo)
                    }

                    // No prefetch to wait for.
                    prefetch == null -> {
                        stage(R.string.splash_preparing_login, 90)
                        stage(R.string.splash_opening, 100, mark = "go")
                        Startup.Ready
                    }

                    // Wait up to 3s for the prefetch, then cancel it.
                    else -> {
                        // withTimeoutOrNull gives null when the 3 s limit runs out; the prefetch
                        // is then cancelled so coroutineScope can finish and the user is not held
                        // on the splash.
                        if (withTimeoutOrNull(3_000) { prefetch.await() } == null) {
                            prefetch.cancel()
                        }
                        stage(R.string.splash_opening, 100, mark = "go")
                        Startup.Ready
                    }
                }
            }
        } catch (e: CancellationException) {
            // Rethrowing keeps cancellation of the lifecycle scope from being reported as a
            // startup failure.
            throw e
        } catch (e: Exception) {
            Startup.Failed(e)
        }
    }

    /**
     * The one outcome of startupWork, which performBackgroundTasksAndNavigate uses to choose the
     * next screen; Update carries the feed info and Failed the exception that was caught.
     */
    private sealed class Startup {
        object Ready : Startup()
        object Offline : Startup()
        class Update(val info: AppUpdater.UpdateInfo) : Startup()
        class Failed(val error: Exception) : Startup()
    }

    private fun performBackgroundTasksAndNavigate() {
        lifecycleScope.launch {
            // If no deferred was stored, the result is taken as Ready. retryInitialization stores
            // a fresh one first, so a retry runs the checks again.
            when (val result = startupDeferred?.await() ?: Startup.Ready) {
                is Startup.Update -> {
                    Log.d("SplashActivity", "update found: ${result.info.version}. showing dialog.")
                    showUpdateDialog(result.info)
                }
                is Startup.Ready -> {
                    Log.d("SplashActivity", "no update available. navigating.")
                    navigateToLogin()
                }
                is Startup.Offline -> showOffline()
                is Startup.Failed -> {
                    Log.e("SplashActivity", "a critical error occurred during initialization.", result.error)
                    // Connectivity is checked again here, so a failure caused by the network
                    // dropping during startup leads to the offline screen instead of an error
                    // dialog.
                    if (!OfflineActivity.isOnline(this@SplashActivity)) {
                        showOffline()
                    } else {
                        // IllegalStateException is what startupWork throws when no working domain
                        // is found; every other exception gets the network message.
                        val message = if (result.error is IllegalStateException)
                            getString(R.string.err_no_server) else getString(R.string.err_network)
                        showErrorDialog(message)
                    }
                }
            }
        }
    }

    // Stop the wordmark's loading pulse before handing off, so the animation
    // doesn't visibly keep running through the transition out.
    private fun showOffline() {
        // Hops to the main thread so the animator and activity calls run there whatever the
        // caller's context is.
        runOnUiThread {
            stopTextLoadingPulseAnimation()
            startActivity(Intent(this@SplashActivity, OfflineActivity::class.java))
            finish()
        }
    }

    override fun onResume() {
        super.onResume()
        val apk = pendingApk
        // pendingApk is cleared before the install call, so later resumes do not install it again.
        if (apk != null && AppUpdater.canInstall(this)) {
            pendingApk = null
            AppUpdater.install(this, apk)
        }
    }

    private fun showUpdateDialog(update: AppUpdater.UpdateInfo) {
        stopTextLoadingPulseAnimation()
        // Not cancelable, so the user must pick an action. A required update offers only exit
        // (finishAffinity closes the whole task), while an optional one lets the user continue to
        // the next screen.
        CustomDialog(this).create()
            .setTitle(getString(R.string.update_available, update.version))
            .setMessage(getString(R.string.update_changes, update.changelog))
            .setCancelable(false)

            .onPositive(getString(R.string.update)) {
                startUpdate(update)
            }
            .also { dialog ->
                if (update.required) {
                    dialog.onNegative(getString(R.string.exit)) {
                        finishAffinity()
                    }
                } else {
                    dialog.onNegative(getString(R.string.later)) {
                        navigateToLogin()
                    }
                }
            }
            .build().show()
    }

    private fun startUpdate(update: AppUpdater.UpdateInfo) {
        // The status line and wordmark are hidden and the download bar is shown starting from 0,
        // in a determinate state.
        statusContainer.visibility = View.GONE
        textContainer.visibility = View.GONE
        downloadProgressContainer.visibility = View.VISIBLE
        downloadProgressBar.isIndeterminate = false
        downloadProgressBar.progress = 0

        lifecycleScope.launch {
            try {
                // Progress callbacks are posted to the UI thread because download may call them
                // from elsewhere.
                val apk = AppUpdater.download(this@SplashActivity, update) { percent ->
                    runOnUiThread {
                        downloadProgressBar.progress = percent
                        downloadProgressText.text = getString(R.string.update_downloading, percent)
                    }
                }

                // Once the download is complete the bar goes indeterminate, since the install step
                // gives no percentage.
                downloadProgressBar.isIndeterminate = true
                downloadProgressText.text = getString(R.string.update_installing)

                if (AppUpdater.canInstall(this@SplashActivity)) {
                    AppUpdater.install(this@SplashActivity, apk)
                } else {
                    // Installed from onResume once the permission is granted
                    pendingApk = apk
                    downloadProgressText.text = getString(R.string.update_permission)
                    // The flow goes on in onResume when the user comes back from the permission
                    // screen.
                    AppUpdater.requestInstallPermission(this@SplashActivity)
                }
            } catch (e: CancellationException) {
                // Leaving the screen cancels the download; that is no failure to report.
                throw e
            } catch (e: Exception) {
                Log.e("SplashActivity", "update failed", e)
                // On failure the wordmark is shown again and the same update dialog reopens, so
                // the user can retry or, if the update is optional, continue.
                downloadProgressContainer.visibility = View.GONE
                textContainer.visibility = View.VISIBLE
                Toast.makeText(this@SplashActivity, getString(R.string.update_failed), Toast.LENGTH_LONG).show()
                showUpdateDialog(update)
            }
        }
    }

    // Startup timeline: stage marks recorded by stage(), persisted together
    // with the total time until the splash is left.
    private val startedAt = SystemClock.elapsedRealtime()
    /**
     * Holds the comma-separated stage marks; navigateToLogin reads it under the same lock that
     * stage() uses.
     */
    private val marks = StringBuilder()

    private fun navigateToLogin() {
        runOnUiThread {
            stopTextLoadingPulseAnimation()
            val breakdown: String
            synchronized(marks) { breakdown = marks.toString() }
            val elapsed = SystemClock.elapsedRealtime() - startedAt
            // The stored string is the marks followed by "t" and the total time, for example
            // "n12,d340,up620,go900,t905".
            Diagnostics.recordSplash(this, breakdown + "t" + elapsed)
            // Login state is read again at navigation time, so a session that changed during the
            // update dialog still leads to the right screen.
            val nextActivityIntent = if (sessionManager.isLoggedIn()) {
                Intent(this, MainActivity::class.java)
            } else {
                Intent(this, LoginActivity::class.java)
            }
            startActivity(nextActivityIntent)
            finish()
        }
    }

    private fun showErrorDialog(message: String) {
        runOnUiThread {
            stopTextLoadingPulseAnimation()
            // The dialog is skipped when the activity is already closing, because a dialog cannot
            // be shown on it.
            if (isFinishing || isDestroyed) return@runOnUiThread

            // Append the last connection diagnostics, if any, to the message.
            val report = RetrofitClient.lastDiagnostics
            // The hint and the report are added only when the report has non-blank content;
            // otherwise the plain message is shown.
            val fullMessage = if (report.isNotBlank()) {
                "$message\n\n${getString(R.string.err_no_server_hint)}\n\n$report"
            } else {
                message
            }

            CustomDialog(this).create()
                .setTitle(getString(R.string.critical_error))
                .setMessage(fullMessage)
                .setCancelable(false)

                .addAction(getString(R.string.dns_settings), R.drawable.ic_settings) {
                    // Retry startup once the DNS dialog reports back.
                    DnsDialog.show(this@SplashActivity) { retryInitialization() }
                }
                .onPositive(getString(R.string.retry)) {
                    retryInitialization()
                }
                .onNegative(getString(R.string.close)) {
                    finishAffinity()
                }
                .build().show()
        }
    }

    private fun retryInitialization() {
        // The pulse restarts because showErrorDialog stopped it, and it keeps running until the
        // next routing step stops it again.
        startTextLoadingPulseAnimation()
        startupDeferred = lifecycleScope.async { startupWork() }
        performBackgroundTasksAndNavigate()
    }

    private fun createPopInAnimator(target: TextView, duration: Long = 400): android.animation.Animator {
        // The letter is set to invisible and zero size at once, while the animator is still being
        // built, so later letters stay hidden until their delayed start.
        target.alpha = 0f
        target.scaleX = 0f
        target.scaleY = 0f

        val fadeIn = ObjectAnimator.ofFloat(target, View.ALPHA, 0f, 1f)
        val scaleX = ObjectAnimator.ofFloat(target, View.SCALE_X, 0f, 1f)
        val scaleY = ObjectAnimator.ofFloat(target, View.SCALE_Y, 0f, 1f)

        return AnimatorSet().apply {
            playTogether(fadeIn, scaleX, scaleY)
            this.duration = duration
            // A tension of 1.5 lets the scale go briefly past 1 before it settles, giving the pop
            // effect.
            interpolator = OvershootInterpolator(1.5f)
        }
    }

    private fun startTextLoadingPulseAnimation() {
        // Each half takes 900 ms, so one cycle from 1 down to 0.7 and back takes 1.8 s.
        val animatorAlpha1 = ObjectAnimator.ofFloat(textContainer, "alpha", 1f, 0.7f).setDuration(900)
        val animatorAlpha2 = ObjectAnimator.ofFloat(textContainer, "alpha", 0.7f, 1f).setDuration(900)

        val pulseSet = AnimatorSet().apply {
            playSequentially(animatorAlpha1, animatorAlpha2)
            addListener(object : android.animation.AnimatorListenerAdapter() {
                private var isCancelled = false
                // cancel() calls onAnimationCancel before onAnimationEnd, so the flag stops the
                // restart in onAnimationEnd; otherwise the pulse could not be stopped.
                override fun onAnimationCancel(animation: android.animation.Animator) { isCancelled = true }
                override fun onAnimationEnd(animation: android.animation.Animator) {
                    if (!isCancelled) start()
                }
            })
        }

        pulseSet.start()
        textLoadingAnimator = pulseSet
    }

    private fun stopTextLoadingPulseAnimation() {
        textLoadingAnimator?.cancel()
        // Alpha is reset because cancelling can stop the pulse partway, for example at 0.85.
        textContainer.alpha = 1f
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancelling here keeps the pulse, which restarts itself, from running after the activity
        // is destroyed.
        textLoadingAnimator?.cancel()
    }
}
