/*
 * Downloads queued files one at a time into app storage, resuming from a .part file with HTTP
 * Range requests, and runs as a foreground service while it works. onStartCommand puts the service
 * in the foreground and applies pause or cancel commands to DownloadRepository and the jobs map.
 * It then starts a single worker coroutine that pulls items through nextQueued, fills in missing
 * metadata, gets a fresh link from the API and streams the bytes to disk. A rejected link is
 * replaced with a new one, and a connect failure switches once to a proxy through StreamFallback.
 * Pack results are buffered per pack title and sent when the worker ends, while single files
 * notify at once; with nothing active the service stops itself.
 */
package com.ralletro.ralletro.downloads

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.IBinder
import android.util.Log

import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat

import com.ralletro.ralletro.Diagnostics
import com.ralletro.ralletro.DownloadsActivity
import com.ralletro.ralletro.NotificationSettings
import com.ralletro.ralletro.R
import com.ralletro.ralletro.SessionManager
import com.ralletro.ralletro.StreamFallback
import com.ralletro.ralletro.network.GetFileUrlParams
import com.ralletro.ralletro.network.GetFileUrlRequest
import com.ralletro.ralletro.network.GetMovieDataParams
import com.ralletro.ralletro.network.GetMovieDataRequest
import com.ralletro.ralletro.network.RetrofitClient

import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.util.concurrent.CancellationException
import java.util.concurrent.ConcurrentHashMap

import kotlin.coroutines.coroutineContext

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch

import okhttp3.Request

/**
 * Foreground servisas parsisiuntimams.
 *
 * Eile: kitas failas imamas per DownloadRepository.nextQueued().
 */
class DownloadService : Service() {

    override fun onBind(intent: Intent?): IBinder? = null

    /**
     * SupervisorJob keeps one failed child from cancelling the whole scope, and the IO dispatcher
     * carries the blocking network and disk calls.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    /**
     * Maps a fileId to its running coroutine so pause and cancel can stop the right download; the
     * worker removes the entry after join returns.
     */
    private val jobs = ConcurrentHashMap<String, Job>()
    // Ar darbinis ciklas jau paleistas.
    @Volatile private var workerRunning = false
    /** The newest start command's id, so stopping never ends a service a later command needs. */
    @Volatile private var lastStartId = 0

    override fun onCreate() {
        super.onCreate()
        // The repository must be initialised before any command or worker reads it, and the
        // channel must exist before startForeground posts to it on API 26 and later.
        DownloadRepository.init(this)
        ensureChannel()
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        lastStartId = startId
        // Runs on every start command, including pause and cancel, so a start through
        // startForegroundService always reaches the foreground state.
        startForegroundCompat()
        val fileId = intent?.getStringExtra(EXTRA_FILE_ID)
        when (intent?.action) {
            ACTION_PAUSE -> fileId?.let {
                // Cancelling makes ensureActive in transfer throw CancellationException, which
                // runItem rethrows without marking the item failed, so the "paused" status set
                // here is kept.
                jobs.remove(it)?.cancel()
                DownloadRepository.update(it, true) { i -> i.status = "paused" }
            }
            ACTION_CANCEL -> fileId?.let {
                jobs.remove(it)?.cancel()
                DownloadRepository.remove(it)
            }
        }
        // Every command ends by starting the worker; if a loop is already running the call returns
        // at once.
        startWorker()
        return START_STICKY
    }

    /** Darbinis ciklas: vienas failas vienu metu. */
    private fun startWorker() {
        // The flag is set before launch, so a second onStartCommand arriving meanwhile does not
        // start a second loop.
        if (workerRunning) return
        workerRunning = true
        scope.launch {
            try {
                while (true) {
                    val next = DownloadRepository.nextQueued() ?: break
                    // join makes downloads strictly sequential. runItem catches every exception
                    // except cancellation, so one failed file does not end the loop.
                    val job = launch { runItem(next.fileId) }
                    jobs[next.fileId] = job
                    job.join()
                    jobs.remove(next.fileId)
                }
            } finally {
                // The finally block also runs when onDestroy cancels the scope, which resets the
                // flag and flushes pending pack results.
                workerRunning = false
                // Pack'u rezultatai siunciami vienu pranesimu per pack'a.
                flushPackResults()
                // The service stops only when the repository reports no active item; an item queued
                // while the loop was ending gets a new loop, since its own start found this one
                // still running.
                if (!DownloadRepository.hasActive()) {
                    stopForeground(STOP_FOREGROUND_REMOVE)
                    stopSelf(lastStartId)
                } else if (DownloadRepository.nextQueued() != null) startWorker()
            }
        }
    }

