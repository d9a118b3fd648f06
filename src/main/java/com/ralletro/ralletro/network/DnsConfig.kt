/*
 * Resolves host names through DNS-over-HTTPS and keeps two settings: the mode the user picked and
 * the last resolver that worked. Both settings persist in private shared preferences. load should
 * run first to restore them. setUserMode and rememberWorking change the in-memory field and save
 * it in the background. Dynamic reads both fields on every lookup, so a mode change applies to the
 * next resolution. Each resolver is built once, cached, and shares one short-timeout bootstrap
 * client.
 */
package com.ralletro.ralletro.network

import android.content.Context
import java.net.Inet6Address
import java.net.InetAddress
import java.net.UnknownHostException
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.TimeUnit
import okhttp3.Dns
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.OkHttpClient
import okhttp3.dnsoverhttps.DnsOverHttps

// DNS-over-HTTPS resolver selection. `auto` tries the last working resolver
// first, then the rest; a forced resolver is used alone, with no fallback.
object DnsConfig {
    const val AUTO = "auto"
    const val CLOUDFLARE = "cloudflare"
    const val GOOGLE = "google"
    const val QUAD9 = "quad9"

    /**
     * CHOICES includes AUTO and validates the user mode; DOH_ORDER holds only the concrete
     * resolvers and is both the fallback order and the rule for activeMode.
     */
    val CHOICES = listOf(AUTO, CLOUDFLARE, GOOGLE, QUAD9)
    private val DOH_ORDER = listOf(CLOUDFLARE, GOOGLE, QUAD9)

    private const val PREFS = "dns_prefs"
    private const val KEY_MODE = "mode"
    private const val KEY_LAST_WORKING = "last_working"

    /**
     * Volatile because lookups run on network threads while the mode may change on another thread.
     */
    @Volatile
    var userMode: String = AUTO
        private set

    @Volatile
    var activeMode: String = CLOUDFLARE

    /** Restores the saved mode and the last working resolver. */
    fun load(context: Context) {
        val p = context.applicationContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
        // An unknown saved value is dropped and replaced by AUTO.
        userMode = p.getString(KEY_MODE, AUTO)?.takeIf { it in CHOICES } ?: AUTO
        // activeMode is never AUTO after loading; anything outside DOH_ORDER becomes CLOUDFLARE.
        activeMode = p.getString(KEY_LAST_WORKING, CLOUDFLARE)?.takeIf { it in DOH_ORDER } ?: CLOUDFLARE
    }

    /** Manual selection: only that resolver is tried — no hidden fallback. */
    fun setUserMode(context: Context, mode: String) {
        userMode = if (mode in CHOICES) mode else AUTO
        context.applicationContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
            .edit().putString(KEY_MODE, userMode).apply()
    }

    /** Remembered per discovered success, to reorder the auto ladder. */
    fun rememberWorking(context: Context, mode: String) {
        // The mode is not checked here, but load discards invalid saved values and dnsFor treats
        // unknown modes as Cloudflare.
        activeMode = mode
        context.applicationContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
            .edit().putString(KEY_LAST_WORKING, mode).apply()
    }

    /** Order to try in auto discovery. */
    fun discoveryOrder(): List<String> =
        if (userMode == AUTO) (listOf(activeMode) + DOH_ORDER).distinct()
        else listOf(userMode)

    /**
     * Created on first use; the timeouts cap how long one DoH query can stall a lookup.
     */
    private val bootstrapClient: OkHttpClient by lazy {
        OkHttpClient.Builder()
            .connectTimeout(4, TimeUnit.SECONDS)
            .readTimeout(4, TimeUnit.SECONDS)
            .callTimeout(6, TimeUnit.SECONDS)
            .build()
    }

    private val dohCache = ConcurrentHashMap<String, Dns>()

    /**
     * Any other mode, AUTO included, resolves through the cached Cloudflare resolver.
     */
    fun dnsFor(mode: String): Dns = when (mode) {
        GOOGLE, CLOUDFLARE, QUAD9 -> dohCache.getOrPut(mode) { buildDoh(mode) }
        else -> dnsFor(CLOUDFLARE)
    }

    /**
     * Dns that follows the current mode. Auto tries the active resolver first,
     * then the others, returning the first non-empty answer; a forced resolver
     * is that resolver and nothing else.
     */
    object Dynamic : Dns {
        override fun lookup(hostname: String): List<InetAddress> {
            if (userMode != AUTO) return dnsFor(userMode).lookup(hostname)
            var last: Exception? = null
            // With activeMode GOOGLE the order is GOOGLE, CLOUDFLARE, QUAD9, because distinct
            // drops the second GOOGLE.
            for (mode in (listOf(activeMode) + DOH_ORDER).distinct()) {
                try {
                    val addrs = dnsFor(mode).lookup(hostname)
                    if (addrs.isNotEmpty()) return addrs
                } catch (e: Exception) {
                    last = e
                }
            }
            // This also throws when every resolver answered empty without an exception. A
            // non-UnknownHostException failure is replaced by a generic message.
            throw last as? UnknownHostException ?: UnknownHostException("Unable to resolve $hostname")
        }
    }

    private fun buildDoh(mode: String): Dns {
        val (url, ips) = when (mode) {
            CLOUDFLARE -> "https://cloudflare-dns.com/dns-query" to listOf("1.1.1.1", "1.0.0.1")
            GOOGLE -> "https://dns.google/dns-query" to listOf("8.8.8.8", "8.8.4.4")
            else -> "https://dns.quad9.net/dns-query" to listOf("9.9.9.9", "149.112.112.112")
        }
        // The bootstrap IPs let the DoH client reach the resolver host without a system DNS
        // lookup. The system property doh.bootstrap, when set, replaces them with one address
        // (tests and local runs point it at this machine).
        val bootstrap = System.getProperty("doh.bootstrap")?.let { listOf(it) } ?: ips
        val doh = DnsOverHttps.Builder()
            .client(bootstrapClient)
            .url(url.toHttpUrl())
            .bootstrapDnsHosts(bootstrap.map { InetAddress.getByName(it) })
            .build()

        // Prefer IPv4 addresses; IPv6 ones stay at the end as a last resort.
        return object : Dns {
            // sortedBy puts false before true, so IPv4 comes first, and the stable sort keeps the
            // resolver's order within each family.
            override fun lookup(hostname: String): List<InetAddress> =
                doh.lookup(hostname).sortedBy { it is Inet6Address }
        }
    }
}
