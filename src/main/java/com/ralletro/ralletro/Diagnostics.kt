/*
 * Collects crash stacks, deduplicated error lines and launch breadcrumbs into app-private files
 * and preferences, then posts them as JSON to a report endpoint. install must run first: it stores
 * the context that error() needs and chains an uncaught-exception handler that writes a pending
 * crash file. flushPending sends that file on a later run. error() appends to a trimmed log and
 * schedules a delayed upload guarded by a cooldown. Every report is built by base(), and all
 * network work runs off the main thread.
 */
package com.ralletro.ralletro

import android.app.Application
import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Build
import android.os.Handler
import android.os.Looper
import com.ralletro.ralletro.network.DnsConfig
import com.ralletro.ralletro.network.RetrofitClient
import java.io.File
import java.io.PrintWriter
import java.io.StringWriter
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject

/**
 * Diagnostic reports: crashes (auto, background upload) and manual device-info reports.
 * Lightweight — shared OkHttp client on background threads, never blocks the UI.
 */
object Diagnostics {
    private const val URL = "https://crash-reports.example/api/android/crash.php"
    private const val PREFS = "diagnostics"
    /**
     * Null until install runs, so error() silently drops entries logged before then.
     */
    @Volatile private var appCtx: Context? = null
    /**
     * Makes recordStartup count only its first call in this process.
     */
    @Volatile private var startupRecorded = false

    fun install(app: Application) {
        appCtx = app.applicationContext
        // The previous handler is kept and invoked afterwards, so the default crash behavior still
        // follows the file write.
        val prev = Thread.getDefaultUncaughtExceptionHandler()
        Thread.setDefaultUncaughtExceptionHandler { t, e ->
            try {
                if (enabled(app)) {
                    val sw = StringWriter(); e.printStackTrace(PrintWriter(sw))
                    // The stack is cut to 7500 chars, and the file is overwritten, so only the
                    // latest crash survives.
                    val j = base(app, "crash").put("stack", sw.toString().take(7500))
                    File(app.filesDir, "crash_pending.json").writeText(j.toString())
                }
            } catch (_: Throwable) { /* never crash in the crash handler */ }
            prev?.uncaughtException(t, e)
        }
    }

    // Strip signed expiring URLs off error text so the dedup below collapses them,
    // and cap the length.
    private fun sanitize(m: String): String =
        m.replace(Regex("/download/\\S*"), "/download/…").replace(Regex("\\?[^\\s\"')\\]]*"), "")
            .replace(Regex("\\s+"), " ").trim().take(400)

    // Last time each source+message was logged, for dedup.
    private val recent = HashMap<String, Long>()

    /** On-disk ring of recent errors, one JSON object per line. */
    private const val ERR_FILE = "diag_errors.jsonl"
    /**
     * Guards both the recent map and the error file, which error() and uploads touch from any
     * thread.
     */
    private val errLock = Any()
    /**
     * The main-looper handler only times the wait; the upload itself runs on a new thread.
     */
    private val uploadHandler = Handler(Looper.getMainLooper())
    /**
     * Keeps at most one upload pending; the upload thread clears it when it finishes.
     */
    @Volatile private var uploadScheduled = false
    /** Log a caught exception / failure for later upload.
     *  Deduped (same source+message within 30s → one entry) and ringbuffered on disk. */
    fun error(source: String, message: String?, t: Throwable? = null) {
        val ctx = appCtx ?: return
        try {
            // Example: message "timeout" with IOException("reset") becomes "timeout [IOException:
            // reset]". A null message and no throwable give "".
            val m = sanitize((message ?: "") + (if (t != null) " [${t.javaClass.simpleName}${t.message?.let { ": $it" } ?: ""}]" else ""))
            val now = System.currentTimeMillis()
            synchronized(errLock) {
                val key = "$source|$m"
                val last = recent[key]
                // This return exits error() entirely, so a duplicate neither writes the file nor
                // schedules an upload.
                if (last != null && now - last < 30_000) return // already recorded recently
                // Clearing the whole map past 200 keys means a just-logged message can be recorded
                // again within 30s.
                if (recent.size > 200) recent.clear() // bound the in-memory set
                recent[key] = now

                val log = File(ctx.filesDir, ERR_FILE)
                val line = JSONObject()
                    .put("t", SimpleDateFormat("MM-dd HH:mm:ss", Locale.US).format(Date(now)))
                    .put("src", source).put("msg", m).toString()
                log.appendText(line + "\n")
                // Past 60,000 bytes the file is rewritten to its last 80 lines, so its size varies
                // between trims.
                if (log.length() > 60_000) {
                    log.writeText(log.readLines().takeLast(80).joinToString("\n") + "\n")
                }
            }
            // Mark errors unsent and schedule a quiet auto-upload.
            ctx.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean("errors_unsent", true).apply()
            scheduleUpload(ctx)
        } catch (_: Throwable) { /* never fail in the error logger */ }
    }

    /**
     * Returns the last n lines joined by newlines, or "" when the file is missing or unreadable.
     */
    private fun recentErrors(ctx: Context, n: Int): String = try {
        synchronized(errLock) {
            val f = File(ctx.filesDir, ERR_FILE); if (f.exists()) f.readLines().takeLast(n).joinToString("\n") else ""
        }
    } catch (_: Throwable) { "" }

