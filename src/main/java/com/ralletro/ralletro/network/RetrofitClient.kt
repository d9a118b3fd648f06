/*
 * Holds one lazily built Retrofit service for the app API and the shared OkHttp clients, all
 * resolving hosts through DnsConfig. initializeAndFindWorkingDomain probes the primary domain once
 * per DNS mode, and the first mode that answers is remembered in DnsConfig. getApiService then
 * builds the service against that domain. The first call of either method captures the application
 * context that the session helpers later read the stored User Hash and login state through.
 * Interceptors feed HTTP errors and transport failures into Diagnostics, and onSessionRejected
 * turns a server rejection into a logout and a redirect to sign-in.
 */
package com.ralletro.ralletro.network

import android.content.Context
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.os.Handler
import android.os.Looper
import android.util.Base64
import android.util.Log
import android.widget.Toast
import com.ralletro.ralletro.Diagnostics
import com.ralletro.ralletro.KidsLock
import com.ralletro.ralletro.LoginActivity
import com.ralletro.ralletro.R
import com.ralletro.ralletro.SessionManager
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import java.io.IOException
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

object RetrofitClient {

    private const val TAG = "RetrofitClient"
    private const val PRIMARY_DOMAIN = "https://media-portal.example"
    /**
     * This encoded form, not PRIMARY_DOMAIN itself, is what gets written to the session whenever
     * the primary domain is adopted.
     */
    private const val PRIMARY_ENCODED = "aHR0cHM6Ly9maWxtYWkuaW454tx-x4fhdn"

    /**
     * Built once under the mutex and then returned straight from the volatile field on every later
     * getApiService call.
     */
    @Volatile private var apiServiceImpl: ApiService? = null

    // Shared HTTP client for traffic outside the API service, resolving
    // hosts through DnsConfig.Dynamic.
    val sharedHttpClient: OkHttpClient by lazy {
        // Built on first access only, so DnsConfig should already be loaded by then; its 30 second
        // read timeout is longer than the API client's 20.
        OkHttpClient.Builder()
            .dns(DnsConfig.Dynamic)
            .addInterceptor(StreamLogger())
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .build()
    }

    private val mutex = Mutex()
    @Volatile var successfulDomain: String? = null
        private set
    @Volatile private var appContext: Context? = null

    // Most recent User Hash value
    @Volatile
    var latestHashValue: String? = null
        private set

    /**
     * Returns the stored User Hash, if any.
     */
    fun storedHash(): String? =
        appContext?.let { SessionManager(it).getUserHashValue() }

    /**
     * Handles a server rejection of the session: clears the local session and
     * redirects to sign-in. [sentHash] is the hash the failing request carried;
     * it must still be the stored one, otherwise the session has already been
     * replaced and this response is stale.
     */
    fun onSessionRejected(sentHash: String?) {
        // A no-op until getApiService or initializeAndFindWorkingDomain has captured the
        // application context.
        val ctx = appContext ?: return
        val sm = SessionManager(ctx)
        // A null hash, a logged-out session or a hash that no longer matches the stored one means
        // the rejected request belongs to an older session, so nothing is cleared.
        if (!sm.isLoggedIn() || sentHash == null || sm.getUserHashValue() != sentHash) return
        // When several requests are rejected at once, only the caller that flips the flag from
        // false to true logs out and redirects; the others return here.
        if (!sessionRejected.compareAndSet(false, true)) return  // first signal already handled
        Diagnostics.error("api", "sesija atmesta (User Hash check error), perprisijungimas")
        sm.logout()
        // The toast and activity start must run on the main thread. The flag is cleared at the end
        // of this posted block, so rejections arriving before it runs are still dropped.
        Handler(Looper.getMainLooper()).post {
            try {
                Toast.makeText(ctx, ctx.getString(R.string.err_session_expired), Toast.LENGTH_LONG).show()
                ctx.startActivity(
                    Intent(ctx, LoginActivity::class.java)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                )
            } catch (e: Exception) {
                Log.w(TAG, "login redirect failed: ${e.javaClass.simpleName}")
            }
            // re-arm once the activity is launching, so a session lost again
            // later still redirects
            sessionRejected.set(false)
        }
    }
    private val sessionRejected = AtomicBoolean(false)

