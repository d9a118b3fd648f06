/*
 * Keeps download items in memory, keyed by fileId in insertion order, and restores them from
 * private shared preferences the first time init runs. Each change then writes the whole list back
 * as JSON and schedules one coalesced main-thread callback to the listeners. Mutators change the
 * map under the object's lock and call persist, which takes the lock itself, and then
 * notifyChanged outside it. Until init has run, persisting and DlLogStore marking are skipped,
 * and changes stay only in memory.
 */
package com.ralletro.ralletro.downloads

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.io.File

/** Process-wide download state and persistence. */
object DownloadRepository {
    private val gson = Gson()
    private val items = LinkedHashMap<String, DownloadItem>()
    private var prefsCtx: Context? = null
    private const val PREFS = "downloads_store"
    private const val KEY = "items"
    // Time of the last store write; non-forced writes are throttled to one
    // per 4 s.
    private var lastPersist = 0L

    private val listeners = mutableSetOf<() -> Unit>()

    fun addListener(l: () -> Unit) { synchronized(this) { listeners.add(l) } }
    fun removeListener(l: () -> Unit) { synchronized(this) { listeners.remove(l) } }

    @Synchronized
    fun init(context: Context) {
        // Only the first call loads, and later calls are ignored whatever context they pass.
        if (prefsCtx != null) return
        prefsCtx = context.applicationContext
        val json = prefsCtx!!.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY, null)
        if (json != null) {
            try {
                val list: List<DownloadItem> = gson.fromJson(json, object : TypeToken<List<DownloadItem>>() {}.type)
                for (it in list) {
                    // Items stored while downloading come back as queued, so nextQueued can pick
                    // them up again.
                    if (it.status == "downloading") it.status = "queued"
                    // If the stored list holds a fileId twice, the later entry wins.
                    items[it.fileId] = it
                }
            } catch (_: Exception) {
            }
        }
    }

    @Synchronized fun get(fileId: String): DownloadItem? = items[fileId]
    /**
     * Newest first; the list is new, but its items are the same shared objects that update
     * changes.
     */
    @Synchronized fun all(): List<DownloadItem> = items.values.sortedByDescending { it.createdAt }

    /** Next download to start: the oldest queued item. */
    @Synchronized fun nextQueued(): DownloadItem? =
        items.values.filter { it.status == "queued" }.minByOrNull { it.createdAt }

    /** True while any download is active. */
    @Synchronized fun hasActive(): Boolean = items.values.any { it.isActive }

    /**
     * Counts bytesDone of completed items only.
     */
    @Synchronized fun totalBytes(): Long = items.values.filter { it.status == "completed" }.sumOf { it.bytesDone }

    fun enqueue(item: DownloadItem) {
        // Record in the download log first.
        prefsCtx?.let { DlLogStore.mark(it, item.fileId) }
        // Re-enqueueing an existing fileId replaces its item but keeps its original map position.
        synchronized(this) { items[item.fileId] = item }
        persist(force = true)
        notifyChanged()
    }

    /** Enqueue many items with one store write. */
    fun enqueueAll(list: List<DownloadItem>) {
        if (list.isEmpty()) return
        prefsCtx?.let { DlLogStore.markAll(it, list.map { d -> d.fileId }) }
        synchronized(this) { for (d in list) items[d.fileId] = d }
        persist(force = true)
        notifyChanged()
    }

    /**
     * block runs under the lock and only if the item exists, yet an unknown fileId still triggers
     * persist and notify.
     */
    fun update(fileId: String, force: Boolean = false, block: (DownloadItem) -> Unit) {
        synchronized(this) { items[fileId]?.let(block) }
        persist(force)
        notifyChanged()
    }

    // Change notifications are coalesced into one main-thread post per 250 ms.
    private const val NOTIFY_MS = 250L
    private var notifyPending = false
    private val main = Handler(Looper.getMainLooper())

    private fun notifyChanged() {
        synchronized(this) {
            // A change made while a post is pending rides on that post, so three updates within
            // 250 ms give one listener call.
            if (notifyPending) return
            notifyPending = true
        }
        main.postDelayed({
            val snap: List<() -> Unit> = synchronized(this) {
                notifyPending = false
                // Listeners are copied under the lock and run outside it, so a listener can add or
                // remove listeners or call back in.
                listeners.toList()
            }
            snap.forEach { it.invoke() }
        }, NOTIFY_MS)
    }

    fun remove(fileId: String) {
        val item = synchronized(this) { items.remove(fileId) } ?: return
        item.path?.let { File(it).delete() }
        // Also deletes the partial file fileId.part under downloads, in the external files dir or
        // else the internal one.
        prefsCtx?.let { ctx -> File(File(ctx.getExternalFilesDir(null) ?: ctx.filesDir, "downloads"), "$fileId.part").delete() }
        persist(force = true)
        notifyChanged()
    }

    /** Throttled write of the whole list; forced writes skip the 4 s
     *  throttle. */
    @Synchronized private fun persist(force: Boolean) {
        val ctx = prefsCtx ?: return
        val now = System.currentTimeMillis()
        // Example: non-forced writes at 1000 and 3000 ms give one store write, since 2000 < 4000,
        // and a skipped change is saved only by a later write.
        if (!force && now - lastPersist < 4000L) return
        lastPersist = now
        // The list is serialized and handed to apply under the lock, so writes land in the order
        // of their snapshots.
        val json = synchronized(this) { gson.toJson(items.values.toList()) }
        ctx.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(KEY, json).apply()
    }
}