    private suspend fun runItem(fileId: String) {
        // This snapshot is taken before any update and is used later only for its title and
        // packTitle.
        val start = DownloadRepository.get(fileId) ?: return
        // Clearing error drops the message left by an earlier failed attempt.
        DownloadRepository.update(fileId, true) {
            it.status = "downloading"; it.error = null
        }
        try {
            // Metaduomenys, jei item'as dar neturi pavadinimo.
            if (start.title.isBlank()) fetchMeta(start)

            // Sena nuoroda isvaloma, kad butu gauta nauja.
            DownloadRepository.update(fileId) { it.link = null }

            // Iki 4 bandymu: pasibaigus nuorodai gaunama nauja, o nepavykus
            // prisijungti tiesiogiai vieną kartą perjungiama per proxy.
            var attempts = 0
            var switchedToProxy = false

            // Trace: attempt 1 gets a 403, so transfer returns true and the link is cleared;
            // attempt 2 fetches a new link and succeeds. Four rejected links in a row leave the
            // loop and reach the "download link expired" exception, which is caught below and
            // marks the item failed.
            while (attempts < 4) {
                attempts++
                val item = DownloadRepository.get(fileId) ?: return
                // The link was just cleared, so the first pass always asks the server. fetchLink
                // returns null only when the session lacks a user id or hash.
                val link = item.link ?: fetchLink(item)
                    ?: throw IllegalStateException(getString(R.string.dl_err_link))
                try {
                    // true means the server rejected the link; false means the file finished and
                    // nothing more is needed.
                    if (transfer(item, link)) {
                        DownloadRepository.update(fileId) { it.link = null }
                        continue
                    }
                    return
                } catch (e: IOException) {
                    // The proxy switch happens at most once per item, only for connect failures
                    // and only when switchToProxy reports success. It uses up one of the four
                    // attempts.
                    if (!switchedToProxy && StreamFallback.isConnectFailure(e) &&
                        StreamFallback.switchToProxy(this)
                    ) {
                        Diagnostics.error(
                            "download",
                            "file=$fileId: tiesioginis serveris nepasiekiamas, kartojama per proxy",
                            e
                        )
                        DownloadRepository.update(fileId) { it.link = null }
                        switchedToProxy = true
                        continue
                    }
                    throw e
                }
            }
            throw IllegalStateException("download link expired")
        } catch (e: CancellationException) {
            // Cancellation must propagate so the coroutine really stops and the paused or removed
            // state is left alone.
            throw e // pause/cancel — statusas jau sutvarkytas, nieko nelieciam
        } catch (e: Exception) {
            // Any other failure, including IllegalStateException from fetchLink, marks the item
            // failed. The stored error falls back to the class name when the message is null.
            Log.e(TAG, "download failed: ${e.message}", e)
            Diagnostics.error("download", "file=$fileId", e)
            DownloadRepository.update(fileId, true) {
                it.status = "failed"; it.error = e.message ?: e.javaClass.simpleName
            }
            // Pack failu rezultatai kaupiami bendram pranesimui, pavieniai
            // failai gauna atskira pranesima.
            val packTitle = start.packTitle
            if (packTitle == null) {
                val t = DownloadRepository.get(fileId)?.title.orEmpty()
                NotificationSettings.notifyResult(applicationContext, fileId, t, false)
            } else {
                packResult(packTitle, false)
            }
        }
    }