    /**
     * Stores the User Hash in memory and in the session.
     */
    fun updateAndStoreHash(hash: String) {
        // The in-memory value is updated even when no context is available yet; only the persisted
        // copy is skipped.
        latestHashValue = hash
        val context = appContext
        if (context != null) {
            SessionManager(context).storeUserHashValue(hash)
        } else {
            Log.w(TAG, "appContext is null, can't store hash")
        }
    }

    /**
     * GSON instance configured with our custom adapter for parsing the API response.
     */
    private val gson: Gson = GsonBuilder()
        .registerTypeAdapter(TmdbData::class.java, TakeTmdbData())
        .create()

    /**
     * Retrieves the app's version name from the PackageManager.
     */
    private fun getAppVersion(context: Context): String {
        return try {
            val packageInfo = context.packageManager.getPackageInfo(context.packageName, 0)
            packageInfo.versionName ?: "unknown"
        } catch (e: PackageManager.NameNotFoundException) {
            "unknown"
        }
    }

    @Volatile private var currentAppVersion: String? = null

    /**
     * Builds a new ApiService instance by wiring the custom interceptors into an OkHttpClient.
     */
    private fun buildService(context: Context, domain: String): ApiService {
        val appContext = context.applicationContext
        // The version name is read from PackageManager once and cached; a missing package yields
        // "unknown".
        val appVersion = currentAppVersion ?: run {
            val ver = getAppVersion(appContext)
            currentAppVersion = ver
            ver
        }

        // Application interceptors run in the order added, so each request passes AddParams, then
        // TakeHash, then FailureTracker. FailureTracker therefore sees the request as the earlier
        // two left it.
        val okHttpClient = OkHttpClient.Builder()
            .dns(DnsConfig.Dynamic)  // dynamic DNS from DnsConfig
            .addInterceptor(AddParams(appContext, appVersion, gson))
            .addInterceptor(TakeHash())
            .addInterceptor(FailureTracker())
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(20, TimeUnit.SECONDS)
            .writeTimeout(15, TimeUnit.SECONDS)
            .apply {
                // HTTP logging at BASIC level is added only for debuggable builds, after the other
                // interceptors.
                if (appContext.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE != 0) {
                    val loggingInterceptor = HttpLoggingInterceptor().apply {
                        level = HttpLoggingInterceptor.Level.BASIC
                    }
                    addInterceptor(loggingInterceptor)
                }
            }
            .build()

        val retrofit = Retrofit.Builder()
            .baseUrl(domain)
            .client(okHttpClient)
            .addConverterFactory(GsonConverterFactory.create(gson))
            .build()

        return retrofit.create(ApiService::class.java)
    }

    /**
     * Retrieves the ApiService instance asynchronously.
     * Uses the mutex to ensure only one thread initializes the API service.
     */
    suspend fun getApiService(context: Context): ApiService {
        // Context capture and DNS preference loading happen only on the first call, when
        // appContext is still null; KidsLock loads its switch once, whichever call came first.
        if (appContext == null) {
            appContext = context.applicationContext
            // Load the persisted DNS preference.
            DnsConfig.load(context)
        }
        KidsLock.init(context)

        // Fast path without locking; the volatile read gives a fully built service once one has
        // been published.
        apiServiceImpl?.let { return it }

        mutex.withLock {
            // The field is checked again inside the lock because another coroutine may have built
            // the service while this one waited.
            var service = apiServiceImpl
            if (service == null) {
                val baseUrl = PRIMARY_DOMAIN
                // The service always targets PRIMARY_DOMAIN, whichever DNS mode the probe found
                // working.
                service = buildService(context, baseUrl)
                apiServiceImpl = service
                successfulDomain = baseUrl
                // Store the encoded form of the domain.
                SessionManager(context).storeSuccessfulDomain(PRIMARY_ENCODED)
            }
            return service
        }
    }