    /** Deferred, quiet auto-upload — at most once per 10 minutes, skipped if nothing new. */
    private fun scheduleUpload(ctx: Context) {
        if (uploadScheduled || !enabled(ctx)) return
        val sp = ctx.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
        val cooldown = 10 * 60_000L
        // Example: a last upload 3 minutes ago gives a wait of 7 minutes. A last upload long ago
        // (or never, stored as 0) gives a negative value that is raised to the 20s floor.
        val wait = (sp.getLong("errors_last_upload", 0L) + cooldown - System.currentTimeMillis()).coerceAtLeast(20_000L)
        uploadScheduled = true
        uploadHandler.postDelayed({ Thread {
            try {
                // Re-checked when the upload runs, since reports may have been disabled or errors
                // sent during the wait.
                if (enabled(ctx) && sp.getBoolean("errors_unsent", false)) {
                    val j = base(ctx, "errors").put("errors", recentErrors(ctx, 40)).put("note", "auto")
                    // Only a successful post clears the flag and stamps the cooldown. A failure
                    // leaves errors_unsent set for the upload scheduled by a later error().
                    if (post(j)) {
                        sp.edit().putBoolean("errors_unsent", false)
                            .putLong("errors_last_upload", System.currentTimeMillis()).apply()
                    }
                }
            } catch (_: Throwable) { /* logging must never throw */ }
            // Reset outside the try, so a failed or skipped upload still lets the next error()
            // schedule another.
            uploadScheduled = false
        }.start() }, wait)
    }

    /**
     * Reports are on by default when the preference was never set.
     */
    fun enabled(ctx: Context): Boolean =
        ctx.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean("crash_reports", true)

    fun setEnabled(ctx: Context, v: Boolean) {
        ctx.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean("crash_reports", v).apply()
    }

    /** Breadcrumb of where the launch pipeline gets to on this device, included in reports.
     *  Ring of the last 4 short tags. */
    fun recordSplash(ctx: Context, line: String) {
        try {
            val sp = ctx.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
            // Tags are stored as one pipe-joined string. Blank entries from an empty value are
            // dropped. Example: with a|b|c|d stored, adding e keeps b|c|d|e.
            val list = (sp.getString("splash", "") ?: "").split("|").filter { it.isNotBlank() }
                .toMutableList()
            list.add(line.trimEnd(','))
            sp.edit().putString("splash", list.takeLast(4).joinToString("|")).apply()
        } catch (_: Exception) { }
    }

    /** Record one cold-start duration (ring of the last 8). */
    fun recordStartup(ctx: Context, ms: Long) {
        if (startupRecorded) return
        startupRecorded = true
        val sp = ctx.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
        val list = (sp.getString("startups", "") ?: "").split(",").filter { it.isNotBlank() }.toMutableList()
        list.add(ms.toString())
        // takeLast(8) drops the oldest durations first.
        sp.edit().putString("startups", list.takeLast(8).joinToString(",")).apply()
    }

    /**
     * Wi-Fi is checked first, so a network with both Wi-Fi and cellular transports reports "wifi".
     * A lookup that throws gives "?".
     */
    private fun net(ctx: Context): String = try {
        val cm = ctx.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val c = cm.getNetworkCapabilities(cm.activeNetwork)
        when {
            c == null -> "none"
            c.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> "wifi"
            c.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> "cellular"
            else -> "other"
        }
    } catch (_: Exception) { "?" }

    private fun base(ctx: Context, type: String): JSONObject {
        val pi = try { ctx.packageManager.getPackageInfo(ctx.packageName, 0) } catch (_: Exception) { null }
        return JSONObject().apply {
            put("type", type)
            put("app_version", pi?.versionName ?: "")
            // longVersionCode exists only from API 28; older devices fall back to the int
            // versionCode.
            put("version_code", if (Build.VERSION.SDK_INT >= 28) (pi?.longVersionCode?.toString() ?: "") else (pi?.versionCode?.toString() ?: ""))
            put("device", "${Build.MANUFACTURER} ${Build.MODEL}".take(80))
            put("android", "${Build.VERSION.RELEASE}/${Build.VERSION.SDK_INT}")
            put("locale", Locale.getDefault().toLanguageTag())
            put("theme", ThemeManager.currentId)
            put("dns", DnsConfig.userMode)
            put("net", net(ctx))
            put("startup_ms", ctx.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString("startups", "") ?: "")
            put("splash", ctx.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString("splash", "") ?: "")
        }
    }

    /**
     * This is a blocking call. It returns true only for a 2xx response and false on any exception,
     * so callers run it off the main thread.
     */
    private fun post(j: JSONObject): Boolean = try {
        val req = Request.Builder().url(URL)
            .post(j.toString().toRequestBody("application/json; charset=utf-8".toMediaType())).build()
        RetrofitClient.sharedHttpClient.newCall(req).execute().use { it.isSuccessful }
    } catch (_: Exception) { false }

    /** Send a pending crash captured last run (with a settle delay for connectivity). */
    fun flushPending(ctx: Context) {
        val f = File(ctx.filesDir, "crash_pending.json")
        if (!f.exists()) return
        Thread {
            try {
                // Waits six seconds before posting. The file is deleted only after a successful
                // post, so a failed send is tried again on the next flushPending call.
                Thread.sleep(6000)
                if (post(JSONObject(f.readText()))) f.delete()
            } catch (_: Throwable) { }
        }.start()
    }

    /** User-triggered manual report: device info + any pending crash + recent logged errors. */
    fun sendDiagnostics(ctx: Context, onDone: (Boolean) -> Unit) {
        val main = Handler(Looper.getMainLooper())
        Thread {
            val j = base(ctx, "diag")
            val pend = File(ctx.filesDir, "crash_pending.json")
            // Only the pending crash's stack is copied, and the file is not deleted here.
            if (pend.exists()) j.put("stack", try { JSONObject(pend.readText()).optString("stack") } catch (_: Exception) { "" })
            j.put("note", "manual"); j.put("errors", recentErrors(ctx, 40))
            val ok = post(j)
            // The result is delivered on the main thread, whatever the outcome of the post.
            main.post { onDone(ok) }
        }.start()
    }
}