    /**
     * Parsiuncia item'o metaduomenis ir iraso atgal i DownloadRepository.
     * Rezultatas cache'inamas pagal postId.
     */
    private suspend fun fetchMeta(item: DownloadItem) {
        // Pirma ieskom cache'o.
        metaCache[item.postId]?.let { cached ->
            DownloadRepository.update(item.fileId, true) {
                it.title = cached.title
                it.year = cached.year
                it.imdb = cached.imdb
                it.poster = cached.poster
                it.genres = cached.genres
            }
            return
        }
        val sm = SessionManager(this)
        // Without a user id or hash, metadata is skipped silently and the title stays blank.
        val userId = sm.getUserId()?.toString() ?: return
        val userHash = sm.getUserHashValue() ?: return
        try {
            val api = RetrofitClient.getApiService(this)
            // A missing body, result or data field ends the lookup with no change to the item.
            val d = api
                .getMovieData(
                    GetMovieDataRequest(
                        params = GetMovieDataParams(item.postId, userId, userHash)
                    )
                )
                .body()?.result?.data
                ?: return
            DownloadRepository.update(item.fileId, true) {
                // Falls back to title2, then to an empty string.
                it.title = d.title ?: d.title2.orEmpty()
                it.year = d.metai
                it.imdb = d.imdb_rating
                it.poster = d.poster_small ?: d.poster_full
                // Takes up to three tag names, using tag when tag_lt is blank. Example: tags ("",
                // "Drama") and ("Komedija", "Comedy") give "Drama, Komedija". With no usable tags,
                // the first three cat_sub entries are used.
                it.genres = d.tags?.mapNotNull { t -> t.tag_lt.ifBlank { null } ?: t.tag }
                    ?.take(3)?.takeIf { l -> l.isNotEmpty() }?.joinToString(", ")
                    ?: d.cat_sub?.take(3)?.joinToString(", ")
            }
            // Issaugom cache'e kitiems to paties postId item'ams.
            val updatedItem = DownloadRepository.get(item.fileId) ?: return
            // A copy is cached. A later hit restores only the title, year, imdb, poster and genres
            // fields.
            metaCache[item.postId] = updatedItem.copy()
        } catch (e: Exception) {
            // A failed lookup is only logged, and the download goes on without metadata.
            Log.w(TAG, "meta failed: ${e.javaClass.simpleName}")
        }
    }

    /**
     * The cache lives only as long as this service instance.
     */
    private val metaCache = ConcurrentHashMap<String, DownloadItem>()

    /**
     * Pack'u rezultatai pagal packTitle, issiunciami vienu pranesimu per pack'a.
     */
    private val packResults = ConcurrentHashMap<String, IntArray>() // [ok, fail]
    private fun packResult(packTitle: String, ok: Boolean) {
        // Index 0 counts successes and index 1 counts failures.
        val counts = packResults.getOrPut(packTitle) { IntArray(2) }
        if (ok) counts[0]++ else counts[1]++
    }

    /** Issiuncia sukauptus pack'u rezultatus ir isvalo buferi. */
    private fun flushPackResults() {
        if (packResults.isEmpty()) return
        // The counts are copied and the map is cleared before sending, so results added later
        // start a new batch. Example: pack "X" with 3 done and 1 failed yields notifyBatch(...,
        // "X", 3, 1).
        val snapshot = packResults.entries.map { it.key to it.value.copyOf() }
        packResults.clear()
        for ((packTitle, counts) in snapshot) {
            NotificationSettings.notifyBatch(applicationContext, packTitle, counts[0], counts[1])
        }
    }