    // Time of the last successful domain verification; network failures
    // reset it.
    @Volatile private var lastVerifiedAt: Long = 0

    /**
     * Verifies the primary domain is reachable and caches it for later
     * getApiService calls.
     */
    suspend fun initializeAndFindWorkingDomain(context: Context): String? {
        if (appContext == null) {
            appContext = context.applicationContext
        }
        // Load the persisted DNS preference before probing.
        DnsConfig.load(context)

        // Unlike getApiService, this reloads the DNS preference on every call.
        val found = probePrimary(context)
        if (found != null) {
            successfulDomain = found
            lastVerifiedAt = System.currentTimeMillis()
            Log.i(TAG, "initialization successful, working domain: $found via ${DnsConfig.activeMode}")
        } else {
            Log.w(TAG, "initialization failed, no working domain found")
        }
        return found
    }

    /**
     * Dedicated client per DNS mode for connectivity probes. Short timeouts
     * so a failing mode fails fast.
     */
    private val probeClients = ConcurrentHashMap<String, OkHttpClient>()

    /**
     * One client per mode string, cached. If two first calls race, each may build a client, but
     * getOrPut on a concurrent map keeps only one.
     */
    internal fun probeClient(mode: String): OkHttpClient = probeClients.getOrPut(mode) {
        OkHttpClient.Builder()
            .dns(DnsConfig.dnsFor(mode))
            .connectTimeout(4, TimeUnit.SECONDS)
            .readTimeout(4, TimeUnit.SECONDS)
            .callTimeout(7, TimeUnit.SECONDS)
            .build()
    }

    internal class Probe(val ok: Boolean, val reason: String)

    /** Full connectivity test (successful HTTP response + exact "OK" body) via the given mode. */
    private suspend fun probe(domain: String, mode: String) = probeInner(domain, mode).also {
        Log.d(TAG, "probe $domain via $mode -> ${it.reason}")
    }

    private suspend fun probeInner(domain: String, mode: String) = withContext(Dispatchers.IO) {
        // Runs on the IO dispatcher because execute blocks; use closes the response whether or not
        // the body is read.
        try {
            probeClient(mode).newCall(Request.Builder().url("$domain/api/check_online.txt").build())
                .execute().use { resp ->
                    if (resp.isSuccessful && resp.body?.string()?.trim() == "OK") Probe(true, "OK")
                    else Probe(false, "HTTP ${resp.code}")
                }
        } catch (e: Exception) {
            // Any exception becomes a failed probe whose reason is the class name plus at most 80
            // message characters, e.g. "SocketTimeoutException: timeout".
            Probe(false, "${e.javaClass.simpleName}${e.message?.take(80)?.let { m -> ": $m" } ?: ""}")
        }
    }

    private fun modeLabel(mode: String) = when (mode) {
        "google" -> "Google DoH"
        "cloudflare" -> "Cloudflare DoH"
        "quad9" -> "Quad9 DoH"
        else -> mode
    }

    /**
     * Returns at the first mode that passes, leaving lastDiagnostics to be cleared by accept. An
     * empty discovery order leaves the log empty and returns null.
     */
    private suspend fun probePrimary(context: Context): String? {
        val sm = SessionManager(context)
        val log = StringBuilder()
        // Try each DNS mode in discovery order; the first that works is remembered.
        for (mode in DnsConfig.discoveryOrder()) {
            val r = probe(PRIMARY_DOMAIN, mode)
            if (r.ok) return accept(context, sm, PRIMARY_ENCODED, PRIMARY_DOMAIN, mode)
            // Each failing mode adds one line, e.g. "Quad9 DoH: HTTP 503", shown under the label
            // from modeLabel.
            log.append("${modeLabel(mode)}: ${r.reason}").append('\n')
        }
        // keep the failure log for diagnostics
        lastDiagnostics = log.toString().trim()
        // Newlines are swapped for semicolons so the whole failure list fits on one log line.
        Log.w(TAG, "primary domain unreachable: ${lastDiagnostics.replace('\n', ';')}")
        return null
    }