    private suspend fun fetchLink(item: DownloadItem): String? {
        val sm = SessionManager(this)
        // A null return here leads runItem to throw its dl_err_link error.
        val userId = sm.getUserId()?.toString() ?: return null
        val userHash = sm.getUserHashValue() ?: return null
        val api = RetrofitClient.getApiService(this)
        val resp = api.getFileUrl(
            GetFileUrlRequest(
                params = GetFileUrlParams(
                    item.fileId,
                    "download",
                    userId,
                    userHash,
                    item.maxPoints
                )
            )
        )
        val body = resp.body()
        val link = body?.link
        // Serverio nurodytas srauto budas perduodamas StreamFallback'ui.
        StreamFallback.note(body?.stream_method)
        // On failure the exception text is the server's info, then its error, then dl_err_link,
        // with blank values skipped.
        return if (resp.isSuccessful && body?.result == "ok" && !link.isNullOrBlank()) {
            // Is progress_data papildomas pavadinimas ir sezonas/serija.
            DownloadRepository.update(item.fileId, true) {
                it.link = link
                body.progress_data?.let { pd ->
                    if (it.title.isBlank()) pd.title?.let { t -> if (t.isNotBlank()) it.title = t }
                    // Season "0" means no season, so season and episode keep their current values.
                    if (pd.season != "0") {
                        it.season = pd.season
                        it.episode = pd.episode
                    }
                }
            }
            link
        } else throw IllegalStateException(
            body?.info?.ifBlank { null } ?: body?.error?.ifBlank { null }
                ?: getString(R.string.dl_err_link)
        )
    }

    /** Perkelia baitus į diska su HTTP Range resume'u. true = nuoroda nebegalioja. */
    private suspend fun transfer(item: DownloadItem, link: String): Boolean {
        val dir = downloadsDir(this)
        val part = File(dir, "${item.fileId}.part")
        val dest = File(dir, "${item.fileId}.mp4")

        // The size of the .part file is the resume offset. Example: a 10485760-byte part sends
        // "Range: bytes=10485760-".
        var done = if (part.exists()) part.length() else 0L
        val req = Request.Builder().url(link)
        if (done > 0) req.header("Range", "bytes=$done-")

        RetrofitClient.sharedHttpClient.newCall(req.build()).execute().use { resp ->
            if (resp.code == 416) { // .part jau pilnas
                part.renameTo(dest); return@use
            }
            if (!resp.isSuccessful) {
                // Sie kodai reiskia pasibaigusia nuoroda.
                if (resp.code in listOf(401, 403, 404, 410)) return true
                throw IOException("HTTP ${resp.code}")
            }
            val body = resp.body ?: throw IOException("empty body")
            val append = resp.code == 206 // serveris palaike Range
            // A 200 reply carries the whole file, so done is reset and the stream below opens
            // without append, which truncates the old part.
            if (!append) done = 0L // resume nepalaikomas — perkrauna nuo nulio

            // An unknown length (-1) gives 0. That turns off the space check and the completeness
            // check and makes the progress bar indeterminate.
            val total = body.contentLength().let { if (it > 0) done + it else 0L }
            // Laisvos vietos patikrinimas su 50 MB atsarga
            val space = dir.usableSpace
            // Example: total 1 GB with 200 MB done needs 800 MB plus the 50 MB margin.
            val need = if (total > 0) (total - done) + 50L * 1024 * 1024 else 0L
            if (need > 0 && space < need) throw IOException(getString(R.string.dl_err_space))

            DownloadRepository.update(item.fileId, true) { it.bytesTotal = total; it.bytesDone = done }

            FileOutputStream(part, append).use { out ->
                body.byteStream().use { input ->
                    val buf = ByteArray(128 * 1024)
                    var lastNotif = 0L
                    while (true) {
                        // Checked once per 128 KB chunk, so pause and cancel take effect quickly
                        // by throwing CancellationException.
                        coroutineContext.ensureActive()
                        val n = input.read(buf)
                        if (n < 0) break
                        out.write(buf, 0, n)
                        done += n
                        val now = System.currentTimeMillis()
                        // Progresas ir pranesimas atnaujinami ne dazniau nei kas 400 ms.
                        if (now - lastNotif > 400) {
                            // At most one update per 400 ms keeps repository writes and
                            // notification posts down during fast transfers.
                            DownloadRepository.update(item.fileId) { it.bytesDone = done }
                            updateNotification(); lastNotif = now
                        }
                    }
                }
            }
            // Example: 700 MB expected, but the stream ended at 650 MB. The part is kept, so a
            // later attempt resumes from there.
            if (total > 0 && done < total) throw IOException("incomplete")
            part.renameTo(dest)
        }
        // This check covers both the 416 path and the normal rename. If the renamed file is
        // absent, the attempt fails as an IOException.
        if (dest.exists()) {
            DownloadRepository.update(item.fileId, true) {
                it.status = "completed"; it.path = dest.absolutePath
                it.bytesDone = dest.length(); it.bytesTotal = dest.length()
                it.link = null // nuoroda nebereikalinga
            }
            val packTitle = item.packTitle
            if (packTitle == null) {
                // Naujausias pavadinimas is repository
                val t = DownloadRepository.get(item.fileId)?.title ?: item.title
                NotificationSettings.notifyResult(applicationContext, item.fileId, t, true)
            } else packResult(packTitle, true)
            updateNotification()
        } else throw IOException("file missing")
        // false tells runItem the file is finished.
        return false
    }