    // failure log of the last domain probe; empty after a successful one
    @Volatile var lastDiagnostics: String = ""
        private set

    private fun accept(context: Context, sm: SessionManager, encoded: String, domain: String, mode: String): String {
        // The session keeps the encoded domain while the caller gets the plain one; the working
        // mode is persisted so later loads of DnsConfig can prefer it.
        sm.storeSuccessfulDomain(encoded)
        DnsConfig.rememberWorking(context, mode)  // remember the working DNS mode
        lastDiagnostics = ""
        Log.i(TAG, "found working domain: $domain via $mode")
        return domain
    }

    /**
     * Decodes the string identifiers from Base64.
     *
     * @param link The Base64 encoded string.
     * @return The decoded string or null if an error occurs.
     */
    fun decodeLink(link: String): String? {
        if (link.isBlank()) return null
        // Any failure is turned into null, so callers only need to check for null.
        return try {
            // Drop the last two characters of each space-separated part.
            var modifiedPart = link.split(" ").joinToString("") { part ->
                if (part.length >= 2) part.dropLast(2) else part
            }

            // The longer pattern is replaced first; replacing the shorter one first would leave a
            // stray "54" in front of each '='.
            modifiedPart = modifiedPart.replace("54tx-x4fh", "=")
                .replace("tx-x4fh", "=")
            // Add Base64 padding ('=') if needed.
            val padding = "==".substring(0, (4 - modifiedPart.length % 4) % 4)
            // Padding is sized from the remainder after the replacements: a length of 10 leaves 2,
            // so "==" is appended; a length of 12 needs none.
            val base64String = modifiedPart + padding

            // Decode the Base64 string to a byte array.
            val decodedBytes = Base64.decode(base64String, Base64.DEFAULT)

            // Convert the byte array to a UTF-8 string.
            String(decodedBytes, Charsets.UTF_8)
        } catch (e: IllegalArgumentException) {
            // Base64.decode rejects malformed input with IllegalArgumentException.
            Log.w(TAG, "failed to decode Base64 string. Error: ${e.message}")
            null
        } catch (e: Exception) {
            Log.w(TAG, "error decoding link. Error: ${e.message}")
            null
        }
    }

    /** Breadcrumbs app-API 4xx/5xx responses and our own transport failures
     *  (timeouts, blocked domains, DNS hiccups) into the bug report. */
    private class FailureTracker : Interceptor {
        override fun intercept(chain: Interceptor.Chain): Response {
            val req = chain.request()
            return try {
                val resp = chain.proceed(req)
                // Error responses are only recorded and then returned unchanged, so callers still
                // handle the status code themselves.
                if (resp.code >= 400) Diagnostics.error(
                    "api", "HTTP ${resp.code} ${req.url.host}${req.url.encodedPath}"
                )
                resp
            } catch (e: IOException) {
                // A transport failure invalidates the last verification.
                lastVerifiedAt = 0
                // The IOException is rethrown after recording so the Retrofit call still fails for
                // the caller; lastVerifiedAt is reset just before.
                Diagnostics.error("api", "${req.method} ${req.url.host}${req.url.encodedPath}", e)
                throw e
            }
        }
    }

    /** Breadcrumbs 5xx responses and transport failures of the shared
     *  client — cancellations are normal and ignored. */
    private class StreamLogger : Interceptor {
        override fun intercept(chain: Interceptor.Chain): Response {
            val req = chain.request()
            return try {
                val resp = chain.proceed(req)
                // Only server errors of 500 and above are recorded here; 4xx responses of the
                // shared client pass silently.
                if (resp.code >= 500) Diagnostics.error("net", "HTTP ${resp.code} ${req.url.host}")
                resp
            } catch (e: IOException) {
                // The match ignores case. A null message counts as no match, so such failures are
                // recorded.
                if (e.message?.contains("Canceled", true) != true
                    && e.message?.contains("Socket closed", true) != true
                ) {
                    Diagnostics.error("net", "${req.method} ${req.url.host}", e)
                }
                throw e
            }
        }
    }
}