    private fun ensureChannel() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val mgr = getSystemService(NotificationManager::class.java)
            // The channel is created only once; IMPORTANCE_LOW shows progress without sound.
            if (mgr.getNotificationChannel(CHANNEL) == null) {
                mgr.createNotificationChannel(
                    NotificationChannel(CHANNEL, getString(R.string.dl_channel),
                        NotificationManager.IMPORTANCE_LOW)
                )
            }
        }
    }

    private fun buildNotification(): Notification {
        val items = DownloadRepository.all().filter { it.isActive }
        // The first item that is downloading is preferred; otherwise the first active item is
        // shown.
        val current = items.firstOrNull { it.status == "downloading" } ?: items.firstOrNull()
        // Tapping the notification opens DownloadsActivity. FLAG_IMMUTABLE is required on newer
        // API levels.
        val open = PendingIntent.getActivity(
            this, 0, Intent(this, DownloadsActivity::class.java),
            PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
        )
        val b = NotificationCompat.Builder(this, CHANNEL)
            .setSmallIcon(R.drawable.ic_download)
            .setContentTitle(getString(R.string.dl_notif_title, items.size))
            .setContentText(current?.let {
                "${it.title.ifBlank { "…" }} ${it.episodeLabel} – ${it.percent}%"
            } ?: "")
            .setOngoing(true)
            .setOnlyAlertOnce(true)
            .setContentIntent(open)
        // The bar is indeterminate while the total size is unknown.
        current?.let { b.setProgress(100, it.percent, it.bytesTotal <= 0) }
        return b.build()
    }

    // Nuo API 29 nurodomas dataSync foreground tipas.
    private fun startForegroundCompat() {
        val notif = buildNotification()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // From API 29 the service must declare a foreground type; dataSync is used here.
            startForeground(NOTIF_ID, notif, android.content.pm.ServiceInfo.FOREGROUND_SERVICE_TYPE_DATA_SYNC)
        } else {
            startForeground(NOTIF_ID, notif)
        }
    }

    private fun updateNotification() {
        // Posting under the same ID replaces the foreground notification in place.
        getSystemService(NotificationManager::class.java).notify(NOTIF_ID, buildNotification())
    }

    override fun onDestroy() {
        // Cancelling the root job cancels the worker and the running download, and the worker's
        // finally block still runs.
        scope.coroutineContext[Job]?.cancel()
        super.onDestroy()
    }

    companion object {
        const val EXTRA_FILE_ID = "file_id"
        const val ACTION_PAUSE = "pause"
        const val ACTION_CANCEL = "cancel"
        private const val TAG = "DownloadService"
        private const val CHANNEL = "downloads"
        private const val NOTIF_ID = 4711

        fun start(context: Context) {
            // startForegroundService requires startForeground to be called soon after, which
            // onStartCommand does first.
            ContextCompat.startForegroundService(context, Intent(context, DownloadService::class.java))
        }

        fun command(context: Context, action: String, fileId: String) {
            // Plain startService is used for commands, which assumes the service may already be
            // running.
            context.startService(
                Intent(context, DownloadService::class.java)
                    .setAction(action)
                    .putExtra(EXTRA_FILE_ID, fileId)
            )
        }

        /** Parsisiuntimu katalogas programos saugykloje (isorineje, jei ji yra). */
        fun downloadsDir(context: Context): File =
            File(context.getExternalFilesDir(null) ?: context.filesDir, "downloads").apply { mkdirs() }
    }
}
